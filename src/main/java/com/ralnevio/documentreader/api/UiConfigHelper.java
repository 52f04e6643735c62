/*
 * Reads appearance and behaviour settings for the capture screens from the image store held by the
 * ReaderHolder singleton. Each setting gets a fallback when the stored value is null, empty, out
 * of range or unparsable. Color strings go through Color.parseColor, and a parse failure is passed
 * to the holder's error logger before the fallback is returned. Dip sizes become pixels through
 * the context's display metrics, and default drawables come from the library's resources, in some
 * methods chosen by scenario name or numeric document type. Every method reads the store again on
 * each call, so a change to the store shows on the next call.
 */
package com.ralnevio.documentreader.api;

import docreader.result.ScanParams;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import app.rfid.errors.ColorResourceKey;
import app.rfid.errors.DrawableKey;
import app.rfid.errors.TextStyleKey;

import res.ResourceLoader;

import device.CameraUtils;

import org.json.JSONObject;

public class UiConfigHelper {
    /**
     * Falls back to the primary color, which in turn falls back to the reg_purple resource. For
     * example, an accent of "#FF0000" gives red, while an unparsable string is logged and gives
     * the primary color.
     */
    public static int getAccentColor(Context context) {
        int color = getPrimaryColor(context);
        String value = ReaderHolder.getInstance().getImageStore().getAccentColor();
        if (value == null || value.isEmpty()) {
            return color;
        }
        try { return Color.parseColor(value); } catch (Exception e) { ReaderHolder.getInstance().errorLogger.log(e); return color; }
    }

    public static long getColorForKey(ColorResourceKey key, Resources resources) {
        // A key with no entry gives 0, which as an ARGB color is fully transparent. Any other
        // value goes through resolveColorResource.
        Long value = ReaderHolder.getInstance().getImageStore().getColorMap().get(key);
        return value == null ? 0L : resolveColorResource(resources, value);
    }

    // A value that names a color resource is resolved to that color; any other value is returned as is.
    public static long resolveColorResource(Resources resources, long value) {
        // The long is narrowed to int only to use it as a resource id. A resolved color comes back
        // as its int widened to long, so an opaque resource color is negative. An unmatched value
        // is returned as the original long, so 0xFFFF0000L stays positive.
        int resId = (int) value;
        try {
            // getResourceTypeName throws NotFoundException when the int is not a resource id, and
            // the catch turns that into the pass-through case.
            if (resources.getResourceTypeName(resId).equals("color")) {
                return resources.getColor(resId);
            }
        } catch (Resources.NotFoundException ignored) {
        }
        return value;
    }

    public static float getCornerRadius() {
        // A negative or missing radius gives 10, while 0 is accepted as stored.
        return ReaderHolder.getInstance().getImageStore().getCornerRadius() != null
                && ReaderHolder.getInstance().getImageStore().getCornerRadius() >= 0f
                ? ReaderHolder.getInstance().getImageStore().getCornerRadius()
                : 10f;
    }

    public static float getButtonSize(Context context) {
        // getDimension already applies the density, so the fallback is in pixels. A stored size
        // must be above 0 and is taken as dip: 48 at density 2.0 gives 96 px.
        float fallback = context.getResources().getDimension(com.ralnevio.common.R.dimen.reg_img_button_size);
        return ReaderHolder.getInstance().getImageStore().getButtonSize() != null
                && ReaderHolder.getInstance().getImageStore().getButtonSize() > 0f
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                ReaderHolder.getInstance().getImageStore().getButtonSize(), context.getResources().getDisplayMetrics())
                : fallback;
    }

    public static Drawable getCameraActivityDrawable(Context context) {
        // The default drawable is loaded from resources on every call, even when the store
        // supplies its own. The same pattern holds for the other fixed-fallback drawable getters
        // below.
        Drawable fallback = context.getResources().getDrawable(com.ralnevio.common.R.drawable.reg_capture_activity_camera);
        return ReaderHolder.getInstance().getImageStore().getCameraActivityDrawable() != null
                ? ReaderHolder.getInstance().getImageStore().getCameraActivityDrawable()
                : fallback;
    }

    public static Drawable getCameraSwapDrawable(Context context) {
        Drawable fallback = context.getResources().getDrawable(com.ralnevio.common.R.drawable.reg_camera_swap);
        return ReaderHolder.getInstance().getImageStore().getCameraSwapDrawable() != null
                ? ReaderHolder.getInstance().getImageStore().getCameraSwapDrawable()
                : fallback;
    }

    public static Matrix getTransform() {
        // No fallback is applied here: whatever the store holds, null included, is returned.
        return ReaderHolder.getInstance().getImageStore().getTransform();
    }

    public static Typeface getTypeface() {
        Typeface fallback = Typeface.DEFAULT;
        Typeface value = ReaderHolder.getInstance().getImageStore().getTypeface();
        return value == null ? fallback : value;
    }

    public static Typeface getTitleTypeface() {
        Typeface fallback = Typeface.DEFAULT;
        Typeface value = ReaderHolder.getInstance().getImageStore().getTitleTypeface();
        return value == null ? fallback : value;
    }

    public static int getTextSizeSetting() {
        // Values below 8 count as unset, so 6 gives 14 while 8 stays 8.
        return ReaderHolder.getInstance().getImageStore().getTextSize() != null
                && ReaderHolder.getInstance().getImageStore().getTextSize() >= 8
                ? ReaderHolder.getInstance().getImageStore().getTextSize() : 14;
    }

    public static int getMaxLines() {
        // Uses the same threshold of 8 and default of 14 as the text size, so a stored 3 lines
        // gives 14.
        return ReaderHolder.getInstance().getImageStore().getMaxLines() != null
                && ReaderHolder.getInstance().getImageStore().getMaxLines() >= 8
                ? ReaderHolder.getInstance().getImageStore().getMaxLines() : 14;
    }

    public static Drawable getCollapseDrawable(Context context) {
        Drawable fallback = context.getResources().getDrawable(com.ralnevio.common.R.drawable.reg_collapse_frame);
        return ReaderHolder.getInstance().getImageStore().getCollapseDrawable() != null
                ? ReaderHolder.getInstance().getImageStore().getCollapseDrawable()
                : fallback;
    }

    public static Drawable getExpandDrawable(Context context) {
        Drawable fallback = context.getResources().getDrawable(com.ralnevio.common.R.drawable.reg_expand_frame);
        return ReaderHolder.getInstance().getImageStore().getExpandDrawable() != null
                ? ReaderHolder.getInstance().getImageStore().getExpandDrawable()
                : fallback;
    }

    public static Drawable getCloseDrawable(Context context) {
        Drawable fallback = context.getResources().getDrawable(com.ralnevio.common.R.drawable.reg_close);
        return ReaderHolder.getInstance().getImageStore().getCloseDrawable() != null
                ? ReaderHolder.getInstance().getImageStore().getCloseDrawable()
                : fallback;
    }

    /**
     * Base of the color chain: the accent, secondary and background colors fall back to this
     * value, and this value falls back to the reg_purple resource.
     */
    public static int getPrimaryColor(Context context) {
        int color = context.getResources().getColor(com.ralnevio.common.R.color.reg_purple);
        String value = ReaderHolder.getInstance().getImageStore().getPrimaryColor();
        if (value == null || value.isEmpty()) {
            return color;
        }
        try { return Color.parseColor(value); } catch (Exception e) { ReaderHolder.getInstance().errorLogger.log(e); return color; }
    }

    public static boolean shouldHideOverlay(ScanParams params, int zoneHeight, int positionOrigin) {
        // String.equals is called on the scenario, so a null scenario throws NullPointerException
        // here.
        boolean capture = params.scenario.equals("Capture") || params.scenario.equals("FullAuth");
        // The overlay is forced visible only when three things hold: the scenario is Capture or
        // FullAuth, CaptureSettingsHelper reports the two ints as the same camera id, and the
        // device is a legacy-camera or low-end one. In every other case the store's flag decides.
        if (capture && CaptureSettingsHelper.isSameCameraId(zoneHeight, positionOrigin)
                && (CameraUtils.isLegacyCamera() || CameraUtils.isLowEndDevice())) {
            return false;
        }
        return ReaderHolder.getInstance().getImageStore().isOverlayHidden();
    }

    public static long getFirstDelayMillis() {
        // The stored value is in seconds and becomes milliseconds truncated toward zero: 1.5 gives
        // 1500 and 0.0004 gives 0. A negative value is not clamped, so -1 gives -1000.
        Float value = ReaderHolder.getInstance().getImageStore().getFirstDelay();
        return value != null ? (long) (value * 1000f) : 0L;
    }

    public static long getSecondDelayMillis() {
        Float value = ReaderHolder.getInstance().getImageStore().getSecondDelay();
        return value != null ? (long) (value * 1000f) : 0L;
    }

    public static int getFrameThicknessPx(Context context) {
        // The resource dimension is already in pixels. Both this value and a converted stored
        // value are truncated by the int cast, so 3 dip at density 2.625 gives 7.875, which
        // becomes 7 px.
        int thickness = (int) context.getResources().getDimension(com.ralnevio.common.R.dimen.reg_crop_frame_thickness);
        Integer width = ReaderHolder.getInstance().getImageStore().getFrameThickness();
        if (width != null && width > 0) {
            thickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
        }
        return thickness;
    }

    public static int getPaddingPx(Context context) {
        // Padding defaults to 0 px, and only a positive stored dip value replaces it.
        int padding = 0;
        Integer width = ReaderHolder.getInstance().getImageStore().getPadding();
        if (width != null && width > 0) {
            padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
        }
        return padding;
    }

    public static int getStrokeWidthPx(Context context) {
        Integer strokeWidth = ReaderHolder.getInstance().getImageStore().getStrokeWidth();
        // Unlike the frame thickness, the default of 25 is itself in dip and is converted like a
        // stored value, so at density 3.0 the default gives 75 px.
        int value = strokeWidth != null && strokeWidth > 0
                ? strokeWidth : 25;
        return (int) android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public static Paint.Cap getStrokeCap() {
        Paint.Cap fallback = Paint.Cap.ROUND;
        Paint.Cap value = ReaderHolder.getInstance().getImageStore().getStrokeCap();
        return value != null ? value : fallback;
    }

    public static int getStrokeColor(boolean isStrokeCapDefined) {
        // When the flag is false the result is 0, fully transparent, and the store is not read.
        // When it is true, a missing or unparsable color gives black.
        if (!isStrokeCapDefined) {
            return 0;
        }
        String value = ReaderHolder.getInstance().getImageStore().getStrokeColor();
        if (value == null || value.isEmpty()) {
            return Color.BLACK;
        }
        try { return Color.parseColor(value); } catch (Exception e) { ReaderHolder.getInstance().errorLogger.log(e); return Color.BLACK; }
    }

    public static boolean isSoundEnabled() {
        return ReaderHolder.getInstance().getImageStore().isSoundEnabled();
    }

    public static boolean isVibrationEnabled() {
        return ReaderHolder.getInstance().getImageStore().isVibrationEnabled();
    }

    public static boolean isSkipPreview() {
        return ReaderHolder.getInstance().getImageStore().isSkipPreview();
    }

    public static boolean isFlashEnabled() {
        return ReaderHolder.getInstance().getImageStore().isFlashEnabled();
    }

    public static Drawable getFlashOnDrawable(Context context) {
        Drawable fallback = context.getResources().getDrawable(com.ralnevio.common.R.drawable.reg_flash_on);
        return ReaderHolder.getInstance().getImageStore().getFlashOnDrawable() != null
                ? ReaderHolder.getInstance().getImageStore().getFlashOnDrawable()
                : fallback;
    }

    public static Drawable getFlashOffDrawable(Context context) {
        Drawable fallback = context.getResources().getDrawable(com.ralnevio.common.R.drawable.reg_flash_off);
        return ReaderHolder.getInstance().getImageStore().getFlashOffDrawable() != null
                ? ReaderHolder.getInstance().getImageStore().getFlashOffDrawable()
                : fallback;
    }

    public static int getThemeIndex() {
        Integer value = ReaderHolder.getInstance().getImageStore().getThemeIndex();
        // Only positive indexes pass, so 0, negatives and null all give 0.
        if (value != null && value > 0) {
            return value;
        }
        return 0;
    }

    public static int getOrientation() {
        Integer value = ReaderHolder.getInstance().getImageStore().getOrientation();
        // Only 0 and 1 pass: a stored 2 or -1 gives 0.
        return value != null && value >= 0 && value <= 1
                ? value : 0;
    }

    public static int getStatusTextAreaColor() {
        String value = ReaderHolder.getInstance().getImageStore().getStatusTextAreaColor();
        if (value == null || value.isEmpty()) {
            return Color.WHITE;
        }
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            ReaderHolder.getInstance().errorLogger.log(e);
            return Color.WHITE;
        }
    }

    public static int getForegroundColor() {
        String value = ReaderHolder.getInstance().getImageStore().getForegroundColor();
        if (value == null || value.isEmpty()) {
            return Color.WHITE;
        }
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            ReaderHolder.getInstance().errorLogger.log(e);
            return Color.WHITE;
        }
    }

    public static int getHighlightColor() {
        String value = ReaderHolder.getInstance().getImageStore().getHighlightColor();
        if (value == null || value.isEmpty()) {
            return Color.GREEN;
        }
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            ReaderHolder.getInstance().errorLogger.log(e);
            return Color.GREEN;
        }
    }

    public static int getHintColor(Context context) {
        // A missing or unparsable hint color gives Color.TRANSPARENT rather than the primary
        // color.
        int color = Color.TRANSPARENT;
        getPrimaryColor(context);
        String value = ReaderHolder.getInstance().getImageStore().getHintColor();
        if (value == null || value.isEmpty()) {
            return color;
        }
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            ReaderHolder.getInstance().errorLogger.log(e);
            return color;
        }
    }

    public static String getTextValue() {
        return ReaderHolder.getInstance().getImageStore().getTextValue();
    }

    public static int getTintColor() {
        String value = ReaderHolder.getInstance().getImageStore().getTintColor();
        if (value == null || value.isEmpty()) {
            return Color.WHITE;
        }
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            ReaderHolder.getInstance().errorLogger.log(e);
            return Color.WHITE;
        }
    }

    public static int getSecondaryColor(Context context) {
        int color = getPrimaryColor(context);
        String value = ReaderHolder.getInstance().getImageStore().getSecondaryColor();
        if (value == null || value.isEmpty()) {
            return color;
        }
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            ReaderHolder.getInstance().errorLogger.log(e);
            return color;
        }
    }

    public static int getBackgroundColor(Context context) {
        int color = getPrimaryColor(context);
        String value = ReaderHolder.getInstance().getImageStore().getBackgroundColor();
        if (value == null || value.isEmpty()) {
            return color;
        }
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            ReaderHolder.getInstance().errorLogger.log(e);
            return color;
        }
    }

    public static double getMinDocumentRatio(String leftElement, boolean inputType, ScanParams params) {
        // leftElement must not be null, because equals is called on it first.
        if (leftElement.equals("max")) {
            return 0.0;
        }
        // The precedence is as follows: "max" gives 0.0. Next comes a positive stored ratio. Next,
        // when inputType is true, a positive secondaryMinRatio from the scan. Next, 1.42 for
        // "document". Otherwise the scan's minRatio is used when positive, else 1.42. Example:
        // with no stored ratio, inputType false, element "card" and minRatio 0, the result is
        // 1.42.
        Float value = ReaderHolder.getInstance().getImageStore().getMinDocumentRatio();
        if (value != null && value > 0) {
            return value;
        }
        if (inputType && params.secondaryMinRatio > 0) {
            return params.secondaryMinRatio;
        }
        if (leftElement.equals("document")) {
            return 1.42;
        }
        return params.minRatio > 0 ? params.minRatio : 1.42;
    }

    public static double getMaxDocumentRatio(String leftElement, boolean inputType, ScanParams params) {
        if (leftElement.equals("max")) {
            return 0.0;
        }
        // Uses the same precedence as the minimum ratio, with 1.59 in place of 1.42. The stored
        // max can apply even when the stored min is unset, so the pair can come from different
        // steps.
        Float value = ReaderHolder.getInstance().getImageStore().getMaxDocumentRatio();
        if (value != null && value > 0) {
            return value;
        }
        if (inputType && params.secondaryMaxRatio > 0) {
            return params.secondaryMaxRatio;
        }
        if (leftElement.equals("document")) {
            return 1.59;
        }
        return params.maxRatio > 0 ? params.maxRatio : 1.59;
    }

    public static SpannableString getSpannableText() {
        return ReaderHolder.getInstance().getImageStore().getSpannableText();
    }

    public static int getBackgroundTint() {
        String value = ReaderHolder.getInstance().getImageStore().getBackgroundTint();
        if (value == null || value.isEmpty()) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            ReaderHolder.getInstance().errorLogger.log(e);
            return Color.BLACK;
        }
    }

    public static float getAlphaValue() {
        // The accepted range is 0 to 1 inclusive, so 1.2, -0.1 or null gives 0.3.
        return ReaderHolder.getInstance().getImageStore().getAlpha() != null
                && ReaderHolder.getInstance().getImageStore().getAlpha() >= 0f
                && ReaderHolder.getInstance().getImageStore().getAlpha() <= 1f
                ? ReaderHolder.getInstance().getImageStore().getAlpha() : 0.3f;
    }

    public static double getThresholdValue() {
        // A result of -1 marks an unset or negative threshold, while 0 is a valid threshold.
        return ReaderHolder.getInstance().getImageStore().getThreshold() != null
                && ReaderHolder.getInstance().getImageStore().getThreshold() >= 0f
                ? ReaderHolder.getInstance().getImageStore().getThreshold()
                : -1;
    }

    public static JSONObject getConfigJson() {
        return ReaderHolder.getInstance().getImageStore().getConfigJson();
    }

    public static Matrix getFrontMatrix() {
        return ReaderHolder.getInstance().getImageStore().getFrontMatrix();
    }

    public static ImageView.ScaleType getFrontScaleType() {
        // Scale types for the front, back, icon, main and alternate images all default to
        // CENTER_INSIDE when the store has none.
        ImageView.ScaleType fallback = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType value = ReaderHolder.getInstance().getImageStore().getFrontScaleType();
        return value != null ? value : fallback;
    }

    public static Matrix getBackMatrix() {
        return ReaderHolder.getInstance().getImageStore().getBackMatrix();
    }

    public static ImageView.ScaleType getBackScaleType() {
        ImageView.ScaleType fallback = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType value = ReaderHolder.getInstance().getImageStore().getBackScaleType();
        return value != null ? value : fallback;
    }

    public static ImageView.ScaleType getIconScaleType() {
        ImageView.ScaleType fallback = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType value = ReaderHolder.getInstance().getImageStore().getIconScaleType();
        return value != null ? value : fallback;
    }

    public static Matrix getImageMatrix() {
        return ReaderHolder.getInstance().getImageStore().getImageMatrix();
    }

    public static ImageView.ScaleType getScaleType() {
        ImageView.ScaleType fallback = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType value = ReaderHolder.getInstance().getImageStore().getScaleType();
        return value != null ? value : fallback;
    }

    public static double getTextPositionMultiplier() {
        Float value = ReaderHolder.getInstance().getImageStore().getTextPositionMultiplier();
        // A result of -1 marks an unset or negative multiplier, and 0 passes through.
        return value == null || value < 0f ? -1 : value;
    }

    public static double getAspectRatio() {
        Float value = ReaderHolder.getInstance().getImageStore().getAspectRatio();
        // Like the multiplier, -1 means unset or negative, so callers must test for it before
        // using the ratio.
        return value == null || value < 0f ? -1 : value;
    }

    public static String getLabelText() {
        return ReaderHolder.getInstance().getImageStore().getLabelText();
    }

    public static Drawable getIconDrawable(Context context) {
        // With no stored icon, the platform's transparent color resource is loaded as the
        // drawable.
        Drawable fallback = context.getResources().getDrawable(android.R.color.transparent);
        return ReaderHolder.getInstance().getImageStore().getIconDrawable() != null
                ? ReaderHolder.getInstance().getImageStore().getIconDrawable()
                : fallback;
    }

    public static Drawable getDrawableForKey(DrawableKey key, Drawable fallback) {
        // The caller supplies the fallback, which is returned unchanged, null included, when the
        // key has no entry in the map.
        Drawable value = ReaderHolder.getInstance().getImageStore().getDrawableMap().get(key);
        return value == null ? fallback : value;
    }

    public static Drawable getScenarioDrawable(Context context, ScanParams params) {
        // A stored scenario drawable overrides the picture for every scenario.
        Drawable store = ReaderHolder.getInstance().getImageStore().getScenarioDrawable();
        if (store != null) {
            return store;
        }

        // A switch on a String throws NullPointerException for a null scenario. Any name not
        // listed, such as FullAuth or Capture, gets the ID front picture.
        switch (params.scenario) {
            case "Barcode":
                return ResourceLoader.getDrawable(context.getResources(), R.drawable.reg_id_back_barcode, null);
            case "Mrz":
                return ResourceLoader.getDrawable(context.getResources(), R.drawable.reg_passport_single, null);
            case "CreditCard":
                return ResourceLoader.getDrawable(context.getResources(), R.drawable.reg_bank_card_front, null);
            default:
                return ResourceLoader.getDrawable(context.getResources(), R.drawable.reg_id_front, null);
        }
    }

    public static Drawable getDrawableForType(Context context, int type) {
        // A stored type drawable replaces the default for all types, so the type argument is only
        // used when the store has none.
        Drawable store = ReaderHolder.getInstance().getImageStore().getTypeDrawable();
        return store != null ? store : ResourceLoader.getDrawable(context.getResources(), getDrawableResIdForType(type), null);
    }

    public static int getDrawableResIdForType(int type) {
        // Type 3, and any value outside 1, 2 and 4 to 10, falls to the ID front default, so both 3
        // and 0 give reg_id_front.
        switch (type) {
            case 1:
                return R.drawable.reg_passport_single;
            case 2:
                return R.drawable.reg_passport_full;
            case 4:
                return R.drawable.reg_id_front_mrz;
            case 5:
                return R.drawable.reg_id_back;
            case 6:
                return R.drawable.reg_id_back_mrz;
            case 7:
                return R.drawable.reg_id_back_barcode;
            case 8:
                return R.drawable.reg_id_back_mrz_barcode;
            case 9:
                return R.drawable.reg_bank_card_front;
            case 10:
                return R.drawable.reg_bank_card_back;
            default:
                return R.drawable.reg_id_front;
        }
    }

    public static Matrix getAltMatrix() {
        return ReaderHolder.getInstance().getImageStore().getAltMatrix();
    }

    public static ImageView.ScaleType getAltScaleType() {
        ImageView.ScaleType fallback = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType value = ReaderHolder.getInstance().getImageStore().getAltScaleType();
        return value != null ? value : fallback;
    }

    public static double getScaleFactor() {
        Float value = ReaderHolder.getInstance().getImageStore().getScaleFactor();
        return value == null || value < 0f ? 1.0 : value;
    }

    public static Drawable getFrontDrawable(Context context, int[] types) {
        Drawable fallback;
        // The default follows the first type in the array: {9, 10} gives the bank card front, and
        // a null or empty array gives the ID front. A stored front drawable wins over either
        // default.
        if (types != null && types.length > 0) {
            fallback = ResourceLoader.getDrawable(context.getResources(), getDrawableResIdForType(types[0]), null);
        } else {
            fallback = ResourceLoader.getDrawable(context.getResources(), R.drawable.reg_id_front, null);
        }
        Drawable value = ReaderHolder.getInstance().getImageStore().getFrontDrawable();
        return value != null ? value : fallback;
    }

    public static Drawable getBackDrawable(Context context, int[] types) {
        Drawable fallback;
        // Uses the second type, so an array of fewer than two entries falls back to
        // reg_id_back_mrz, while {9, 10} gives the bank card back.
        if (types != null && types.length > 1) {
            fallback = ResourceLoader.getDrawable(context.getResources(), getDrawableResIdForType(types[1]), null);
        } else {
            fallback = ResourceLoader.getDrawable(context.getResources(), R.drawable.reg_id_back_mrz, null);
        }
        Drawable value = ReaderHolder.getInstance().getImageStore().getBackDrawable();
        return value != null ? value : fallback;
    }

    public static void applyTextSize(TextStyleKey key, Context context, TextView target) {
        // Does nothing when the view or the context is null.
        if (target == null || context == null) {
            return;
        }
        Integer value = ReaderHolder.getInstance().getImageStore().getTextSizeMap().get(key);
        // A size of 0 or less, or no entry for the key, leaves the view's size as it is. The
        // one-argument setTextSize takes scaled pixels (sp).
        if (value != null && value > 0) {
            target.setTextSize(value);
        }
    }

    public static void applyTypeface(TextStyleKey key, Context context, TextView target) {
        if (target == null || context == null) {
            return;
        }
        // A Typeface in the typeface map takes precedence over a font resource id in the font map.
        Typeface value = ReaderHolder.getInstance().getImageStore().getTypefaceMap().get(key);
        if (value != null) {
            target.setTypeface(value);
        } else {
            Integer fontRes = ReaderHolder.getInstance().getImageStore().getFontResMap().get(key);
            // A font id of 0 counts as unset.
            if (fontRes != null && fontRes != 0) {
                // Any failure while loading the font is swallowed, so the view keeps its current
                // typeface.
                try {
                    target.setTypeface(ResourceLoader.getFont(context, fontRes));
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static double getScaleLimit() {
        // The accepted range is 0 to 2 inclusive, so 2.5, -1 or null gives 1.
        if (ReaderHolder.getInstance().getImageStore().getScaleLimit() != null
                && ReaderHolder.getInstance().getImageStore().getScaleLimit() >= 0f
                && ReaderHolder.getInstance().getImageStore().getScaleLimit() <= 2f) {
            return ReaderHolder.getInstance().getImageStore().getScaleLimit();
        }
        return 1;
    }
    /** The capture screen's hints: the stored status text on top, the footer text below. */
    public static String getTopHint() {
        return ReaderHolder.getInstance().getImageStore().getStatusText();
    }

    public static String getBottomHint() {
        return ReaderHolder.getInstance().getImageStore().getFooterText();
    }

    /**
     * Both hints follow the same show-hint flag, so they are always shown or hidden together.
     */
    public static boolean isTopHintVisible() {
        return ReaderHolder.getInstance().getImageStore().isShowHint();
    }

    public static boolean isBottomHintVisible() {
        return ReaderHolder.getInstance().getImageStore().isShowHint();
    }

    /** Where the bottom hint stands: the stored vertical offset. */
    public static double getBottomHintPosition() {
        Float value = ReaderHolder.getInstance().getImageStore().getOffsetY();
        // Returns 0 when no offset is stored. Negative offsets are not clamped.
        return value == null ? 0 : value;
    }

    public static Drawable getBorderDrawable(Context context) {
        // No fallback is applied, so null comes back when the store has no frame drawable.
        return ReaderHolder.getInstance().getImageStore().getFrameDrawable();
    }

    /** The length of the frame's corner lines; 0 draws the whole frame. */
    public static float getCornerLength() {
        Float value = ReaderHolder.getInstance().getImageStore().getDashLength();
        return value == null || value < 0f ? 0f : value;
    }

    public static float getCutoutOffset() {
        // Unlike the corner length, a negative inner radius passes through unchanged, and only
        // null gives 0.
        Float value = ReaderHolder.getInstance().getImageStore().getInnerRadius();
        return value == null ? 0f : value;
    }

    public static float getFrameVerticalOffset() {
        // Reads the same stored offsetY as getBottomHintPosition, as a float instead of a double,
        // with 0 when unset in both cases.
        Float value = ReaderHolder.getInstance().getImageStore().getOffsetY();
        return value == null ? 0f : value;
    }

    public static float getFrameHorizontalOffset() {
        Float value = ReaderHolder.getInstance().getImageStore().getOffsetX();
        return value == null ? 0f : value;
    }

    public static int getToolbarHeight() {
        // A negative or missing height gives 0.
        Integer value = ReaderHolder.getInstance().getImageStore().getBarHeight();
        return value == null || value < 0 ? 0 : value;
    }

    /** Stored icons of the capture screen's buttons; null keeps the layout's own. */
    public static Drawable getFlipIcon(Context context) {
        return ReaderHolder.getInstance().getImageStore().getArrowDrawable();
    }

    public static Drawable getSkipIcon(Context context) {
        return ReaderHolder.getInstance().getImageStore().getTickDrawable();
    }

    public static Drawable getChangeFrameIcon(Context context) {
        return ReaderHolder.getInstance().getImageStore().getCornerDrawable();
    }

    /** The scenario animation, the page animation and its flip prompt follow the animate flag. */
    public static boolean isAnimationEnabled() {
        return ReaderHolder.getInstance().getImageStore().isAnimate();
    }

    public static boolean isPageAnimationShown() {
        // Reads the same animate flag as isAnimationEnabled, so the two always agree.
        return ReaderHolder.getInstance().getImageStore().isAnimate();
    }
}
