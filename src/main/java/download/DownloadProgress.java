package download;

/** Bytes received of the total of a download. */
public class DownloadProgress {
    public final int ready;
    public final int total;

    public DownloadProgress(int ready, int total) {
        this.ready = ready;
        this.total = total;
    }

    /** Whole percent received; 0 while the total is unknown. */
    public int getPercentage() {
        return total <= 0 ? 0 : (int) (ready * 100L / total);
    }

    public int getProgress() {
        return getPercentage();
    }
}
