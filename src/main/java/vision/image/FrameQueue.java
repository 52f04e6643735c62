/*
 * Shared logger plus per-instance state: a list of pending entries and the last timestamp, which
 * starts at -1.
 */
package vision.image;

import com.google.android.gms.common.internal.GmsLogger;

import java.util.LinkedList;

public class FrameQueue {
    public static final GmsLogger logger = new GmsLogger("StreamingFormatChecker", "");

    public final LinkedList pending = new LinkedList();
    public long lastTimestamp = -1L;
}
