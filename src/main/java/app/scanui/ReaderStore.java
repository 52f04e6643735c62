package app.scanui;

import app.docreader.datagroups.BasicDataGroups;
import app.docreader.datagroups.ExtendedDataGroups;
import app.docreader.datagroups.FullDataGroups;

import docreader.result.DocumentReaderResults;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chip-reading settings: which data groups are read from passports (ePassport), identity
 * cards (eID) and driving licences (eDL).
 */
public class ReaderStore {
    public FullDataGroups ePassportDataGroups = new FullDataGroups();
    public ExtendedDataGroups eIDDataGroups = new ExtendedDataGroups();
    public BasicDataGroups eDLDataGroups = new BasicDataGroups();

    /** The chip-reading options for the core, with the session of the results being read. */
    public String getRfidTestOptions(DocumentReaderResults results) {
        JSONObject options = new JSONObject();
        try {
            options.put("ePassportDataGroups", ePassportDataGroups.toJsonObject());
            options.put("eIDDataGroups", eIDDataGroups.toJsonObject());
            options.put("eDLDataGroups", eDLDataGroups.toJsonObject());
            if (results != null && results.sessionId != null) {
                options.put("sessionId", results.sessionId);
            }
        } catch (JSONException e) {
            com.ralnevio.documentreader.api.ReaderHolder.getInstance().logger.logException(e);
        }
        return options.toString();
    }
}
