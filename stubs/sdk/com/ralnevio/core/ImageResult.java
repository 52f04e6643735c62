// Stand-in for the document reader's native core library (libAndroidSdk): the image container
// its JNI methods take. Same public fields as the app's CoreImageData, which copies into it.
package com.ralnevio.core;

public class ImageResult {
    public byte[] imgBytes;
    public int width;
    public int height;
    public int light;
    public int type;
    public int pageIndex;
    public int exposure;
    public double exposureTime;
    public int iso;
}
