package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.cyvevex.digipass.sdk.utils.qrcodescanner.obfuscated.BinderInterface;

import java.util.Arrays;

/**
 * Scanner view over the camera2 API (back camera of level FULL or 3): shows the preview and decodes
 * the YUV frames of an image reader (the part given by getCropRect) until a code is found.
 */
public class Camera2ScannerView extends CodeScannerView implements SurfaceHolder.Callback, ImageReader.OnImageAvailableListener {
   private static final int FRAME_WIDTH = 1280;
   private static final int FRAME_HEIGHT = 720;
   private HandlerThread thread;
   private Handler handler;
   private CameraDevice camera;
   private ImageReader reader;

   public Camera2ScannerView(Activity activity) {
      super(activity);
      this.getHolder().addCallback(this);
   }

   @SuppressLint("MissingPermission")
   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      try {
         CameraManager manager = (CameraManager) this.activity.getSystemService("camera");
         String backCamera = null;
         for (String id : manager.getCameraIdList()) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
               backCamera = id;
               break;
            }
         }
         if (backCamera == null) {
            throw new QRCodeScannerSDKException(-4502);
         }
         this.thread = new HandlerThread("scanner");
         this.thread.start();
         this.handler = new Handler(this.thread.getLooper());
         this.reader = ImageReader.newInstance(FRAME_WIDTH, FRAME_HEIGHT, ImageFormat.YUV_420_888, 2);
         this.reader.setOnImageAvailableListener(this, this.handler);
         this.scanning = true;
         manager.openCamera(backCamera, new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice device) {
               camera = device;
               startSession(holder.getSurface());
            }

            @Override
            public void onDisconnected(CameraDevice device) {
               device.close();
            }

            @Override
            public void onError(CameraDevice device, int error) {
               device.close();
               imageScannerCallback.onExceptionThrown(new QRCodeScannerSDKException(-4500));
            }
         }, this.handler);
      } catch (Exception e) {
         this.imageScannerCallback.onExceptionThrown(e);
      }
   }

   @SuppressWarnings("deprecation")
   private void startSession(Surface preview) {
      try {
         CaptureRequest.Builder request = this.camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
         request.addTarget(preview);
         request.addTarget(this.reader.getSurface());
         this.camera.createCaptureSession(Arrays.asList(preview, this.reader.getSurface()), new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
               try {
                  session.setRepeatingRequest(request.build(), null, handler);
               } catch (CameraAccessException | IllegalStateException e) {
                  imageScannerCallback.onExceptionThrown(e);
               }
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
               imageScannerCallback.onExceptionThrown(new QRCodeScannerSDKException(-4500));
            }
         }, this.handler);
      } catch (Exception e) {
         this.imageScannerCallback.onExceptionThrown(e);
      }
   }

   @Override
   public void onImageAvailable(ImageReader imageReader) {
      try (Image image = imageReader.acquireLatestImage()) {
         if (image == null || !this.scanning) {
            return;
         }
         BinderInterface rgb = new BinderInterface(image, this.getCropRect(image.getWidth(), image.getHeight()));
         byte[] bytes = rgb.getBufferRGB888();
         int[] pixels = new int[rgb.getWidth() * rgb.getHeight()];
         for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | (bytes[3 * i] & 0xFF) << 16 | (bytes[3 * i + 1] & 0xFF) << 8 | bytes[3 * i + 2] & 0xFF;
         }
         QRCodeScannerSDK.QRCodeScannerSDKDecodingResultData result = QRCodeScannerSDK.decodeBitmap(
               Bitmap.createBitmap(pixels, rgb.getWidth(), rgb.getHeight(), Bitmap.Config.ARGB_8888), this.codeType);
         if (result.getScannedImageData() != null) {
            this.scanning = false;
            this.activity.runOnUiThread(() -> this.imageScannerCallback.onScannedImage(result.getScannedImageData(), result.getScannedImageFormat()));
         }
      } catch (Exception e) {
         this.scanning = false;
         this.activity.runOnUiThread(() -> this.imageScannerCallback.onExceptionThrown(e));
      }
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      this.stopScanning();
   }

   @Override
   public void stopScanning() {
      this.scanning = false;
      if (this.camera != null) {
         this.camera.close();
         this.camera = null;
      }
      if (this.reader != null) {
         this.reader.close();
         this.reader = null;
      }
      if (this.thread != null) {
         this.thread.quitSafely();
         this.thread = null;
      }
   }
}
