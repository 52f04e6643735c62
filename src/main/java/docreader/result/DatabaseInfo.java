/*
 * Describes a document database with immutable fields. It is built either from raw JSON text
 * through fromString or from an already parsed object through fromJson. fromString returns null
 * for null or empty text, and it logs and returns null when the text is not a valid JSON object;
 * otherwise it delegates to fromJson.
 */
package docreader.result;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONObject;

public class DatabaseInfo {
    public final String id;
    public final String version;
    public final String exportDate;
    public final String description;
    public final int countriesNumber;
    public final int documentsNumber;
    /**
     * Boxed so that null can mean the size key was absent, distinct from an explicit 0.
     */
    public final Long size;

    public DatabaseInfo(String id, String version, String exportDate, String description,
                        int countriesNumber, int documentsNumber, Long size) {
        this.id = id;
        this.version = version;
        this.exportDate = exportDate;
        this.description = description;
        this.countriesNumber = countriesNumber;
        this.documentsNumber = documentsNumber;
        this.size = size;
    }

    public static DatabaseInfo fromString(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return fromJson(new JSONObject(json));
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);
            return null;
        }
    }

    public static DatabaseInfo fromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        int countriesNumber = jObj.optInt("countriesNumber");
        int documentsNumber = jObj.optInt("documentsNumber");
        String description = jObj.optString("description");
        String exportDate = jObj.optString("export_date");
        String version = jObj.optString("version");
        String id = jObj.optString("id");
        Long size = null;
        // has is checked first because optLong alone would turn a missing size into 0.
        if (jObj.has("size"))
            size = jObj.optLong("size");
        return new DatabaseInfo(id, version, exportDate, description, countriesNumber,
                documentsNumber, size);
    }
}
