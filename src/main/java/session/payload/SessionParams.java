package session.payload;

import app.scanui.ProcessParams;

/**
 * Параметры сессии распознавания документов
 */
public interface SessionParams {

    /**
     * Получить настройки процесса распознавания
     *
     * @return ProcessParams
     */
    ProcessParams getSettings();

    /**
     * Получить JSON-строку настроек процесса
     *
     * @return JSON строка с параметрами обработки
     */
    String getProcessParamJson();

    /**
     * Получить конфигурацию параметров изображения камеры
     *
     * @return CameraImageConfig
     */
    CameraImageConfig getImageConfig();

    /**
     * Получить JSON-строку конфигурации параметров изображения
     *
     * @return JSON строка с конфигурацией изображения
     */
    String getImageInputJson();
}
