package docreader.result;

import org.json.JSONObject;

/** The overall verdict of a recognition and of its checks (1 ok, 0 failed, 2 not done). */
public class ResultStatus {
    public int overallStatus = 2;
    public int optical = 2;
    public int rfid = 2;
    public int portrait = 2;

    public static ResultStatus fromJson(JSONObject json) {
        ResultStatus status = new ResultStatus();
        if (json == null) return status;
        status.overallStatus = json.optInt("overallStatus", 2);
        status.optical = json.optInt("optical", 2);
        status.rfid = json.optInt("rfid", 2);
        status.portrait = json.optInt("portrait", 2);
        return status;
    }
}
