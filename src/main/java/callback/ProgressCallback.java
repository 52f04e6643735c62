package callback;

import download.DownloadProgress;

/** A completion callback that also follows the download progress. */
public abstract class ProgressCallback implements CompletionCallback {
    public abstract void onProgressChanged(DownloadProgress progress);
}
