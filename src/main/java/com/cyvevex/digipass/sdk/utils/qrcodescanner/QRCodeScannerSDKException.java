package com.cyvevex.digipass.sdk.utils.qrcodescanner;

/**
 * Error of the scanner SDK, carrying its error code (-45xx); handed back in the scanner's result
 * intent as output_exception.
 */
public class QRCodeScannerSDKException extends Exception {
   private final int errorCode;

   public QRCodeScannerSDKException(int errorCode) {
      this(errorCode, null);
   }

   public QRCodeScannerSDKException(int errorCode, Throwable cause) {
      super("QR code scanner SDK error " + errorCode, cause);
      this.errorCode = errorCode;
   }

   public int getErrorCode() {
      return errorCode;
   }
}
