// Stand-in for the scanner SDK's native library (libQRCronto), which cannot be had: a Robolectric
// shadow of QRCodeScannerSDKJNIWrapper's native methods (tests name it in @Config(shadows=...)).
// DecodeQRImage reads a grey-scale image with the served ZXing core. PredecodeCrontoImage reads the
// stand-in colour code from the RGB pixels it is given: a white margin, a black frame one cell wide and
// N x N cells inside it, each cell 2 bits (00 red, 01 green, 10 blue, 11 yellow, first bits first, row by
// row). The cells hold the code's bytes encrypted as the SDK's Java side decrypts them (AES-128-CTR, zero
// key and nonce): the payload length (one byte when N is 25, else two, high byte first), the payload,
// zero padding. The result's code points are N. colourCode draws such an image of a scanned code (the
// upper-case hex that the token SDK stand-in and the transaction-server replacement use).
package host.qrcronto;

import android.graphics.Bitmap;

import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKJNIResult;
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKJNIWrapper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Implements(QRCodeScannerSDKJNIWrapper.class)
public class QRCrontoStandIn {
    private static final int[][] PALETTE = {{220, 40, 40}, {40, 170, 60}, {40, 60, 220}, {240, 220, 40}};
    private static final int SMALL_SIDE = 25;
    private static final int MARGIN = 2;

    @Implementation
    protected static byte[] DecodeQRImage(byte[] imageData, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(imageData, width, height, 0, 0, width, height, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText().getBytes(StandardCharsets.UTF_8);
        } catch (ReaderException e) {
            return null;
        }
    }

    @Implementation
    protected static QRCodeScannerSDKJNIResult PredecodeCrontoImage(byte[] imageData, int width, int height) {
        int left = width, right = -1, top = height, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (dark(imageData, width, x, y)) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) return null;
        int frame = 0;
        while (left + frame <= right && dark(imageData, width, left + frame, (top + bottom) / 2)) frame++;
        int sideCells = Math.round((right - left + 1) / (float) frame);
        int side = sideCells - 2;
        if (frame < 2 || side < 5 || Math.abs((bottom - top) - (right - left)) > frame) return null;
        float cell = (right - left + 1) / (float) sideCells;
        for (int i = 0; i < sideCells; i++) {
            int near = (int) (cell * i + cell / 2), far = (int) (cell * (sideCells - 1) + cell / 2);
            if (!dark(imageData, width, left + near, top + cell / 2) || !dark(imageData, width, left + near, top + far)
                    || !dark(imageData, width, left + cell / 2, top + near) || !dark(imageData, width, left + far, top + near)) {
                return null;
            }
        }
        byte[] cells = new byte[side * side / 4];
        for (int n = 0; n < cells.length * 4; n++) {
            int x = (int) (left + cell * (1 + n % side) + cell / 2), y = (int) (top + cell * (1 + n / side) + cell / 2);
            int colour = nearestColour(imageData, width, x, y);
            if (colour < 0) return null;
            cells[n / 4] |= (byte) (colour << (6 - 2 * (n % 4)));
        }
        return new QRCodeScannerSDKJNIResult(cells, side);
    }

    /** Draws the colour code of a scanned code (upper-case hex) with cells of the given size in pixels. */
    public static Bitmap colourCode(String code, int cellSize) {
        byte[] payload = new byte[code.length() / 2];
        for (int i = 0; i < payload.length; i++) payload[i] = (byte) Integer.parseInt(code.substring(2 * i, 2 * i + 2), 16);
        boolean small = payload.length + 1 <= Math.min(127, SMALL_SIDE * SMALL_SIDE / 4);
        int side = small ? SMALL_SIDE : SMALL_SIDE + 1;
        while (!small && side * side / 4 < payload.length + 2) side++;
        byte[] data = new byte[side * side / 4];
        int offset = small ? 1 : 2;
        if (small) {
            data[0] = (byte) payload.length;
        } else {
            data[0] = (byte) (payload.length >> 8);
            data[1] = (byte) payload.length;
        }
        System.arraycopy(payload, 0, data, offset, payload.length);
        byte[] cells = aesCtr(data);
        int sideCells = side + 2 + 2 * MARGIN;
        int[] pixels = new int[sideCells * cellSize * sideCells * cellSize];
        for (int row = 0; row < sideCells; row++) {
            for (int column = 0; column < sideCells; column++) {
                int colour = 0xFFFFFFFF;
                int r = row - MARGIN, c = column - MARGIN;
                if (r >= 0 && c >= 0 && r <= side + 1 && c <= side + 1) {
                    if (r == 0 || c == 0 || r == side + 1 || c == side + 1) {
                        colour = 0xFF000000;
                    } else {
                        int n = (r - 1) * side + (c - 1);
                        int[] rgb = n / 4 < cells.length ? PALETTE[(cells[n / 4] >> (6 - 2 * (n % 4))) & 3] : PALETTE[0];
                        colour = 0xFF000000 | rgb[0] << 16 | rgb[1] << 8 | rgb[2];
                    }
                }
                for (int y = 0; y < cellSize; y++) {
                    for (int x = 0; x < cellSize; x++) {
                        pixels[(row * cellSize + y) * sideCells * cellSize + column * cellSize + x] = colour;
                    }
                }
            }
        }
        return Bitmap.createBitmap(pixels, sideCells * cellSize, sideCells * cellSize, Bitmap.Config.ARGB_8888);
    }

    private static boolean dark(byte[] rgb, int width, float x, float y) {
        int index = ((int) y * width + (int) x) * 3;
        return (rgb[index] & 0xFF) < 90 && (rgb[index + 1] & 0xFF) < 90 && (rgb[index + 2] & 0xFF) < 90;
    }

    private static int nearestColour(byte[] rgb, int width, int x, int y) {
        int index = (y * width + x) * 3, best = -1, bestDistance = 3 * 70 * 70;
        for (int i = 0; i < PALETTE.length; i++) {
            int distance = 0;
            for (int channel = 0; channel < 3; channel++) {
                int difference = (rgb[index + channel] & 0xFF) - PALETTE[i][channel];
                distance += difference * difference;
            }
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static byte[] aesCtr(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
