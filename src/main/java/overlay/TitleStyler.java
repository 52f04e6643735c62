package overlay;

import android.view.Gravity;
import android.widget.TextView;

/**
 * The main status (title) over the frame: centred, and in portrait on a narrow screen (aspect
 * ratio above 2, height to width) kept to two lines.
 */
public class TitleStyler {
    public static void applyTitleStyle(TextView textView, double aspectRatio, int orientation) {
        if (textView == null) return;
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(orientation == 0 && aspectRatio > 2 ? 2 : 3);
    }
}
