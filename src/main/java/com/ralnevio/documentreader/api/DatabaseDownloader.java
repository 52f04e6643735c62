/*
 * Checks a server for a database update for an ID and, when needed, downloads it in the
 * background. It fetches a JSON description, adds the storage paths and passes it to a core
 * command, then reads the core's answer. Unless forceCheck is set, it downloads the data file
 * named in that answer into a temp folder, resuming a partial file when the same URL and hash were
 * recorded before. It checks the file's SHA-256 hash and moves it into an update folder. Progress
 * and results reach a DownloadListener from the worker thread. The executor field is the only
 * guard against a second start: download returns while it is set, and cancel or the end of a run
 * clears it.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnevio.documentreader.api.internal.utils.BitmapFileUtils;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import download.DownloadProgress;
import files.FileUtils;
import network.ConnectionTracker;
import session.payload.StoragePaths;
import errors.CheckResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class DatabaseDownloader {
    /**
     * These keys hold the URL and hash of the download in progress, so a later run can tell
     * whether the partial file on disk belongs to the same data and resume it.
     */
    public final String PREF_LAST_URL = "lastUrl";
    public final String PREF_LAST_HASH = "lastHash";

    // The server is a setting ("docreader.db.baseUrl"); the vendor's address is the default.
    public final String BASE_URL = System.getProperty("docreader.db.baseUrl", "https://sdk-downloads.example/mobile_sdk_db/");
    /**
     * Name of the private SharedPreferences file that holds the two keys above.
     */
    public final String PREFS_NAME = "downloadUtilSharedPrefs";
    public final String storagePath;
    public final String sdkId;
    /**
     * When true, download stops after the core command and reports its answer without fetching any
     * data file.
     */
    public final boolean forceCheck;

    /**
     * Non-null while a run is active or pending; download returns at once while it is set.
     */
    public ExecutorService executor;
    /**
     * Last progress sent to a listener; a new value is sent only when its percentage differs from
     * this one.
     */
    public DownloadProgress progress = null;

    public DatabaseDownloader(String storagePath, String sdkId, boolean forceCheck) {
        this.storagePath = storagePath;
        this.sdkId = sdkId;
        this.forceCheck = forceCheck;
    }

    /**
     * shutdownNow interrupts the worker. Clearing the field lets a new download start at once; the
     * old run's finally then sees a different executor and leaves the new one in place.
     */
    public void cancel() {
        if (executor == null) return;

        executor.shutdownNow();
        executor = null;
    }

    public void notifySuccess(String result, DownloadListener downloadListener) {
        dispatchResult(true, result, null, downloadListener);
    }

    public void notifyError(CheckResult error, DownloadListener downloadListener) {
        dispatchResult(false, null, error, downloadListener);
    }

    /**
     * The result is logged even when no listener is given. The listener is called on the worker
     * thread.
     */
    public void dispatchResult(boolean success, String result, CheckResult error, DownloadListener downloadListener) {
        ReaderHolder.getInstance().logger.debug("DbDownloadComplete: " + success + " " + result);
        if (downloadListener == null) return;

        downloadListener.onResult(success, result, error);
    }

    /**
     * Reading in 1024-byte chunks calls this many times per percent, but only calls that change
     * getPercentage() reach the listener.
     */
    public void reportProgress(int ready, int total, DownloadListener downloadListener) {
        if (downloadListener == null) return;
        DownloadProgress newProgress = new DownloadProgress(ready, total);
        if (progress == null || progress.getPercentage() != newProgress.getPercentage()) {
            progress = newProgress;
            downloadListener.onProgress(newProgress);
        }
    }

    /**
     * Returns null after logging if the text is not valid JSON. The "initParam" paths use the
     * constructor's sdkId, not the one passed to download.
     */
    public final String processDbJson(String json) {
        final JSONObject dbJson;
        try {
            dbJson = new JSONObject(json);
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.exception(e);
            return null;
        }

        final StoragePaths paths = new StoragePaths(sdkId, storagePath);
        JsonUtils.putJsonOrString(dbJson, "initParam", paths.toJson());
        // core command that evaluates the downloaded database description
        return CoreWrapper.getInstance().processCommand(12109, null, dbJson.toString());
    }

    /**
     * The sdkId argument builds the URL, while processDbJson uses the field set in the
     * constructor.
     */
    public void download(Context context, String sdkId, DownloadListener downloadListener) {
        if (executor != null)
            return;

        executor = Executors.newSingleThreadExecutor();
        // Kept in a local so that the finally block clears the field only if it still refers to
        // this run's executor.
        final ExecutorService current = executor;
        current.execute(() -> {
            HttpURLConnection connection = null;
            HttpURLConnection connection2 = null;
            BufferedReader bufferedReader = null;
            FileOutputStream fileOutputStream = null;
            InputStream inputStream = null;

            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            String urlToCheck = BASE_URL + sdkId + "/db.json";

            // Partial data lives at storagePath/temp/db.dat_unfinished until its hash is checked.
            String unfinishedFileName = "db.dat" + "_unfinished";
            String lastUrl = prefs.getString(PREF_LAST_URL, null);
            String lastHash = prefs.getString(PREF_LAST_HASH, null);

            try {
                URL url = new URL(urlToCheck);
                URLConnection urlConnection = url.openConnection();
                ConnectionTracker.track(urlConnection);
                connection = (HttpURLConnection) urlConnection;
                // Any status other than 200 is reported as error 7.
                if (ConnectionTracker.getResponseCode(connection) == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = ConnectionTracker.getInputStream(connection);
                    bufferedReader = new BufferedReader(new InputStreamReader(responseStream));

                    StringBuilder dbJsonStr = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the lines are joined without separators,
                    // which leaves the JSON's meaning unchanged.
                    while ((line = bufferedReader.readLine()) != null) {
                        dbJsonStr.append(line);
                    }

                    String result = processDbJson(dbJsonStr.toString());
                    if (!forceCheck) {
                        // Bytes already on disk from an earlier run; 0 when there is no partial
                        // file.
                        long size = 0;
                        File file2 = new File(this.storagePath + "/temp/", unfinishedFileName);
                        if (file2.exists()) {
                            size = file2.length();
                        }

                        try {
                            File dir = new File(this.storagePath + "/temp/");
                            dir.mkdirs();
                            // A null or empty core result is reported to the listener as an
                            // error.
                            if (result == null || result.isEmpty()) throw new IOException("Couldn't process database description");

                            JSONObject jsonObject = new JSONObject(result);
                            // Only an explicit false ends the run early; a missing key goes on to
                            // the download.
                            if (jsonObject.has("downloadDbJson") && !jsonObject.optBoolean("downloadDbJson")) {
                                notifySuccess("Database is ready", downloadListener);
                                return;
                            }

                            String dataUrl = jsonObject.optString("url");
                            String hash = jsonObject.optString("hash_sha");
                            URL dataLoadUrl = new URL(dataUrl);
                            URLConnection dataConnection = dataLoadUrl.openConnection();
                            ConnectionTracker.track(dataConnection);
                            connection2 = (HttpURLConnection) dataConnection;

                            // Resumes only when both the URL and the hash match the stored pair.
                            // For a 400-byte partial file the header is "bytes=400-".
                            boolean downloadProgress = dataUrl.equals(lastUrl) && hash.equals(lastHash);
                            if (downloadProgress) {
                                ReaderHolder.getInstance().logger.debug("Continuing unfinished download from " + size + " bytes");
                                connection2.setRequestProperty("Range", "bytes=" + size + "-");
                            } else {
                                // The new pair is stored before any data arrives, so an
                                // interrupted run can be resumed next time; the old partial file
                                // belongs to other data and is dropped.
                                prefs.edit().putString(PREF_LAST_URL, dataUrl).putString(PREF_LAST_HASH, hash).apply();
                                file2.delete();
                                size = 0;
                            }

                            ConnectionTracker.connect(connection2);
                            // For a ranged request the content length covers only the remaining
                            // bytes, so the total is fullLength + size: with 400 bytes kept and
                            // 600 to come, progress starts at 400 of 1000.
                            int fullLength = ConnectionTracker.getContentLength(connection2);
                            // Append mode makes resumed bytes follow the ones already in the file.
                            fileOutputStream = new FileOutputStream(file2, true);

                            inputStream = ConnectionTracker.getInputStream(connection2);
                            byte[] buffer = new byte[1024];
                            double progress = size;
                            int length;
                            while ((length = inputStream.read(buffer)) > 0) {
                                progress += length;
                                reportProgress((int) progress, (int) (fullLength + size), downloadListener);
                                fileOutputStream.write(buffer, 0, length);
                            }

                            ReaderHolder.getInstance().logger.debug("Download completed, checking hash");
                            // The hash covers the whole file, including any bytes kept from
                            // earlier runs. On a match the listener receives success with a null
                            // result.
                            if (BitmapFileUtils.checkSha256(file2, hash)) {
                                ReaderHolder.getInstance().logger.debug("Hash check completed, writing to final file");
                                File dir2 = new File(this.storagePath + "/update/");
                                dir2.mkdirs();
                                FileUtils.move(file2, new File(this.storagePath + "/update/db.dat"));
                                notifySuccess(null, downloadListener);
                            } else {
                                notifyError(new CheckResult(9, "Error during downloading database, incorrect checksum value"), downloadListener);
                            }

                            // After the hash check, whatever its outcome, the partial file and
                            // stored pair are cleared so the next run starts fresh. An exception
                            // skips this step, which leaves both in place for a later resume.
                            file2.delete();
                            prefs.edit().remove(PREF_LAST_URL).remove(PREF_LAST_HASH).apply();
                        } catch (Exception e) {
                            ReaderHolder.getInstance().logger.error(e);
                            String errorMessage = e.getMessage();
                            // Failures inside the download, such as a bad URL in the core's
                            // answer, are reported as error 5 with the exception message.
                            notifyError(new CheckResult(5, errorMessage), downloadListener);
                        }
                    } else if (result != null && !result.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (!(jsonObject.has("downloadDbJson")) || jsonObject.optBoolean("downloadDbJson")) {
                            notifySuccess(result, downloadListener);
                        } else {
                            notifySuccess(null, downloadListener);
                        }
                    } else {
                        notifySuccess(result, downloadListener);
                    }
                } else {
                    notifyError(new CheckResult(7, "Couldn't find any database description for this ID"), downloadListener);
                }
            } catch (Exception e) {
                ReaderHolder.getInstance().logger.error(e);
                String errorMessage = e.getMessage();
                notifyError(new CheckResult(5, errorMessage), downloadListener);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (connection2 != null) {
                    connection2.disconnect();
                }

                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        ReaderHolder.getInstance().logger.error(e);
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        ReaderHolder.getInstance().logger.error(e);
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        ReaderHolder.getInstance().logger.error(e);
                    }
                }
                // A cancel followed by a new download replaces the field, so this check keeps the
                // newer run's executor from being cleared.
                if (executor == current) {
                    executor = null;
                }
                // shutdown lets the single thread end once this task returns.
                current.shutdown();
            }
        });
    }

    /**
     * Both callbacks run on the download thread. On failure onResult gets a null string and a
     * CheckResult; on success the string may be a core answer, a status message or null.
     */
    public interface DownloadListener {
        void onProgress(DownloadProgress progress);

        void onResult(boolean success, String dbUpdateVersion, CheckResult error);
    }

    /**
     * Fields start as null and false, and build passes them on unchecked.
     */
    public static class DownloaderBuilder {
        public String storagePath;
        public String sdkId;
        public boolean forceCheck;

        public DatabaseDownloader build() {
            return new DatabaseDownloader(storagePath, sdkId, forceCheck);
        }

        public DownloaderBuilder setStoragePath(String storagePath) {
            this.storagePath = storagePath;
            return this;
        }

        public DownloaderBuilder setForceCheck(boolean forceCheck) {
            this.forceCheck = forceCheck;
            return this;
        }

        public DownloaderBuilder setSdkId(String sdkId) {
            this.sdkId = sdkId;
            return this;
        }
    }
}
