/*
 * Native bridge for decoding camera image data: DecodeQRImage returns raw QR bytes, while
 * DecodeCrontoImage pre-decodes a Cronto image natively, decrypts the returned bytes with AES in
 * CTR mode, cuts out the length-prefixed payload and returns it as upper-case hex. The helper
 * steps are static and hold no state between calls.
 */
package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class QRCodeScannerSDKJNIWrapper {
    static {
        try {
            // QRCodeScannerSDK's static calls reach the native methods without the scanner activity
            // having loaded the library; a missing library is reported by those calls.
            System.loadLibrary("QRCronto");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    public QRCodeScannerSDKJNIWrapper() {
    }

    public static native QRCodeScannerSDKJNIResult PredecodeCrontoImage(byte[] imageData, int width, int height);

    public static native byte[] DecodeQRImage(byte[] imageData, int width, int height);

    /**
     * Mode 2 is Cipher.DECRYPT_MODE; CTR without padding returns output the same length as the
     * input, and the nonce must be 16 bytes for AES.
     */
    private static byte[] decryptAesCtr(byte[] data, byte[] key, byte[] nonce) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(key, 0, key.length, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(nonce);
        Cipher aesCipher = Cipher.getInstance("AES/CTR/NoPadding");
        aesCipher.init(2, keySpec, ivSpec);
        return aesCipher.doFinal(data);
    }

    /**
     * With 25 code points the length is one byte at index 0 and the data starts at 1; otherwise
     * the length is a two-byte big-endian value at 0–1 and the data starts at 2, so bytes 0x01
     * 0x02 give 258 bytes copied from index 2 to 260. If the length runs past the array,
     * copyOfRange pads the result with zero bytes.
     */
    public static byte[] extractPayload(byte[] decryptedData, int codePoints) {
        int dataLength;
        int offset = 1;
        if (codePoints == 25) {
            dataLength = decryptedData[0] & 255;
        } else {
            dataLength = ((decryptedData[0] & 255) << 8) + (decryptedData[1] & 255);
            offset = 2;
        }
        return Arrays.copyOfRange(decryptedData, offset, dataLength + offset);
    }

    /**
     * Each byte is masked to 0–255, so its hex form has one or two digits; single digits get a
     * leading zero, so 0x0A becomes "0A" and 0xFF "FF", giving two characters per byte.
     */
    public static String toHexString(byte[] bytesArray) {
        StringBuilder sBuilder = new StringBuilder();
        for (byte b : bytesArray) {
            String toHex = Integer.toHexString(b & 0xFF).toUpperCase(Locale.ROOT);
            sBuilder.append(toHex.length() % 2 == 1 ? "0" + toHex : toHex);
        }

        return sBuilder.toString().toUpperCase(Locale.ROOT);
    }

    /**
     * Returns null when the native pre-decode found no Cronto image; otherwise the processed bytes
     * go through decryption, payload extraction and hex encoding in that order.
     */
    public static String DecodeCrontoImage(byte[] imageData, int width, int height) throws NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        byte[] key = new byte[16]; //all-zero AES-128 key
        byte[] nonce = new byte[16]; //CTR nonce

        QRCodeScannerSDKJNIResult qr_result = PredecodeCrontoImage(imageData, width, height); //native Cronto pre-decoding

        if (qr_result != null) {
            byte[] encodedByteArray = qr_result.getProcessedCrontoImage();
            byte[] payload = decryptAesCtr(encodedByteArray, key, nonce);
            byte[] cronto2DPayload = extractPayload(payload, qr_result.getCodePoints());
            return toHexString(cronto2DPayload);
        }

        return null;
    }
}
