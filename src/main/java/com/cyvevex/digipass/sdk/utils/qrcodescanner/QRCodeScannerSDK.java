/*
 * Static entry points that decode a code from a Bitmap or a CameraX ImageProxy without going
 * through the scanner activity. Each call checks that codeType is a mask of 1 (QR) and 2 (Cronto),
 * tries Cronto first and QR only if Cronto found nothing, and wraps the text and a format code
 * into a QRCodeScannerSDKDecodingResultData. SDK exceptions pass through unchanged; other failures
 * become -4505, except that a native link error from decodeImage becomes -4509.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.graphics.Bitmap;

import decoder.CodeDecoder;

public class QRCodeScannerSDK {
   public QRCodeScannerSDK() {
   }

   /**
    * Here an UnsatisfiedLinkError gets the same -4505 code as any other exception, with the error
    * kept as cause.
    */
   public static QRCodeScannerSDKDecodingResultData decodeBitmap(Bitmap bitmap, int codeType) throws QRCodeScannerSDKException, LinkageError {
      try {
         checkCodeType(codeType);
         return decodeCodeType(bitmap, codeType);
      } catch (QRCodeScannerSDKException e) {
         throw e;
      } catch (Exception | UnsatisfiedLinkError e) {
         throw new QRCodeScannerSDKException(-4505, e);
      }
   }

   public static QRCodeScannerSDKDecodingResultData decodeImage(androidx.camera.core.ImageProxy Image, int codeType) throws QRCodeScannerSDKException, LinkageError {
      try {
         checkCodeType(codeType);
         return decodeCodeType(Image, codeType);
      } catch (QRCodeScannerSDKException e) {
         throw e;
      } catch (UnsatisfiedLinkError e) {
         throw new QRCodeScannerSDKException(-4509, e);
      } catch (Exception e) {
         throw new QRCodeScannerSDKException(-4505, e);
      }
   }

   /**
    * With codeType 3, Cronto runs first and QR runs only if Cronto returned null data; with 1 only
    * QR runs and with 2 only Cronto. When nothing is found, the result carries null data, and its
    * format code comes from whichever decoder ran last, or -1 if none replaced the UNKNOWN start
    * value.
    */
   private static QRCodeScannerSDKDecodingResultData decodeCodeType(Bitmap bitmap, int codeType) throws QRCodeScannerSDKException, LinkageError {
      if (bitmap == null) {
         throw new QRCodeScannerSDKException(-4505);
      } else {
         CodeDecoder.DecodeResult result = new CodeDecoder.DecodeResult(CodeDecoder.DecodeResultType.UNKNOWN, null);
         if ((codeType & 2) == 2) {
            result = CodeDecoder.getDecoder(CodeDecoder.DecodeResultType.CRONTO).decode(bitmap);
         }

         if (result.getData() == null && (codeType & 1) == 1) {
            result = CodeDecoder.getDecoder(CodeDecoder.DecodeResultType.QR).decode(bitmap);
         }

         return new QRCodeScannerSDKDecodingResultData(result.getData(), toFormatCode(result.getType()));
      }
   }

   /**
    * Same Cronto-then-QR order and fallback as the Bitmap overload, applied to a CameraX frame.
    */
   private static QRCodeScannerSDKDecodingResultData decodeCodeType(androidx.camera.core.ImageProxy Image, int codeType) throws QRCodeScannerSDKException, LinkageError {
      if (Image == null) {
         throw new QRCodeScannerSDKException(-4505);
      } else {
         CodeDecoder.DecodeResult result = new CodeDecoder.DecodeResult(CodeDecoder.DecodeResultType.UNKNOWN, null);
         if ((codeType & 2) == 2) {
            result = CodeDecoder.getDecoder(CodeDecoder.DecodeResultType.CRONTO).decode(Image);
         }

         if (result.getData() == null && (codeType & 1) == 1) {
            result = CodeDecoder.getDecoder(CodeDecoder.DecodeResultType.QR).decode(Image);
         }

         return new QRCodeScannerSDKDecodingResultData(result.getData(), toFormatCode(result.getType()));
      }
   }

   // Only QR (1), Cronto (2) or both (3) are accepted
   private static void checkCodeType(int codeType) throws QRCodeScannerSDKException {
      if (codeType < 1 || codeType > 3) {
         throw new QRCodeScannerSDKException(-4507);
      }
   }

   /**
    * Maps decoder result types onto the QR_CODE (1) and CRONTO_CODE (2) values of
    * QRCodeScannerSDKConstants; UNKNOWN and any other type give -1.
    */
   private static int toFormatCode(CodeDecoder.DecodeResultType decodeResultType) {
      switch (decodeResultType) {
         case CRONTO:
            return 2;
         case QR:
            return 1;
         default:
            return -1;
      }
   }

   public static class QRCodeScannerSDKDecodingResultData {

      private final String scannedImageData;
      private final int scannedImageFormat;

      /**
       * Private, so only the outer class's decode methods create results.
       */
      private QRCodeScannerSDKDecodingResultData(String scannedImageData, int recognizedCodeType) {
         this.scannedImageData = scannedImageData;
         this.scannedImageFormat = recognizedCodeType;
      }

      public String getScannedImageData() {
         return this.scannedImageData;
      }

      public int getScannedImageFormat() {
         return this.scannedImageFormat;
      }
   }
}
