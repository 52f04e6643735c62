/*
 * Shows the latest page image and lets the user drag a four-corner polygon over it to choose a
 * crop area. onCreateView binds the views and loads the bitmap from ReaderHolder's latest results,
 * adding a default inset position when none was detected. onViewCreated waits 300 ms on the main
 * looper, hides the progress bar and runs configureCropView. configureCropView derives
 * bitmap-to-view scale factors, converts the first document position into view coordinates and
 * hands them to the polygon view. getCropPoints later returns the user's four points, or shows an
 * error dialog and returns null.
 */
package com.ralnevio.documentreader.api;

import docreader.result.Point2;
import docreader.result.PositionInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.ralnevio.documentreader.api.internal.utils.DocReaderBitmap;
import com.ralnevio.documentreader.api.internal.utils.crop.PolygonView;

import java.util.HashMap;
import java.util.Map;

public class CropImageFragment extends Fragment {
    public ImageView sourceImageView;
    public PolygonView polygonView;
    public Bitmap sourceBitmap;
    public ProgressBar progressBar;
    /**
     * Main-looper handler for the delayed setup; onDestroyView sets it to null and onViewCreated
     * creates a new one if it is missing.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Bitmap pixels per view pixel, left at 1.0 until configureCropView measures the image view;
     * e.g. a 2000 px wide bitmap in a 1000 px wide view gives 2.0.
     */
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    public static ProgressBar getProgressBar(CropImageFragment cropImageFragment) {
        return cropImageFragment.progressBar;
    }

    /**
     * Lets other code rerun the crop setup, e.g. after the image view has changed size.
     */
    public static void startCropping(CropImageFragment cropImageFragment) {
        cropImageFragment.configureCropView();
    }

    // Converts the corners from bitmap coordinates to view coordinates
    public final Map toPointMap(PositionInfo positionInfo) {
        PositionInfo positionInfo2 = positionInfo;
        // Each x is divided by scaleX and each y by scaleY; with both scales at 2.0, a topLeft of
        // (400, 600) becomes (200, 300).
        Point2 point2 = positionInfo2.topLeft;
        float f = point2.x / this.scaleX;
        Point2 point22 = positionInfo2.topRight;
        float f2 = point22.x / this.scaleX;
        Point2 point23 = positionInfo2.bottomLeft;
        float f3 = point23.x / this.scaleX;
        Point2 point24 = positionInfo2.bottomRight;
        float f4 = point24.x / this.scaleX;
        float f5 = point2.y;
        float f6 = point22.y / this.scaleY;
        float f7 = point23.y / this.scaleY;
        float f8 = point24.y / this.scaleY;
        // Keys 0 to 3 hold topLeft, topRight, bottomLeft and bottomRight in that order, the same
        // order defaultCornerPoints uses.
        Map identityHashMap = new HashMap();
        identityHashMap.put(0, new PointF(f, f5 / this.scaleY));
        identityHashMap.put(1, new PointF(f2, f6));
        identityHashMap.put(2, new PointF(f3, f7));
        identityHashMap.put(3, new PointF(f4, f8));
        return identityHashMap;
    }

    /**
     * Returns the polygon view's current points only when there are exactly four; otherwise the
     * user sees an error dialog and the caller gets null.
     */
    public Map getCropPoints() {
        Map points = polygonView.getPoints();
        if (isValidPoints(points)) {
            return points;
        }
        showCropError();
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.crop_image_fragment, null);
        // Views must be bound first, because loadSourceBitmap puts the bitmap into
        // sourceImageView.
        bindViews(root);
        loadSourceBitmap();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending delayed setup so configureCropView does not run after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed after a destroy-and-recreate cycle, because onDestroyView left the handler null.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // configureCropView divides by the image view's width and height, which are only known
        // after layout; the delay runs the setup once layout has had time to happen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CropImageFragment.this.progressBar.setVisibility(View.GONE);
                CropImageFragment.this.configureCropView();
            }
        }, 300L);
    }

    /**
     * Only the first entry of documentPositions is used; a NullPointerException, e.g. when
     * latestResults is null, is logged and leaves the map null before it goes to validatePoints.
     */
    public final Map getInitialPoints() {
        Map pointMap = null;
        try {
            if (ReaderHolder.getInstance().latestResults.documentPositions.size() > 0) {
                pointMap = toPointMap((PositionInfo) ReaderHolder.getInstance().latestResults.documentPositions.get(0));
            }
        } catch (NullPointerException e) {
            ReaderHolder.getInstance().logger.logException(e);
        }
        return validatePoints(pointMap);
    }

    public Bitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    /**
     * Corners of the whole bitmap; a 1200x800 bitmap gives (0,0), (1200,0), (0,800) and
     * (1200,800).
     */
    public final Map defaultCornerPoints(Bitmap src) {
        Map pointMap = new HashMap();
        pointMap.put(0, new PointF(0.0f, 0.0f));
        pointMap.put(1, new PointF((float) src.getWidth(), 0.0f));
        pointMap.put(2, new PointF(0.0f, (float) src.getHeight()));
        pointMap.put(3, new PointF((float) src.getWidth(), (float) src.getHeight()));
        return pointMap;
    }

    public final void bindViews(View root) {
        sourceImageView = root.findViewById(R.id.sourceImageView);
        polygonView = root.findViewById(R.id.polygonView);
        progressBar = root.findViewById(R.id.progressBar);
    }

    /**
     * Checks only for null and a size of four; the shape itself is checked by validatePoints.
     */
    public final boolean isValidPoints(Map pointMap) {
        return pointMap != null && pointMap.size() == 4;
    }

    public final Map validatePoints(Map pointMap) {
        // When the polygon view rejects the shape, the full-bitmap corners are used instead.
        return !polygonView.isValidShape(pointMap) ? defaultCornerPoints(sourceBitmap) : pointMap;
    }

    public final void loadSourceBitmap() {
        // The page-image arguments are passed to the results object as they stand; a null image or
        // bitmap leaves sourceBitmap unset, and configureCropView then does nothing.
        DocReaderBitmap bitmap = ReaderHolder.getInstance().latestResults.getPageImage(207, 1, 0, 6);
        if (bitmap != null) {
            sourceBitmap = bitmap.getBitmap();
            if (sourceBitmap != null) {
                // Without a detected position, start from a frame inset by 20% on every side
                if (ReaderHolder.getInstance().latestResults.documentPositions.size() == 0) {
                    // For a 1000x600 bitmap this gives topLeft (200,120), topRight (800,120),
                    // bottomLeft (200,480) and bottomRight (800,480); it is stored in the shared
                    // results so getInitialPoints finds it later.
                    PositionInfo pinf = new PositionInfo();
                    pinf.topLeft = new Point2((int) (sourceBitmap.getWidth() * 0.2), (int) (sourceBitmap.getHeight() * 0.2));
                    pinf.bottomLeft = new Point2((int) (sourceBitmap.getWidth() * 0.2), sourceBitmap.getHeight() - ((int) (sourceBitmap.getHeight() * 0.2)));
                    pinf.topRight = new Point2(sourceBitmap.getWidth() - ((int) (sourceBitmap.getWidth() * 0.2)), (int) (sourceBitmap.getHeight() * 0.2));
                    pinf.bottomRight = new Point2(sourceBitmap.getWidth() - ((int) (sourceBitmap.getWidth() * 0.2)), sourceBitmap.getHeight() - ((int) (sourceBitmap.getHeight() * 0.2)));
                    ReaderHolder.getInstance().latestResults.documentPositions.add(pinf);
                }
                sourceImageView.setImageBitmap(sourceBitmap);
            }
        }
    }

    public final void showCropError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.strOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle(R.string.strError);
        builder.setMessage("Can't crop the image, change the points");
        builder.show();
    }

    public final void configureCropView() {
        // Skips setup when the fragment is not attached to a context or no bitmap was loaded.
        if (getContext() != null && sourceBitmap != null) {
            scaleX = ((float) sourceBitmap.getWidth()) / ((float) sourceImageView.getWidth());
            scaleY = ((float) sourceBitmap.getHeight()) / ((float) sourceImageView.getHeight());
            Map pointsInImage = getInitialPoints();
            polygonView.setScale(scaleX, scaleY);
            // The polygon view receives the same scale factors that were used to convert the
            // points.
            polygonView.setPoints(pointsInImage);
            polygonView.setVisibility(View.VISIBLE);
            int padding = (int) getResources().getDimension(R.dimen.crop_padding);
            // The polygon view is the image view's size plus the padding on each side, centered;
            // e.g. a 1000x600 image with 24 px padding gives 1048x648.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sourceImageView.getWidth() + (padding * 2), sourceImageView.getHeight() + (padding * 2));
            layoutParams.gravity = Gravity.CENTER;
            polygonView.setLayoutParams(layoutParams);
        }
    }
}
