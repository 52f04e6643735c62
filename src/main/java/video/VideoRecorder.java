package video;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the capture session's preview frames one after the other into a file in the reader's
 * video folder. States: 1 recording, 2 failed (no file), 4 finished; on stop the finish listener
 * gets the state and the file's path.
 */
public class VideoRecorder {
    public interface OnFinishListener {
        void onFinish(int state, String videoPath);
    }

    public final File file;
    public OutputStream output;
    public int state;
    public OnFinishListener finishListener;

    /** folder: where the video goes (the reader's video path), the app's cache when null. */
    public VideoRecorder(Activity activity, boolean append, String folder) {
        File dir = folder != null ? new File(folder) : activity.getCacheDir();
        dir.mkdirs();
        file = new File(dir, "session_" + System.currentTimeMillis() + ".video");
        try {
            output = new FileOutputStream(file, append);
            state = 1;
        } catch (IOException e) {
            state = 2;
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public int getState() {
        return state;
    }

    public synchronized void write(byte[] frame) {
        if (state != 1) return;
        try {
            output.write(frame);
        } catch (IOException e) {
            state = 2;
        }
    }

    public synchronized void stop() {
        if (state == 4) return;
        try {
            if (output != null) output.close();
        } catch (IOException e) {
            state = 2;
        }
        if (state != 2) state = 4;
        if (finishListener != null) finishListener.onFinish(state, file.getPath());
    }
}
