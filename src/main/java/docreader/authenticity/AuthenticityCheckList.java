package docreader.authenticity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The authenticity checks of one page: type and result of each. */
public class AuthenticityCheckList {
    public List<Check> checks = new ArrayList<>();
    public int pageIndex;

    public static class Check {
        public int type;
        public int status;
        public int pageIndex;
    }

    public static AuthenticityCheckList fromJson(JSONObject json) {
        if (json == null) return null;
        AuthenticityCheckList list = new AuthenticityCheckList();
        list.pageIndex = json.optInt("page_idx");
        JSONArray items = json.optJSONArray("List");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) continue;
                Check check = new Check();
                check.type = item.optInt("Type");
                check.status = item.optInt("Result");
                check.pageIndex = list.pageIndex;
                list.checks.add(check);
            }
        }
        return list;
    }
}
