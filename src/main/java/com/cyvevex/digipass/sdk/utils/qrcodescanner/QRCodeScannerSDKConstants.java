/*
 * Shared intent extra keys, result keys and codes used by the scanner activity and the static
 * decoding API.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

public interface QRCodeScannerSDKConstants {
   int QR_CODE = 1;
   int CRONTO_CODE = 2;
   String OUTPUT_RESULT = "output_result";
   String OUTPUT_EXCEPTION = "output_exception";
   String OUTPUT_CODE_TYPE = "output_code_type";
   String EXTRA_CODE_TYPE = "extra_code_type";
   String EXTRA_VIBRATE = "extra_vibrate";
   String EXTRA_SCANNER_OVERLAY = "extra_scanner_overlay";
   String EXTRA_SCANNER_OVERLAY_COLOR = "extra_scanner_overlay_color";
   /**
    * Result code that QRCodeScannerSDKActivity sets together with output_exception when it fails.
    */
   int RESULT_ERROR = 2;
   String VERSION = "4.33.0";
}
