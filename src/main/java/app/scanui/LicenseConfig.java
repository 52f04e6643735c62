package app.scanui;

/** The database source of an initialization, with the licence the reader is started with. */
public class LicenseConfig extends DatabaseSource {
    public final byte[] license;

    public LicenseConfig(byte[] license) {
        this.license = license;
    }

    public byte[] getLicense() { return license; }
}
