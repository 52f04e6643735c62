package app.scanui;

/** JPEG quality and size limit for images sent to the core. */
public class CompressionOptions {
    public int quality = 90;
    public int maxSide;
}
