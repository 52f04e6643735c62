package com.cyvevex.digipass.sdk.utils.qrcodescanner;

/**
 * What the native colour-code pre-decoding returns: the code's bytes as read from the image (still
 * encrypted) and its number of code points, which tells the length field's size.
 */
public class QRCodeScannerSDKJNIResult {
   private final byte[] processedCrontoImage;
   private final int codePoints;

   public QRCodeScannerSDKJNIResult(byte[] processedCrontoImage, int codePoints) {
      this.processedCrontoImage = processedCrontoImage;
      this.codePoints = codePoints;
   }

   public byte[] getProcessedCrontoImage() {
      return processedCrontoImage;
   }

   public int getCodePoints() {
      return codePoints;
   }
}
