package session.payload;

import app.scanui.ProcessParams;

/**
 * Параметры Plain-сессии без дополнительных флагов обработки
 */
public class PlainParams extends BaseSessionParams {

    /**
     * Конструктор PlainParams
     *
     * @param imageConfig конфигурация параметров изображения с камеры
     * @param processParams параметры процесса распознавания
     */
    public PlainParams(CameraImageConfig imageConfig, ProcessParams processParams) {
        // Adds nothing, so processParam is exactly ProcessParams.toJson().
        super(imageConfig, processParams);
    }
}
