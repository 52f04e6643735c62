// Stand-in for the device's camera, which the Robolectric host lacks: a shadow of android.hardware.Camera
// (tests name it in @Config(shadows=...)) whose preview shows a given picture, handed to the preview
// callback as an NV21 frame (640 x 480, the picture centred on white), and YUV_420_888 camera frames
// (CameraX ImageProxy over an android.media.Image) and RGBA_8888 camera frames made from a picture.
package host.camera;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.nio.ByteBuffer;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static Camera last;

    @Resetter
    public static void resetLast() {
        last = null;
    }

    @Implementation
    protected static Camera open() {
        return open(0);
    }

    /** The camera of that id, with the stand-in's preview size; it is the one frames are shown to. */
    @Implementation
    protected static Camera open(int cameraId) {
        last = ShadowCamera.open(cameraId);
        Camera.Parameters parameters = last.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        last.setParameters(parameters);
        return last;
    }

    /** Shows the picture to the camera opened last: its preview callback gets the frame. */
    public static void showFrame(Bitmap picture) {
        int[][] planes = yuv(picture, WIDTH, HEIGHT);
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        for (int i = 0; i < WIDTH * HEIGHT; i++) nv21[i] = (byte) planes[0][i];
        for (int i = 0; i < planes[1].length; i++) {
            nv21[WIDTH * HEIGHT + 2 * i] = (byte) planes[2][i];
            nv21[WIDTH * HEIGHT + 2 * i + 1] = (byte) planes[1][i];
        }
        ((ShadowCamera) Shadow.extract(last)).invokePreviewCallback(nv21);
    }

    /** A YUV_420_888 camera frame of the picture (picture size, made even). */
    public static ImageProxy yuvFrame(Bitmap picture) {
        int width = picture.getWidth() & ~1, height = picture.getHeight() & ~1;
        int[][] planes = yuv(picture, width, height);
        Image.Plane[] imagePlanes = {plane(planes[0], width), plane(planes[1], width / 2), plane(planes[2], width / 2)};
        Image image = new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Image.Plane[] getPlanes() { return imagePlanes; }
            @Override public void close() { }
        };
        return proxy(ImageFormat.YUV_420_888, width, height, imagePlanes, image);
    }

    /** An RGBA_8888 camera frame of the picture, as an image analysis set to RGBA output gives. */
    public static ImageProxy rgbaFrame(Bitmap picture) {
        int width = picture.getWidth(), height = picture.getHeight();
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int colour = picture.getPixel(x, y);
                buffer.put((byte) (colour >> 16)).put((byte) (colour >> 8)).put((byte) colour).put((byte) (colour >>> 24));
            }
        }
        buffer.rewind();
        Image.Plane plane = new Image.Plane() {
            @Override public int getRowStride() { return width * 4; }
            @Override public int getPixelStride() { return 4; }
            @Override public ByteBuffer getBuffer() { return buffer; }
        };
        return proxy(PixelFormat.RGBA_8888, width, height, new Image.Plane[]{plane}, null);
    }

    private static ImageProxy proxy(int format, int width, int height, Image.Plane[] planes, Image image) {
        ImageProxy.PlaneProxy[] proxies = new ImageProxy.PlaneProxy[planes.length];
        for (int i = 0; i < planes.length; i++) {
            Image.Plane plane = planes[i];
            proxies[i] = new ImageProxy.PlaneProxy() {
                @Override public int getRowStride() { return plane.getRowStride(); }
                @Override public int getPixelStride() { return plane.getPixelStride(); }
                @Override public ByteBuffer getBuffer() { return plane.getBuffer(); }
            };
        }
        return new ImageProxy() {
            private Rect cropRect = new Rect(0, 0, width, height);
            @Override public void close() { }
            @Override public Rect getCropRect() { return cropRect; }
            @Override public void setCropRect(Rect rect) { cropRect = rect; }
            @Override public int getFormat() { return format; }
            @Override public int getHeight() { return height; }
            @Override public int getWidth() { return width; }
            @Override public ImageProxy.PlaneProxy[] getPlanes() { return proxies; }
            @Override public ImageInfo getImageInfo() { return null; }
            @Override public Image getImage() { return image; }
        };
    }

    private static Image.Plane plane(int[] values, int rowStride) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length);
        for (int value : values) buffer.put((byte) value);
        buffer.rewind();
        return new Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return 1; }
            @Override public ByteBuffer getBuffer() { return buffer; }
        };
    }

    /** Y, U and V planes (BT.601 full range, chroma of each 2 x 2 block) of the picture centred on white. */
    private static int[][] yuv(Bitmap picture, int width, int height) {
        int[] rgb = new int[width * height];
        java.util.Arrays.fill(rgb, 0xFFFFFFFF);
        int left = ((width - picture.getWidth()) / 2) & ~1, top = ((height - picture.getHeight()) / 2) & ~1;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (left + x >= 0 && left + x < width && top + y >= 0 && top + y < height) {
                    rgb[(top + y) * width + left + x] = picture.getPixel(x, y);
                }
            }
        }
        int[] luma = new int[width * height], u = new int[width * height / 4], v = new int[width * height / 4];
        for (int i = 0; i < rgb.length; i++) {
            int r = rgb[i] >> 16 & 0xFF, g = rgb[i] >> 8 & 0xFF, b = rgb[i] & 0xFF;
            luma[i] = clamp(0.299 * r + 0.587 * g + 0.114 * b);
            int chroma = (i / width / 2) * (width / 2) + (i % width) / 2;
            if ((i / width) % 2 == 0 && (i % width) % 2 == 0) {
                u[chroma] = clamp(128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
                v[chroma] = clamp(128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
            }
        }
        return new int[][]{luma, u, v};
    }

    private static int clamp(double value) {
        return Math.max(0, Math.min(255, (int) Math.round(value)));
    }
}
