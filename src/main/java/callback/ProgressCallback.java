package callback;

import download.DownloadProgress;

/** A completion callback that also follows the download progress. */
public interface ProgressCallback extends CompletionCallback {
    void onProgressChanged(DownloadProgress progress);
}
