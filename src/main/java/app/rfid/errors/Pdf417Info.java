package app.rfid.errors;

/** The layout of a PDF417 barcode: error level, columns and rows. */
public class Pdf417Info {
    public int errorLevel;
    public int column;
    public int row;
}
