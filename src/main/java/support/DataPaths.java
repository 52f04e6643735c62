package support;

/** Where the reader keeps the videos of its processing sessions. */
public class DataPaths {
    public static String videoPath;

    public static void setVideoPath(String path) {
        videoPath = path;
    }
}
