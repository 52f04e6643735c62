package overlay;

import android.util.TypedValue;
import android.widget.TextView;

/** The custom status text's size, in sp; 0 or less keeps the layout's. */
public class TextStyler {
    public static void applyTextStyle(TextView textView, double textSize) {
        if (textView != null && textSize > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) textSize);
    }
}
