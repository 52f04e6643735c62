package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Base64;
import android.view.View;

import com.ralnevio.documentreader.api.ReaderHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.scanui.CompressionOptions;

/**
 * Class with some common methods for manipulating with bitmap and files
 */
public class BitmapFileUtils {

    /**
     * Returns arr1 followed by arr2. ByteArrayOutputStream.write(byte[]) is declared to throw
     * IOException, so the catch is required; on that path whatever was written so far is returned.
     */
    public static byte[] concatBytes(byte[] arr1, byte[] arr2) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            outputStream.write(arr1);
            outputStream.write(arr2);
        } catch (IOException e) {
            ReaderHolder.getInstance().logger.logException(e);
        }
        return outputStream.toByteArray();
    }

    /**
     * Transform image to bytes array
     * @param image Bitmap to transform
     * @return byte array
     */
    public static byte[] bitmapToBytes(Bitmap image) {
        // A null bitmap gives null, not an empty array.
        if (image == null) return null;

        // Other configs are copied to ARGB_8888 so the pixel data is 4 bytes per pixel.
        if (image.getConfig() != Bitmap.Config.ARGB_8888)
            image = image.copy(Bitmap.Config.ARGB_8888, false);

        ByteBuffer biteBufferWithRgb = ByteBuffer.allocate(image.getByteCount());
        image.copyPixelsToBuffer(biteBufferWithRgb);
        // array() returns the whole backing array, so the length equals the allocated byte count.
        return biteBufferWithRgb.array();
    }

    /**
     * Translate rect from old to new Layout.
     * @param oldRect Rect in old layout to translate
     * @param oldView reference view on the old Layout
     * @param newView reference view on the new Layout
     * @param fromBottom from top or bottom in axe Y
     * @return new Rect in coordinate of new layout
     */
    public static Rect offsetRectBetweenViews(Rect oldRect, View oldView, View newView, boolean fromBottom) {
        int[] viewPosition = new int[2];
        int[] previewPosition = new int[2];

        oldView.getLocationOnScreen(viewPosition);
        newView.getLocationOnScreen(previewPosition);

        // Offset is the old view's screen origin minus the new one's. Example: old at (100,300)
        // and new at (40,200) give offset (60,100), so left 10 becomes 70.
        int offsetX = viewPosition[0] - previewPosition[0];
        int offsetY = viewPosition[1] - previewPosition[1];

        if (fromBottom) {
            // Here Y is measured between bottom edges: new bottom minus old bottom. Example: new
            // top 200 with height 800, old top 300 with height 400, gives 1000 - 700 = 300. Both
            // views must already be measured.
            offsetY = newView.getMeasuredHeight() + previewPosition[1] - (viewPosition[1] + oldView.getMeasuredHeight());
        }

        return new Rect(oldRect.left + offsetX, oldRect.top + offsetY, oldRect.right + offsetX, oldRect.bottom + offsetY);
    }

    /**
     * This method delete all directory content.
     * @param path path to a folder that will be deleted
     * @return boolean result of deleting
     */
    public static boolean deleteRecursively(String path) {
        // Children are deleted depth-first before the folder, because File.delete fails on a
        // non-empty directory.
        File file = new File(path);

        if (file.exists()) {
            File[] contents = file.listFiles();
            for (int index = 0; index < contents.length; index++) {
                if (contents[index].isDirectory()) {
                    deleteRecursively(contents[index].getPath());
                } else {
                    contents[index].delete();
                }
            }
        }

        // Only this last delete is reported. A child that could not be removed shows up as false,
        // because the folder is still non-empty.
        return file.delete();
    }

    /**
     * This method delete file in specified path.
     * @param path path to the file that will be deleted
     * @return boolean result of deleting
     */
    public static boolean deleteFile(String path) {
        // A path that does not exist counts as success. Exceptions are reported and then rethrown
        // to the caller.
        try {
            File file = new File(path);

            if (file.exists()) {
                return file.delete();
            }

            return true;

        } catch (Exception e) {
            ReaderHolder.getInstance().logger.reportException(e);
            throw e;
        }
    }

    /**
     * A null context or an IOException gives null. The whole asset is read into one buffer.
     */
    public static byte[] readAssetBytes(Context context, String name) {
        byte[] buffer = null;
        if (context == null) return null;

        try {
            InputStream is = context.getAssets().open(name);
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
        } catch (IOException e) {
            ReaderHolder.getInstance().logger.logException(e);
            return null;
        }

        return buffer;
    }

    /**
     * Returns null when SHA-256 is unavailable. If a read fails, the digest holds only the bytes
     * read so far and is still returned.
     */
    public static MessageDigest sha256Digest(File file) {
        MessageDigest md = null;
        byte[] bytes = new byte[1024];

        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            return md;
        }

        try (FileInputStream in = new FileInputStream(file)) {

            int count = 0;
            // Reads 1024-byte chunks until -1. Zero-length reads are not fed to the digest.
            while (count != -1) {
                count = in.read(bytes);
                if (count > 0) {
                    md.update(bytes, 0, count);
                }
            }

        } catch (Exception e) {
            ReaderHolder.getInstance().logger.reportException(e);
        }
        return md;
    }

    public static boolean checkSha256(File file, String sha256) {
        byte[] digestBytes = sha256Digest(file).digest();

        final StringBuilder hexString = new StringBuilder();
        for (byte aByte : digestBytes) {
            // Adding 256 forces three hex digits, so dropping the first keeps the leading zero:
            // 0x0A gives 266, "10a", then "0a".
            final String hex = Integer.toString(256 + (aByte & 0xFF), 16).substring(1);
            hexString.append(hex);
        }

        // The comparison ignores case, so upper- and lower-case hex both match.
        return sha256.equalsIgnoreCase(hexString.toString());
    }

    /**
     * Big-endian, most significant byte first: 0x0102L gives [0,0,0,0,0,0,1,2]. The shift binds
     * tighter than the mask.
     */
    public static byte[] longToBytes(long l) {
        byte[] result = new byte[8];
        result[0] = (byte) (l >> 56 & 0x00FF);
        result[1] = (byte) (l >> 48 & 0x00FF);
        result[2] = (byte) (l >> 40 & 0x00FF);
        result[3] = (byte) (l >> 32 & 0x00FF);
        result[4] = (byte) (l >> 24 & 0x00FF);
        result[5] = (byte) (l >> 16 & 0x00FF);
        result[6] = (byte) (l >> 8 & 0x00FF);
        result[7] = (byte) (l & 0x00FF);
        return result;
    }

    /**
     * Moves a file from an old folder to a new one
     * @param oldPath path to the old folder
     * @param fileName the name of the file to be moved
     * @param newPath path to the new folder
     */
    public static void moveFile(String oldPath, String fileName, String newPath){

        // Copies the file, then deletes the source. The target folder is created first. Any
        // exception is logged by message only; if the copy fails, the source is not deleted.
        try{
            File dir = new File(newPath);
            if(!dir.exists()){
                dir.mkdirs();
            }

            InputStream inputStream ;
            OutputStream outputStream ;

            // A trailing slash is added so the file name can be appended: "/a" + "x" gives "/a/x".
            // An empty path stays empty, because lastIndexOf returns -1 and so does length-1.
            if(oldPath.lastIndexOf("/") != oldPath.length()-1){
                oldPath += "/";
            }
            if(newPath.lastIndexOf("/") != newPath.length()-1){
                newPath += "/";
            }

            inputStream = new FileInputStream(oldPath + fileName);
            outputStream = new FileOutputStream(newPath + fileName);
            byte[] buffer = new byte[1024];
            int read ;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            inputStream.close();

            outputStream.flush();
            outputStream.close();


            File file = new File(oldPath + fileName);
            // The source is deleted only after the copy has been flushed and closed.
            file.delete();

        }catch(Exception e){
            ReaderHolder.getInstance().logger.logError(e.getMessage());
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        return encodeJpegBase64(bitmap, null);
    }

    /**
     * Always JPEG at quality 100. The Base64 has no line breaks and no '=' padding. Any exception
     * is reported and null is returned.
     */
    public static String encodeJpegBase64(Bitmap imagePart, CompressionOptions compressionOptions) {
        int quality = 100;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            imagePart.compress(format, quality, outputStream);
            byte[] bytes = outputStream.toByteArray();
            return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.reportException(e);
        }
        return null;
    }
}
