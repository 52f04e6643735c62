/*
 * Reads the license block of the core's init reply into an expiry date, a country list and an RFID
 * flag. Any exception is logged and leaves the remaining fields as they were, including when the
 * argument is null.
 */
package com.ralnevio.documentreader.api;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 Licence expiration date, list of supported countries
 */
public class ExpiryInfo {
    public ArrayList<String> countryFilter;
    public Date expiryDate;
    public boolean rfidSupported;

    /**
     RFID support flag
     */
    public boolean isRfidSupported() {
        return rfidSupported;
    }

    public void parse(JSONObject child) {
        try {
            // The value is in seconds and Date takes milliseconds, so 1000 becomes 1,000,000. A
            // missing key gives null.
            expiryDate = child.has("expiryDate") ? new Date(child.getLong("expiryDate") * 1000) : null;
            String filter = child.optString("countryFilter");
            // optString yields an empty string for a missing key, and then countryFilter stays
            // null. A value of "A, B" becomes [A, B] after trimming.
            if (filter != null && !filter.isEmpty()) {
                String[] countries = filter.split(",");
                countryFilter = new ArrayList<>();
                for (String country : countries) {
                    countryFilter.add(country.trim());
                }
            }
            // True only when an info object exists and its rfid entry is true.
            rfidSupported = child.has("info") && child.optJSONObject("info").optBoolean("rfid");
        } catch (Exception ex) {
            ReaderHolder.getInstance().logger.logException(ex);
        }
    }
}
