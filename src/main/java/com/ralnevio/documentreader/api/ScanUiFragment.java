/*
 * Hosts the document-scanning overlay. It inflates one of three layouts chosen by display
 * rotation, binds its views, and exposes setters that the host activity calls to restyle the
 * status texts, buttons, mask, frame, hologram and animations. Most setters that touch views
 * return early until isReady() holds, which is after onViewCreated has set viewReady and while the
 * fragment is attached; plain setters only store values that later layout passes read. The host
 * activity must implement ScanUiListener. It gets onReady after view creation, the id of each
 * clicked control, raw overlay touches, and onFlippingChanged around flip and assist animations.
 * showOverlay and updateOverlay size the document frame after posted layout passes, and a one-shot
 * layout listener then copies the frame's rectangle into the preview mask.
 */
package com.ralnevio.documentreader.api;

import docreader.result.ScanParams;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.ralnevio.common.customization.CustomizationHelper;
import com.ralnevio.documentreader.api.internal.utils.ConstraintLayoutUtils;
import com.ralnevio.documentreader.api.internal.utils.DrawRectangleView;
import com.ralnevio.documentreader.api.internal.utils.HologramRectView;
import com.ralnevio.documentreader.api.internal.utils.PreviewMaskView;

import java.util.List;

import org.json.JSONObject;

import overlay.CardShapeUtils;
import overlay.HologramAnimator;
import overlay.StatusStyler;
import overlay.TextStyler;
import overlay.TitleStyler;
import rotation.RotationUtils;
import tracking.ClickCallback;

/**
 * Represents scanning ui. Inflated from layout.
 */
public class ScanUiFragment extends Fragment {
    /**
     * Static lock shared by all instances of the fragment; the two-page flip writes the flipping
     * flag under it both when the flip starts and when it ends.
     */
    public static final Object flipLock = new Object();

    /**
     * Frame styling that updateOverlay reads each time it runs: stroke cap, corner radius (also
     * copied into all eight mask radii), border colour and shape type, all passed to
     * CardShapeUtils. Changing them takes effect on the next overlay update, not at once.
     */
    public Paint.Cap strokeCap;
    public float cornerRadius = 10;
    /**
     * Spacing around the document frame. onAttach loads it from a dimension resource, and the
     * layout computation in updateOverlay receives it.
     */
    public float frameSpacing;
    public int borderColor;
    /**
     * Passed with the status and stickyStatus to UiConfigHelper to get the minimum and maximum
     * document ratio; it is null until setShapeConfig is called.
     */
    public ScanParams shapeConfig;
    public boolean stickyStatus = false;
    public int shapeType = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        listener = (ScanUiListener) getActivity();
        frameSpacing = getResources().getDimension(com.ralnevio.common.R.dimen.reg_frame_spacing);
    }

    @Override
    public void onDetach() {
        // Every callback site checks the listener for null, so clearing it here silences all
        // callbacks after detach.
        super.onDetach();
        listener = null;
    }

    /**
     * View references filled by bindViews. They stay null until onCreateView runs, so a method
     * that skips the isReady() check assumes the views are already bound.
     */
    public View logoLayout;
    public ConstraintLayout overlayFrameView;
    public PreviewMaskView previewMask;
    public HologramAnimator hologramAnimator;
    public ProgressBar loadingBar;
    public TextView mainStatusText, currentStatusText, metaDataText, customStatusText;
    public ImageView flipOutView, flipInView, assistAnimationView, customFrameView,
            hologramView, bleStateView;
    public HologramRectView hologramRectView;
    public DrawRectangleView focusView;
    public ImageButton lightButton, exitButton, captureButton, changeFrameButton,
            swapCameraButton, skipPageButton;

    public ConstraintLayout backgroundLayout, animationView, customLayout, customBackLayout;

    /**
     * Geometry taken from the fragment arguments. Only width, height, top and bottom are used, and
     * only to size and inset the root view when it is rotated.
     */
    public int width;
    public int height;
    public int top;
    public int bottom;
    public int left;
    public int right;
    /**
     * Frame size last written by updateOverlay. computeScale and the single-page flip read it, so
     * before the first overlay update both values are 0.
     */
    public int scaledHeight;
    public int scaledWidth;

    /**
     * Taken from the frame view's own size the first time updateOverlay runs while either value is
     * zero, then reused for every later layout computation.
     */
    public int previewHeight;
    public int previewWidth;
    /**
     * Set once in onViewCreated and not cleared by this class; isReady() pairs it with isAdded().
     */
    public boolean viewReady;
    /**
     * True while the two-page flip runs; showAssistImage refuses to start an assist animation
     * while it is set.
     */
    public boolean flipping;
    /**
     * Styling inputs for the status texts in onViewCreated. An aspectRatio of -1 also makes
     * showOverlay, in portrait, move the guideline to the bottom of the main status text.
     */
    public double pageRatio;
    public double aspectRatio;

    public int orientation;
    public double customTextSize;
    public Guideline guideline;
    public ConstraintLayout previewLayout;
    /**
     * Vertical frame position that updateOverlay halves into a constraint bias: 1.0 gives 0.5 and
     * 0.6 gives 0.3.
     */
    public double heightPercent;
    public boolean guidesEnabled;
    /**
     * Card size handed to the layout computation; setCardSize swaps width and height for rotated
     * displays.
     */
    public int cardHeight;
    public int cardWidth;
    public int displayMode;

    public int strokeWidth;
    public Drawable frameDrawable;
    public int skipButtonColor;

    /**
     * Last touch point on the focus view, in that view's coordinates. setOnFocusTapped draws its
     * focus mark there, so it shows the last touch, or 0,0 before any touch.
     */
    public int touchX;
    public int touchY;

    public ScanUiListener listener;

    /**
     * Fragment interaction listener
     */
    public interface ScanUiListener {
        /**
         * Called at the end of each onViewCreated, after the views are bound and the status
         * styling has been posted.
         */
        void onReady();
        /**
         * true when a flip or assist animation begins, false when its animator set or fade-out
         * ends.
         */
        void onFlippingChanged(boolean flipping);
        /**
         * Receives the clicked view's resource id. Customization views tagged 1001 to 1006 arrive
         * as the id of the matching scanner button.
         */
        void onButtonClick(int btnId);
        /**
         * Receives each raw event from the focus view, after touchX and touchY have been stored.
         */
        void onOverlayTouch(MotionEvent event);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default of 0, so the portrait layout is used
        // with no rotation sizing.
        Bundle args = getArguments();
        if (args != null) {
            orientation = args.getInt("Orientation", Surface.ROTATION_0);
            width = args.getInt("Width", 0);
            height = args.getInt("Height", 0);
            bottom = args.getInt("Bottom", 0);
            left = args.getInt("Left", 0);
            right = args.getInt("Right", 0);
            top = args.getInt("Top", 0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rotation 2 selects the right-landscape layout and 1 the left-landscape layout. A value
        // of 0, 3 or any other keeps the portrait layout, but the counter-rotation below is still
        // applied.
        int rootLayout = R.layout.ui_layout;
        if (orientation == 2) {
            rootLayout = R.layout.ui_layout_land_right;
        } else if (orientation == 1){
            rootLayout = R.layout.ui_layout_land_left;
        }
        View view = inflater.inflate(rootLayout, container, false);
        // Counter-rotates the root by the value RotationUtils gives for the stored rotation, which
        // View.setRotation treats as degrees.
        view.setRotation(-RotationUtils.toRotation(orientation));

        // A rotated root swaps width and height in its params so that, once turned, it covers the
        // original area. For example, arguments of 1080 by 1920 give params 1920 wide and 1080
        // high, centred, with the top and bottom insets applied as left and right margins.
        if (orientation != 0) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(height, width);
            int margins = Math.abs(height - width);
            lp.setMargins(top, 0, bottom, 0);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(lp);
        }
        // Views must be bound before the view is returned, because onViewCreated and its posted
        // styling read them.
        bindViews(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //ensure that layout size changes before applying it to view
        view.post(() -> {
            TitleStyler.applyTitleStyle(mainStatusText, aspectRatio, orientation);
            StatusStyler.applyStatusStyle(currentStatusText, aspectRatio, pageRatio, orientation, mainStatusText.getId());
            TextStyler.applyTextStyle(customStatusText, customTextSize);
        });
        // viewReady is set before the posted styling runs, so any setter the host calls from
        // onReady below already passes isReady().
        viewReady = true;

        reset();
        if (listener != null) {
            listener.onReady();
        }
    }

    public final void reset() {
        //noop
    }

    @Override
    public void onResume() {
        super.onResume();
        focusView.invalidate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping also drops the animator, so showHologram has to be called again after a resume
        // to restart the hologram.
        stopHologram();
    }

    /**
     * @param color new background color of preview mask
     */
    public void setMaskColor(int color) {
        // Checks viewReady alone rather than isReady(), so it does not also require the fragment
        // to be added.
        if (!viewReady) return;
        previewMask.setBackgroundMaskColor(color);
    }

    /**
     * @param alpha new alpha of preview mask color
     */
    public void setMaskAlpha(float alpha) {
        if (!isReady()) return;
        // Alpha is a fraction from 0 to 1, scaled to the range 0 to 255 and truncated; 0.5 gives
        // 127.
        previewMask.setBackgroundMaskAlpha((int) (alpha * 255f));
    }

    /**
     * Default documents flipping animation
     *
     * @param front                front page drawable
     * @param frontImgScaleType    front page image scale type
     * @param frontImgMatrix       front page image matrix
     * @param back                 back page drawable
     * @param backImgScaleType     back page image scale type
     * @param backImgMatrix        back page image matrix
     * @param availablePages       available document pages
     */
    public void playCardFlip(Drawable front, ImageView.ScaleType frontImgScaleType, Matrix frontImgMatrix,
                             Drawable back, ImageView.ScaleType backImgScaleType, Matrix backImgMatrix, int[] availablePages) {
        // Returns silently when not ready, so no onFlippingChanged(true) is sent; otherwise the
        // listener is told before either branch starts.
        if (!isReady()) return;
        if (listener != null) listener.onFlippingChanged(true);

        // firstDelay holds back the final fade-out and secondDelay the middle step (the slide, or
        // the rotation set), in both branches.
        long secondDelay = UiConfigHelper.getSecondDelayMillis();
        long firstDelay = UiConfigHelper.getFirstDelayMillis();

        // A single available page gets a slide-down of the front image instead of a flip. A null
        // array, an empty array or one with several pages takes the two-view flip.
        if (availablePages != null && availablePages.length == 1) {
            int docW;
            int docH;

            // In a frame wider than it is tall, docH is 80% of the frame height, the view height
            // is twice docH, and the width is docH divided by 0.71. For example, scaledHeight 500
            // gives docH 400, a height of 800 and a width of 563.
            if (scaledHeight < scaledWidth){
                docH = (int) (0.8f * scaledHeight);
                flipOutView.getLayoutParams().height = docH * 2;
                docW = (int) (docH / 0.71f);
                flipOutView.getLayoutParams().width = docW;
            } else {
                // Otherwise the width is 80% of the frame width and the height is 1.42 times that
                // width, truncated; scaledWidth 1000 gives a width of 800 and a height of about
                // 1136.
                docW = (int) (0.8f * scaledWidth);
                flipOutView.getLayoutParams().width = docW;
                flipOutView.getLayoutParams().height = (int) (docW * 1.42f);
            }
            flipOutView.setRotationY(0);
            flipOutView.setImageDrawable(front);
            // The image starts docW/2.8 above its rest position, and the translation animator
            // carries it the same distance below. With docW 800 it moves from -285.7 to +285.7.
            float offset = -1 * docW / 2.8f;
            flipOutView.setTranslationY(offset);

            // Played one after another: a fade-in over half the flip time, a 1200 ms slide after
            // secondDelay, then a fade-out after firstDelay. This branch does not touch the
            // flipping field; only the set's end reports false to the listener.
            AnimatorSet set = new AnimatorSet();
            int resId = R.integer.reg_card_flip_time_half;
            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(flipOutView, View.ALPHA, 0, 1);
            alpha1.setDuration(getResources().getInteger(resId));

            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(flipOutView, View.ALPHA, 0);
            alpha2.setStartDelay(firstDelay);
            alpha2.setDuration(getResources().getInteger(resId));

            ObjectAnimator translation = ObjectAnimator.ofFloat(flipOutView, View.TRANSLATION_Y, offset, docW / 2.8f);
            translation.setInterpolator(new AccelerateDecelerateInterpolator());
            translation.setDuration(1200);
            translation.setStartDelay(secondDelay);

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (listener != null) listener.onFlippingChanged(false);
                }
            });
            set.playSequentially(alpha1, translation, alpha2);

            flipOutView.setVisibility(View.VISIBLE);
            set.start();
        } else {
            // Both flip views get one scale factor, which computeScale derives from flipInView's
            // measured size and the current frame size.
            float scale = computeScale(flipInView);
            flipInView.setScaleX(scale);
            flipInView.setScaleY(scale);
            flipOutView.setScaleX(scale);
            flipOutView.setScaleY(scale);

            // Any assist image has its view animation cleared and is faded to transparent over 300
            // ms while the flip is prepared.
            assistAnimationView.clearAnimation();
            assistAnimationView.animate().alpha(0).setDuration(300);
    
            flipOutView.setImageDrawable(front);
            flipInView.setImageDrawable(back);
            flipOutView.setRotationY(0);
            flipInView.setRotationY(0);
            
            // A null scale type keeps the view's current one. The matrix is applied only when the
            // scale type is MATRIX and a matrix is given; any other type is set without a matrix.
            if (frontImgScaleType != null) {
                if (frontImgScaleType == ImageView.ScaleType.MATRIX && frontImgMatrix != null) {
                    flipOutView.setScaleType(frontImgScaleType);
                    flipOutView.setImageMatrix(frontImgMatrix);
                } else {
                    flipOutView.setScaleType(frontImgScaleType);
                }
            }
           

            if (backImgScaleType != null) {
               
                if (backImgScaleType == ImageView.ScaleType.MATRIX && backImgMatrix != null) {
                    flipInView.setScaleType(backImgScaleType);
                    flipInView.setImageMatrix(backImgMatrix);
                } else {
                    flipInView.setScaleType(backImgScaleType);
                }
            }

            // Written under flipLock and cleared in the set's end callback below.
            synchronized (flipLock) {
                flipping = true;
            }
            int halfTime = getResources().getInteger(R.integer.reg_card_flip_time_half);
            int fullTime = getResources().getInteger(R.integer.reg_card_flip_time_full);

            // The front fades in over halfTime. set1 then rotates the front from 0 to -180 and the
            // back from 180 to 0 together over fullTime, and at halfTime into set1 the front snaps
            // to alpha 0 and the back to alpha 1, swapping which face shows partway through the
            // turn.
            ObjectAnimator alfa11 = ObjectAnimator.ofFloat(flipOutView, View.ALPHA, 0, 1);
            alfa11.setDuration(halfTime);

            ObjectAnimator alfa12 = ObjectAnimator.ofFloat(flipOutView, View.ROTATION_Y, 0, -180);
            alfa12.setDuration(fullTime);

            ObjectAnimator alfa13 = ObjectAnimator.ofFloat(flipOutView, View.ALPHA, 0);
            alfa13.setDuration(0);
            alfa13.setStartDelay(halfTime);

            ObjectAnimator alfa21 = ObjectAnimator.ofFloat(flipInView, View.ALPHA, 1);
            alfa21.setDuration(0);
            alfa21.setStartDelay(halfTime);

            ObjectAnimator alfa22 = ObjectAnimator.ofFloat(flipInView, View.ROTATION_Y, 180, 0);
            alfa22.setRepeatMode(ObjectAnimator.REVERSE);
            alfa22.setDuration(fullTime);

            AnimatorSet set1 = new AnimatorSet();
            // The delay applies to the whole group, so the rotation and the face swap shift
            // together by secondDelay.
            set1.setStartDelay(secondDelay);
            set1.playTogether(alfa12, alfa13, alfa21, alfa22);

            // After the turn the back face stays for firstDelay and then fades out over halfTime.
            ObjectAnimator alfa31 = ObjectAnimator.ofFloat(flipInView, View.ALPHA, 1, 0);
            alfa31.setDuration(halfTime);
            alfa31.setStartDelay(firstDelay);

            AnimatorSet set = new AnimatorSet();
            set.playSequentially(alfa11, set1, alfa31);

            // The camera distance is screen density times a resource value, so the 3D perspective
            // of the rotation looks the same on screens of different density.
            float cameraDistance = getResources().getDisplayMetrics().density *
                    getResources().getInteger(R.integer.reg_camera_distance);
            flipOutView.setCameraDistance(cameraDistance);
            flipInView.setCameraDistance(cameraDistance);

            flipOutView.setVisibility(View.VISIBLE);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleared under the same lock used when the flip started, then the listener is
                    // told the flip is over.
                    synchronized (flipLock) {
                        flipping = false;
                    }
                    if (listener != null) listener.onFlippingChanged(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();
        }
    }

    /**
     * Loading visibility toggle
     */
    public void setLoadingVisible(boolean visible) {
        if (!isReady()) return;

        // Hidden with GONE, unlike the buttons, which use INVISIBLE, so the bar also gives up its
        // layout space.
        if (visible) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * @param color progress bar color
     */
    public void setProgressColor(int color) {
        if (!isReady()) return;
        ProgressBar bar = loadingBar;
        // SRC_ATOP tints the indeterminate drawable's visible pixels with the colour and keeps its
        // shape.
        bar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * @param sizePx progress bar size (px)
     */
    public void setProgressSize(int sizePx) {
        if (!isReady()) return;
        // A size of zero or less is ignored. The params are cast to ConstraintLayout params, so
        // the bar's parent must be a ConstraintLayout.
        if (sizePx > 0) {
            ProgressBar bar = loadingBar;
            ViewGroup.MarginLayoutParams params =
                    (ConstraintLayout.LayoutParams) bar.getLayoutParams();

            params.width = sizePx;
            params.height = sizePx;
            bar.setLayoutParams(params);
        }
    }

    /**
     * Updates currentStatusTv status content
     *
     * @param status current status
     */
    public void setCurrentStatus(String status) {
        if (!isReady()) return;
        currentStatusText.setText(status);
    }

    /**
     * Set meta information
     *
     * @param text arbitrary string
     */
    public void setMetaData(String text) {
        if (!isReady()) return;
        metaDataText.setText(text);
        // Setting text also makes the label visible; setMetaDataVisible(false) hides it again
        // without clearing the text.
        setMetaDataVisible(true);
    }

    /**
     * @param isVisible determines whether metadata label should be visible
     */
    public void setMetaDataVisible(boolean isVisible) {
        if (!isReady()) return;
        metaDataText.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public ImageView getBleStateView() {
        return bleStateView;
    }

    /**
     * Shows the animation view and fades it out
     */
    public void fadeOutAnimationView() {
        // No readiness check. Alpha is reset to 1 first so each call starts fully opaque, and
        // afterwards the view stays VISIBLE at alpha 0.
        animationView.setAlpha(1.0f);
        animationView.setVisibility(View.VISIBLE);
        animationView.animate().alpha(0f).setDuration(250).start();
    }

    /**
     * Resizes guideline/border frame depending on mainStatusTv position
     * Implementation depends on configurations in UiConfigHelper and ScanParams
     *
     * @param status frame status
     * @param guideBgColor guideline frame color
     */
    public void showOverlay(String status, int guideBgColor) {
        if (!isReady()) return;
        // In portrait, an aspectRatio of -1 moves the guideline to the main status text's bottom
        // once that view is laid out, and any other ratio leaves the guideline alone. Rotation 2
        // pins it to the start and other rotations pin it to the end. updateOverlay is then posted
        // behind the guideline so that it sees the new position.
        if (guidesEnabled && guideline != null) {
            if (orientation == Surface.ROTATION_0) {
                if (aspectRatio == -1) {
                    mainStatusText.post(() -> guideline.setGuidelineBegin(mainStatusText.getBottom()));
                }
            } else if (orientation == 2) {
                guideline.setGuidelineBegin(0);
            } else {
                guideline.setGuidelineEnd(0);
            }
            guideline.post(() -> updateOverlay(status, guideBgColor));
        } else {
            updateOverlay(status, guideBgColor);
        }
    }

    /**
     * Changes document frame size based on status as well as
     * UI configurations
     *
     * @param status          frame status
     * @param frameBackground guideline frame background
     */
    public final void updateOverlay(String status, int frameBackground) {
        // Everything runs after the frame view's pending layout, so its size is known when
        // previewWidth and previewHeight are first captured.
        overlayFrameView.post(() -> {
            ConstraintLayout.LayoutParams constraints
                    = (ConstraintLayout.LayoutParams) overlayFrameView.getLayoutParams();

            // A preview size is captured once, from the frame view itself; later calls reuse it
            // even if the view has since been resized.
            if (previewWidth == 0 || previewHeight == 0) {
                previewWidth = overlayFrameView.getWidth();
                previewHeight = overlayFrameView.getHeight();
            }

            // Ratio bounds come from the status, the sticky flag and shapeConfig, and
            // CardShapeUtils turns them, with the preview and card sizes, into the frame size.
            double minRatio = UiConfigHelper.getMinDocumentRatio(status, stickyStatus, shapeConfig);
            double maxRatio = UiConfigHelper.getMaxDocumentRatio(status, stickyStatus, shapeConfig);
            CardShapeUtils.LayoutSize layoutSize = CardShapeUtils.computeLayout(status, orientation, previewWidth, previewHeight,
                    cardWidth, cardHeight, minRatio, maxRatio, frameSpacing, displayMode);

            constraints.width = layoutSize.getWidth();
            // Stored for computeScale and playCardFlip, which size their images against the latest
            // frame.
            scaledWidth = constraints.width;
            constraints.height = layoutSize.getHeight();
            scaledHeight = constraints.height;

            // status must not be null, because equals is called on it. In portrait, any status
            // except "max" biases the frame by heightPercent/2; everything else is centred.
            if (orientation == Surface.ROTATION_0 && !status.equals("max")){
                constraints.verticalBias = (float) ((heightPercent * 50) / 100);
            } else {
                constraints.verticalBias = 0.5f;
            }
            overlayFrameView.setLayoutParams(constraints);

            // The logo is only ever made visible here, never hidden.
            if (ReaderHolder.getInstance().metadata.isShowLogo()){
                logoLayout.setVisibility(View.VISIBLE);
            }
            // Eight equal values give each of the four mask corners the same x and y radius.
            float r = cornerRadius;
            float[] radius = new float[]{r, r, r, r, r, r, r, r};
            Shape shape = CardShapeUtils.createShape(shapeType, cornerRadius, strokeWidth, layoutSize.getWidth(), layoutSize.getHeight());

            Drawable frameBitmap;
            // Status "none" removes the frame background; any other status builds a stroked shape
            // with the current cap, border colour and given background.
            if (status.equals("none")) {
                frameBitmap = null;
            } else {
                frameBitmap = CardShapeUtils.createBackground(shape, strokeCap, borderColor, frameBackground);
            }
            overlayFrameView.setBackground(frameBitmap);
            previewMask.setRadius(radius);
            // Arms a one-shot refresh of the mask for the frame's next layout.
            overlayFrameView.addOnLayoutChangeListener(layoutChangeListener);
        });
    }

    /**
     * On the frame view's next layout, copies the frame's rectangle into the mask, redraws the
     * mask and removes itself. getOverlayRect returns null if the fragment is no longer ready at
     * that point.
     */
    public final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int i4, int i5, int i6, int i7) {
            previewMask.setRect(getOverlayRect());
            previewMask.invalidate();
            overlayFrameView.removeOnLayoutChangeListener(this);
        }
    };

    /**
     * @param visible determines whether swap camera button should be visible
     */
    public void setSwapCameraVisible(boolean visible) {
        if (!isReady()) return;
        swapCameraButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * @param enabled determines whether swap camera button should be enabled
     */
    public void setSwapCameraEnabled(boolean enabled) {
        // Disabled buttons are drawn at image alpha 180 of 255, and enabled ones at full alpha;
        // the other enable setters follow the same rule.
        if (!isReady()) return;
        swapCameraButton.setEnabled(enabled);
        swapCameraButton.setImageAlpha(enabled ? 255 : 180);
    }

    /**
     * @param enabled determines whether exit button should be enabled
     */
    public void setExitEnabled(boolean enabled) {
        if (!isReady()) return;
        exitButton.setEnabled(enabled);
        exitButton.setImageAlpha(enabled ? 255 : 180);
    }

    /**
     * @param enabled determines whether light button should be enabled
     */
    public void setLightEnabled(boolean enabled) {
        if (!isReady()) return;
        lightButton.setEnabled(enabled);
        lightButton.setImageAlpha(enabled ? 255 : 180);
    }

    /**
     * @param enabled determines whether capture button should be enabled
     */
    public void setCaptureEnabled(boolean enabled) {
        if (!isReady()) return;
        captureButton.setEnabled(enabled);
        captureButton.setImageAlpha(enabled ? 255 : 180);
    }

    /**
     * @param drawable image drawable
     */
    public void setSwapCameraImage(Drawable drawable) {
        if (!isReady()) return;
        swapCameraButton.setImageDrawable(drawable);
    }

    /**
     * @param drawable image drawable
     */
    public void setChangeFrameImage(Drawable drawable) {
        if (!isReady()) return;
        changeFrameButton.setImageDrawable(drawable);
    }

    /**
     * Performs a click on the light button
     */
    public void pressLight(){
        if (!isReady()) return;
        // callOnClick goes through buttonClickListener, so the host receives the light button's id
        // just as it does for a real tap.
        lightButton.callOnClick();
    }
    /**
     * @param drawable image drawable
     */
    public void setLightImage(Drawable drawable) {
        if (!isReady()) return;
        lightButton.setImageDrawable(drawable);
    }

    /**
     * @param drawable image drawable
     */
    public void setExitImage(Drawable drawable) {
        if (!isReady()) return;
        exitButton.setImageDrawable(drawable);
    }

    /**
     * @param drawable image drawable
     */
    public void setCaptureImage(Drawable drawable) {
        if (!isReady()) return;
        captureButton.setImageDrawable(drawable);
    }

    /**
     * @param visible determines whether light button should be visible
     */
    public void setLightVisible(boolean visible) {
        if (!isReady()) return;
        lightButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * @param visible determines whether capture button should be visible
     */
    public void setCaptureVisible(boolean visible) {
        if (!isReady()) return;
        captureButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * @param visible determines whether exit button should be visible
     */
    public void setExitVisible(boolean visible) {
        if (!isReady()) return;
        exitButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * @param visible determines whether changeFrameBtn button should be visible
     */
    public void setChangeFrameVisible(boolean visible) {
        if (!isReady()) return;
        changeFrameButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * @param visible determines whether skipPageBtn button should be visible
     */
    public void setSkipPageVisible(boolean visible) {
        if (!isReady()) return;
        skipPageButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Method is used to change skipPageBtn to skipped page
     */
    public void showSkipPage(){
        if (!isReady()) return;
        // SRC mode replaces the background with the stored colour. Before setSkipButtonColor is
        // called that colour is 0, which makes the background fully transparent.
        skipPageButton.getBackground().setColorFilter(skipButtonColor, PorterDuff.Mode.SRC);
        skipPageButton.setVisibility(View.VISIBLE);
    }
    /**
     * Method sets skip background color for use in method showSkipPage
     * @param color skip button background color
     */
    public void setSkipButtonColor(int color) {
        skipButtonColor = color;
    }

    /**
     * Plays the assist animation with the given image
     *
     * @return false if the view is not ready or a flip is in progress
     */
    public boolean showAssistImage(Drawable image, ImageView.ScaleType scaleType, Matrix matrix) {
        // Returns false without notifying the listener when the fragment is not ready or a
        // two-page flip is running; otherwise the listener is told true before the work is posted.
        if (!isReady()) return false;
        if (flipping) return false;
        if (listener != null) listener.onFlippingChanged(true);

        assistAnimationView.setImageDrawable(image);

        if (scaleType != null) {
            if (scaleType == ImageView.ScaleType.MATRIX && matrix != null) {
                assistAnimationView.setScaleType(scaleType);
                assistAnimationView.setImageMatrix(matrix);
            } else {
                assistAnimationView.setScaleType(scaleType);
            }
        }

        assistAnimationView.post(() -> {
            assistAnimationView.clearAnimation();
            // The work runs after layout so that the view's measured size and width are known when
            // the scale and the slide distance are computed.
            ConstraintLayoutUtils.resetConstraints(assistAnimationView);

            float finalScale = computeScale(assistAnimationView);
            // The image grows from 60% of the final scale; a final scale of 0.8 starts it at 0.48.
            float initialScale = 0.6F * finalScale;

            assistAnimationView.setScaleX(initialScale);
            assistAnimationView.setScaleY(initialScale);

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, initialScale, finalScale);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, initialScale, finalScale);
            ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(assistAnimationView, scaleX, scaleY);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(assistAnimationView, View.ALPHA, 0);
            // The image slides in from one and a half widths to the left; a width of 400 starts it
            // at -600.
            ObjectAnimator moveAndRotateLeft = ObjectAnimator.ofFloat(assistAnimationView, View.TRANSLATION_X, assistAnimationView.getWidth() * -1.5f, 0);
            moveAndRotateLeft.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));

            scale.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));
            alpha.setStartDelay(200);
            alpha.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));

            // Inside the lambda, this is the fragment, so FadeOutListener hides this fragment's
            // assist view and reports the end to its listener.
            alpha.addListener(new FadeOutListener(this));

            AnimatorSet set = new AnimatorSet();
            // The slide, the growth and then the fade-out (after 200 ms) play in turn. The set
            // starts half of reg_scale_anim_time later through ShowViewRunnable, with integer
            // division, so 301 becomes 150 ms.
            set.playSequentially(moveAndRotateLeft, scale, alpha);
            new android.os.Handler(Looper.getMainLooper())
                    .postDelayed(new ShowViewRunnable(this, set),
                            getResources().getInteger(R.integer.reg_scale_anim_time) / 2);
        });

        return true;
    }

    /**
     * Takes the smaller of frame width over image width and frame height over image height, raises
     * it to at least 1, then applies 80%. For example, a frame of 800 by 500 and an image of 400
     * by 400 give min(2, 1.25) = 1.25, and so 1.0. An image with zero measured size makes the
     * division give infinity, or NaN when the frame size is also 0.
     */
    public final float computeScale(ImageView imageView) {
        int imgWidth = imageView.getMeasuredWidth();
        int imgHeight = imageView.getMeasuredHeight();

        float scaleCoeff = Math.max(Math.min(scaledWidth / (float) imgWidth,
                scaledHeight / (float) imgHeight), 1) * 0.8F;

        return scaleCoeff;
    }

    /**
     * @param position hologram position passed to the animator
     */
    public void showHologram(int position, Drawable hologramImage, double
            scaleMode, ImageView.ScaleType scaleType,
                             Matrix matrix) {
        // Creates a new animator on each call, which stopHologram later clears. There is no
        // readiness check here; only setHologramImage checks isReady().
        hologramAnimator = new HologramAnimator(hologramView, hologramRectView);
        setHologramImage(hologramImage, scaleType, matrix);

        float scale = computeScale(hologramView);
        hologramView.setScaleX(scale);
        hologramView.setScaleY(scale);

        // Unlike the flip, the camera distance here is a fixed 3000 times the screen density, not
        // a resource value.
        float scaleFactor = 3000;
        float cameraDistance = getResources().getDisplayMetrics().density * scaleFactor;
        hologramView.setCameraDistance(cameraDistance);

        // A scaleMode of 1 leaves the view's bias as it is; any other value sets the vertical bias
        // to scaleMode/2, so 0.6 gives 0.3.
        if (scaleMode != 1) {
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) hologramView.getLayoutParams();
            params.verticalBias = (float) ((scaleMode * 50) / 100);
            hologramView.setLayoutParams(params);
        }
        hologramAnimator.show(position);
    }

    /**
     * @param connected whether ble device is connected; shows the indicator when true
     */
    public void setBleConnected(boolean connected) {
        if (!isReady()) return;
        // Connecting also shows the indicator. Disconnecting only swaps the image and leaves the
        // visibility as it was.
        if (connected) {
            setBleVisible(true);
        }
        bleStateView.setImageResource(connected ? R.drawable.reg_1110 : R.drawable.reg_1110_disconnect);
    }

    /**
     * @param isVisible determines whether ble indicator should be visible
     */
    public void setBleVisible(boolean isVisible) {
        if (!isReady()) return;
        bleStateView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLivenessRects(List rects) {
        // Returns early while the view is unbound. A null or empty list hides the view and clears
        // its rectangles.
        if (hologramRectView == null) return;

        if (rects != null && rects.size() > 0) {
            hologramRectView.setVisibility(View.VISIBLE);
            hologramRectView.setDocLivenessRects(rects);
        } else {
            hologramRectView.setVisibility(View.INVISIBLE);
            hologramRectView.clearRects();
        }
    }

    /**
     * @param image custom frame drawable
     */
    public void setCustomFrame(Drawable image, ImageView.ScaleType scaleType, Matrix matrix) {
        // frameDrawable is stored before any view access. Any exception, such as customFrameView
        // still being null before the views are bound, is logged instead of thrown.
        try {
            frameDrawable = image;
            customFrameView.setImageDrawable(image);

            if (scaleType != null) {
                if (scaleType == ImageView.ScaleType.MATRIX && matrix != null) {
                    customFrameView.setScaleType(scaleType);
                    customFrameView.setImageMatrix(matrix);
                } else {
                    customFrameView.setScaleType(scaleType);
                }
            }
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.e(e);
        }
    }

    /**
     * @param image hologram image drawable
     */
    public void setHologramImage(Drawable image, ImageView.ScaleType scaleType, Matrix matrix) {
        // Skipped silently when not ready, which makes a showHologram call made too early show no
        // image.
        if (isReady()) {
            hologramView.setImageDrawable(image);

            if (scaleType != null) {
                if (scaleType == ImageView.ScaleType.MATRIX && matrix != null) {
                    hologramView.setScaleType(scaleType);
                    hologramView.setImageMatrix(matrix);
                } else {
                    hologramView.setScaleType(scaleType);
                }
            }
        }
    }

    /**
     * @param status mainStatusTv content
     */
    public void setMainStatus(String status) {
        if (!isReady()) return;
        mainStatusText.setText(status);
    }

    /**
     * @param isMain       is status mainStatusTv or currentStatusTv
     * @param color        background filter color
     */
    public void setStatusBackgroundColor(boolean isMain, int color) {
        if (!isReady()) return;
        if (isMain) {
            TextView mainStatus = mainStatusText;
            // SRC replaces the status background's colour with the given colour instead of tinting
            // it.
            mainStatus.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        } else {
            TextView currentStatus = currentStatusText;
            currentStatus.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        }
    }

    /**
     * @param isMain    is status mainStatusTv or currentStatusTv
     * @param textColor text color
     */
    public void setStatusTextColor(boolean isMain, int textColor) {
        if (!isReady()) return;
        if (isMain) {
            mainStatusText.setTextColor(textColor);
        } else {
            currentStatusText.setTextColor(textColor);
        }
    }

    /**
     * @param isMain   is status mainStatusTv or currentStatusTv
     * @param textSize text size
     */
    public void setStatusTextSize(boolean isMain, int textSize) {
        if (!isReady()) return;
        if (isMain) {
            mainStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else {
            currentStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * @param isMain   is status mainStatusTv or currentStatusTv
     * @param typeface text typeface
     */
    public void setStatusTypeface(boolean isMain, Typeface typeface) {
        if (!isReady()) return;
        if (isMain) {
            mainStatusText.setTypeface(typeface);
        } else {
            currentStatusText.setTypeface(typeface);
        }
    }

    /**
     * @param isMain     is status mainStatusTv or currentStatusTv
     * @param visibility should component be INVISIBLE or VISIBLE
     */
    public void setStatusVisibility(boolean isMain, int visibility) {
        if (!isReady()) return;
        if (isMain) {
            mainStatusText.setVisibility(visibility);
        } else if (visibility != View.VISIBLE || !currentStatusText.getText().toString().isEmpty()) {
            currentStatusText.setVisibility(visibility);
        }
    }

    /**
     * @param visible determines whether flip and assist animation views should be visible
     */
    public void setAnimationsVisible(boolean visible) {
        if (!isReady()) return;
        // Clears the view animations on all three views, then applies a single visibility to all
        // three.
        flipOutView.clearAnimation();
        flipInView.clearAnimation();
        assistAnimationView.clearAnimation();

        flipOutView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        flipInView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        assistAnimationView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Turns off hologram animation
     */
    public void stopHologram() {
        // Safe to call repeatedly; after the first call the animator is null and later calls
        // return early.
        if (hologramAnimator == null) return;
        hologramAnimator.stop();
        hologramAnimator = null;
    }

    public void setOnFocusTapped(int color, int size, boolean isPositive) {
        // Draws a focus mark of size by size at the last recorded touch, with a fade-after value
        // of 1000 and stroke width 4, in the given colour.
        if (focusView == null) return;

        focusView.setFadeAfter(1000);
        focusView.setStrokeWidth(4);
        focusView.setDrawingColor(color);
        focusView.showFocus(touchX, touchY, size, size, isPositive);
    }


    /**
     * @param config {@link ScanParams}
     */
    public void setShapeConfig(ScanParams config) {
        this.shapeConfig = config;
    }

    /**
     * @param pageRatio ratio used for currentStatusTv styling
     */
    public void setPageRatio(double pageRatio) {
        this.pageRatio = pageRatio;
    }

    /**
     * @param aspectRatio ratio used for status styling
     */
    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * @param textSize toast text size
     */
    public void setCustomTextSize(double textSize) {
        this.customTextSize = textSize;
    }

    /**
     * @param strokeWidth frame stroke width
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * @param textSequence toast content
     */
    public void setCustomStatus(SpannableString textSequence) {
        if (!isReady()) return;
        // A null sequence hides the label and keeps its previous text.
        if (textSequence != null) {
            customStatusText.setText(textSequence);
            customStatusText.setVisibility(View.VISIBLE);
        } else {
            customStatusText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * @param customization Customization json
     */
    public void setCustomization(JSONObject customization) {
        // Both layouts are always emptied. A null JSON leaves them empty, and otherwise
        // CustomizationHelper fills them and wires tagClickListener.
        if (customLayout == null || customBackLayout == null) return;
        customLayout.removeAllViews();
        customBackLayout.removeAllViews();

        if (customization != null) {
            CustomizationHelper.apply(customLayout, customBackLayout, customization, tagClickListener);
        }
        customLayout.requestLayout();
        customBackLayout.requestLayout();
    }

    /**
     * @param height vertical position of the frame in percent
     */
    public void setHeightPercent(double height) {
        heightPercent = height;
    }

    /**
     * @param orientation display orientation
     */
    public void setCardSize(int orientation, int width, int height) {
        // Width and height are swapped unless orientation equals the value RotationUtils gives for
        // ROTATION_0. For example, 1000 by 600 on a rotated display stores cardWidth 600 and
        // cardHeight 1000.
        if (orientation != RotationUtils.toRotation(Surface.ROTATION_0)){
            cardWidth = height;
            cardHeight = width;
        } else {
            cardWidth = width;
            cardHeight = height;
        }
    }

    /**
     * Overrides behavior of guideline/border frame
     *
     * @param areEnabled forcibly disable/enable mainStatusTv background elements
     */
    public void setGuidesEnabled(boolean areEnabled) {
        guidesEnabled = areEnabled;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public Rect getOverlayRect(){
        // Returns null when not ready or when either view is missing. Otherwise the frame's
        // drawing rectangle is shifted into previewLayout's coordinates for the mask.
        if (!isReady() || overlayFrameView == null || previewLayout == null) return null;
        Rect rect = new Rect();


        overlayFrameView.getDrawingRect(rect);
        previewLayout.offsetDescendantRectToMyCoords(overlayFrameView, rect);

        return rect;
    }

    /**
     * @param width button width and height
     */
    public void setButtonSize(int width){
        // The params are changed in place without setLayoutParams, so the new size shows at the
        // next layout pass. The skip button is left out.
        if (!isReady()) return;
        captureButton.getLayoutParams().width = width;
        captureButton.getLayoutParams().height = width;
        lightButton.getLayoutParams().width = width;
        lightButton.getLayoutParams().height = width;
        swapCameraButton.getLayoutParams().width = width;
        swapCameraButton.getLayoutParams().height = width;
        exitButton.getLayoutParams().width = width;
        exitButton.getLayoutParams().height = width;
        changeFrameButton.getLayoutParams().width = width;
        changeFrameButton.getLayoutParams().height = width;
    }

    public final void bindViews(View view) {
        // Every layout variant must contain the six buttons and the focus view, because listeners
        // are set on them below without null checks.
        animationView = view.findViewById(R.id.uiAnimationView);
        customLayout = view.findViewById(R.id.uiCustomLayout);
        customBackLayout = view.findViewById(R.id.uiCustomBackLayout);
        loadingBar = view.findViewById(R.id.loadingPb);
        mainStatusText = view.findViewById(R.id.mainStatusTv);
        currentStatusText = view.findViewById(R.id.currentStatusTv);
        customStatusText = view.findViewById(R.id.customStatusTv);
        flipOutView = view.findViewById(R.id.flipOutAnimation);
        flipInView = view.findViewById(R.id.flipInAnimation);
        assistAnimationView = view.findViewById(R.id.assistAnimationIv);
        customFrameView = view.findViewById(R.id.customFrameDrawable);
        hologramView = view.findViewById(R.id.hologramAnimationIv);
        hologramRectView = view.findViewById(R.id.overlayHologram);
        lightButton = view.findViewById(R.id.lightBtn);
        exitButton = view.findViewById(R.id.exitBtn);
        captureButton = view.findViewById(R.id.captureBtn);
        changeFrameButton = view.findViewById(R.id.changeFrameBtn);
        swapCameraButton = view.findViewById(R.id.swapCameraBtn);
        skipPageButton = view.findViewById(R.id.skipPageBtn);
        backgroundLayout = view.findViewById(R.id.backgroundLayout);
        focusView = view.findViewById(R.id.overlayFocusView);
        overlayFrameView = view.findViewById(R.id.overlayFrameView);
        previewLayout = view.findViewById(R.id.previewLayout);
        previewMask = view.findViewById(R.id.previewMaskView);
        bleStateView = view.findViewById(R.id.bleStateIv);
        logoLayout = view.findViewById(R.id.readerLogoLayout);
        metaDataText = view.findViewById(R.id.metaDataLabel);
        guideline = view.findViewById(R.id.uiGuideLine);

        skipPageButton.setOnClickListener(buttonClickListener);
        lightButton.setOnClickListener(buttonClickListener);
        exitButton.setOnClickListener(buttonClickListener);
        captureButton.setOnClickListener(buttonClickListener);
        changeFrameButton.setOnClickListener(buttonClickListener);
        swapCameraButton.setOnClickListener(buttonClickListener);
        focusView.setDrawingColor(Color.TRANSPARENT);
        // Returning true consumes every touch on the focus view. The coordinates are stored before
        // forwarding, so a focus drawn from onOverlayTouch uses this event's point.
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                if (listener != null){
                    listener.onOverlayTouch(event);
                }
                return true;
            }
        });


    }

    /**
     * ClickCallback.enter and exit bracket each click, and the finally block runs exit even if the
     * host's handler throws.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClickCallback.enter(view);
            try {
                if (listener != null) {
                    listener.onButtonClick(view.getId());
                }
            } finally {
                ClickCallback.exit();
            }
        }
    };

    /**
     * Views whose tag is not an Integer, or is outside 1001 to 1006, reach only the user listener.
     */
    public final View.OnClickListener tagClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            ClickCallback.enter(view);
            try {
                //call user click listener first, so it will be called before scanner's own listener
                if (ReaderHolder.getInstance().clickListener != null) {
                    ReaderHolder.getInstance().clickListener.onClick(view);
                }
                // integer tags of customization views are mapped to scanner buttons
                if (view.getTag() instanceof Integer) {
                    switch ((int) view.getTag()) {
                        case 1001:
                            exitButton.callOnClick();
                            break;
                        case 1002:
                            lightButton.callOnClick();
                            break;
                        case 1003:
                            captureButton.callOnClick();
                            break;
                        case 1004:
                            changeFrameButton.callOnClick();
                            break;
                        case 1005:
                            skipPageButton.callOnClick();
                            break;
                        case 1006:
                            swapCameraButton.callOnClick();
                            break;
                    }
                }
            } finally {
                ClickCallback.exit();
            }
        }
    };

    /**
     * @param color frame border color
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setStrokeCap(Paint.Cap cap) {
        this.strokeCap = cap;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setStickyStatus(Boolean stickyStatus) {
        // A null Boolean counts as false.
        this.stickyStatus = stickyStatus != null && stickyStatus;
    }

    /**
     * Guard used by most setters: views are bound and the fragment is still attached to its
     * activity.
     */
    public final boolean isReady() {
        return viewReady && isAdded();
    }

    /**
     * The capture screen's further look, kept for its frame and controls: the camera's rotation
     * and view size, front camera, the bottom hint's place, the frame's corner lines, cut-out and
     * offsets, the toolbar, and the page indicator, help and processing states.
     */
    public int cameraRotation;
    public int cameraViewHeight;
    public int cameraViewWidth;
    public boolean frontCamera;
    public double bottomHintPosition;
    public float cornerLength;
    public float cutoutOffset;
    public float frameVerticalOffset;
    public float frameHorizontalOffset;
    public int toolbarBackground;
    public int toolbarHeight;
    public Drawable flipIcon;
    public Drawable helpIcon;
    public boolean pageIndicatorVisible;
    public boolean helpVisible;
    public boolean processingOverlay;

    /** Shows or hides the capture controls (capture, camera swap, frame change, light). */
    public void setButtonsVisible(boolean visible) {
        // Each setter checks isReady() itself. The exit and skip buttons keep their visibility.
        setCaptureVisible(visible);
        setSwapCameraVisible(visible);
        setChangeFrameVisible(visible);
        setLightVisible(visible);
    }

    public void setChangeFrameEnabled(boolean enabled) {
        if (!isReady()) return;
        changeFrameButton.setEnabled(enabled);
        changeFrameButton.setImageAlpha(enabled ? 255 : 180);
    }

    public void setPageIndicatorVisible(boolean visible) {
        pageIndicatorVisible = visible;
    }

    public void setProcessingOverlay(boolean shown) {
        processingOverlay = shown;
    }

    /** The next page: the flip and assist animation views are shown again. */
    public void showPageAnimation() {
        // Goes through setAnimationsVisible, so pending view animations on the three views are
        // cleared as well.
        setAnimationsVisible(true);
    }

    public void setHelpVisible(boolean visible) {
        helpVisible = visible;
    }

    public void setCameraGeometry(int rotation, int viewHeight, int viewWidth) {
        cameraRotation = rotation;
        cameraViewHeight = viewHeight;
        cameraViewWidth = viewWidth;
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    /** The caller's frame settings are a customization of the overlay. */
    public void setFrameSettings(JSONObject settings) {
        // A null value is ignored and leaves the current customization in place, unlike
        // setCustomization(null), which empties both layouts.
        if (settings != null) setCustomization(settings);
    }

    public void setBottomHintPosition(double position) {
        bottomHintPosition = position;
    }

    public void setCornerLength(float length) {
        cornerLength = length;
    }

    public void setCutoutOffset(float offset) {
        cutoutOffset = offset;
    }

    public void setFrameVerticalOffset(float offset) {
        frameVerticalOffset = offset;
    }

    public void setFrameHorizontalOffset(float offset) {
        frameHorizontalOffset = offset;
    }

    public void setToolbarBackground(int color) {
        toolbarBackground = color;
    }

    public void setToolbarHeight(int height) {
        toolbarHeight = height;
    }

    public void setFlipIcon(Drawable icon) {
        flipIcon = icon;
    }

    public void setHelpIcon(Drawable icon) {
        helpIcon = icon;
    }

    /** A stored icon replaces the skip button's image; null keeps it. */
    public void setSkipIcon(Drawable icon) {
        // A null icon, or a call made before the fragment is ready, leaves the current image
        // unchanged.
        if (!isReady() || icon == null) return;
        skipPageButton.setImageDrawable(icon);
    }

    /** A stored icon replaces the frame change button's image (else it shows the frame mode's); null keeps it. */
    public void setChangeFrameIcon(Drawable icon) {
        if (!isReady() || icon == null) return;
        changeFrameButton.setImageDrawable(icon);
    }

    public void showPreviewImage(android.graphics.Bitmap image) {
        // The bitmap goes into the custom frame view and replaces any drawable set through
        // setCustomFrame, though frameDrawable still holds that drawable.
        if (!isReady() || image == null) return;
        customFrameView.setImageBitmap(image);
    }

    /** The frame's border: its drawable, width and colour, read when the overlay is next laid out. */
    public void setBorder(Drawable drawable, int width, int color) {
        frameDrawable = drawable;
        strokeWidth = width;
        borderColor = color;
    }
}
