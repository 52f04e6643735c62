/*
 * Builds a signed-document record from JSON, only through fromJson since the constructor is
 * private. Plain fields are copied directly, and Signature and Certificate become DataBlock
 * objects, or null when absent. Notifications becomes a long array, and each CertificateChain
 * element is parsed by CertificateEntry.fromJson. Message is kept as the JSONObject found under
 * that key.
 */
package docreader.result;

import docreader.certificate.CertificateEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignedDocument {
    public List certificateChain = new ArrayList();
    public DataBlock certificate;
    public String issuingCountry;
    public JSONObject message;
    public long[] notifications;
    public DataBlock signature;
    public String signatureAlg;
    public String type;
    public int version;

    private SignedDocument() {
    }

    public static SignedDocument fromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }
        SignedDocument meta = new SignedDocument();
        meta.type = jObj.optString("Type");
        meta.version = jObj.optInt("Version");
        meta.issuingCountry = jObj.optString("IssuingCountry");
        meta.message = jObj.optJSONObject("Message");
        meta.signatureAlg = jObj.optString("SignatureAlg");
        meta.signature = DataBlock.fromJson(jObj.optJSONObject("Signature"));
        meta.certificate = DataBlock.fromJson(jObj.optJSONObject("Certificate"));

        long[] ids = null;
        JSONArray arr = jObj.optJSONArray("Notifications");
        // An empty or missing Notifications array leaves notifications null rather than a
        // zero-length array.
        if (arr != null && arr.length() > 0) {
            ids = new long[arr.length()];
            for (int i = 0; i < arr.length(); i++) {
                ids[i] = arr.optLong(i);
            }
        }
        meta.notifications = ids;

        JSONArray chain = jObj.optJSONArray("CertificateChain");
        if (chain != null && chain.length() > 0) {
            for (int i = 0; i < chain.length(); i++) {
                // optJSONObject gives null for a non-object element. Entries for which
                // CertificateEntry.fromJson returns null are left out, so the chain can be shorter
                // than the JSON array.
                CertificateEntry entry = CertificateEntry.fromJson(chain.optJSONObject(i));
                if (entry != null)
                    meta.certificateChain.add(entry);
            }
        }
        return meta;
    }
}
