package docreader.rfid;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** What a chip read gave: its status, the files of its directory and the raw items. */
public class RfidSessionData {
    public int status;
    public List<String> directory = new ArrayList<>();
    public List rawItems = new ArrayList<RfidRawItem>();
    public int totalBytesReceived;
    public int totalBytesSent;

    public static RfidSessionData fromJson(JSONObject json) {
        if (json == null) return null;
        RfidSessionData session = new RfidSessionData();
        JSONObject status = json.optJSONObject("RFID_Session_Data_Status");
        if (status != null) session.status = status.optInt("OverallStatus");
        session.totalBytesReceived = json.optInt("TotalBytesReceived");
        session.totalBytesSent = json.optInt("TotalBytesSent");
        JSONArray directory = json.optJSONArray("RFID_ePassp_Directory");
        if (directory != null) {
            for (int i = 0; i < directory.length(); i++) session.directory.add(directory.optString(i));
        }
        return session;
    }
}
