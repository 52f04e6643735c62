package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.camera.CameraStandIn;
import host.dp4mobile.TransactionServer;
import host.qrcronto.QRCrontoStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QRCrontoStandIn.class)
public class QRCodeScannerSDKTest {
    static final String PAYMENT = "SPC\n0200\n1\nCH4431999123000889012\nS\nMax Muster\n25.00\nCHF";

    static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    static String activationCode() throws Exception {
        try (TransactionServer server = new TransactionServer()) {
            return server.enrol("FDM1234567", "100200300");
        }
    }

    @Test
    public void bitmapDecodesQrAndColourCodes() throws Exception {
        QRCodeScannerSDK.QRCodeScannerSDKDecodingResultData qr = QRCodeScannerSDK.decodeBitmap(qrCode(PAYMENT), 3);
        assertEquals(PAYMENT, qr.getScannedImageData());
        assertEquals(QRCodeScannerSDKConstants.QR_CODE, qr.getScannedImageFormat());

        String code = activationCode();
        QRCodeScannerSDK.QRCodeScannerSDKDecodingResultData colour = QRCodeScannerSDK.decodeBitmap(QRCrontoStandIn.colourCode(code, 6), 3);
        assertEquals(code, colour.getScannedImageData());
        assertEquals(QRCodeScannerSDKConstants.CRONTO_CODE, colour.getScannedImageFormat());
    }

    @Test
    public void frameDecodesQrAndColourCodes() throws Exception {
        QRCodeScannerSDK.QRCodeScannerSDKDecodingResultData qr = QRCodeScannerSDK.decodeImage(CameraStandIn.yuvFrame(qrCode(PAYMENT)), 3);
        assertEquals(PAYMENT, qr.getScannedImageData());
        assertEquals(QRCodeScannerSDKConstants.QR_CODE, qr.getScannedImageFormat());

        // longer than 126 bytes: a larger code with a two-byte length
        StringBuilder code = new StringBuilder(activationCode());
        while (code.length() < 400) code.append("5A");
        QRCodeScannerSDK.QRCodeScannerSDKDecodingResultData colour = QRCodeScannerSDK.decodeImage(CameraStandIn.yuvFrame(QRCrontoStandIn.colourCode(code.toString(), 6)), 2);
        assertEquals(code.toString(), colour.getScannedImageData());
        assertEquals(QRCodeScannerSDKConstants.CRONTO_CODE, colour.getScannedImageFormat());

        // RGBA frames: QR through the native grey-scale reader, the colour code from the RGB bytes
        assertEquals(PAYMENT, QRCodeScannerSDK.decodeImage(CameraStandIn.rgbaFrame(qrCode(PAYMENT)), 3).getScannedImageData());
        String activation = activationCode();
        assertEquals(activation, QRCodeScannerSDK.decodeImage(CameraStandIn.rgbaFrame(QRCrontoStandIn.colourCode(activation, 4)), 3).getScannedImageData());
    }

    @Test
    public void noCodeAndBadInput() throws Exception {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        QRCodeScannerSDK.QRCodeScannerSDKDecodingResultData none = QRCodeScannerSDK.decodeBitmap(blank, 3);
        assertNull(none.getScannedImageData());
        assertEquals(-1, none.getScannedImageFormat());
        // a QR code is no colour code
        assertNull(QRCodeScannerSDK.decodeBitmap(qrCode(PAYMENT), 2).getScannedImageData());

        assertErrorCode(-4507, () -> QRCodeScannerSDK.decodeBitmap(blank, 4));
        assertErrorCode(-4505, () -> QRCodeScannerSDK.decodeBitmap(null, 1));
        assertErrorCode(-4505, () -> QRCodeScannerSDK.decodeBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.RGB_565), 2));
    }

    interface Decoding {
        void run() throws Exception;
    }

    static void assertErrorCode(int errorCode, Decoding decoding) throws Exception {
        try {
            decoding.run();
            fail("no error " + errorCode);
        } catch (QRCodeScannerSDKException e) {
            assertEquals(errorCode, e.getErrorCode());
        }
    }
}
