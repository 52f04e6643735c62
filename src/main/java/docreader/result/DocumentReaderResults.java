package docreader.result;

import docreader.authenticity.AuthenticityCheckList;
import docreader.rfid.RfidSessionData;

import java.util.ArrayList;
import java.util.List;

/** Everything the core recognized in a session: the parsed containers and the raw JSON. */
public class DocumentReaderResults {
    public String sessionId;
    public String rawResults;
    public int ppmIn;
    public int processingFinished;
    public int hologramTiltType;
    public int chipPage;
    public int elapsedTime;
    public int elapsedTimeRfid;
    public int morePagesAvailable;
    public int livenessAnimationImage;
    public String multipageAnimationImage;
    public int resultRfid;
    public int rfidResultCode;
    public boolean highResolution;
    public String byteArray;
    public StringPair transactionInfo;
    public List<FloatRect> docLivenessRects = new ArrayList<>();
    public BarcodeList barcodeList;
    public List<DocType> oneCandidates = new ArrayList<>();
    public List<AreaResult> imageQualityChecks = new ArrayList<>();
    public FieldList imageFieldList;
    public AuthenticityCheckList authenticityCheckList;
    public ProcessedAuthenticity authenticityCheck;
    public ResultStatus status;
    public List<PositionInfo> documentPositions = new ArrayList<>();
    public List<PositionInfo> mrzPositions = new ArrayList<>();
    public List<PositionInfo> barcodePositions = new ArrayList<>();
    public RfidSessionData rfidSessionData;
    public SignedDocument signedDocument;
    /** The hologram tilt the capture screen asks for (with hologramTiltType), in degrees. */
    public int tiltAngle;
    /** Whether the camera keeps streaming preview frames to the core (else it sends pictures). */
    public boolean frameStreaming = true;
    /** The image the capture screen shows while the white-light step runs, or null. */
    public android.graphics.Bitmap previewImage;
    /** The page types of the document (front, back) for the next-page prompt, or null. */
    public int[] documentTypes;
    /** The images still to be recognized together when the capture ends, or null. */
    public List<Object> pendingTargets;
    /** The pages processed so far. */
    public final PagesSummary pagesSummary = new PagesSummary(this);

    /**
     * The result of the image quality check of that type (0: glares) on the page: 0 failed, 1
     * passed, 2 when it was not checked. The light is not told apart here.
     */
    public int getQualityResult(int checkType, int light, int pageIndex) {
        for (AreaResult check : imageQualityChecks) {
            if (check == null || check.pageIndex != pageIndex) continue;
            for (Object item : check.areas) {
                if (item instanceof AreaGroup && ((AreaGroup) item).type == checkType) return ((AreaGroup) item).result;
            }
        }
        return 2;
    }

    /**
     * The image of the given field type, page and light among the images of the results (those of
     * the document itself: source 1); null when there is none.
     */
    public com.ralnevio.documentreader.api.internal.utils.DocReaderBitmap getPageImage(int fieldType, int source, int pageIndex, int light) {
        if (imageFieldList == null) return null;
        for (Object item : imageFieldList.fields) {
            if (item instanceof FieldBitmap) {
                FieldBitmap image = (FieldBitmap) item;
                if (image.fieldType == fieldType && image.pageIndex == pageIndex && image.lightIndex == light) return image;
            }
        }
        return null;
    }

    /** The candidates of the document type, best first. */
    public List<DocType> getDocTypes() {
        return oneCandidates;
    }

    /**
     * The text of the given field type; of the text fields only the issuing state's code (1) is
     * known here, from the best document-type candidate. Null when it is not known.
     */
    public String getStringAt(int fieldType) {
        if (fieldType != 1 || oneCandidates.isEmpty() || oneCandidates.get(0) == null) return null;
        return oneCandidates.get(0).icaoCode;
    }

    /** The id of the backend transaction of the session, or null. */
    public String getTransactionId() {
        return transactionInfo != null ? transactionInfo.first : null;
    }

    /** Empties the results for a new session. */
    public void clear() {
        sessionId = null;
        rawResults = null;
        ppmIn = processingFinished = hologramTiltType = chipPage = elapsedTime = elapsedTimeRfid = 0;
        morePagesAvailable = livenessAnimationImage = resultRfid = rfidResultCode = 0;
        multipageAnimationImage = null;
        highResolution = false;
        byteArray = null;
        transactionInfo = null;
        docLivenessRects.clear();
        barcodeList = null;
        oneCandidates.clear();
        imageQualityChecks.clear();
        imageFieldList = null;
        authenticityCheckList = null;
        authenticityCheck = null;
        status = null;
        documentPositions.clear();
        mrzPositions.clear();
        barcodePositions.clear();
        rfidSessionData = null;
        signedDocument = null;
        tiltAngle = 0;
        frameStreaming = true;
        previewImage = null;
        documentTypes = null;
        pendingTargets = null;
    }
}
