/*
 * Builds the SDK initialization JSON from the global reader settings, storage paths, database
 * source and user id. The settings are serialized and parsed back so that extra keys can be added
 * to them. Paths go under initParam. License, user and device details are gathered in a systemInfo
 * object, which is stored as its own serialized string.
 */
package session.payload;

import android.os.Build;
import android.util.Base64;

import app.scanui.DatabaseSource;
import app.scanui.LicenseConfig;

import com.ralnevio.documentreader.api.ReaderHolder;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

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
        JSONObject payload = new JSONObject();
        JSONObject initParam = new JSONObject();
        JSONObject processParam;
        JSONObject systemInfo = new JSONObject();

        try {
            // If the settings JSON fails to parse, an empty object is used and the error is
            // logged, so init still goes ahead without those settings.
            processParam = new JSONObject(ReaderHolder.getInstance().getSettings().toJson());
        } catch (JSONException e) {
            processParam = new JSONObject();
            ReaderHolder.getInstance().logger.logError(e);
        }

        // delayedNNLoad
        JsonUtils.putValue(
                processParam,
                "delayedNNLoad",
                dbSource.getDelayedNNLoad()
        );

        // initParam (StoragePaths)
        JsonUtils.putJsonOrString(
                payload,
                "initParam",
                new StoragePaths(
                        storagePath,
                        dbSource.getApplicationPath() != null ?
                                dbSource.getApplicationPath() : applicationPath
                ).toJson()
        );

        // processParam
        JsonUtils.putValue(payload, "processParam", processParam);

        // blacklist
        JsonUtils.putValue(payload, "blacklist", dbSource.getBlacklist());

        // systemInfo
        JsonUtils.putJsonOrString(
                systemInfo,
                "license",
                Base64.encodeToString(((LicenseConfig) dbSource).getLicense(), Base64.NO_WRAP)
        );
        // The license put just above casts the database source, so dbSource must also be a
        // LicenseConfig or a ClassCastException is thrown.
        JsonUtils.putValue(systemInfo, "licenseUpdate", dbSource.getLicenseUpdate());
        JsonUtils.putJsonOrString(systemInfo, "userId", userId);
        JsonUtils.putJsonOrString(systemInfo, "apiVersion", "7.5.10412");
        // Brand and model are joined by a single space.
        JsonUtils.putJsonOrString(systemInfo, "deviceModel", Build.BRAND + " " + Build.MODEL);

        // systemInfo is turned into a string at this point, so all its keys must already be set;
        // anything added afterwards would not appear in the payload.
        JsonUtils.putJsonOrString(payload, "systemInfo", systemInfo.toString());

        return payload.toString();
    }
}
