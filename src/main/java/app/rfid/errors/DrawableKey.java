package app.rfid.errors;

/** The images of the chip-reading screen that the image store lets the app change. */
public enum DrawableKey {
    RFID_PROCESSING_SCREEN_FAILURE_IMAGE
}
