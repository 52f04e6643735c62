package app.scanui;

import app.rfid.errors.ExtraScanConfig;

import com.ralnevio.documentreader.api.params.FaceApiParams;

import docreader.result.PositionInfo;

import session.payload.FaceMetadata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The processing settings sent to the core with every request ("processParam"): the scenario and
 * what the recognition does. Unset values stay out of the JSON.
 */
public class ProcessParams {
    public String scenario;
    public Boolean multipageProcessing;
    public Double timeoutFromFirstDocType;
    public boolean enabled;
    public Boolean torchEnabled;
    public Boolean mirrored;
    public Boolean manualCropEnabled;
    public PositionInfo manualCrop;
    public FaceApiParams faceApiParams;
    public Boolean useFaceApi;
    public FaceOptions faceOptions;
    public Boolean faceOptionsEnabled;
    public ExtraScanConfig extraScanConfig;
    public FaceMetadata[] faceMetadata;
    public String sessionLogFolder;
    public String statusText;
    public JSONObject coreParams;
    /** The scenario of a still photo taken during capture (null: the capture's own scenario). */
    public String captureScenario;
    /** The live frames' quality checks. */
    public ImageQa imageQa = new ImageQa();
    /** The capture frame's look (overlay customization JSON), or null. */
    public JSONObject frameSettings;

    public String getScenario() { return scenario; }
    public void setScenario(String scenario) { this.scenario = scenario; }
    public JSONObject getCoreParams() { return coreParams; }
    public boolean isManualCropEnabled() { return manualCropEnabled != null && manualCropEnabled; }
    public boolean isExtraScanningEnabled() { return extraScanConfig != null; }
    public void setStatusText(String text) { statusText = text; }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("scenario", scenario);
            json.putOpt("multipageProcessing", multipageProcessing);
            json.putOpt("timeoutFromFirstDocType", timeoutFromFirstDocType);
            json.putOpt("torch", torchEnabled);
            json.putOpt("mirrored", mirrored);
            if (manualCrop != null) json.put("manualCrop", manualCrop.toJson());
            json.putOpt("useFaceApi", useFaceApi);
            if (faceApiParams != null) json.put("faceApiParams", faceApiParams.toJsonObject());
            if (faceOptionsEnabled != null && faceOptionsEnabled && faceOptions != null) json.put("faceOptions", faceOptions.toJson());
            if (extraScanConfig != null) json.put("extraScanConfig", extraScanConfig.toJson());
            json.putOpt("sessionLogFolder", sessionLogFolder);
        } catch (JSONException e) {
            com.ralnevio.documentreader.api.ReaderHolder.getInstance().logger.logException(e);
        }
        return json;
    }

    public String toJson() { return toJsonObject().toString(); }

    public String toJsonString() { return toJson(); }

    /** The settings of a chip read: the scenario alone, as the chip needs no image settings. */
    public String toRfidTestJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("scenario", scenario);
        } catch (JSONException e) {
            com.ralnevio.documentreader.api.ReaderHolder.getInstance().logger.logException(e);
        }
        return json.toString();
    }

    @Override
    public String toString() { return toJson(); }
}
