package com.ralnevio.common.customization;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds the host's own views to the capture screen from its customization JSON:
 * {"views": [{"text": "...", "tag": 1003, "color": "#RRGGBB", "background": false}]}. Each view is a
 * text, tagged with its integer tag (1001-1006 stand for the screen's buttons) and clicked through
 * the given listener; "background" views go under the preview's overlay, the others over it.
 */
public class CustomizationHelper {
    public static void apply(ConstraintLayout front, ConstraintLayout back, JSONObject customization, View.OnClickListener listener) {
        JSONArray views = customization.optJSONArray("views");
        if (views == null) return;
        for (int i = 0; i < views.length(); i++) {
            JSONObject item = views.optJSONObject(i);
            if (item == null) continue;
            ConstraintLayout parent = item.optBoolean("background") ? back : front;
            TextView view = new TextView(parent.getContext());
            view.setId(View.generateViewId());
            view.setText(item.optString("text"));
            if (item.has("color")) view.setTextColor(Color.parseColor(item.optString("color")));
            if (item.has("tag")) view.setTag(item.optInt("tag"));
            view.setOnClickListener(listener);
            parent.addView(view);
        }
    }
}
