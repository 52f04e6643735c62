package session.payload;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONObject;

/**
 * Конфигурация параметров изображения с камеры
 */
public class CameraImageConfig {

    /**
     * Ширина изображения
     */
    public int width;

    /**
     * Высота изображения
     */
    public int height;

    /**
     * Тип формата изображения
     */
    public int type;

    /**
     * Угол поворота камеры
     */
    public int rotation;

    /**
     * Левая граница видимого кадра
     */
    public int frameLeft;

    /**
     * Нижняя граница видимого кадра
     */
    public int frameBottom;

    /**
     * Правая граница видимого кадра
     */
    public int frameRight;

    /**
     * Верхняя граница видимого кадра
     */
    public int frameTop;

    /**
     * Тип камеры, по умолчанию "back"
     */
    public String cameraType;

    /**
     * Время экспозиции, -1.0 — не задано
     */
    public double exposureTime;

    /**
     * Длительность кадра, -1.0 — не задано
     */
    public double frameDuration;

    /**
     * Чувствительность сенсора, -1 — не задано
     */
    public int sensorSensitivity;

    /**
     * Тип разрешения кадра
     */
    public int resolutionType;

    /**
     * Режим освещения, по умолчанию 6
     */
    public int light = 6;

    public int pageIndex;

    /**
     * Настройка ppmIn
     */
    public Integer ppmIn;

    /**
     * Отключение FrameShiftIR
     */
    public boolean disableFrameShiftIR;

    /**
     * Настройка brightnessValue
     */
    public Float brightnessValue;

    /**
     * Включить ли зеркальное отображение камеры
     */
    public boolean mirrored;

    /**
     * Включить ли фонарик на старте сессии; null — не задано.
     */
    public Boolean torchEnabled = null;

    /**
     * Set by the capture screen: whether the frame came as a picture (1) or a preview frame (0), the
     * preview's pixel format, whether the BLE torch is ready, the session's transaction data, and
     * the built-in LED device's frame handling.
     */
    public int bitmapSource;
    public int pixelFormat;
    public boolean bleConnected;
    public docreader.result.StringPair pageData;
    public boolean chameleonMode;
    public boolean rotateFrame;

    /**
     * Конструктор
     *
     * @param width  ширина
     * @param height высота
     * @param type   тип формата
     */
    public CameraImageConfig(int width, int height, int type) {
        // The -1 values mean "not set" and keep those fields out of the JSON. cameraType defaults
        // to "back".
        this.width = width;
        this.height = height;
        this.type = type;
        this.exposureTime = -1.0;
        this.frameDuration = -1.0;
        this.sensorSensitivity = -1;
        this.cameraType = "back";
        this.resolutionType = 0;
    }

    /**
     * Получить JSON-строку конфигурации
     *
     * @return JSON-строка с параметрами изображения
     */
    public String toJson() {
        // mirrored and torchEnabled are not written here. ImageRequestBuilder copies them into
        // ProcessParams instead.
        JSONObject result = new JSONObject();

        try {
            result.put("rotation", rotation);
            result.put("frameLeft", frameLeft);
            result.put("frameBottom", frameBottom);
            result.put("frameRight", frameRight);
            result.put("frameTop", frameTop);
            result.put("type", type);
            result.put("height", height);
            result.put("width", width);

            // exposureTime
            if (exposureTime > -1.0) {
                result.put("exposureTime", exposureTime);
            }

            // frameDuration
            if (frameDuration > -1.0) {
                result.put("frameDuration", frameDuration);
            }

            // sensorSensitivity
            if (sensorSensitivity > -1) {
                result.put("sensorSensitivity", sensorSensitivity);
            }

            // resolutionType
            result.put("resolutionType", resolutionType);

            // light передаётся всегда
            result.put("light", light);

            // ppmIn
            if (ppmIn != null) {
                result.put("ppmIn", ppmIn);
            }

            // disableFrameShiftIR
            if (disableFrameShiftIR) {
                // Only true is written. False leaves the key out.
                result.put("disableFrameShiftIR", true);
            }

            // brightnessValue
            if (brightnessValue != null) {
                result.put("brightnessValue", brightnessValue);
            }

        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);

            // On failure this returns an empty string rather than partial JSON.
            return "";
        }

        return result.toString();
    }
}
