package session.payload;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONObject;

/**
 * Пути хранения данных
 */
public class StoragePaths {

    /**
     * Путь хранения данных
     */
    public final String storagePath;

    /**
     * Путь приложения
     */
    public final String applicationPath;

    /**
     * Конструктор
     *
     * @param storagePath путь хранения
     * @param applicationPath путь приложения
     */
    public StoragePaths(String storagePath, String applicationPath) {
        this.storagePath = storagePath;
        this.applicationPath = applicationPath;
    }

    /**
     * Получить JSON-строку путей
     *
     * @return JSON строка с путями
     */
    public String toJson() {
        JSONObject result = new JSONObject();

        try {
            // A null value removes the key in org.json, so a null path is simply absent from the
            // output.
            result.put("applicationPath", applicationPath);
            result.put("storagePath", storagePath);
        } catch (Exception e) {
            // Only logged. Whatever was put before the failure is still returned.
            ReaderHolder.getInstance().logger.logException(e);
        }

        return result.toString();
    }
}
