package validation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import callback.ProcessCallback;
import callback.ProgressCallback;

import capture.CaptureResult;

import com.ralnevio.documentreader.api.ReaderHolder;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import docreader.result.ScanParams;

import errors.CheckResult;

import rfid.EventListener;

/**
 * The argument checks the reader's public calls make before they start: true lets the call go
 * on. A refused call is told to its callback (action 4, or a failed completion), on the main
 * thread. Whether the reader may run at all is the screens' check (BaseReaderActivity).
 */
public class ParamsValidator {

    private static void refuse(ProcessCallback callback, String message) {
        ReaderHolder.getInstance().logger.warn(message);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(4, null, new CheckResult(500, message)));
        }
    }

    public static boolean checkInput(ProcessCallback callback, Object input, Object config) {
        if (callback == null) return false;
        if (input == null || config == null) {
            refuse(callback, "Input image or its parameters are null");
            return false;
        }
        return true;
    }

    public static boolean checkBitmapParams(ProcessCallback callback, Context context, Bitmap bitmap, Object params) {
        if (callback == null) return false;
        if (bitmap == null || params == null) {
            refuse(callback, "Bitmap or its parameters are null");
            return false;
        }
        return true;
    }

    public static boolean checkCropParams(Context context, ProcessCallback callback, boolean captureRunning) {
        if (callback == null) return false;
        if (context == null) {
            refuse(callback, "Context cannot be null");
            return false;
        }
        return true;
    }

    /** True when the capture must not start: no callback, no request, no context. */
    public static boolean validateCapture(ProcessCallback callback, CaptureResult request, Context context) {
        if (callback == null) return true;
        if (request == null || context == null) {
            refuse(callback, "Context or process request cannot be null");
            return true;
        }
        return false;
    }

    public static boolean validateProcess(Context context, ProcessCallback callback, boolean alreadyStarted, Object unused) {
        if (alreadyStarted) {
            refuse(callback, "Capture is already started");
            return false;
        }
        return true;
    }

    public static boolean validateScanParams(Context context, ScanParams scanParams, int cameraId) {
        return scanParams != null && scanParams.scenario != null && cameraId >= -1;
    }

    public static boolean validateRfid(Context context, ProcessCallback callback, boolean alreadyStarted) {
        if (callback == null) return false;
        if (context == null) {
            refuse(callback, "Context cannot be null");
            return false;
        }
        if (alreadyStarted) {
            refuse(callback, "RFID reading is already started");
            return false;
        }
        return true;
    }

    public static boolean validateNfcTag(EventListener listener, IUniversalNfcTag tag) {
        if (listener == null) return false;
        if (tag == null) {
            refuse(listener, "NFC tag cannot be null");
            return false;
        }
        return true;
    }

    public static boolean validateDocumentRead(Context context, String databaseId, ProgressCallback callback, boolean updateRunning) {
        if (callback == null) return false;
        String message = context == null ? "Context cannot be null"
                : databaseId == null ? "Database id cannot be null"
                : updateRunning ? "Database update is already in progress" : null;
        if (message == null) return true;
        ReaderHolder.getInstance().logger.warn(message);
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(false, new CheckResult(500, message)));
        return false;
    }
}
