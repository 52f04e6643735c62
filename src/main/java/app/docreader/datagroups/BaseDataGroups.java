/*
 * Holds fourteen on/off flags, dg1 to dg14, and converts them to and from JSON under the keys
 * "DG1" to "DG14". Subclasses add further flags and extend toJsonObject and fillFromJson by
 * calling the base version first and then adding their own keys. Failures in either direction are
 * passed to ReaderHolder's logger rather than thrown.
 */
package app.docreader.datagroups;

import com.ralnevio.documentreader.api.ReaderHolder;

import org.json.JSONObject;

public abstract class BaseDataGroups {

    /**
     * Every flag starts false until a setter, fillFromJson or a subclass createDefault changes it.
     */
    public boolean dg1;
    public boolean dg2;
    public boolean dg3;
    public boolean dg4;
    public boolean dg5;
    public boolean dg6;
    public boolean dg7;
    public boolean dg8;
    public boolean dg9;
    public boolean dg10;
    public boolean dg11;
    public boolean dg12;
    public boolean dg13;
    public boolean dg14;


    public boolean getDg1 () { return dg1; }
    public boolean getDg10() { return dg10; }
    public boolean getDg11() { return dg11; }
    public boolean getDg12() { return dg12; }
    public boolean getDg13() { return dg13; }
    public boolean getDg14() { return dg14; }
    public boolean getDg2 () { return dg2; }
    public boolean getDg3 () { return dg3; }
    public boolean getDg4 () { return dg4; }
    public boolean getDg5 () { return dg5; }
    public boolean getDg6 () { return dg6; }
    public boolean getDg7 () { return dg7; }
    public boolean getDg8 () { return dg8; }
    public boolean getDg9 () { return dg9; }

    public void setDg1(boolean dg1) { this.dg1 = dg1; }
    public void setDg10(boolean dg10) { this.dg10 = dg10; }
    public void setDg11(boolean dg11) { this.dg11 = dg11; }
    public void setDg12(boolean dg12) { this.dg12 = dg12; }
    public void setDg13(boolean dg13) { this.dg13 = dg13; }
    public void setDg14(boolean dg14) { this.dg14 = dg14; }
    public void setDg2(boolean dg2) { this.dg2 = dg2; }
    public void setDg3(boolean dg3) { this.dg3 = dg3; }
    public void setDg4(boolean dg4) { this.dg4 = dg4; }
    public void setDg5(boolean dg5) { this.dg5 = dg5; }
    public void setDg6(boolean dg6) { this.dg6 = dg6; }
    public void setDg7(boolean dg7) { this.dg7 = dg7; }
    public void setDg8(boolean dg8) { this.dg8 = dg8; }
    public void setDg9(boolean dg9) { this.dg9 = dg9; }

    /**
     * Gives null when toJsonObject fails, so callers must handle a missing string.
     */
    public String toJsonString() {
        JSONObject object = toJsonObject();
        return object != null ? object.toString() : null;
    }

    /**
     * Any failure is handed to ReaderHolder.getInstance().b.a and yields null instead of a partial object.
     */
    public JSONObject toJsonObject() {
        // The whole object is built before it is returned, so a caller gets either all fourteen
        // keys or null.
        try {
            JSONObject object = new JSONObject();
            // fillFromJson reads these exact keys, so a key renamed here and not there breaks the
            // round trip.
            object.put("DG1", getDg1());
            object.put("DG2", getDg2());
            object.put("DG3", getDg3());
            object.put("DG4", getDg4());
            object.put("DG5", getDg5());
            object.put("DG6", getDg6());
            object.put("DG7", getDg7());
            object.put("DG8", getDg8());
            object.put("DG9", getDg9());
            object.put("DG10", getDg10());
            object.put("DG11", getDg11());
            object.put("DG12", getDg12());
            object.put("DG13", getDg13());
            object.put("DG14", getDg14());
            return object;
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);
            return null;
        }
    }
    public void fillFromJson(JSONObject json) {
        // A null object leaves every flag as it was.
        if (json == null)
            return;
        try {
            // optBoolean yields false for a missing key, so absent keys clear flags instead of
            // keeping them: {"DG1":true} sets dg1 true and dg2 to dg14 false.
            setDg1(json.optBoolean("DG1"));
            setDg2(json.optBoolean("DG2"));
            setDg3(json.optBoolean("DG3"));
            setDg4(json.optBoolean("DG4"));
            setDg5(json.optBoolean("DG5"));
            setDg6(json.optBoolean("DG6"));
            setDg7(json.optBoolean("DG7"));
            setDg8(json.optBoolean("DG8"));
            setDg9(json.optBoolean("DG9"));
            setDg10(json.optBoolean("DG10"));
            setDg11(json.optBoolean("DG11"));
            setDg12(json.optBoolean("DG12"));
            setDg13(json.optBoolean("DG13"));
            setDg14(json.optBoolean("DG14"));
        } catch (Exception e) {
            // Flags set before a failure keep their new values, and the rest keep their old ones.
            ReaderHolder.getInstance().logger.logException(e);
        }
    }
}
