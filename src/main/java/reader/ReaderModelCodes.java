package reader;

/** Model numbers of the Bluetooth document readers. */
public class ReaderModelCodes {
    public static final String LEGACY_MODEL = "1110";
    public static final String REVISED_MODEL = "1120";
}
