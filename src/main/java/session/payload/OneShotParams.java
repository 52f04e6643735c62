package session.payload;

import app.scanui.ProcessParams;

import com.ralnevio.documentreader.api.w0_2;
import com.ralnevio.documentreader.api.internal.utils.e_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Параметры OneShot-сессии
 *
 * 1. Взять базовую JSON-строку от BaseSessionParams.getProcessParamJson()
 * 2. Если oneShotEnabled == null или false → вернуть как есть
 * 3. Если oneShotEnabled == true:
 *    - Вставить ключ "oneShotIdentification" = true в JSON корень
 *    - Если useFaceApi == null или false → вставить ключ "useFaceApi" = true
 * 4. Вернуть JSON-строку
 */
public class OneShotParams extends BaseSessionParams {

    /**
     * Включение режима OneShot
     */
    public Boolean oneShotEnabled;

    /**
     * Конструктор
     *
     * @param imageConfig конфигурация параметров изображения
     * @param processParams параметры процесса
     */
    public OneShotParams(CameraImageConfig imageConfig, ProcessParams processParams) {
        super(imageConfig, processParams);
    }

    /**
     * Получить JSON-строку настроек процесса с добавлением oneShot-флагов.
     * При ошибке разбора возвращается базовая строка.
     *
     * @return JSON строка настроек процесса с oneShot-флагами
     */
    @Override
    public String getProcessParamJson() {
        // 1. Взять базовый JSON от родительского метода
        String baseParams = super.getProcessParamJson();

        try {
            // The base JSON is reparsed so that keys can be added at the root. When the mode is
            // off, the re-serialized string may differ in key order from baseParams.
            JSONObject processParams = new JSONObject(baseParams);

            // 2. Если oneShotEnabled == null или false → базовый JSON
            if (oneShotEnabled == null || !oneShotEnabled) {
                return processParams.toString();
            }

            // 3. oneShotEnabled == true: добавить ключи
            // "oneShotIdentification" = true
            e_2.h(processParams, "oneShotIdentification", true);

            // useFaceApi добавляется только если он не включён
            Boolean currentFaceApi = getSettings().useFaceApi;
            // Only the JSON is changed here. The settings object keeps its useFaceApi value, which
            // ImageRequestBuilder may have overridden temporarily.
            if (currentFaceApi == null || !currentFaceApi) {
                e_2.h(processParams, "useFaceApi", true);
            }

            return processParams.toString();

        } catch (JSONException e) {
            w0_2.b0().b.a(e);

            // If parsing fails, the base string is returned unchanged and without any oneShot
            // flags.
            return baseParams;
        }
    }
}
