package docreader.certificate;

import org.json.JSONObject;

/** One certificate of a signed document's chain. */
public class CertificateEntry {
    public String subject;
    public String issuer;
    public String serialNumber;

    public static CertificateEntry fromJson(JSONObject json) {
        if (json == null) return null;
        CertificateEntry entry = new CertificateEntry();
        entry.subject = json.optString("Subject", null);
        entry.issuer = json.optString("Issuer", null);
        entry.serialNumber = json.optString("SerialNumber", null);
        return entry;
    }
}
