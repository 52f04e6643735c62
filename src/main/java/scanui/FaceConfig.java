package scanui;

/** Whether the face on the document is checked (hologram and portrait). */
public class FaceConfig {
    public Boolean showFace;

    public static FaceConfig defaultParams() {
        return new FaceConfig();
    }
}
