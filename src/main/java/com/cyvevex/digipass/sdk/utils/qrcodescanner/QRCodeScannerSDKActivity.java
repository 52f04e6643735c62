/*
 * Full-screen camera activity that scans a single code and returns it to its caller through
 * setResult. onCreate checks the runtime camera grant (for target SDK 23 and up), the camera
 * feature, the manifest camera request and the native library, sending any failure to
 * onExceptionThrown, which puts a QRCodeScannerSDKException in output_exception with result 2 and
 * finishes. onResume builds a fresh scanner view from the intent extras each time, with the
 * activity as its callback, and onPause stops and drops it. A successful scan arrives in
 * onScannedImage, which optionally vibrates, returns the data and code type, and finishes; the
 * back key cancels with result 0.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated.ImageScannerCallback;
import com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated.ScannerOverlay;

@Deprecated
public class QRCodeScannerSDKActivity extends Activity implements ImageScannerCallback {

   private FrameLayout scannerContainer;
   private CodeScannerView scannerView;
   private boolean vibrateOnScan;

   /**
    * Non-null only after onResume added an overlay; CodeScannerView.getCropRect reads this through
    * isOverlayEnabled to choose between a centred square and the full frame.
    */
   private ScannerOverlay overlay;

   /**
    * Set once when the class is initialised; onCreate reports -4504 instead of scanning when the
    * library failed to load.
    */
   private static boolean nativeLibraryLoaded;

   static {
      try {
         System.loadLibrary("QRCronto");
         nativeLibraryLoaded = true;
      } catch (UnsatisfiedLinkError e) {
         nativeLibraryLoaded = false;
      }
   }

   /**
    * Checks only that the manifest requests CAMERA, not that it was granted; the runtime grant is
    * checked separately in onCreate.
    */
   private boolean hasCameraPermission() throws PackageManager.NameNotFoundException {
      PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 4096);
      String[] packagePermissions = packageInfo.requestedPermissions;
      if (packagePermissions != null) {
         for (String requestedPermission : packagePermissions) {
            if (requestedPermission.equals("android.permission.CAMERA")) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Looks for a camera with facing value 1 and hardware level 1 or 3 to decide on
    * Camera2ScannerView. A camera that lacks either characteristic makes the method return false
    * at once, even if a later camera would match, and a CameraAccessException also leads to false.
    */
   private boolean hasSupportedCamera() {
      CameraManager cameraManager = (CameraManager)this.getSystemService("camera");

      try {
         String[] cameraIds = cameraManager.getCameraIdList();

         for (String id : cameraIds) {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
            Integer supportLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing == null || supportLevel == null) {
               return false;
            }

            if (facing == 1) {
               if (supportLevel == 1 || supportLevel == 3) {
                  return true;
               }
            }
         }
      } catch (CameraAccessException e) {
      }

      return false;
   }

   @Override
   public void onExceptionThrown(Throwable error) {
      QRCodeScannerSDKException qrCodeScannerSDKException;
      if (error instanceof QRCodeScannerSDKException) {
         qrCodeScannerSDKException = (QRCodeScannerSDKException)error;
      } else {
         qrCodeScannerSDKException = new QRCodeScannerSDKException(-4500, error);
      }

      Intent data = new Intent();
      data.putExtra("output_exception", qrCodeScannerSDKException);
      this.setResult(2, data);
      this.stopScanner();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         try {
            this.setResult(0);
            this.stopScanner();
            return true;
         } catch (Exception e) {
            this.onExceptionThrown(e);
         }
      } else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
         return true;
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   public void onPause() {
      super.onPause();

      try {
         if (this.scannerView != null) {
            this.scannerView.stopScanning();
            this.scannerView = null;
         }
      } catch (Exception e) {
         this.onExceptionThrown(e);
      }

   }

   /**
    * Called on every exit path (result, error, back), so the scanner is stopped before finish.
    */
   private void stopScanner() {
      if (this.scannerView != null) {
         this.scannerView.stopScanning();
         this.scannerView = null;
      }

      this.finish();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      try {
         ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), 0);
         if (applicationInfo.targetSdkVersion >= 23 && this.checkSelfPermission("android.permission.CAMERA") != 0) {
            throw new QRCodeScannerSDKException(-4503);
         }

         if (!this.getPackageManager().hasSystemFeature("android.hardware.camera")) {
            throw new QRCodeScannerSDKException(-4502);
         }

         if (!this.hasCameraPermission()) {
            throw new QRCodeScannerSDKException(-4503);
         }

         if (!nativeLibraryLoaded) {
            throw new QRCodeScannerSDKException(-4504);
         }

         this.getWindow().addFlags(128);
         this.scannerContainer = new FrameLayout(this);
         this.setContentView(this.scannerContainer);
      } catch (Exception e) {
         this.onExceptionThrown(e);
      }

   }

   @Override
   public void onResume() {
      super.onResume();

      try {
         int codeType = this.getIntent().getIntExtra("extra_code_type", 1);
         this.vibrateOnScan = this.getIntent().getBooleanExtra("extra_vibrate", true);
         if (this.hasSupportedCamera()) {
            this.scannerView = new Camera2ScannerView(this);
         } else {
            this.scannerView = new CameraScannerView(this);
         }

         this.scannerView.setImageScannerCallback(this);
         this.scannerView.setCodeType(codeType);
         this.scannerContainer.removeAllViews();
         this.scannerContainer.addView(this.scannerView);
         if (this.getIntent().getBooleanExtra("extra_scanner_overlay", false)) {
            int overlayColor = this.getIntent().getIntExtra("extra_scanner_overlay_color", -1728053248);
            this.overlay = new ScannerOverlay(this, overlayColor);
            this.scannerContainer.addView(this.overlay);
         }
      } catch (Exception e) {
         this.onExceptionThrown(e);
      }

   }

   public boolean isOverlayEnabled() {
      return overlay != null;
   }

   @Override
   public void onScannedImage(String data, int type) {
      try {
         if (this.vibrateOnScan) {
            Vibrator vibrator = (Vibrator)this.getSystemService("vibrator");
            vibrator.vibrate(100L);
         }

         Intent returnIntent = new Intent();
         returnIntent.putExtra("output_result", data);
         returnIntent.putExtra("output_code_type", type);
         this.setResult(-1, returnIntent);
         this.stopScanner();
      } catch (Exception e) {
         this.onExceptionThrown(e);
      }

   }
}
