// Stand-in for the document reader's native core library (libAndroidSdk), which cannot be had:
// a Robolectric shadow of NativeWrapper's native methods (tests name it in @Config(shadows=...);
// Robolectric then also skips System.loadLibrary). It answers the core commands the app sends
// from the input it gets, and never grants the licence: until a licence was accepted (never,
// here) it processes no frame, image or chip. Tests begin behind the licence by their own call.
package host.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.ralnevio.core.ImageResult;
import com.ralnevio.core.NativeWrapper;
import com.ralnevio.core.RequestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

@Implements(NativeWrapper.class)
public class NativeCoreStandIn {
    static NativeWrapper.RequestResponseTransceiver sender;

    /**
     * Whether the core accepted a licence: command 12100 refuses every one, so nothing here sets it.
     * A test begins behind the licence by setting it itself.
     */
    public static boolean licenceAccepted;

    @Resetter
    public static void reset() {
        sender = null;
    }

    /** The reply of a core that has accepted no licence to a recognition or a chip read. */
    static String notReady() {
        return "{\"processCommandRes\":5,\"reject_message\":\"Not ready: no licence was accepted\"}";
    }

    @Implementation
    protected static String process(Context context, int mode, byte[] container, String params) {
        try {
            JSONObject input = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
            switch (mode) {
                case 12100:
                    return licence(input);
                case 12109:
                    return database(input);
                case 12101:
                case 12104:
                    return licenceAccepted ? recognize(container, input, mode == 12104) : notReady();
                case 12105:
                    return new JSONObject().put("processCommandRes", 0)
                            .put("sessionLogFolder", "session_" + UUID.nameUUIDFromBytes(params.getBytes())).toString();
                case 12125:
                    return new JSONObject().put("processCommandRes", 0)
                            .put("TransactionInfo", new JSONObject().put("TransactionID", UUID.randomUUID().toString())).toString();
                default:
                    return new JSONObject().put("processCommandRes", 0).toString();
            }
        } catch (JSONException e) {
            return "{\"processCommandRes\":2}";
        }
    }

    @Implementation
    protected static String processImgContainer(Context context, int mode, ImageResult[] container, String params, byte[] img) {
        if (!licenceAccepted) return notReady();
        if (container == null || container.length == 0) return "{\"processCommandRes\":2}";
        ImageResult first = container[0];
        try {
            JSONObject input = new JSONObject(params);
            input.put("imageInputParam", new JSONObject().put("width", first.width).put("height", first.height));
            return recognize(first.imgBytes, input, false);
        } catch (JSONException e) {
            return "{\"processCommandRes\":2}";
        }
    }

    @Implementation
    protected void setSender(NativeWrapper.RequestResponseTransceiver callback) {
        sender = callback;
    }

    @Implementation
    protected String readRfid(String content) {
        return licenceAccepted ? ChipSession.read(sender) : notReady();
    }

    @Implementation
    protected static Bitmap[] getDocumentImages(Context context) {
        return new Bitmap[0];
    }

    /** Command 12100: the licence never passes; the reply says why, from what was sent. */
    static String licence(JSONObject input) throws JSONException {
        JSONObject systemInfo = new JSONObject(input.optString("systemInfo", "{}"));
        String license = systemInfo.optString("license", "");
        byte[] bytes = license.isEmpty() ? new byte[0] : Base64.decode(license, Base64.DEFAULT);
        String message = bytes.length == 0 ? "License is empty"
                : "License is not valid for this application (" + bytes.length + " bytes, user " + systemInfo.optString("userId") + ")";
        JSONObject licenceJson = new JSONObject()
                .put("status", false)
                .put("errorCode", bytes.length == 0 ? 2 : 1)
                .put("message", message)
                .put("showLogo", true)
                .put("info", new JSONObject().put("rfid", false));
        return new JSONObject()
                .put("license", licenceJson)
                .put("initialized", new JSONObject().put("rfid", false))
                .put("scenario", new JSONArray())
                .put("coreInfo", new JSONObject().put("CoreMode", "standIn").put("CoreVersion", "0").put("SDKVersion", "0"))
                .toString();
    }

    /**
     * Command 12109: weighs the database description against the installed database; a
     * download is asked for unless an installed db.dat already has the description's hash.
     */
    static String database(JSONObject dbJson) throws JSONException {
        Object paths = dbJson.opt("initParam");
        JSONObject initParam = paths instanceof JSONObject ? (JSONObject) paths
                : paths instanceof String ? new JSONObject((String) paths) : new JSONObject();
        String hash = dbJson.optString("hash_sha");
        boolean installed = false;
        String folder = initParam.optString("applicationPath", null);
        if (folder != null && !hash.isEmpty()) {
            for (File file : new File[]{new File(folder, "db.dat"), new File(folder, "update/db.dat")}) {
                if (file.exists() && hash.equalsIgnoreCase(sha256(file))) installed = true;
            }
        }
        JSONObject reply = new JSONObject(dbJson.toString());
        reply.remove("initParam");
        reply.put("downloadDbJson", !installed);
        return reply.toString();
    }

    static String sha256(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) digest.update(buffer, 0, read);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) hex.append(String.format("%02x", b & 0xFF));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Commands 12101 (frame) and 12104 (image): finds the document as the box of the pixels
     * that differ from the image's border, and reports its corners (container 85); with a manual
     * crop in the settings, the given corners are the document. Frames are read as their
     * luminance plane, images as RGBA.
     */
    static String recognize(byte[] pixels, JSONObject input, boolean rgba) throws JSONException {
        Object processParam = input.opt("processParam");
        JSONObject settings = processParam instanceof JSONObject ? (JSONObject) processParam
                : processParam instanceof String ? new JSONObject((String) processParam) : new JSONObject();
        JSONObject manualCrop = settings.optJSONObject("manualCrop");
        JSONObject imageParam = input.optJSONObject("imageInputParam");
        if (imageParam == null && input.has("imageInputParam")) imageParam = new JSONObject(input.getString("imageInputParam"));
        int width = imageParam == null ? 0 : imageParam.optInt("width");
        int height = imageParam == null ? 0 : imageParam.optInt("height");
        int step = rgba || (pixels != null && pixels.length >= width * height * 4) ? 4 : 1;
        if (pixels == null || width <= 0 || height <= 0 || pixels.length < width * height * step) {
            return new JSONObject().put("processCommandRes", 2).toString();
        }
        if (manualCrop != null) {
            // The user's corners are the document: the core takes them as they are.
            JSONObject position = new JSONObject(manualCrop.toString());
            JSONObject container = new JSONObject().put("result_type", 85).put("page_idx", 0).put("DocumentPosition", position);
            return new JSONObject().put("processCommandRes", 0).put("ProcessingFinished", 1)
                    .put("ContainerList", new JSONObject().put("List", new JSONArray().put(container))).toString();
        }
        long border = 0;
        int borderCount = 0;
        for (int x = 0; x < width; x++) {
            border += lum(pixels, x, 0, width, step) + lum(pixels, x, height - 1, width, step);
            borderCount += 2;
        }
        for (int y = 0; y < height; y++) {
            border += lum(pixels, 0, y, width, step) + lum(pixels, width - 1, y, width, step);
            borderCount += 2;
        }
        int background = (int) (border / borderCount);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs(lum(pixels, x, y, width, step) - background) > 40) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        JSONObject result = new JSONObject().put("processCommandRes", 0);
        boolean found = right >= 0 && (right - left + 1) * (bottom - top + 1) * 10 >= width * height;
        result.put("ProcessingFinished", found ? 1 : 0);
        if (found) {
            JSONObject position = new JSONObject()
                    .put("docFormat", (right - left) > (bottom - top) ? 0 : 1)
                    .put("Angle", 0)
                    .put("Width", right - left + 1)
                    .put("Height", bottom - top + 1)
                    .put("Center", point((left + right) / 2, (top + bottom) / 2))
                    .put("LeftTop", point(left, top))
                    .put("RightTop", point(right, top))
                    .put("RightBottom", point(right, bottom))
                    .put("LeftBottom", point(left, bottom));
            JSONObject container = new JSONObject().put("result_type", 85).put("page_idx", 0).put("DocumentPosition", position);
            result.put("ContainerList", new JSONObject().put("List", new JSONArray().put(container)));
        }
        return result.toString();
    }

    static int lum(byte[] pixels, int x, int y, int width, int step) {
        int i = (y * width + x) * step;
        if (step == 1) return pixels[i] & 0xFF;
        return ((pixels[i] & 0xFF) * 299 + (pixels[i + 1] & 0xFF) * 587 + (pixels[i + 2] & 0xFF) * 114) / 1000;
    }

    static JSONObject point(int x, int y) throws JSONException {
        return new JSONObject().put("x", x).put("y", y);
    }

    /** The chip read of ReadRFID: APDUs go out through the app's sender (command 100). */
    static class ChipSession {
        static final byte[] SELECT_CARD_ACCESS = {0x00, (byte) 0xA4, 0x02, 0x0C, 0x02, 0x01, 0x1C};
        static final byte[] READ_BINARY = {0x00, (byte) 0xB0, 0x00, 0x00, 0x00};
        static final byte[] SELECT_EMRTD = {0x00, (byte) 0xA4, 0x04, 0x0C, 0x07, (byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};
        static final byte[] GET_CHALLENGE = {0x00, (byte) 0x84, 0x00, 0x00, 0x08};

        static byte[] exchange(NativeWrapper.RequestResponseTransceiver sender, byte[] apdu) {
            RequestResponse request = new RequestResponse();
            request.command = 100;
            request.buffer = apdu;
            RequestResponse response = sender.send(request);
            return response == null || response.command != 0 ? null : response.buffer;
        }

        static boolean ok(byte[] reply) {
            return reply != null && reply.length >= 2 && reply[reply.length - 2] == (byte) 0x90 && reply[reply.length - 1] == 0x00;
        }

        static String read(NativeWrapper.RequestResponseTransceiver sender) {
            try {
                if (sender == null) return new JSONObject().put("processCommandRes", 2).toString();
                JSONArray raw = new JSONArray();
                byte[] cardAccess = ok(exchange(sender, SELECT_CARD_ACCESS)) ? exchange(sender, READ_BINARY) : null;
                if (ok(cardAccess)) {
                    raw.put(new JSONObject().put("FieldType", 0x011C)
                            .put("Data", Base64.encodeToString(Arrays.copyOf(cardAccess, cardAccess.length - 2), Base64.NO_WRAP)));
                }
                boolean application = ok(exchange(sender, SELECT_EMRTD));
                byte[] challenge = application ? exchange(sender, GET_CHALLENGE) : null;
                boolean chip = ok(challenge) && challenge.length == 10;
                JSONObject session = new JSONObject()
                        .put("RFID_Session_Data", new JSONObject().put("TotalBytesReceived", cardAccess == null ? 0 : cardAccess.length))
                        .put("RFID_Session_Data_Status", new JSONObject().put("OverallStatus", chip ? 1 : 0))
                        .put("RFID_ePassp_Directory", application ? new JSONArray().put("EF.CardAccess").put("eMRTD") : new JSONArray());
                JSONArray list = new JSONArray()
                        .put(new JSONObject().put("result_type", 101).put("TDocBinaryInfo", new JSONObject().put("RFID_RAW_DATA", raw)))
                        .put(new JSONObject().put("result_type", 104).put("TDocBinaryInfo", new JSONObject().put("RFID_BINARY_DATA", session)));
                return new JSONObject().put("processCommandRes", 0).put("ProcessingFinished", chip ? 1 : 3)
                        .put("resultRfid", chip ? 1 : 0).put("ContainerList", new JSONObject().put("List", list)).toString();
            } catch (JSONException e) {
                return "{\"processCommandRes\":2}";
            }
        }
    }
}
