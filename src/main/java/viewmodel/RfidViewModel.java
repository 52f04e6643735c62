package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralnevio.documentreader.api.ReaderHolder;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import docreader.result.DocumentReaderResults;
import docreader.result.PackedCode;

import errors.CheckResult;

import processing.RfidResult;

import rfid.EventListener;
import rfid.NfcTagHandler;

/**
 * Runs the chip read of the RFID screen through the reader and hands its course to the screen:
 * connecting, the codes the core reports, the results, a timeout (action 6) or an error without
 * results. It outlives the screen's recreation, so it keeps the tag and the last outcome.
 */
public class RfidViewModel extends AndroidViewModel {
    private final MutableLiveData<Boolean> connecting = new MutableLiveData<>(false);
    private final MutableLiveData<String> status = new MutableLiveData<>();
    private final MutableLiveData<PackedCode> progress = new MutableLiveData<>();
    private final MutableLiveData<DocumentReaderResults> results = new MutableLiveData<>();
    private final MutableLiveData<RfidStateListener> states = new MutableLiveData<>();
    private final MutableLiveData<Boolean> timeout = new MutableLiveData<>();
    private final MutableLiveData<Boolean> finished = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final MutableLiveData<CheckResult> error = new MutableLiveData<>();
    private IUniversalNfcTag nfcTag;
    private NfcTagHandler tagHandler;
    private RfidResult pending;

    public RfidViewModel(Application application) {
        super(application);
    }

    public void setNfcTag(IUniversalNfcTag tag) {
        nfcTag = tag;
    }

    public IUniversalNfcTag getNfcTag() {
        return nfcTag;
    }

    /** Reads the chip behind the tag; a null tag (none found yet) starts nothing. */
    public void processTag(IUniversalNfcTag tag, NfcTagHandler handler) {
        if (tag == null) return;
        nfcTag = tag;
        tagHandler = handler;
        connecting.postValue(true);
        loading.postValue(true);
        finished.postValue(true);
        ReaderHolder.getInstance().readNfcTag(tag, new EventListener() {
            @Override
            public void onCodeReceived(PackedCode code) {
                progress.postValue(code);
            }

            @Override
            public void onCompleted(int action, DocumentReaderResults readResults, CheckResult readError) {
                pending = new RfidResult(action, readResults, readError);
                connecting.postValue(false);
                loading.postValue(false);
                if (action == 6) {
                    timeout.postValue(true);
                } else if (readResults == null && readError != null) {
                    error.postValue(readError);
                } else {
                    results.postValue(readResults);
                }
                finished.postValue(false);
            }
        }, handler);
    }

    /** Reads the same tag again, after a failure the chip may recover from. */
    public void retry() {
        processTag(nfcTag, tagHandler);
    }

    public RfidResult pendingResult() {
        return pending;
    }

    public LiveData<Boolean> connectingState() {
        return connecting;
    }

    public LiveData<String> statusText() {
        return status;
    }

    public LiveData<PackedCode> progressValue() {
        return progress;
    }

    public LiveData<DocumentReaderResults> processingResults() {
        return results;
    }

    public LiveData<RfidStateListener> stateChanges() {
        return states;
    }

    public LiveData<Boolean> timeoutEvent() {
        return timeout;
    }

    public LiveData<Boolean> finishedState() {
        return finished;
    }

    public LiveData<Boolean> loadingBarVisibility() {
        return loading;
    }

    public LiveData<CheckResult> errorEvent() {
        return error;
    }
}
