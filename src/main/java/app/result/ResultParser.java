/*
 * Turns JSON result strings from the core into typed reader results and status codes.
 * parseCoreResultsWithLicense parses the string, derives an action code through
 * mapProcessingStatus and hands the object to parseRawResults. parseRawResults walks
 * ContainerList.List, reads each entry's result_type through ContainerItem.parse and dispatches to
 * the matching parse helper. Most helpers copy the container's page_idx into the nested object
 * before passing it to a fromJson factory, so the input JSON is modified in place. Failures are
 * logged through the shared ReaderHolder logger and become null, an error entry or a fallback code
 * instead of being thrown.
 */
package app.result;

import docreader.authenticity.AuthenticityCheckList;
import errors.CheckResult;
import docreader.result.AreaResult;
import docreader.result.BarcodeList;
import docreader.result.DocType;
import docreader.result.DocumentReaderResults;
import docreader.result.FieldList;
import docreader.result.FloatRect;
import docreader.result.PositionInfo;
import docreader.result.ResultStatus;
import docreader.result.SignedDocument;
import docreader.result.StringPair;
import docreader.rfid.RfidRawItem;
import docreader.rfid.RfidSessionData;

import app.scanui.ProcessParams;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.ReaderHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResultParser {


    /**
     * Maps a result object to an action code. ProcessingFinished 1 gives 0 and 2 gives 6 at once.
     * Any other value goes on to the lightType array: a 67108870 returns 5 immediately, and the
     * pair 128 plus 6 returns 102, with 128 counting only while the result store's uvTorchEnabled
     * flag is set. Otherwise ProcessingFinished 0 gives 1 and anything else gives 4; for example,
     * ProcessingFinished 3 with lightType [6] yields 4. A null object gives 1.
     */
    public static int mapProcessingStatus(JSONObject jsonObject) {
        if (jsonObject == null)
            return 1;
        int complete = jsonObject.optInt("ProcessingFinished");
        boolean isFront = false;
        boolean isBack = false;
        switch (complete) {
            case 0:
                break;
            case 1:
                return 0;
            case 2:
                return 6;
        }

        JSONArray imagesOut = jsonObject.optJSONArray("lightType");
        if (imagesOut != null) {
            for (int i = 0; i < imagesOut.length(); i++) {
                switch (imagesOut.optInt(i)) {
                    case 128:
                        isFront = ReaderHolder.getInstance().getResultStore().uvTorchEnabled;
                        break;
                    case 6:
                        isBack = true;
                        break;
                    case 67108870: return 5;
                }
            }

            // Tested only after the whole array is scanned, so a 67108870 anywhere in it wins over
            // the 102 pair, and the order of 128 and 6 does not matter.
            if (isFront && isBack) {
                return 102;
            }
        }
        switch (complete) {
            case 0:
                return 1;
            default:
                return 4;
        }
    }

    /**
     * Keeps only the container entries whose result_type appears in allowedDocTypes, in their
     * original order, and rebuilds a JSON string holding just ContainerList.List and
     * TransactionInfo. Every other root field and every other ContainerList field is dropped. For
     * allowedDocTypes {5, 9} and entries typed 5, 33, 9, the output list holds the first and third
     * entries. Null comes back for null input, an empty type array, unparsable JSON, a missing
     * ContainerList or List, or when nothing matches.
     */
    public static String filterContainers(String rawJsonResults, int[] allowedDocTypes) {

        if (rawJsonResults == null || allowedDocTypes == null || allowedDocTypes.length == 0)
            return null;

        JSONObject rootJson;
        try {
            rootJson = new JSONObject(rawJsonResults);
        } catch (JSONException ex) {
            return null;
        }

        JSONObject containerList = rootJson.optJSONObject("ContainerList");
        if (containerList == null) {
            ReaderHolder.getInstance().logger.warn("ContainerList is null");
            return null;
        }

        JSONArray containerListArray = containerList.optJSONArray("List");
        if (containerListArray == null) {
            ReaderHolder.getInstance().logger.warn("ContainerList doesn't have any List element");
            return null;
        }

        final JSONArray allowedContainers = new JSONArray();

        for (int i = 0; i < containerListArray.length(); i++) {
            JSONObject containerListItem = containerListArray.optJSONObject(i);
            if (containerListItem == null || containerListItem.length() == 0)
                continue;

            final ContainerItem containerItem = ContainerItem.parse(containerListItem);
            if (containerItem == null)
                continue;
            else
                for (int allowedType : allowedDocTypes) {
                    if (allowedType == containerItem.resultType) {
                        allowedContainers.put(containerListItem);
                        // Stops at the first matching type, so repeated values in allowedDocTypes
                        // never add the same entry twice.
                        break;
                    }
                }
        }

        if (allowedContainers.length() == 0)
            return null;

        // save allowed containers
        JSONObject filteredContainerList = new JSONObject();
        try {
            filteredContainerList.put("List", allowedContainers);
        } catch (JSONException e) {
            ReaderHolder.getInstance().logger.logError(e);
        }
        // create new json with the old fields
        JSONObject updatedRawResults = new JSONObject();
        try {
            updatedRawResults.put("ContainerList", filteredContainerList);
            updatedRawResults.put("TransactionInfo", rootJson.optJSONObject("TransactionInfo"));
        } catch (JSONException e) {
            ReaderHolder.getInstance().logger.logError(e);
        }

        return updatedRawResults.toString();
    }

    /**
     * Returns null only for a null container; otherwise fromJson receives the nested
     * AuthenticityCheckList object, which is null when that key is absent. page_idx is copied from
     * the container only when the nested object lacks one, so a page index already set there wins.
     */
    public static AuthenticityCheckList parseAuthenticityCheck(JSONObject containerJson) {
        if (containerJson == null)
            return null;

        final JSONObject authCheckListContainer = containerJson.optJSONObject("AuthenticityCheckList");
        if (authCheckListContainer != null && !authCheckListContainer.has("page_idx")) {
            try {
                authCheckListContainer.put("page_idx", containerJson.optInt("page_idx"));
            } catch (JSONException e) {
                ReaderHolder.getInstance().logger.logError(e);
            }
        }
        return AuthenticityCheckList.fromJson(authCheckListContainer);
    }

    /**
     * Uses the same page_idx copy rule as parseAuthenticityCheck, applied to DocBarCodeInfo.
     */
    public static BarcodeList parseDocBarCode(JSONObject containerJson) {
        if (containerJson != null) {
            JSONObject docBarCodeInfo = containerJson.optJSONObject("DocBarCodeInfo");
            if (docBarCodeInfo != null && !docBarCodeInfo.has("page_idx")) {
                try {
                    docBarCodeInfo.put("page_idx", containerJson.optInt("page_idx"));
                } catch (Exception e) {
                    ReaderHolder.getInstance().logger.logException(e);
                }
            }
            return BarcodeList.fromJson(docBarCodeInfo);
        } else
            return null;
    }

    /**
     * Chooses the JSON key from containerType: 85 reads DocumentPosition, 61 MrzPosition and 62
     * BarcodePosition. Unlike the other helpers, it overwrites page_idx even when one is already
     * present. If the key holds a non-object, posInfo is null and the resulting
     * NullPointerException is caught, logged and turned into null.
     */
    public static PositionInfo parsePosition(JSONObject containerJson, int containerType) {
        String key;

        switch (containerType) {
            case 85:
                key = "DocumentPosition";
                break;
            case 61:
                key = "MrzPosition";
                break;
            case 62:
                key = "BarcodePosition";
                break;
            default:
                key = "";
        }

        if (containerJson != null && containerJson.has(key)) {
            try {
                JSONObject posInfo = containerJson.optJSONObject(key);
                posInfo.put("page_idx", containerJson.optInt("page_idx"));
                return PositionInfo.fromJson(posInfo);
            } catch (Exception e) {
                ReaderHolder.getInstance().logger.logException(e);
                return null;
            }
        } else
            return null;
    }

    /**
     * Reports only the command outcome and never parsed content: the map always gets "action" and,
     * on some failures, "error". processCommandRes 2 and 4 give action 4 with an error, 0 gives
     * action 0, and any other value gives action 4 with no error entry. Because optInt defaults to
     * 0, valid JSON without processCommandRes counts as success.
     */
    public static Map parseCoreResults(String rawResults) {
        ReaderHolder.getInstance().logger.log("Start parse core results");
        Map results = new HashMap();
        if (rawResults == null || rawResults.isEmpty()) {
            results.put("error", new CheckResult("No result"));
            results.put("action", 4);
            ReaderHolder.getInstance().logger.log("Result is null or empty");
        } else {
            JSONObject json;
            try {
                json = new JSONObject(rawResults);
            } catch (JSONException err) {
                ReaderHolder.getInstance().logger.logException(err);
                results.put("action", 4);
                results.put("error", new CheckResult(err));
                ReaderHolder.getInstance().logger.warn("Error during convert raw results to json: " + err.getMessage());
                return results;
            }

            int processCommandRes = json.optInt("processCommandRes");
            if (processCommandRes == 2) {
                results.put("error", new CheckResult("Wrong input Data"));
                results.put("action", 4);
                ReaderHolder.getInstance().logger.warn("Wrong input Data");
                return results;
            }
            if (processCommandRes == 4) {
                results.put("error", new CheckResult("Currently Unavailable"));
                results.put("action", 4);
                ReaderHolder.getInstance().logger.warn("Currently Unavailable");
                return results;
            }
            if (processCommandRes == 0) {
                results.put("action", 0);
                return results;
            }
            results.put("action", 4);
        }
        return results;
    }

    /**
     * Treats processCommandRes 5 as a license rejection and gives error code 21, using the core's
     * reject_message when present. Every other value, including 2 and 4, goes on to a full parse:
     * the map gets the action from mapProcessingStatus and a DocumentReaderResults under
     * "docReaderResults", with the raw string kept on the results.
     */
    public static Map parseCoreResultsWithLicense(String rawResults) {
        ReaderHolder.getInstance().logger.log("Start parse core results");
        Map result = new HashMap();
        if (rawResults == null || rawResults.isEmpty()) {
            result.put("error", new CheckResult("No result"));
            result.put("action", 4);
            ReaderHolder.getInstance().logger.log("Result is null or empty");
        } else {

            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(rawResults);
            } catch (JSONException err) {
                ReaderHolder.getInstance().logger.logException(err);
                result.put("action", 4);
                result.put("error", new CheckResult(err));
                ReaderHolder.getInstance().logger.warn("Error during convert raw results to json: " + err.getMessage());
                return result;
            }

            int processCommandRes = jsonObj.optInt("processCommandRes");
            if (processCommandRes == 5) {
                result.put(
                        "error",
                        new CheckResult(
                                21,
                                jsonObj.has("reject_message") ? jsonObj.optString("reject_message") : "Something went wrong with online license processing"));
                result.put("action", 4);
                ReaderHolder.getInstance().logger.warn("Bad license from core response");
                return result;
            }

            int actionStatus = mapProcessingStatus(jsonObj);
            // The whole raw JSON is written to the log only when the status is not 0.
            if (actionStatus != 0)
                ReaderHolder.getInstance().logger.log("Result json: " + rawResults);
            DocumentReaderResults results = parseRawResults(jsonObj);
            results.rawResults = rawResults;
            result.put("action", actionStatus);
            result.put("docReaderResults", results);
            ReaderHolder.getInstance().logger.log("Finished parsing core results");
            return result;
        }

        // Reached only for null or empty input, where the map holds the "No result" error and
        // action 4.
        return result;
    }

    /**
     * Stamps the container's page_idx onto each Images.fieldList entry that lacks one, then lets
     * FieldList.fromJson parse the whole Images object and returns its fields. Null comes back
     * when the container, Images or the parsed list is missing. A missing fieldList skips the
     * stamping but the Images object is still parsed.
     */
    public static List parseImages(JSONObject containerJson) {
        if (containerJson != null && containerJson.has("Images")) {
            JSONObject images = containerJson.optJSONObject("Images");
            if (images != null) {
                JSONArray imageFields = images.optJSONArray("fieldList");
                if (imageFields != null) {
                    for (int j = 0; j < imageFields.length(); j++) {
                        JSONObject field = imageFields.optJSONObject(j);
                        if (field != null) {
                            try {
                                if (!field.has("page_idx"))
                                    field.put("page_idx", containerJson.optInt("page_idx"));
                            } catch (JSONException err) {
                                ReaderHolder.getInstance().logger.logError(err);
                            }
                        }
                    }
                }
                final FieldList imageList = FieldList.fromJson(images);
                if (imageList != null)
                    return imageList.fields;
            }
        }
        return null;
    }

    /**
     * Copies page_idx into ImageQualityCheckList when it is absent; any exception, including one
     * from put, is logged and gives null.
     */
    public static AreaResult parseImageQualityCheck(JSONObject jsonObjList) {
        if (jsonObjList == null)
            return null;

        try {
            JSONObject imageQualityCheckList = jsonObjList.optJSONObject("ImageQualityCheckList");
            if (imageQualityCheckList != null && !imageQualityCheckList.has("page_idx"))
                imageQualityCheckList.put("page_idx", jsonObjList.optInt("page_idx"));
            return AreaResult.fromJson(imageQualityCheckList);
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);
            return null;
        }
    }

    /**
     * Follows the same page_idx and exception handling for OneCandidate, feeding DocType.fromJson.
     */
    public static DocType parseOneCandidate(JSONObject containerJson) {
        if (containerJson == null)
            return null;
        try {
            JSONObject oneCandidate = containerJson.optJSONObject("OneCandidate");
            if (oneCandidate != null && !oneCandidate.has("page_idx"))
                oneCandidate.put("page_idx", containerJson.optInt("page_idx"));
            return DocType.fromJson(oneCandidate);
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);
            return null;
        }
    }

    /**
     * Builds a DocumentReaderResults in two passes: first the top-level scalars with their
     * defaults, then each ContainerList.List entry by result_type. If ContainerList or List is
     * missing, the scalars and transaction info are still returned. Entries that are null, empty
     * or unparsable, and result types not handled below, are skipped. Entry order matters for
     * single-valued fields, where the last entry wins, and for RFID data, which is assembled from
     * two container types.
     */
    public static DocumentReaderResults parseRawResults(JSONObject rootJson) {
        ReaderHolder.getInstance().logger.log("Start parse raw results");
        long startTime = System.currentTimeMillis();
        DocumentReaderResults results = new DocumentReaderResults();

        int completeStatus = rootJson.optInt("ProcessingFinished");
        ReaderHolder.getInstance().logger.log("Process: Completed from JSON = " + completeStatus);

        if (rootJson.has("ppmIn")) {
            results.ppmIn = rootJson.optInt("ppmIn", 0);
        }
        results.processingFinished = completeStatus;
        results.hologramTiltType = rootJson.optInt("hologramTiltType", 0);
        results.tiltAngle = rootJson.optInt("hologramTiltAngle", 0);
        // frameStreaming defaults to true when the key is absent, while the other flags default to
        // 0 or false; highResolution is true only when resolutionType is exactly 1.
        results.frameStreaming = rootJson.optBoolean("frameStreaming", true);
        results.chipPage = rootJson.optInt("ChipPage", 0);
        results.elapsedTime = rootJson.optInt("elapsedTime", 0);
        results.elapsedTimeRfid = rootJson.optInt("elapsedTimeRFID", 0);
        results.morePagesAvailable = rootJson.optInt("morePagesAvailable");
        results.livenessAnimationImage = rootJson.optInt("livenessAnimationImage");
        results.multipageAnimationImage = JsonUtils.optStringOrNull(rootJson, "multipageAnimationImage");
        results.resultRfid = rootJson.optInt("resultRfid");
        results.highResolution = rootJson.optInt("resolutionType") == 1;
        JSONArray docLivenessRects = rootJson.optJSONArray("docLivenessRects");
        // Empty rect objects, and rects that FloatRect.fromJson returns as null, are left out of
        // the list.
        if (docLivenessRects != null && docLivenessRects.length() > 0) {
            for (int i = 0; i < docLivenessRects.length(); i++) {
                JSONObject floatRectObj = docLivenessRects.optJSONObject(i);
                if (floatRectObj == null || floatRectObj.length() == 0)
                    continue;

                FloatRect floatRect = FloatRect.fromJson(floatRectObj);
                if (floatRect != null)
                    results.docLivenessRects.add(floatRect);
            }
        }

        JSONObject transactionInfo = rootJson.optJSONObject("TransactionInfo");
        if (transactionInfo != null) {
            // Transaction info is set only when TransactionID is non-empty; Tag is copied as found
            // and may be empty.
            if (!transactionInfo.optString("TransactionID").isEmpty()) {
                StringPair transactionStringPair = new StringPair();
                transactionStringPair.first = transactionInfo.optString("TransactionID");
                transactionStringPair.second = transactionInfo.optString("Tag");
                results.transactionInfo = transactionStringPair;
            }
        }

        JSONObject containerList = rootJson.optJSONObject("ContainerList");
        if (containerList == null) {
            ReaderHolder.getInstance().logger.warn("ContainerList is null");
            return results;
        }

        JSONArray containerListArray = containerList.optJSONArray("List");
        if (containerListArray == null) {
            ReaderHolder.getInstance().logger.warn("ContainerList doesn't have any List element");
            return results;
        }

        ReaderHolder.getInstance().logger.log("Process: Iterating Container List, count: " + containerListArray.length());
        for (int i = 0; i < containerListArray.length(); i++) {
            JSONObject containerListItem = containerListArray.optJSONObject(i);
            if (containerListItem == null || containerListItem.length() == 0)
                continue;

            final ContainerItem containerItem = ContainerItem.parse(containerListItem);

            if (containerItem == null)
                continue;

            switch (containerItem.resultType) {
                case 5:
                    // While no list is held, each entry's result, even a null one, becomes the
                    // list; once a list exists, later items are appended, so several barcode
                    // containers merge into one list.
                    BarcodeList barcodeList = parseDocBarCode(containerListItem);
                    if (results.barcodeList == null)
                        results.barcodeList = barcodeList;
                    else if (barcodeList != null)
                        results.barcodeList.items.addAll(barcodeList.items);
                    break;
                case 9:
                    DocType docType = parseOneCandidate(containerListItem);
                    if (docType != null)
                        results.oneCandidates.add(docType);
                    break;
                case 30:
                    // Here continue and break both just end this entry, because the switch is the
                    // last statement in the loop body.
                    final AreaResult area = parseImageQualityCheck(containerListItem);
                    if (area == null)
                        continue;
                    results.imageQualityChecks.add(area);
                    break;
                case 37:
                    List fields = parseImages(containerListItem);
                    if (fields != null) {
                        if (results.imageFieldList == null) {
                            results.imageFieldList = new FieldList();
                        }
                        results.imageFieldList.fields.addAll(fields);
                    }
                    break;
                case 20:
                case 34: {
                    // The list is created even when this container fails to parse, so any 20 or 34
                    // container leaves a non-null, possibly empty authenticityCheckList; checks
                    // from all such containers are merged.
                    if (results.authenticityCheckList == null)
                        results.authenticityCheckList = new AuthenticityCheckList();

                    AuthenticityCheckList authenticityCheckList = parseAuthenticityCheck(containerListItem);
                    if (authenticityCheckList != null) {
                        results.authenticityCheckList.checks.addAll(authenticityCheckList.checks);
                    }
                    break;
                }
                case 36:
                    // Single-valued: a later type 36 container replaces an earlier one. The same
                    // holds for status (type 33) and byteArray (type 109).
                    results.authenticityCheck = ProcessedAuthenticityParser.parse(containerListItem);
                    break;
                case 33:
                    results.status = parseStatus(containerListItem);
                    break;
                case 85:
                case 61:
                case 62:
                    PositionInfo positionInfo = parsePosition(containerListItem, containerItem.resultType);
                    if (positionInfo == null)
                        continue;
                    // The inner switch repeats the outer case values to send the position to its
                    // own list.
                    switch (containerItem.resultType) {
                        case 85:
                            results.documentPositions.add(positionInfo);
                            break;
                        case 61:
                            results.mrzPositions.add(positionInfo);
                            break;
                        case 62:
                            results.barcodePositions.add(positionInfo);
                            break;
                    }
                    break;
                case 109:
                    results.byteArray = containerListItem.optString("ByteArray");
                    break;
                case 101:
                    JSONObject rfidBinaryData = containerListItem.optJSONObject("TDocBinaryInfo");
                    if (rfidBinaryData == null)
                        continue;
                    JSONArray rfidRawData = rfidBinaryData.optJSONArray("RFID_RAW_DATA");
                    if (rfidRawData == null)
                        continue;

                    // Type 101 sets the raw RFID items, either on the session already held or on a
                    // new empty one, replacing any earlier raw items.
                    RfidSessionData rfidSessionDataRaw = results.rfidSessionData;
                    if (rfidSessionDataRaw == null){
                        rfidSessionDataRaw = new RfidSessionData();
                        results.rfidSessionData = rfidSessionDataRaw;
                    }

                    rfidSessionDataRaw.rawItems = parseRfidRawData(rfidRawData);
                    continue;
                case 104:
                    JSONObject rfidBinarySessionData = containerListItem.optJSONObject("TDocBinaryInfo");
                    if (rfidBinarySessionData == null)
                        continue;
                    rfidBinarySessionData = rfidBinarySessionData.optJSONObject("RFID_BINARY_DATA");
                    if (rfidBinarySessionData == null)
                        continue;
                    // Type 104 replaces the whole session with the parsed one and carries over the
                    // raw items of the session held so far, so raw data survives whichever of 101
                    // and 104 comes first. If parsing returns null, the held session is replaced
                    // by null, raw items included. dftVDS_NC is read only when RFID_Session_Data
                    // is absent.
                    if (rfidBinarySessionData.has("RFID_Session_Data")) {
                        RfidSessionData rfidSessionData = parseRfidSession(rfidBinarySessionData);
                        final RfidSessionData sessionDataWithRaw = results.rfidSessionData;
                        if (sessionDataWithRaw != null && rfidSessionData != null) {
                            rfidSessionData.rawItems = sessionDataWithRaw.rawItems;
                        }

                        results.rfidSessionData = rfidSessionData;
                        continue;
                    } else if (rfidBinarySessionData.has("dftVDS_NC"))
                        results.signedDocument = SignedDocument.fromJson(rfidBinarySessionData.optJSONObject("dftVDS_NC"));
                    continue;
                default:
                    continue;
            }
        }
        // Once every container has been read, the processed authenticity result is marked as not
        // completed.
        if (results.authenticityCheck != null) {
            results.authenticityCheck.setCompleted(false);
        }

        ReaderHolder.getInstance().logger.log("Finished parsing raw results in " + (System.currentTimeMillis() - startTime) + " ms");
        return results;
    }

    /**
     * A null container and a missing Status key both pass null to ResultStatus.fromJson, so
     * callers get whatever that factory returns for null instead of a null from here.
     */
    public static ResultStatus parseStatus(JSONObject containerJson) {
        if (containerJson == null) {
            return ResultStatus.fromJson(null);
        }

        JSONObject resultStatusJson = containerJson.optJSONObject("Status");
        if (resultStatusJson == null) {
            return ResultStatus.fromJson(null);
        }
        return ResultStatus.fromJson(resultStatusJson);
    }

    /**
     * Never returns null: null or empty input yields an empty list, and array entries that are not
     * objects are skipped.
     */
    public static List parseRfidRawData(JSONArray jsonRaw) {
        if (jsonRaw == null || jsonRaw.length() == 0)
            return new ArrayList<RfidRawItem>();

        List rawItems = new ArrayList<RfidRawItem>();
        for (int j = 0; j < jsonRaw.length(); j++) {
            JSONObject obj = jsonRaw.optJSONObject(j);
            if (obj != null)
                rawItems.add(RfidRawItem.fromJson(obj));
        }
        return rawItems;
    }

    /**
     * json must not be null, since has is called on it directly. Copies the sibling
     * RFID_Session_Data_Status and RFID_ePassp_Directory values into the session object so
     * RfidSessionData.fromJson finds them in one place, which modifies the input in place.
     * Exceptions are logged and give null.
     */
    public static RfidSessionData parseRfidSession(JSONObject json) {
        if (!json.has("RFID_Session_Data"))
            return null;

        JSONObject rfidSessionObj = json.optJSONObject("RFID_Session_Data");
        if (rfidSessionObj == null)
            return null;
        try {
            rfidSessionObj.put("RFID_Session_Data_Status", json.optJSONObject("RFID_Session_Data_Status"));
            rfidSessionObj.put("RFID_ePassp_Directory", json.optJSONArray("RFID_ePassp_Directory"));
            RfidSessionData session = RfidSessionData.fromJson(rfidSessionObj);
            return session;
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logException(e);
            return null;
        }
    }

    /**
     * Returns null on success and a CheckResult with code 26 on every failure. sessionLogFolder is
     * written to processParams before the command result is checked, so it is set even when the
     * session fails, and processParams must be non-null for any non-empty res. processCommandRes 0
     * counts as success only with a TransactionInfo carrying a non-empty TransactionID. Codes 2
     * and 4 have their own messages, and every other value, 6 included, gives "Failed to start
     * session".
     */
    public static CheckResult parseStartSession(String res, ProcessParams processParams) {
        if (res == null || res.isEmpty()) {
            return new CheckResult(26, "Response json is null or empty");
        }
        try {
            JSONObject jsonObject = new JSONObject(res);
            processParams.sessionLogFolder = jsonObject.optString("sessionLogFolder");
            int processCommandRes = jsonObject.optInt("processCommandRes");
            switch (processCommandRes) {
                case 0:
                    JSONObject transactionInfo = jsonObject.optJSONObject("TransactionInfo");
                    if (transactionInfo == null || transactionInfo.optString("TransactionID").isEmpty())
                        return new CheckResult(26, "Not found TransactionInfo");
                    break;
                case 2:
                    return new CheckResult(26, "Bad input data");
                case 4:
                    return new CheckResult(26, "Service currently Unavailable");
                case 6:
                default:
                    return new CheckResult(26, "Failed to start session");
            }
        } catch (JSONException e) {
           ReaderHolder.getInstance().logger.logError(e);
            return new CheckResult(26, "JSONException " + e);
        }

        return null;
    }


}
