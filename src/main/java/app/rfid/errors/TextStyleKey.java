package app.rfid.errors;

/** The texts of the chip-reading screen whose size and font the image store lets the app change. */
public enum TextStyleKey {
    RFID_PROCESSING_SCREEN_HINT_LABEL,
    RFID_PROCESSING_SCREEN_PROGRESS_LABEL,
    RFID_PROCESSING_SCREEN_RESULT_LABEL
}
