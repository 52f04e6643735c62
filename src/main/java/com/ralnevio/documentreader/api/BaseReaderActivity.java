/*
 * Base screen for reader activities. It refuses to run until the reader is ready, and it routes
 * two broadcast actions to subclass hooks. The scan-UI config action calls onSdkAction, and the
 * data transceiver action is unpacked and passed to processRequest on a new thread.
 */
package com.ralnevio.documentreader.api;

import android.content.Intent;
import android.os.Bundle;

import java.util.Objects;

import com.ralnevio.common.VideoRecordingActivity;
import com.ralnevio.common.http.RequestResponseData;

import java.lang.ref.Reference;
import java.util.HashSet;
import java.util.Set;

import app.scanui.ScanUiConfig;

import errors.CheckResult;

public abstract class BaseReaderActivity extends VideoRecordingActivity {

    public boolean startBlocked = false;

    @Override
    public Set getReceiverActions() {
        // The parent's set is copied into a new HashSet, so adding the two class-name actions
        // leaves the superclass's set as it was.
        Set actions = new HashSet(super.getReceiverActions());
        actions.add(ScanUiConfig.class.getCanonicalName());
        actions.add(UniversalDataTransceiver.class.getCanonicalName());
        return actions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() does not stop onCreate, so the code below still runs; startBlocked records that
        // this instance was rejected.
        if (!checkReady()) {
            ReaderHolder.getInstance().logger.warn("Don't allow to start activity");
            startBlocked = true;
            finish();
        }

        Reference activityReference = ReaderHolder.getInstance().getActivityReference();
        if (activityReference != null && activityReference.get() != null) {
            Objects.requireNonNull(activityReference.get());
        }
    }

    @Override
    public void onReceiverIntent(Intent intent) {
        super.onReceiverIntent(intent);

        if (intent != null) {
            String action = intent.getAction();

            if (action.equals(ScanUiConfig.class.getCanonicalName())) {
                onSdkAction();
            } else if (action.equals(UniversalDataTransceiver.class.getCanonicalName())) {
                RequestResponseData data = (RequestResponseData) intent.getSerializableExtra("UDT_ExtraParam");
                boolean isRfid = intent.getBooleanExtra("UDT_ExtraParam_Sync", false);
                String hash = intent.getStringExtra("UDT_ExtraParam_Hash");
                // Each transceiver intent gets its own fresh thread for processRequest, and the
                // three extras are read on the receiving thread before it starts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        processRequest(data, isRfid, hash);
                    }
                }).start();
            }
        }
    }

    public abstract void processRequest(RequestResponseData requestData, boolean sync, String hash);

    public abstract void onSdkAction();

    public boolean checkReady() {
        // A reader that is not ready is still accepted when capture settings report the platform
        // as not supported. The error is shown, and false returned, only when both checks fail.
        if (!ReaderHolder.getInstance().isReady() && !CaptureSettingsHelper.isNotSupported()) {
            ReaderHolder.getInstance().logger.warn("Document reader is not ready");
            ReaderHolder.getInstance().showError(this, 4, new CheckResult(500, "Initialization has not performed yet, or it passed with an error"));
            return false;
        }
        return true;
    }


}
