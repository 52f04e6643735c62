package session.payload;

import android.os.Build;
import android.util.Base64;

import app.scanui.DatabaseSource;
import app.scanui.LicenseConfig;

import com.ralnevio.documentreader.api.w0_2;
import com.ralnevio.documentreader.api.internal.utils.e_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Построитель параметров инициализации SDK
 */
public class InitPayloadBuilder {

    /**
     * Собрать JSON-параметры init
     *
     * @param storagePath     Путь хранения данных
     * @param applicationPath Путь приложения (если источник БД не задаёт свой)
     * @param dbSource        Источник БД документов
     * @param userId          Идентификатор пользователя
     * @return JSON строка параметров инициализации
     */
    public static String buildInitPayload(
            String storagePath,
            String applicationPath,
            DatabaseSource dbSource,
            String userId
    ) {
        // dbSource must also implement LicenseConfig, because the license step casts it and throws
        // ClassCastException otherwise. A non-null dbSource.getApplicationPath() takes precedence
        // over the applicationPath argument.
        JSONObject payload = new JSONObject();
        JSONObject initParam = new JSONObject();
        JSONObject processParam;
        JSONObject systemInfo = new JSONObject();

        // If the current params cannot be parsed, an empty object is used and the error is only
        // logged, so the init payload is still built.
        try {
            processParam = new JSONObject(w0_2.b0().d().toJson());
        } catch (JSONException e) {
            processParam = new JSONObject();
            w0_2.b0().b.e(e);
        }

        // delayedNNLoad
        e_2.h(
                processParam,
                "delayedNNLoad",
                dbSource.getDelayedNNLoad()
        );

        // initParam (StoragePaths)
        e_2.f(
                payload,
                "initParam",
                new StoragePaths(
                        storagePath,
                        dbSource.getApplicationPath() != null ?
                                dbSource.getApplicationPath() : applicationPath
                ).toJson()
        );

        // processParam
        e_2.h(payload, "processParam", processParam);

        // blacklist
        e_2.h(payload, "blacklist", dbSource.getBlacklist());

        // systemInfo
        e_2.f(
                systemInfo,
                "license",
                Base64.encodeToString(((LicenseConfig) dbSource).getLicense(), Base64.NO_WRAP)
        );
        e_2.h(systemInfo, "licenseUpdate", dbSource.getLicenseUpdate());
        e_2.f(systemInfo, "userId", userId);
        e_2.f(systemInfo, "apiVersion", "7.5.10412");
        // Brand and model are joined by a single space.
        e_2.f(systemInfo, "deviceModel", Build.BRAND + " " + Build.MODEL);

        // systemInfo goes in as a serialized string, not a nested object, in the same way as
        // initParam.
        e_2.f(payload, "systemInfo", systemInfo.toString());

        return payload.toString();
    }
}
