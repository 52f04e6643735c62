/*
 * Shows a crop screen for one source image where the user places four corner points. On confirm,
 * it runs recognition on a copy of the image, with those points stored as a manual crop in the
 * shared settings. Back and close both report result code 3 with no data through ReaderHolder. The
 * fragment is looked up by tag before one is created, so a recreated activity reuses the restored
 * fragment instead of adding a second one. The manual crop setting is cleared once recognition
 * completes.
 */
package com.ralnevio.documentreader.api;

import docreader.result.DocumentReaderResults;
import docreader.result.PositionInfo;
import docreader.result.Point2;

import callback.ProcessCallback;

import errors.CheckResult;

import session.payload.CameraImageConfig;
import session.payload.OneShotParams;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralnevio.common.CommonBaseActivity;

import java.util.Map;

public class CropImageActivity extends CommonBaseActivity
{
    /**
     * Guards against repeated crop presses. It is set when the first press is handled.
     */
    public boolean cropInProgress;
    public CropImageFragment cropFragment;
    public View loadingView;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Code 3 is dispatched after the default back handling has run.
        ReaderHolder.getInstance().dispatchLatestResult(3, null);
    }

    public void onCloseButtonClicked(View view)
    {
        // Uses the same code 3 as back, but goes through finishActivityWithResult, which also
        // receives this activity.
        ReaderHolder.getInstance().finishActivityWithResult(this, 3, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.crop_image_activity);

        loadingView = findViewById(R.id.loadingLt);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The spinner is tinted with the configured background color.
        progressBar.getIndeterminateDrawable().setColorFilter(UiConfigHelper.getBackgroundColor(this), PorterDuff.Mode.SRC_ATOP);
        int progressBarSize = UiConfigHelper.getPaddingPx(this);
        // A size of zero or less keeps the layout's own spinner size.
        if (progressBarSize > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            layoutParams.width = progressBarSize;
            layoutParams.height = progressBarSize;
            progressBar.setLayoutParams(layoutParams);
        }

        FragmentManager fm = getSupportFragmentManager();
        cropFragment = (CropImageFragment) fm.findFragmentByTag("cropFragmentTag");

        if (cropFragment == null)
        {
            cropFragment = new CropImageFragment();
            FragmentTransaction fragmTransaction = fm.beginTransaction();
            fragmTransaction.add(R.id.content, cropFragment, "cropFragmentTag");
            fragmTransaction.commit();
        }
    }

    public void onCropButtonClicked(View view)
    {
        if (!cropInProgress)
        {
            cropInProgress = true;
            // Keys 0 to 3 are the corners that applyCropPoints reads.
            Map<Integer, PointF> points = cropFragment.getCropPoints();
            // Without points or a source image, the press does nothing further.
            if (points != null && cropFragment.getSourceBitmap() != null)
            {
                loadingView.setVisibility(View.VISIBLE);
                CameraImageConfig props = createImageInfo();

                ReaderHolder docReader = ReaderHolder.getInstance();
                // The crop is written after the reset, and the settings object handed to
                // OneShotParams below carries it.
                docReader.resetSession();
                applyCropPoints(points);
                // The copy keeps the source's config and mutability, so recognition gets its own
                // bitmap while the fragment keeps the original.
                Bitmap copy = cropFragment.getSourceBitmap().copy(cropFragment.getSourceBitmap().getConfig(),
                        cropFragment.getSourceBitmap().isMutable());
                docReader.recognizeBitmap(copy, new OneShotParams(props, ReaderHolder.getInstance().getSettings()), new ProcessCallback()
                {
                    @Override
                    public void onCompleted(int action, DocumentReaderResults result, CheckResult scenarioCheck)
                    {
                        // Clearing manualCrop keeps these points from being applied to later
                        // recognitions that share the settings.
                        loadingView.setVisibility(View.GONE);
                        ReaderHolder.getInstance().getSettings().manualCrop = null;
                        ReaderHolder.getInstance().finishWithResult(CropImageActivity.this, action, result, scenarioCheck);
                    }
                });
            }
        }
    }

    /**
     * Describes the whole uncropped bitmap by its width and height, with rotation set to 0.
     */
    public final CameraImageConfig createImageInfo()
    {
        Bitmap bm = cropFragment.getSourceBitmap();
        CameraImageConfig props = new CameraImageConfig(bm.getWidth(), bm.getHeight(), 254);
        props.rotation = 0;
        return props;
    }

    /**
     * Maps key 0 to top-left, 1 to top-right, 2 to bottom-right and 3 to bottom-left. A missing
     * key throws NullPointerException at get(...).x. The int cast truncates toward zero, so x =
     * 12.7 becomes 12.
     */
    public final void applyCropPoints(Map<Integer, PointF> points)
    {
        PositionInfo manualCrop = new PositionInfo();
        manualCrop.topLeft = new Point2();
        manualCrop.bottomRight = new Point2();
        manualCrop.topRight = new Point2();
        manualCrop.bottomLeft = new Point2();

        manualCrop.topLeft.x = (int) points.get(0).x;
        manualCrop.topLeft.y = (int) points.get(0).y;

        manualCrop.topRight.x = (int) points.get(1).x;
        manualCrop.topRight.y = (int) points.get(1).y;

        manualCrop.bottomRight.x = (int) points.get(2).x;
        manualCrop.bottomRight.y = (int) points.get(2).y;

        manualCrop.bottomLeft.x = (int) points.get(3).x;
        manualCrop.bottomLeft.y = (int) points.get(3).y;

        ReaderHolder.getInstance().getSettings().manualCrop = manualCrop;
    }
}
