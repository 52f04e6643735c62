package helpers;

import java.io.File;
import java.nio.file.Files;

/** File helpers of the capture screen. */
public class FileUtils {
    /** The file's bytes; null when it cannot be read. */
    public static byte[] readBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return null;
        }
    }
}
