package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * Scanner view over the first camera API: shows the back camera's preview and decodes its NV21
 * frames (the part given by getCropRect) until a code is found.
 */
@SuppressWarnings("deprecation")
public class CameraScannerView extends CodeScannerView implements Camera.PreviewCallback, SurfaceHolder.Callback {
   private Camera camera;

   public CameraScannerView(Activity activity) {
      super(activity);
      this.getHolder().addCallback(this);
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      try {
         this.camera = Camera.open();
         if (this.camera == null) {
            throw new QRCodeScannerSDKException(-4502);
         }
         this.camera.setPreviewCallback(this);
         this.scanning = true;
      } catch (Exception e) {
         this.imageScannerCallback.onExceptionThrown(e);
      }
   }

   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      try {
         if (this.camera != null) {
            this.camera.setPreviewDisplay(holder);
            this.camera.startPreview();
         }
      } catch (Exception e) {
         this.imageScannerCallback.onExceptionThrown(e);
      }
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
   }

   @Override
   public void onPreviewFrame(byte[] data, Camera camera) {
      if (!this.scanning) {
         return;
      }
      try {
         Camera.Size size = camera.getParameters().getPreviewSize();
         Rect rect = this.getCropRect(size.width, size.height);
         rect.set(rect.left & ~1, rect.top & ~1, rect.right & ~1, rect.bottom & ~1);
         byte[] luminance = this.cropImage(data, size.width, rect);
         byte[] chroma = new byte[data.length - size.width * size.height];
         System.arraycopy(data, size.width * size.height, chroma, 0, chroma.length);
         byte[] croppedChroma = this.cropImage(chroma, size.width, new Rect(rect.left, rect.top / 2, rect.right, rect.bottom / 2));
         QRCodeScannerSDK.QRCodeScannerSDKDecodingResultData result = QRCodeScannerSDK.decodeBitmap(
               toBitmap(luminance, croppedChroma, rect.width(), rect.height()), this.codeType);
         if (result.getScannedImageData() != null) {
            this.scanning = false;
            this.imageScannerCallback.onScannedImage(result.getScannedImageData(), result.getScannedImageFormat());
         }
      } catch (Exception e) {
         this.scanning = false;
         this.imageScannerCallback.onExceptionThrown(e);
      }
   }

   /** NV21 (a Y plane, then V and U interleaved at half resolution) to an ARGB bitmap. */
   private static Bitmap toBitmap(byte[] luminance, byte[] chroma, int width, int height) {
      int[] pixels = new int[width * height];
      for (int row = 0; row < height; row++) {
         for (int column = 0; column < width; column++) {
            int y = luminance[row * width + column] & 0xFF;
            int chromaIndex = (row / 2) * width + (column & ~1);
            int v = (chroma[chromaIndex] & 0xFF) - 128;
            int u = (chroma[chromaIndex + 1] & 0xFF) - 128;
            int r = clamp(y + 1.402 * v);
            int g = clamp(y - 0.344136 * u - 0.714136 * v);
            int b = clamp(y + 1.772 * u);
            pixels[row * width + column] = 0xFF000000 | (r << 16) | (g << 8) | b;
         }
      }
      return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
   }

   private static int clamp(double value) {
      return Math.max(0, Math.min(255, (int) value));
   }

   @Override
   public void stopScanning() {
      this.scanning = false;
      if (this.camera != null) {
         this.camera.setPreviewCallback(null);
         this.camera.stopPreview();
         this.camera.release();
         this.camera = null;
      }
   }
}
