/*
 * Holds UI appearance settings as public mutable fields with getters and setters: texts, sizes,
 * flags, drawables, scale types, matrices, typefaces, JSON and keyed maps. On construction it
 * seeds a map of default color resource IDs. Edits are meant to go through ScanUiConfigBuilder.
 * The builder snapshots a source config into a fresh draft with copyAll, its with... methods
 * change only the draft, and applyChanges copies the draft back over the source; broadcast then
 * announces the change with an app-local Intent. Object values are copied by reference, so draft
 * and source share the same Drawable, Matrix, Typeface, SpannableString and JSONObject instances,
 * while most maps are copied into new HashMaps.
 */
package app.scanui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.ImageView;

import app.rfid.errors.ColorResourceKey;
import app.rfid.errors.DrawableKey;
import app.rfid.errors.TextStyleKey;

import com.ralnevio.documentreader.api.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Every field is public as well as reachable through accessors, so callers can bypass the setters;
 * for the maps whose setters copy, a direct assignment skips that copy and keeps the caller's
 * instance.
 */
@SuppressWarnings({"unused", "WeakerAccess", "ConstantConditions", "SameParameterValue"})
public class ScanUiConfig {
    public String headerText;
    public Typeface titleTypeface;
    public Typeface textTypeface;
    public String titleText;
    public String descriptionText;
    public SpannableString titleSpan;
    // hintTextSize and labelTextSize start at 1.0f while progressTextSize starts null; being boxed
    // Floats, any of them may be null, and copyAll passes null through unchanged.
    public Float hintTextSize = 1.0f;
    public Float labelTextSize = 1.0f;
    public Float progressTextSize;
    public String footerText;
    public String subtitleText;
    public String progressText;
    public String errorText;
    public String confirmText;
    public String loadingText;
    public String resultText;
    public String statusText;
    public String successText;
    public String labelText;
    // These initializers run for every new instance, the builder's draft included, but copyAll
    // overwrites every one of them from the source, so a builder's draft never keeps these
    // defaults.
    public boolean animate = true;
    public Integer maxSize = 25;
    public Integer startAngle = 0;
    public Float outerRadius;
    public Float innerRadius;
    public Float lineWidth;
    public Float dashLength;
    public Float minAlpha = 0.3f;
    public Float shadowRadius;
    public JSONObject jsonConfig;
    public Paint.Cap strokeCap = Paint.Cap.ROUND;
    public Float animationDuration = 10f;
    // With no initializer, enabled starts false, while animate and the three show flags start
    // true.
    public boolean enabled;
    public boolean showResult = true;
    public boolean showProgress = true;
    public boolean showHint = true;
    public Integer progressMax;
    public Integer iconSize;
    public Integer barWidth;
    public Integer barHeight;
    public Integer maxCount;
    // The setters for these two take a primitive float, so copyAll unboxes getOffsetX() and
    // getOffsetY(); if either field was set to null directly, copying throws NullPointerException.
    public Float offsetX = 0f;
    public Float offsetY = 0f;

    // Setters and copyAll store Drawable references, so draft and source hold the same Drawable
    // objects; any in-place change to one, such as its bounds or alpha, shows in the other before
    // applyChanges.
    public Drawable backgroundDrawable;
    public Drawable resultDrawable;
    public Drawable hintLabelDrawable;
    public Drawable progressDrawable;
    public Drawable pictureDrawable;
    public Drawable faceDrawable;
    public Drawable arrowDrawable;
    public Drawable cornerDrawable;
    public Drawable frameDrawable;
    public Drawable labelDrawable;
    public Drawable tickDrawable;
    public Drawable overlayDrawable;

    public ImageView.ScaleType imageScaleType;
    public ImageView.ScaleType photoScaleType;
    public ImageView.ScaleType faceScaleType;
    public ImageView.ScaleType overlayScaleType;
    public ImageView.ScaleType documentScaleType;

    // Matrix is mutable and is stored by reference, so calling set or postRotate on a matrix
    // obtained from the draft changes the source's matrix at once, without applyChanges.
    public Matrix cropMatrix;
    public Matrix scaleMatrix;
    public Matrix rotationMatrix;
    public Matrix transformMatrix;
    public Matrix imageMatrix;

    // These maps are raw-typed. resourceMap holds ColorResourceKey keys with Long resource IDs, as
    // initDefaults shows, and getColorMap and getDrawableMap expose colorMap and drawableMap
    // through typed getters by unchecked conversion, so nothing checks what is put into them.
    public HashMap resourceMap = new HashMap<>();
    public HashMap drawableMap = new HashMap<>();
    public HashMap colorMap = new HashMap<>();
    public HashMap sizeMap = new HashMap<>();
    // Unlike the other four maps, imageMap is kept by reference in its setter, so after copyAll
    // the draft and the source hold the very same imageMap object.
    public HashMap imageMap = new HashMap<>();

    // Field initializers run before this body, including those of the capture-screen maps declared
    // further down, so resourceMap already exists when initDefaults fills it.
    public ScanUiConfig() {
        initDefaults();
    }

    // Declared final, so no subclass override can run from the constructor before the subclass's
    // own fields are set. Each value is an int resource ID cast to long and boxed, so readers must
    // expect Long; calling this again re-puts the same eight keys, replacing their values and
    // leaving any other keys in place.
    public final void initDefaults() {
        resourceMap.put(ColorResourceKey.RFID_PROCESSING_SCREEN_BACKGROUND, (long) R.color.regRfidBackground);
        // android.R.color entries are platform colors, while the R.color entries come from the
        // imported library resources; both are cast so the map's values have one type.
        resourceMap.put(ColorResourceKey.RFID_PROCESSING_SCREEN_HINT_LABEL_BACKGROUND, (long) android.R.color.white);
        resourceMap.put(ColorResourceKey.RFID_PROCESSING_SCREEN_HINT_LABEL_TEXT, (long) android.R.color.black);
        resourceMap.put(ColorResourceKey.RFID_PROCESSING_SCREEN_PROGRESS_LABEL_TEXT, (long) R.color.blackText);
        resourceMap.put(ColorResourceKey.RFID_PROCESSING_SCREEN_PROGRESS_BAR, (long) R.color.blackText);
        resourceMap.put(ColorResourceKey.RFID_PROCESSING_SCREEN_LOADING_BAR, (long) R.color.blackText);
        resourceMap.put(ColorResourceKey.RFID_PROCESSING_SCREEN_PROGRESS_BAR_BACKGROUND, (long) android.R.color.transparent);
        resourceMap.put(ColorResourceKey.RFID_PROCESSING_SCREEN_RESULT_LABEL_TEXT, (long) R.color.regRfidText);
    }

    // Workflow: toBuilder or this constructor snapshots a config, with... calls edit the draft,
    // then applyChanges or broadcast writes the whole draft back.
    public static class ScanUiConfigBuilder {
        /**
         * source is the object that applyChanges writes into; draft is the working copy that the
         * with... methods edit.
         */
        public ScanUiConfig source;
        public ScanUiConfig draft;

        /**
         * The draft's own constructor runs initDefaults, but copyAll then replaces its resourceMap
         * with a copy of the source's, so those defaults are discarded. A null config throws
         * NullPointerException at the first getter call inside copyAll.
         */
        public ScanUiConfigBuilder(ScanUiConfig config) {
            source = config;
            draft = new ScanUiConfig();
            copyAll(draft, source);
        }

        /**
         * Static, so the direction is set only by argument order: the builder uses it once as
         * draft-from-source and again as source-from-draft. It overwrites each field of target,
         * null values included, so nothing from target's earlier state survives.
         */
        public static void copyAll(ScanUiConfig target, ScanUiConfig src) {
            target.setTitleSpan(src.getTitleSpan());
            target.setErrorText(src.getErrorText());
            target.setMaxCount(src.getMaxCount());
            target.setMinAlpha(src.getMinAlpha());
            target.setFrameDrawable(src.getFrameDrawable());
            target.setTransformMatrix(src.getTransformMatrix());
            target.setOverlayScaleType(src.getOverlayScaleType());
            target.setResultText(src.getResultText());
            target.setProgressMax(src.getProgressMax());
            target.setAnimationDuration(src.getAnimationDuration());
            target.setSubtitleText(src.getSubtitleText());
            target.setDashLength(src.getDashLength());
            target.setStrokeCap(src.getStrokeCap());
            target.setMaxSize(src.getMaxSize());
            target.setLineWidth(src.getLineWidth());
            target.setStartAngle(src.getStartAngle());
            target.setShadowRadius(src.getShadowRadius());
            target.setBarHeight(src.getBarHeight());
            target.setHintTextSize(src.getHintTextSize());
            target.setBackgroundDrawable(src.getBackgroundDrawable());
            target.setImageMatrix(src.getImageMatrix());
            target.setImageScaleType(src.getImageScaleType());
            target.setResultDrawable(src.getResultDrawable());
            target.setRotationMatrix(src.getRotationMatrix());
            target.setFaceScaleType(src.getFaceScaleType());
            target.setProgressDrawable(src.getProgressDrawable());
            target.setCropMatrix(src.getCropMatrix());
            target.setPhotoScaleType(src.getPhotoScaleType());
            target.setStatusText(src.getStatusText());
            target.setTitleText(src.getTitleText());
            target.setHeaderText(src.getHeaderText());
            target.setShowHint(src.isShowHint());
            target.setOuterRadius(src.getOuterRadius());
            target.setFooterText(src.getFooterText());
            target.setTextTypeface(src.getTextTypeface());
            target.setIconSize(src.getIconSize());
            target.setProgressText(src.getProgressText());
            target.setShowResult(src.isShowResult());
            target.setEnabled(src.isEnabled());
            target.setShowProgress(src.isShowProgress());
            target.setOffsetY(src.getOffsetY());
            target.setOffsetX(src.getOffsetX());
            target.setAnimate(src.isAnimate());
            target.setInnerRadius(src.getInnerRadius());
            target.setLabelText(src.getLabelText());
            target.setDescriptionText(src.getDescriptionText());
            target.setTitleTypeface(src.getTitleTypeface());
            target.setBarWidth(src.getBarWidth());
            target.setLoadingText(src.getLoadingText());
            target.setHintLabelDrawable(src.getHintLabelDrawable());
            target.setLabelTextSize(src.getLabelTextSize());
            target.setDocumentScaleType(src.getDocumentScaleType());
            target.setScaleMatrix(src.getScaleMatrix());
            target.setPictureDrawable(src.getPictureDrawable());
            target.setFaceDrawable(src.getFaceDrawable());
            target.setArrowDrawable(src.getArrowDrawable());
            target.setCornerDrawable(src.getCornerDrawable());
            target.setLabelDrawable(src.getLabelDrawable());
            target.setTickDrawable(src.getTickDrawable());
            target.setOverlayDrawable(src.getOverlayDrawable());
            target.setProgressTextSize(src.getProgressTextSize());
            target.setJsonConfig(src.getJsonConfig());
            target.setSuccessText(src.getSuccessText());
            // setResourceMap, setLabelMap, setSizeMap and setTextMap each build a new HashMap from
            // the given map. Edits to the draft's maps therefore stay out of the source until
            // applyChanges. The copy is shallow, so Drawable values inside drawableMap remain
            // shared. A null map here throws NullPointerException from the HashMap copy
            // constructor.
            target.setResourceMap(src.getResourceMap());
            // By its code, setLabelMap writes drawableMap and setTextMap writes colorMap; the
            // pairs match by field, not by setter name.
            target.setLabelMap(src.getDrawableMap());
            target.setSizeMap(src.getSizeMap());
            // setImageMap keeps the reference, so this line leaves target and src sharing one
            // imageMap.
            target.setImageMap(src.getImageMap());
            target.setTextMap(src.getColorMap());
            target.setConfirmText(src.getConfirmText());
            // The capture-screen fields have no setters, so they are assigned directly; their three
            // maps are copied into new HashMaps, and a null map stays null.
            target.accentColor = src.accentColor;
            target.primaryColor = src.primaryColor;
            target.strokeColor = src.strokeColor;
            target.statusTextAreaColor = src.statusTextAreaColor;
            target.foregroundColor = src.foregroundColor;
            target.highlightColor = src.highlightColor;
            target.hintColor = src.hintColor;
            target.tintColor = src.tintColor;
            target.secondaryColor = src.secondaryColor;
            target.backgroundColor = src.backgroundColor;
            target.backgroundTint = src.backgroundTint;
            target.textValue = src.textValue;
            target.cornerRadius = src.cornerRadius;
            target.buttonSize = src.buttonSize;
            target.firstDelay = src.firstDelay;
            target.secondDelay = src.secondDelay;
            target.minDocumentRatio = src.minDocumentRatio;
            target.maxDocumentRatio = src.maxDocumentRatio;
            target.alpha = src.alpha;
            target.threshold = src.threshold;
            target.textPositionMultiplier = src.textPositionMultiplier;
            target.aspectRatio = src.aspectRatio;
            target.scaleFactor = src.scaleFactor;
            target.scaleLimit = src.scaleLimit;
            target.textSize = src.textSize;
            target.maxLines = src.maxLines;
            target.frameThickness = src.frameThickness;
            target.padding = src.padding;
            target.strokeWidth = src.strokeWidth;
            target.themeIndex = src.themeIndex;
            target.orientation = src.orientation;
            // These drawables are shared by reference between target and src, like those set
            // through setters above.
            target.cameraActivityDrawable = src.cameraActivityDrawable;
            target.cameraSwapDrawable = src.cameraSwapDrawable;
            target.collapseDrawable = src.collapseDrawable;
            target.expandDrawable = src.expandDrawable;
            target.closeDrawable = src.closeDrawable;
            target.flashOnDrawable = src.flashOnDrawable;
            target.flashOffDrawable = src.flashOffDrawable;
            target.iconDrawable = src.iconDrawable;
            target.scenarioDrawable = src.scenarioDrawable;
            target.typeDrawable = src.typeDrawable;
            target.frontDrawable = src.frontDrawable;
            target.backDrawable = src.backDrawable;
            target.overlayHidden = src.overlayHidden;
            target.soundEnabled = src.soundEnabled;
            target.vibrationEnabled = src.vibrationEnabled;
            target.skipPreview = src.skipPreview;
            target.flashEnabled = src.flashEnabled;
            target.transform = src.transform;
            target.frontMatrix = src.frontMatrix;
            target.backMatrix = src.backMatrix;
            target.altMatrix = src.altMatrix;
            target.frontScaleType = src.frontScaleType;
            target.backScaleType = src.backScaleType;
            target.iconScaleType = src.iconScaleType;
            target.scaleType = src.scaleType;
            target.altScaleType = src.altScaleType;
            target.typeface = src.typeface;
            target.spannableText = src.spannableText;
            target.configJson = src.configJson;
            // The copy is shallow: the Typeface values in typefaceMap stay shared, and only the
            // map containers differ.
            target.textSizeMap = src.textSizeMap == null ? null : new HashMap<>(src.textSizeMap);
            target.typefaceMap = src.typefaceMap == null ? null : new HashMap<>(src.typefaceMap);
            target.fontResMap = src.fontResMap == null ? null : new HashMap<>(src.fontResMap);
        }

        /**
         * Rewrites the entire source from the draft, not only the fields changed through with...
         * calls. Fields changed on the source directly after the builder was created are reset to
         * the draft's snapshot. Each call also gives source new copies of its four copied maps, so
         * map references taken earlier from the source's getters stop tracking it.
         */
        public void applyChanges() {
            copyAll(source, draft);
        }

        // Applies the changes and notifies receivers inside this app package
        public void broadcast(Context ctx) {
            applyChanges();
            // For this top-level class the canonical name is app.scanui.ScanUiConfig, which
            // becomes the action string receivers must filter on. The intent has no extras: the
            // new values reach others only through the source object, and the intent just signals
            // that it changed.
            Intent intent = new Intent(ScanUiConfig.class.getCanonicalName());
            // setPackage limits delivery to components of the calling app's own package; without
            // it any receiver registered for this action could get the intent.
            intent.setPackage(ctx.getPackageName());
            ctx.sendBroadcast(intent);
        }

        /**
         * Each with... method writes only to the draft and returns this for chaining; for example
         * config.toBuilder().withResultText("Done").withIconSize(48).applyChanges() sets those two
         * fields on config and rewrites all others with the snapshot values.
         */
        public ScanUiConfigBuilder withResultText(String text) {
            draft.setResultText(text);
            return this;
        }

        public ScanUiConfigBuilder withSubtitleText(String text) {
            draft.setSubtitleText(text);
            return this;
        }

        /**
         * No range check: null clears the radius, and any Float, negative included, is stored as
         * given.
         */
        public ScanUiConfigBuilder withOuterRadius(Float radius) {
            draft.setOuterRadius(radius);
            return this;
        }

        /**
         * Accepts null or any Integer; the value is stored as given.
         */
        public ScanUiConfigBuilder withIconSize(Integer size) {
            draft.setIconSize(size);
            return this;
        }

        /**
         * Takes a primitive, so this flag cannot be cleared to null the way the boxed settings
         * can.
         */
        public ScanUiConfigBuilder withShowProgress(boolean flag) {
            draft.setShowProgress(flag);
            return this;
        }

        public ScanUiConfigBuilder withInnerRadius(Float radiusIn) {
            draft.setInnerRadius(radiusIn);
            return this;
        }

        /**
         * Like withIconSize, stores any Integer or null without bounds checking.
         */
        public ScanUiConfigBuilder withBarWidth(Integer width) {
            draft.setBarWidth(width);
            return this;
        }

        public ScanUiConfigBuilder withLoadingText(String loading) {
            draft.setLoadingText(loading);
            return this;
        }

        /**
         * The JSONObject is kept by reference, so later edits to it show in the draft and, after
         * applyChanges, in the source.
         */
        public ScanUiConfigBuilder withJsonConfig(JSONObject json) {
            draft.setJsonConfig(json);
            return this;
        }
    }

    public SpannableString getTitleSpan() {
        return titleSpan;
    }

    // No validation; null and negative values are stored as given.
    public void setProgressMax(Integer progressMax) {
        this.progressMax = progressMax;
    }

    public void setInnerRadius(Float innerRadius) {
        this.innerRadius = innerRadius;
    }

    public Float getHintTextSize() {
        return hintTextSize;
    }

    public void setAnimationDuration(Float animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    // Returns the live map, not a copy, so puts through it change this config directly; its
    // element types rest on an unchecked conversion of the raw field.
    public HashMap<ColorResourceKey, Long> getColorMap() {
        return colorMap;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public void setTitleTypeface(Typeface titleTypeface) {
        this.titleTypeface = titleTypeface;
    }

    // Like getColorMap, returns the live map; when called on a builder's draft, changes stay out
    // of the source until applyChanges.
    public HashMap<DrawableKey, Drawable> getDrawableMap() {
        return drawableMap;
    }

    public void setDashLength(Float dashLength) {
        this.dashLength = dashLength;
    }

    public void setBarWidth(Integer barWidth) {
        this.barWidth = barWidth;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    // Accepts null, which replaces the ROUND default and is carried over by copyAll.
    public void setStrokeCap(Paint.Cap strokeCap) {
        this.strokeCap = strokeCap;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    public void setMaxSize(Integer maxSize) {
        this.maxSize = maxSize;
    }

    public void setProgressTextSize(Float progressTextSize) {
        this.progressTextSize = progressTextSize;
    }

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    public void setBarHeight(Integer barHeight) {
        this.barHeight = barHeight;
    }

    public void setFaceDrawable(Drawable faceDrawable) {
        this.faceDrawable = faceDrawable;
    }

    // Raw return type: callers must cast keys and values themselves, since nothing here fixes
    // their types.
    public HashMap getImageMap() {
        return imageMap;
    }

    public void setLineWidth(Float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setPictureDrawable(Drawable pictureDrawable) {
        this.pictureDrawable = pictureDrawable;
    }

    public Drawable getHintLabelDrawable() {
        return hintLabelDrawable;
    }

    public void setStartAngle(Integer startAngle) {
        this.startAngle = startAngle;
    }

    // Copies into a new HashMap, so later changes to the caller's map do not reach this config;
    // passing null throws NullPointerException.
    public void setSizeMap(HashMap sizesMap) {
        this.sizeMap = new HashMap<>(sizesMap);
    }

    public Matrix getScaleMatrix() {
        return scaleMatrix;
    }

    public void setShadowRadius(Float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setJsonConfig(JSONObject jsonConfig) {
        this.jsonConfig = jsonConfig;
    }

    public ImageView.ScaleType getDocumentScaleType() {
        return documentScaleType;
    }

    public void setSuccessText(String successText) {
        this.successText = successText;
    }

    public Float getLabelTextSize() {
        return labelTextSize;
    }

    public void setOverlayDrawable(Drawable overlayDrawable) {
        this.overlayDrawable = overlayDrawable;
    }

    public Drawable getResultDrawable() {
        return resultDrawable;
    }

    public void setCornerDrawable(Drawable cornerDrawable) {
        this.cornerDrawable = cornerDrawable;
    }

    public Matrix getRotationMatrix() {
        return rotationMatrix;
    }

    public void setLabelDrawable(Drawable labelDrawable) {
        this.labelDrawable = labelDrawable;
    }

    public ImageView.ScaleType getFaceScaleType() {
        return faceScaleType;
    }

    public void setTickDrawable(Drawable tickDrawable) {
        this.tickDrawable = tickDrawable;
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    public void setArrowDrawable(Drawable arrowDrawable) {
        this.arrowDrawable = arrowDrawable;
    }

    public Matrix getCropMatrix() {
        return cropMatrix;
    }

    // Replacing resourceMap drops the initDefaults entries unless the given map holds them; for
    // example, passing an empty map leaves all eight default colors gone. The map is copied, and
    // null throws NullPointerException.
    public void setResourceMap(HashMap resourcesMap) {
        this.resourceMap = new HashMap<>(resourcesMap);
    }

    public ImageView.ScaleType getPhotoScaleType() {
        return photoScaleType;
    }

    // SpannableString spans can be changed in place with setSpan, and the reference is shared, so
    // span changes show in every config holding it.
    public void setTitleSpan(SpannableString titleSpan) {
        this.titleSpan = titleSpan;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setHintTextSize(Float hintTextSize) {
        this.hintTextSize = hintTextSize;
    }

    public Float getOffsetX() {
        return offsetX;
    }

    public Float getOffsetY() {
        return offsetY;
    }

    // Despite its name, this replaces colorMap with a copy of the given map.
    public void setTextMap(HashMap colorsMap) {
        this.colorMap = new HashMap<>(colorsMap);
    }

    public String getTitleText() {
        return titleText;
    }

    // Despite its name, this replaces drawableMap with a copy of the given map.
    public void setLabelMap(HashMap labelsMap) {
        this.drawableMap = new HashMap<>(labelsMap);
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public Float getOuterRadius() {
        return outerRadius;
    }

    public void setImageMatrix(Matrix imageMatrix) {
        this.imageMatrix = imageMatrix;
    }

    public String getFooterText() {
        return footerText;
    }

    public void setImageScaleType(ImageView.ScaleType imageScaleType) {
        this.imageScaleType = imageScaleType;
    }

    public Typeface getTextTypeface() {
        return textTypeface;
    }

    // Keeps the caller's map itself, and null is allowed; a null imageMap then passes through
    // copyAll without error, unlike the copied maps.
    public void setImageMap(HashMap imagesMap) {
        this.imageMap = imagesMap;
    }

    // Each call creates an independent draft; with two builders over one config, the one applied
    // last overwrites every field the other applied.
    public ScanUiConfigBuilder toBuilder() {
        return new ScanUiConfigBuilder(this);
    }

    public Integer getIconSize() {
        return iconSize;
    }

    public void setHintLabelDrawable(Drawable hintLabelDrawable) {
        this.hintLabelDrawable = hintLabelDrawable;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setScaleMatrix(Matrix scaleMatrix) {
        this.scaleMatrix = scaleMatrix;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDocumentScaleType(ImageView.ScaleType documentScaleType) {
        this.documentScaleType = documentScaleType;
    }

    public Float getMinAlpha() {
        return minAlpha;
    }

    public Float getInnerRadius() {
        return innerRadius;
    }

    public void setLabelTextSize(Float labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setResultDrawable(Drawable resultDrawable) {
        this.resultDrawable = resultDrawable;
    }

    public Drawable getFrameDrawable() {
        return frameDrawable;
    }

    public Typeface getTitleTypeface() {
        return titleTypeface;
    }

    public void setRotationMatrix(Matrix rotationMatrix) {
        this.rotationMatrix = rotationMatrix;
    }

    public Matrix getTransformMatrix() {
        return transformMatrix;
    }

    public Integer getBarWidth() {
        return barWidth;
    }

    public void setFaceScaleType(ImageView.ScaleType faceScaleType) {
        this.faceScaleType = faceScaleType;
    }

    public ImageView.ScaleType getOverlayScaleType() {
        return overlayScaleType;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
    }

    public String getResultText() {
        return resultText;
    }

    public Float getProgressTextSize() {
        return progressTextSize;
    }

    public void setCropMatrix(Matrix cropMatrix) {
        this.cropMatrix = cropMatrix;
    }

    public Integer getProgressMax() {
        return progressMax;
    }

    public Drawable getFaceDrawable() {
        return faceDrawable;
    }

    public void setPhotoScaleType(ImageView.ScaleType photoScaleType) {
        this.photoScaleType = photoScaleType;
    }

    public Float getAnimationDuration() {
        return animationDuration;
    }

    public Drawable getPictureDrawable() {
        return pictureDrawable;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public HashMap getSizeMap() {
        return sizeMap;
    }

    // The primitive float is boxed into the Float field, so this setter can never store null here.
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public Float getDashLength() {
        return dashLength;
    }

    public JSONObject getJsonConfig() {
        return jsonConfig;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public Paint.Cap getStrokeCap() {
        return strokeCap;
    }

    public boolean isShowResult() {
        return showResult;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public Integer getMaxSize() {
        return maxSize;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public Integer getBarHeight() {
        return barHeight;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setOuterRadius(Float outerRadius) {
        this.outerRadius = outerRadius;
    }

    public Float getLineWidth() {
        return lineWidth;
    }

    public boolean isShowHint() {
        return showHint;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public Integer getStartAngle() {
        return startAngle;
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setTextTypeface(Typeface textTypeface) {
        this.textTypeface = textTypeface;
    }

    public Float getShadowRadius() {
        return shadowRadius;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setIconSize(Integer iconSize) {
        this.iconSize = iconSize;
    }

    public String getSuccessText() {
        return successText;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    public Drawable getOverlayDrawable() {
        return overlayDrawable;
    }

    public void setMinAlpha(Float minAlpha) {
        this.minAlpha = minAlpha;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Drawable getCornerDrawable() {
        return cornerDrawable;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public Drawable getLabelDrawable() {
        return labelDrawable;
    }

    public void setFrameDrawable(Drawable frameDrawable) {
        this.frameDrawable = frameDrawable;
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    public Drawable getTickDrawable() {
        return tickDrawable;
    }

    public void setTransformMatrix(Matrix transformMatrix) {
        this.transformMatrix = transformMatrix;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public Drawable getArrowDrawable() {
        return arrowDrawable;
    }

    public void setOverlayScaleType(ImageView.ScaleType overlayScaleType) {
        this.overlayScaleType = overlayScaleType;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    // Returns the live map; after a builder's applyChanges this config holds a new map instance,
    // and an earlier returned map no longer reflects it.
    public HashMap getResourceMap() {
        return resourceMap;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    // The capture screen's customization (read by UiConfigHelper); unset values leave its defaults.
    public String accentColor;
    public String primaryColor;
    public String strokeColor;
    public String statusTextAreaColor;
    public String foregroundColor;
    public String highlightColor;
    public String hintColor;
    public String tintColor;
    public String secondaryColor;
    public String backgroundColor;
    public String backgroundTint;
    public String textValue;
    public Float cornerRadius;
    public Float buttonSize;
    public Float firstDelay;
    public Float secondDelay;
    public Float minDocumentRatio;
    public Float maxDocumentRatio;
    public Float alpha;
    public Float threshold;
    public Float textPositionMultiplier;
    public Float aspectRatio;
    public Float scaleFactor;
    public Float scaleLimit;
    public Integer textSize;
    public Integer maxLines;
    public Integer frameThickness;
    public Integer padding;
    public Integer strokeWidth;
    public Integer themeIndex;
    public Integer orientation;
    public Drawable cameraActivityDrawable;
    public Drawable cameraSwapDrawable;
    public Drawable collapseDrawable;
    public Drawable expandDrawable;
    public Drawable closeDrawable;
    public Drawable flashOnDrawable;
    public Drawable flashOffDrawable;
    public Drawable iconDrawable;
    public Drawable scenarioDrawable;
    public Drawable typeDrawable;
    public Drawable frontDrawable;
    public Drawable backDrawable;
    public boolean overlayHidden;
    public boolean soundEnabled;
    public boolean vibrationEnabled;
    public boolean skipPreview;
    public boolean flashEnabled;
    public Matrix transform;
    public Matrix frontMatrix;
    public Matrix backMatrix;
    public Matrix altMatrix;
    public ImageView.ScaleType frontScaleType;
    public ImageView.ScaleType backScaleType;
    public ImageView.ScaleType iconScaleType;
    public ImageView.ScaleType scaleType;
    public ImageView.ScaleType altScaleType;
    public Typeface typeface;
    public SpannableString spannableText;
    public JSONObject configJson;
    // These start non-null but, being public, may be set to null directly, a case copyAll handles
    // by keeping null.
    public HashMap<TextStyleKey, Integer> textSizeMap = new HashMap<>();
    public HashMap<TextStyleKey, Typeface> typefaceMap = new HashMap<>();
    public HashMap<TextStyleKey, Integer> fontResMap = new HashMap<>();

    // Color settings are kept as Strings, and nothing here parses or checks them, so a malformed
    // value is stored and returned unchanged.
    public String getAccentColor() {
        return accentColor;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public String getStatusTextAreaColor() {
        return statusTextAreaColor;
    }

    public String getForegroundColor() {
        return foregroundColor;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public String getHintColor() {
        return hintColor;
    }

    public String getTintColor() {
        return tintColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundTint() {
        return backgroundTint;
    }

    public String getTextValue() {
        return textValue;
    }

    public Float getCornerRadius() {
        return cornerRadius;
    }

    public Float getButtonSize() {
        return buttonSize;
    }

    public Float getFirstDelay() {
        return firstDelay;
    }

    public Float getSecondDelay() {
        return secondDelay;
    }

    public Float getMinDocumentRatio() {
        return minDocumentRatio;
    }

    public Float getMaxDocumentRatio() {
        return maxDocumentRatio;
    }

    public Float getAlpha() {
        return alpha;
    }

    public Float getThreshold() {
        return threshold;
    }

    public Float getTextPositionMultiplier() {
        return textPositionMultiplier;
    }

    public Float getAspectRatio() {
        return aspectRatio;
    }

    public Float getScaleFactor() {
        return scaleFactor;
    }

    public Float getScaleLimit() {
        return scaleLimit;
    }

    // Returns a boxed Integer that is null when unset; unboxing it into an int throws
    // NullPointerException.
    public Integer getTextSize() {
        return textSize;
    }

    public Integer getMaxLines() {
        return maxLines;
    }

    public Integer getFrameThickness() {
        return frameThickness;
    }

    public Integer getPadding() {
        return padding;
    }

    public Integer getStrokeWidth() {
        return strokeWidth;
    }

    public Integer getThemeIndex() {
        return themeIndex;
    }

    public Integer getOrientation() {
        return orientation;
    }

    public Drawable getCameraActivityDrawable() {
        return cameraActivityDrawable;
    }

    public Drawable getCameraSwapDrawable() {
        return cameraSwapDrawable;
    }

    public Drawable getCollapseDrawable() {
        return collapseDrawable;
    }

    public Drawable getExpandDrawable() {
        return expandDrawable;
    }

    public Drawable getCloseDrawable() {
        return closeDrawable;
    }

    public Drawable getFlashOnDrawable() {
        return flashOnDrawable;
    }

    public Drawable getFlashOffDrawable() {
        return flashOffDrawable;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public Drawable getScenarioDrawable() {
        return scenarioDrawable;
    }

    public Drawable getTypeDrawable() {
        return typeDrawable;
    }

    public Drawable getFrontDrawable() {
        return frontDrawable;
    }

    public Drawable getBackDrawable() {
        return backDrawable;
    }

    // Primitive boolean, so this and the other flags below are false when unset and cannot tell
    // unset apart from false.
    public boolean isOverlayHidden() {
        return overlayHidden;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public boolean isSkipPreview() {
        return skipPreview;
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    // Returns the shared Matrix reference; in-place edits affect every config copied from this
    // one.
    public Matrix getTransform() {
        return transform;
    }

    public Matrix getFrontMatrix() {
        return frontMatrix;
    }

    public Matrix getBackMatrix() {
        return backMatrix;
    }

    public Matrix getAltMatrix() {
        return altMatrix;
    }

    public ImageView.ScaleType getFrontScaleType() {
        return frontScaleType;
    }

    public ImageView.ScaleType getBackScaleType() {
        return backScaleType;
    }

    public ImageView.ScaleType getIconScaleType() {
        return iconScaleType;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public ImageView.ScaleType getAltScaleType() {
        return altScaleType;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public SpannableString getSpannableText() {
        return spannableText;
    }

    // Distinct from jsonConfig; copyAll copies the two JSON fields separately, and changing one
    // leaves the other as it was.
    public JSONObject getConfigJson() {
        return configJson;
    }

    public HashMap<TextStyleKey, Integer> getTextSizeMap() {
        return textSizeMap;
    }

    // Returns the live map; its Typeface values are shared with any config copied from this one.
    public HashMap<TextStyleKey, Typeface> getTypefaceMap() {
        return typefaceMap;
    }

    public HashMap<TextStyleKey, Integer> getFontResMap() {
        return fontResMap;
    }
}
