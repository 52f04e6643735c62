package overlay;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The current status under the title: centred, one line, placed below the title view (anchorId)
 * when both stand in one ConstraintLayout.
 */
public class StatusStyler {
    public static void applyStatusStyle(TextView textView, double aspectRatio, double pageRatio, int orientation, int anchorId) {
        if (textView == null) return;
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) params).topToBottom = anchorId;
            ((ConstraintLayout.LayoutParams) params).topToTop = ConstraintLayout.LayoutParams.UNSET;
            textView.setLayoutParams(params);
        }
    }
}
