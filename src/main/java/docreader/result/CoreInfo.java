/*
 * Holds immutable details about the reading core: its mode and version strings come from CoreMode
 * and CoreVersion. DocList is itself a JSON string that DatabaseInfo.fromString parses, giving
 * null when it is missing or invalid.
 */
package docreader.result;

import org.json.JSONObject;

public class CoreInfo {
    public final String coreMode;
    public final String coreVersion;
    public final DatabaseInfo docList;
    public final String sdkVersion;

    public CoreInfo(String sdkVersion, String coreVersion, String coreMode, DatabaseInfo docList) {
        this.sdkVersion = sdkVersion;
        this.coreVersion = coreVersion;
        this.coreMode = coreMode;
        this.docList = docList;
    }

    public static CoreInfo fromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        String coreMode = jObj.optString("CoreMode");
        String coreVersion = jObj.optString("CoreVersion");
        DatabaseInfo docList = DatabaseInfo.fromString(jObj.optString("DocList"));
        // The SDK version is a fixed literal, not read from the JSON.
        return new CoreInfo("7.5.10412", coreVersion, coreMode, docList);
    }
}
