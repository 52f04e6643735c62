/*
 * Abstract SurfaceView base for the camera scanner views: it holds the owning activity, the
 * code-type mask and the callback that receives decoded results or errors, and offers helpers for
 * orientation, aspect ratio and cropping camera frames to the scan area. QRCodeScannerSDKActivity
 * creates a subclass, sets the callback and code type, and calls stopScanning when it pauses or
 * finishes.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Display;
import android.view.SurfaceView;

import com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated.ImageScannerCallback;

public abstract class CodeScannerView extends SurfaceView {
   /**
    * Bit mask of code kinds to look for, set by the activity from its extra_code_type extra.
    */
   protected int codeType;
   protected ImageScannerCallback imageScannerCallback;
   protected boolean scanning = false;

   private int getDisplayRotation(Activity activity) {
      Display display = activity.getDisplay();
      return display.getRotation();
   }
   protected final Activity activity;

   public CodeScannerView(Activity activity) {
      super(activity);
      this.activity = activity;
      // Makes the view drop touch events while another visible window covers it.
      this.setFilterTouchesWhenObscured(true);
   }

   /**
    * Always at least 1 for positive inputs, regardless of argument order: (1080, 1920) and (1920,
    * 1080) both give about 1.78; a zero side gives infinity.
    */
   public float aspectRatio(float a, float b) {
      return Math.max(a, b) / Math.min(a, b);
   }

   /**
    * Display rotation counts quarter turns from the natural position, and orientation 1 is
    * portrait and 2 landscape. At 0 or 180 degrees the current orientation is the natural one; at
    * 90 or 270 it is swapped. So landscape at rotation 0 and portrait at rotation 1 both yield 2,
    * and any other combination yields 1.
    */
   public int getDeviceDefaultOrientation() {
      Configuration config = this.getResources().getConfiguration();
      int rotation = getDisplayRotation(activity);
      return (rotation == 0 || rotation == 2) && config.orientation == 2 ||
           (rotation == 1 || rotation == 3) && config.orientation == 1 ? 2 : 1;
   }

   public void setCodeType(int codeType) {
      this.codeType = codeType;
   }

   public void setImageScannerCallback(ImageScannerCallback imageScannerCallback) {
      this.imageScannerCallback = imageScannerCallback;
   }

   public abstract void stopScanning();

   /**
    * Requires the owning activity to be a QRCodeScannerSDKActivity, since it is cast unchecked.
    * With the overlay on, the area is a centred square whose side is half the long side, capped at
    * the short side: 1080x1920 gives side 960 and Rect(60, 480, 1020, 1440); 1000x3000 gives side
    * 1000 and left 0. Without the overlay the whole frame is used.
    */
   public Rect getCropRect(int screenWidth, int screenHeight) {
      if (((QRCodeScannerSDKActivity) activity).isOverlayEnabled()) {
         int min = Math.min(screenWidth, screenHeight);
         int max = Math.max(screenWidth, screenHeight);
         int maxSize = max / 2 > min ? min * 2 : max;
         int smallSide = maxSize / 2;
         int left = (screenWidth - smallSide) / 2;
         int top = (screenHeight - smallSide) / 2;
         return new Rect(left, top, left + smallSide, top + smallSide);
      } else {
         return new Rect(0, 0, screenWidth, screenHeight);
      }
   }

   /**
    * Copies one byte per pixel row by row from a buffer whose rows are screenWidth bytes long,
    * packing them into a rect.width() stride. For Rect(60, 480, 1020, 1440) and width 1080, row
    * 480 reads from 480*1080+60 onward and writes from 0. The source must hold at least
    * rect.bottom*screenWidth bytes.
    */
   public byte[] cropImage(byte[] source, int screenWidth, Rect rect) {
      byte[] newBuffer = new byte[rect.height() * rect.width()];
      for (int i = rect.top ; i < rect.bottom ; i++) {
         int base = i * screenWidth;
         int base2 = (i - rect.top) * rect.width();
         for (int j = rect.left ; j < rect.right ; j++) {
            newBuffer[j - rect.left + base2] = source[base + j];
         }
      }
      return newBuffer;
   }
}
