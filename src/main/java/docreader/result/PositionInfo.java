package docreader.result;

import org.json.JSONObject;

/** Where the document (or its MRZ, barcode) lies in an image: its four corners and its angle. */
public class PositionInfo {
    public int pageIndex;
    public int docFormat;
    public double angle;
    public int width;
    public int height;
    /** The share of the frame the document occupies, in percent. */
    public int area;
    public Point2 center;
    public Point2 topLeft;
    public Point2 topRight;
    public Point2 bottomRight;
    public Point2 bottomLeft;

    public static PositionInfo fromJson(JSONObject json) {
        if (json == null) return null;
        PositionInfo info = new PositionInfo();
        info.pageIndex = json.optInt("page_idx");
        info.docFormat = json.optInt("docFormat");
        info.angle = json.optDouble("Angle", 0);
        info.width = json.optInt("Width");
        info.height = json.optInt("Height");
        info.area = json.optInt("Area");
        info.center = Point2.fromJson(json.optJSONObject("Center"));
        info.topLeft = Point2.fromJson(json.optJSONObject("LeftTop"));
        info.topRight = Point2.fromJson(json.optJSONObject("RightTop"));
        info.bottomRight = Point2.fromJson(json.optJSONObject("RightBottom"));
        info.bottomLeft = Point2.fromJson(json.optJSONObject("LeftBottom"));
        return info;
    }

    /** The JSON of the position, as the core reads it (the corners that are set). */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("page_idx", pageIndex);
            json.put("docFormat", docFormat);
            json.put("Angle", angle);
            json.put("Width", width);
            json.put("Height", height);
            if (center != null) json.put("Center", center.toJson());
            if (topLeft != null) json.put("LeftTop", topLeft.toJson());
            if (topRight != null) json.put("RightTop", topRight.toJson());
            if (bottomRight != null) json.put("RightBottom", bottomRight.toJson());
            if (bottomLeft != null) json.put("LeftBottom", bottomLeft.toJson());
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
