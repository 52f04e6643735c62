package app.scanui;

/** The quality checks run on live capture frames (9: brightness) and the brightness they need. */
public class ImageQa {
    public int[] checks;
    public Double brightnessThreshold;
}
