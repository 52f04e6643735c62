package viewmodel;

/** A change of the RFID screen's reading state, as the view model hands it to the screen. */
public interface RfidStateListener {
}
