package session.payload;

import app.scanui.ProcessParams;

/**
 * Базовая реализация интерфейса SessionParams.
 * Хранит ссылки на CameraImageConfig и ProcessParams.
 */
public abstract class BaseSessionParams implements SessionParams {

    /**
     * May be null and is not final. getImageInputJson then throws NullPointerException, so callers
     * check getImageConfig() first, as ImageRequestBuilder does.
     */
    public CameraImageConfig imageConfig;
    /**
     * The reference is final, but the object is shared: ImageRequestBuilder changes its fields in
     * place while building a request.
     */
    public final ProcessParams processParams;

    /**
     * Конструктор базовых параметров сессии.
     *
     * @param imageConfig Конфигурация параметров изображения с камеры.
     * @param processParams Параметры процесса распознавания документа.
     */
    public BaseSessionParams(
            CameraImageConfig imageConfig,
            ProcessParams processParams
    ) {
        this.imageConfig = imageConfig;
        this.processParams = processParams;
    }

    @Override
    public ProcessParams getSettings() {
        return processParams;
    }

    @Override
    public String getProcessParamJson() {
        return processParams.toJson();
    }

    @Override
    public CameraImageConfig getImageConfig() {
        return imageConfig;
    }

    @Override
    public String getImageInputJson() {
        return imageConfig.toJson();
    }
}
