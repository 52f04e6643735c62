package docreader.result;

/** One scenario the core offers (from the licence reply) and how it captures. */
public class ScanParams {
    public String scenario;
    public String caption;
    public String description;
    public boolean documentMode;
    public boolean sessionEnabled;
    public double angleX;
    public double angleY;
    public int presetA;
    public int presetB;
    public int frameOrientation;
    public int decodeLevel;
    public double minRatio;
    public double maxRatio;
    public double secondaryMinRatio;
    public double secondaryMaxRatio;
    /** Whether the capture looks for faces, takes one page only, and offers help after a while. */
    public boolean faceDetection;
    public boolean singlePage;
    public boolean helpTimeout;
}
