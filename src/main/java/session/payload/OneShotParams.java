package session.payload;

import app.scanui.ProcessParams;

import com.ralnevio.documentreader.api.ReaderHolder;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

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
            JsonUtils.putValue(processParams, "oneShotIdentification", true);

            // useFaceApi добавляется только если он не включён
            Boolean currentFaceApi = getSettings().useFaceApi;
            // Only the JSON is changed here. The settings object keeps its useFaceApi value, which
            // ImageRequestBuilder may have overridden temporarily.
            if (currentFaceApi == null || !currentFaceApi) {
                JsonUtils.putValue(processParams, "useFaceApi", true);
            }

            return processParams.toString();

        } catch (JSONException e) {
            ReaderHolder.getInstance().logger.logException(e);

            // If parsing fails, the base string is returned unchanged and without any oneShot
            // flags.
            return baseParams;
        }
    }

    /** Drops the one-shot mode and the image settings of a request that will not run. */
    public void release() {
        oneShotEnabled = null;
        imageConfig = null;
    }
}
