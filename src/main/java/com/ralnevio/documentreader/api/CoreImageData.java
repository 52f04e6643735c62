/*
 * Holds one image's bytes and capture settings in public fields, and copies them onto a new
 * ImageResult by matching field names through reflection. CoreWrapper.processImages converts each
 * entry this way before it passes the array to native processing.
 */
package com.ralnevio.documentreader.api;

import androidx.annotation.Keep;

import com.ralnevio.core.ImageResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/*package*/ class CoreImageData {
    @Keep
    public byte[] imgBytes;
    @Keep
    public int width;
    @Keep
    public int height;
    @Keep
    public int light;
    @Keep
    public int type;
    @Keep
    public int pageIndex;
    @Keep
    public int exposure;
    @Keep
    public double exposureTime;
    @Keep
    public int iso;

    public CoreImageData() {}

    /**
     * Lets callers such as CoreWrapper create arrays of the right element type without naming
     * ImageResult directly.
     */
    public static Class getImageResultClass() {
        return ImageResult.class;
    }

    /**
     * Builds ImageResult through its no-argument constructor and returns null if that fails. Each
     * field here is then copied onto the same-named public field. A field that is missing there or
     * refuses access is logged and skipped, so the copy can be partial.
     */
    public Object toImageResult() {
        Object imageResult = null;
        try {
            imageResult = getImageResultClass().newInstance();
        } catch (InstantiationException e) {
            ReaderHolder.getInstance().logger.logException(e);
        } catch (IllegalAccessException e2) {
            ReaderHolder.getInstance().logger.logException(e2);
        }

        if (imageResult != null) {
            // getFields returns only public fields, including inherited ones, and the final check
            // skips constants.
            for (Field field : this.getClass().getFields()) {
                if (!Modifier.isFinal(field.getModifiers())) {
                    try {
                        getImageResultClass().getField(field.getName()).set(imageResult, field.get(this));
                    } catch (IllegalAccessException e) {
                        ReaderHolder.getInstance().logger.logException(e);
                    } catch (NoSuchFieldException e2) {
                        ReaderHolder.getInstance().logger.logException(e2);
                    }
                }
            }
        }

        return imageResult;
    }
}
