package app.scanui;

/**
 * Where the reader's database comes from: the bytes of db.dat (or null to use the copy in the
 * assets), a folder of its own, and the options sent to the core with it.
 */
public class DatabaseSource {
    public byte[] data;
    public String applicationPath;
    public String blacklist;
    public boolean delayedNNLoad;
    public boolean licenseUpdate;

    public byte[] getData() { return data; }
    public String getApplicationPath() { return applicationPath; }
    public String getBlacklist() { return blacklist; }
    public boolean getDelayedNNLoad() { return delayedNNLoad; }
    public boolean getLicenseUpdate() { return licenseUpdate; }
}
