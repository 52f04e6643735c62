/*
 * Runs the screen that reads an RFID chip, either through the phone's NFC adapter or through an
 * external BLE reader. For BLE, the reader is walked from connection through battery, MTU,
 * polling, power-on and ATR. The activity then relaunches itself so that onNewIntent passes the
 * stored tag to RfidViewModel.processTag; phone NFC tags reach the same method through foreground
 * dispatch. LiveData observers on the view model drive the progress, status and result views, and
 * onProcessingFinished either schedules a retry or closes with a result code. The hand animations
 * live in the shared front and back animator sets, and shouldStopPolling decides whether
 * disconnectBle stops the reader's polling.
 */
package com.ralnevio.documentreader.api;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import blecallbacks.BleCallbackAdapter;

import callback.BleConnectionCallback;

import app.nfc.ble.BleNfcTag;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.config.RfidConfig;
import com.ralnevio.documentreader.api.internal.utils.NfcUtils;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.nfc.IsoDepTag;

import app.rfid.errors.ColorResourceKey;
import app.rfid.errors.DrawableKey;
import app.rfid.errors.ErrorMessages;
import app.rfid.errors.TextStyleKey;

import documents.DocumentTypeUtils;

import errors.CheckResult;

import androidx.core.graphics.ColorUtils;

import java.util.concurrent.Executors;

import androidutils.PermissionUtils;

import callback.ProcessCallback;
import processing.RfidResult;

import rfidcallbacks.RfidProcessingCallback;

import docreader.result.DocumentReaderResults;

import viewmodel.RfidStateListener;
import viewmodel.RfidViewModel;
import viewmodel.RfidViewModelFactory;

/**
 * Activity to read rfid tag
 */
public class RfidActivity extends BleBaseActivity {
    /**
     * Taken from ReaderHolder in onCreate only when it is an RfidProcessingCallback, and set to
     * null once a final result is sent so no later events reach it; readers copy it to a local
     * first because progress updates use it from another thread.
     */
    public RfidProcessingCallback processingCallback;
    /**
     * Mirrors the view model's connectingState. It selects the short one-shot intro animation over
     * the looping press animation, and RunOnAnimationEnd checks it when an animation ends.
     */
    public boolean isConnecting;
    public View statusLayout;
    public ImageView statusIndicator;
    public TextView resultLabel, hintLabel, progressLabel;
    public ProgressBar progressBar, loadingBar;
    public Button enableNfcButton;
    public ImageButton skipButton;
    public NfcAdapter nfcAdapter;
    public View nfcEnableLayout;
    public View logoLayout;
    public ImageView bleStateImage;
    /**
     * Shared with AnimationStarter and AnimatorRestartListener; while a restart listener is
     * attached, ending this set starts both sets again.
     */
    public AnimatorSet frontAnimatorSet = new AnimatorSet();
    public AnimatorSet backAnimatorSet = new AnimatorSet();
    public ImageView nfcFrontImage, nfcBackImage;
    public RfidViewModel viewModel;
    @Nullable
    public RfidConfig rfidConfig;
    /**
     * Read only by disconnectBle. It becomes false when the reader connects, the MTU is set,
     * connecting starts or a new intent arrives, and true on skip, back, a final result or a
     * failed checkReady.
     */
    public boolean shouldStopPolling = true;
    /**
     * Posted with a delay after a recoverable read error to restore the idle screen and ask the
     * view model to try again. setConnecting(true) removes it so a new read is not reset, and
     * onDestroy drops it.
     */
    private final Runnable pendingRetry = () -> {
        isConnecting = false;
        resetToInitialState();
        viewModel.retry();
    };

    public static void noOp(RfidStateListener listener) {
        // Intentionally empty.
    }

    /**
     * Callback for BLE reader events
     */
    public final BleConnectionCallback bleCallback = new BleCallbackAdapter() {

        // Also called with null from onBatteryValueReceived and onBleDeviceReady, so device must
        // not be used here. The battery level is shown only for legacy readers.
        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            ReaderHolder.getInstance().logger.log("BLE has connected");
            shouldStopPolling = false;
            if (helpDialog != null && helpDialog.isVisible()) {
                helpDialog.dismiss();
            }
            bleStateImage.setImageResource(R.drawable.reg_1110);
            if (CaptureSettingsHelper.isLegacyReaderConnected(bleWrapper)) {
                setBatteryIcon(bleWrapper.getBatteryValue(), bleStateImage);
            }
        }

        // A search that ends without a connection shows the help dialog.
        @Override
        public void onDeviceStopSearching() {
            ReaderHolder.getInstance().logger.log("onDeviceStopSearching");
            if (!bleWrapper.isConnected()) {
                showHelpDialog();
            }
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            bleStateImage.setImageResource(R.drawable.reg_1110_disconnect);
            showHelpDialog();
        }

        // A link loss takes the same path as a normal disconnect: the disconnected icon and the
        // help dialog.
        @Override
        public void onLinkLossOccurred(BluetoothDevice device) {
            ReaderHolder.getInstance().logger.log("Connection loss");
            onDeviceDisconnected(device);
        }

        // Once the battery level arrives, the chain moves on to the MTU step and then refreshes
        // the connected UI, which reads the level back from bleWrapper.
        @Override
        public void onBatteryValueReceived(int value) {
            ReaderHolder.getInstance().logger.log("onCharacteristicNotified battery level: " + value);
            requestMtuIfNeeded();
            bleCallback.onDeviceConnected(null);
        }


        // Reached either from a real MTU change or directly from requestMtuIfNeeded when the MTU
        // is already at its maximum. The value is not used; polling starts, and clearing
        // shouldStopPolling lets a later disconnectBle leave polling running.
        @Override
        public void onMtuChanged(int value) {
            shouldStopPolling = false;
            bleWrapper.startPolling();
        }

        @Override
        public void onParametersResponse(byte[] parameters) {
            bleWrapper.powerOn();
        }

        // The card answered, so the reader is stored as the view model's tag and the activity is
        // started again with FLAG_ACTIVITY_SINGLE_TOP. When it is on top this goes to onNewIntent,
        // where the action is not TECH_DISCOVERED, so handleNfcIntent processes this stored tag.
        @Override
        public void onReceivedATRResponse(byte[] ATR) {
            viewModel.setNfcTag(new BleNfcTag(bleWrapper));
            Intent intent = new Intent(RfidActivity.this, RfidActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        // keepPowered powers the reader off. Otherwise the running read is cancelled; that cast
        // requires the view model's tag to be the BleNfcTag set in onReceivedATRResponse.
        @Override
        public void onCardStatusChanged(byte[] cardStatus, boolean keepPowered) {
            if (keepPowered) {
                bleWrapper.powerOff();
            } else {
                ((BleNfcTag)viewModel.getNfcTag()).cancel();
            }
        }
    };

    /**
     * If a BleNfcTag is already stored, setup has already happened, so only the base handling
     * runs. For a connected reader: if the battery was already requested, it goes straight to the
     * connected UI; legacy readers read the battery first, and the callback continues with the
     * MTU; other readers request the MTU at once.
     */
    @Override
    public void onBleDeviceReady() {
        updateBleStateIcon();
        updateNfcPrompt();
        if (viewModel.getNfcTag() instanceof BleNfcTag) {
            super.onBleDeviceReady();
            return;
        }
        if (bleWrapper != null && bleWrapper.isConnected()) {
            bleStateImage.setImageResource(R.drawable.reg_1110);
            if (batteryValueRequested) {
                bleCallback.onDeviceConnected(null);
                return;
            }
            if (CaptureSettingsHelper.isLegacyReaderConnected(bleWrapper)) {
                ReaderHolder.getInstance().logger.log("Read battery level");
                bleWrapper.readBatteryLevel();
                return;
            }
            ReaderHolder.getInstance().logger.log("Request new mtu");
            requestMtuIfNeeded();
        }
    }

    /**
     * The BLE path is used exactly when the capture settings allow torch capture.
     */
    @Override
    public boolean isBleRequired() {
        return CaptureSettingsHelper.isTorchCaptureAllowed();
    }


    /**
     * nfcAdapter is null on devices without NFC hardware, which counts as disabled.
     */
    public final boolean isNfcEnabled() {
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    public final void openNfcSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        startActivity(intent);
    }

    /**
     * Only when BLE is required does the phone's NFC state change the reader: turning NFC on stops
     * the reader's polling, and turning it off restarts the MTU and polling chain if
     * checkBleRequirements passes. The prompt is refreshed in every case.
     */
    public final BroadcastReceiver nfcStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                if (isBleRequired()) {
                    if (isNfcEnabled()) {
                        if (bleWrapper != null && bleWrapper.isConnected()) {
                            bleWrapper.stopPolling();
                        }
                    } else if (checkBleRequirements()) {
                        requestMtuIfNeeded();
                    }
                }
                updateNfcPrompt();
            }
        }
    };

    /**
     * unregisterReceiver throws if the receiver was never registered, for example if registration
     * failed in onResume; the exception is only logged.
     */
    private void unregisterNfcStateReceiver() {
        try {
            unregisterReceiver(nfcStateReceiver);
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logError(e);
        }
    }

    /**
     * Entering the connecting state cancels any pending retry, hides the skip and status views and
     * swaps the hand for a progress animation. Listeners are removed before cancel because
     * cancelling ends the set, and AnimatorRestartListener would otherwise start both sets again.
     * Leaving it runs the intro animation again.
     */
    public final void setConnecting(boolean connecting) {
        isConnecting = connecting;
        if (connecting) {
            shouldStopPolling = false;
            mainHandler.removeCallbacks(pendingRetry);
            progressLabel.setText(ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strEstablishingConnection));
            skipButton.setVisibility(View.INVISIBLE);
            statusLayout.setVisibility(View.GONE);
            frontAnimatorSet.removeAllListeners();
            backAnimatorSet.cancel();
            frontAnimatorSet.cancel();
            nfcFrontImage.setImageResource(R.drawable.reg_rfid_progress_animation);
            // Only drawables that implement Animatable are started; a static image is just shown.
            if (nfcFrontImage.getDrawable() instanceof Animatable) {
                ((Animatable) nfcFrontImage.getDrawable()).start();
            }
            hintLabel.setText(ReaderHolder.getInstance().getLocalizedString(this, null, R.string.hint_stayStill));
        } else {
            if (CaptureSettingsHelper.isGuideOverlayEnabled()) {
                skipButton.setVisibility(View.VISIBLE);
            }
            startRfidAnimation();
        }
    }

    /**
     * Plays the slide-in intro, and when its front half ends the AnimationStarter press loop
     * follows, unless a connection has started by then.
     */
    public final void startRfidAnimation() {
        runAnimationSequence(new AnimationStarter(this));
    }

    /**
     * The alpha is forced to 0xff, so a configured colour such as 0x80123456 becomes the opaque
     * 0xff123456 for the root, status and NFC-prompt backgrounds.
     */
    public final void applyColorTheme() {
        int darkColor = ColorUtils.setAlphaComponent((int)UiConfigHelper.getColorForKey(ColorResourceKey.RFID_PROCESSING_SCREEN_BACKGROUND, getResources()), 0xff);
        findViewById(android.R.id.content).getRootView().setBackgroundColor(darkColor);
        statusLayout.setBackgroundColor(darkColor);
        nfcEnableLayout.setBackgroundColor(darkColor);

        // Requires the progress drawable to be a LayerDrawable with at least three layers: layer 2
        // gets the progress-bar colour and layer 0 the background colour.
        LayerDrawable progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        progressDrawable.getDrawable(2).setColorFilter((int)UiConfigHelper.getColorForKey(ColorResourceKey.RFID_PROCESSING_SCREEN_PROGRESS_BAR, getResources()), PorterDuff.Mode.SRC);
        progressDrawable.getDrawable(0).setColorFilter((int)UiConfigHelper.getColorForKey(ColorResourceKey.RFID_PROCESSING_SCREEN_PROGRESS_BAR_BACKGROUND, getResources()), PorterDuff.Mode.SRC_OVER);

        loadingBar.getIndeterminateDrawable().setColorFilter((int)UiConfigHelper.getColorForKey(ColorResourceKey.RFID_PROCESSING_SCREEN_LOADING_BAR, getResources()),  PorterDuff.Mode.SRC_ATOP);

        // Requires the hint label to have a background drawable; it is tinted rather than
        // replaced.
        hintLabel.getBackground().setTint((int)UiConfigHelper.getColorForKey(ColorResourceKey.RFID_PROCESSING_SCREEN_HINT_LABEL_BACKGROUND, getResources()));
        hintLabel.setTextColor((int)UiConfigHelper.getColorForKey(ColorResourceKey.RFID_PROCESSING_SCREEN_HINT_LABEL_TEXT, getResources()));

        progressLabel.setTextColor((int)UiConfigHelper.getColorForKey(ColorResourceKey.RFID_PROCESSING_SCREEN_PROGRESS_LABEL_TEXT, getResources()));
        resultLabel.setTextColor((int)UiConfigHelper.getColorForKey(ColorResourceKey.RFID_PROCESSING_SCREEN_RESULT_LABEL_TEXT, getResources()));

        UiConfigHelper.applyTypeface(TextStyleKey.RFID_PROCESSING_SCREEN_HINT_LABEL, this, hintLabel);
        UiConfigHelper.applyTypeface(TextStyleKey.RFID_PROCESSING_SCREEN_PROGRESS_LABEL, this, progressLabel);
        UiConfigHelper.applyTypeface(TextStyleKey.RFID_PROCESSING_SCREEN_RESULT_LABEL, this, resultLabel);

        UiConfigHelper.applyTextSize(TextStyleKey.RFID_PROCESSING_SCREEN_HINT_LABEL, this, hintLabel);
        UiConfigHelper.applyTextSize(TextStyleKey.RFID_PROCESSING_SCREEN_PROGRESS_LABEL, this, progressLabel);
        UiConfigHelper.applyTextSize(TextStyleKey.RFID_PROCESSING_SCREEN_RESULT_LABEL, this, resultLabel);
    }

    /**
     * With a supported hardware revision, phone NFC being on shows the "disable NFC" prompt and
     * off hides the prompt. Without BLE, NFC on hides the prompt and enables foreground dispatch
     * if the SDK is ready and NFC permission is held; NFC off asks the user to enable it. BLE
     * required without a supported revision leaves the prompt unchanged.
     */
    public final void updateNfcPrompt() {
        if (CaptureSettingsHelper.isHardwareRevisionSupported(bleWrapper)) {
            if (isNfcEnabled()) {
                showNfcEnablePrompt(false);
            } else {
                nfcEnableLayout.setVisibility(View.GONE);
            }
        } else if (!isBleRequired()) {
            if (isNfcEnabled()) {
                nfcEnableLayout.setVisibility(View.GONE);
                if (ReaderHolder.getInstance().isReady()) {
                    if (PermissionUtils.hasPermission(getApplicationContext(), Manifest.permission.NFC)) {
                        NfcUtils.enableNfcDispatch(this, nfcAdapter);
                    }
                }

            } else {
                showNfcEnablePrompt(true);
            }
        }
    }

    /**
     * Shows the icon only when torch capture is allowed and either no reader is connected or the
     * revision is supported; this method never hides it, and updateHandImage hides it first.
     */
    public final void updateBleStateIcon() {
        if (((bleWrapper == null || !bleWrapper.isConnected()) || CaptureSettingsHelper.isHardwareRevisionSupported(bleWrapper)) && CaptureSettingsHelper.isTorchCaptureAllowed()) {
            bleStateImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * bringToFront places the status overlay above the hand images.
     */
    public final void showResultStatus(Drawable drawable, String message) {
        resultLabel.setText(message);
        statusIndicator.setImageDrawable(drawable);
        if (statusIndicator.getDrawable() instanceof Animatable) {
            ((Animatable) statusIndicator.getDrawable()).start();
        }
        statusLayout.setVisibility(View.VISIBLE);
        statusLayout.bringToFront();
    }

    /**
     * The icon's tag records which drawable is shown. The prompt also puts its own skip listener
     * in place of the one set in onCreate.
     */
    public final void showNfcEnablePrompt(boolean isEnableNfcRequest) {
        nfcEnableLayout.setVisibility(View.VISIBLE);
        ImageView icon = (ImageView) findViewById(R.id.rfidEnableImageView);
        TextView nfcStatus = (TextView) findViewById(R.id.enableNfcTextView);
        TextView nfcMsg = (TextView) findViewById(R.id.rfidEnableTextView);
        if (isEnableNfcRequest) {
            int resId = R.drawable.reg_enable_nfc;
            icon.setImageResource(resId);
            icon.setTag(resId);
            nfcMsg.setText(ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strEnableNfcDescription));
            nfcStatus.setText(ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strPleaseEnableNfc));
            enableNfcButton.setText(ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strEnableNFC));
        } else {
            int resId = R.drawable.reg_disable_nfc;
            icon.setImageResource(resId);
            icon.setTag(resId);
            nfcMsg.setText(ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strDisableNfcDescription));
            nfcStatus.setText(ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strPleaseDisableNfc));
            enableNfcButton.setText(ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strDisableNFC));
        }
        // findViewById on the button returns the button itself, because it has that id.
        enableNfcButton.findViewById(R.id.rfidEnableBtn).setOnClickListener(v -> openNfcSettings(v));

        // Same as the skip listener in onCreate (result code 3), but it also clears
        // processingCallback.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReaderHolder.getInstance().logger.log("Clicked on skip button");
                shouldStopPolling = true;
                disconnectBle();
                ReaderHolder.getInstance().finishActivityWithResult(RfidActivity.this, 3, null);
                processingCallback = null;
            }
        });
    }

    /**
     * This method and measureFrontHeight both return the laid-out height, which is zero before
     * layout; the width getters match.
     */
    public final float getFrontImageHeight() {
        return nfcFrontImage.getHeight();
    }

    public final float getFrontImageWidth() {
        return nfcFrontImage.getWidth();
    }

    public final float measureFrontHeight() {
        return nfcFrontImage.getHeight();
    }

    public final float measureFrontWidth() {
        return nfcFrontImage.getWidth();
    }

    /**
     * Fades the back hand in, moves it right by a fifth of the front image's width, and drops it
     * from 5 × offset to 0; an offset of 40 starts it at 200.
     */
    public final ObjectAnimator createBackAnimator(float offset) {
        return ObjectAnimator.ofPropertyValuesHolder(nfcBackImage,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, getFrontImageWidth() / 5f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, offset * 5f, 0));
    }

    /**
     * Fades the front hand in, moves X from its current value to −width, and moves Y from 3 ×
     * height to height. For example, height 100 and width 75 give Y 300→100 and X →−75; a height
     * of 0 keeps Y at 0.
     */
    public final ObjectAnimator createFrontAnimator(float height, float width) {
        return ObjectAnimator.ofPropertyValuesHolder(nfcFrontImage,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -width),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 3 * height, height));
    }

    /**
     * Sets the flag so disconnectBle stops polling, detaches the transceiver listener and clears
     * pending requests before the base back handling.
     */
    @Override
    public void onBackPressed() {
        shouldStopPolling = true;
        ReaderHolder.getInstance().transceiver.eventListener = null;
        PendingRequests.getInstance().clear();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            rfidConfig = intent.getParcelableExtra("rfidConfig");
        }
        // When startBlocked is set, the layout is never inflated and none of the view fields or
        // observers are set up.
        if (startBlocked) {
            return;
        }

        ProcessCallback controller = ReaderHolder.getInstance().rfidCallback;
        if (controller instanceof RfidProcessingCallback) {
            processingCallback = (RfidProcessingCallback) controller;
        }

        setContentView(R.layout.reg_activity_rfid);

        // Decode levels 2–4 lock to landscape, level 1 locks to portrait, and any other level
        // leaves the orientation unchanged.
        if (CaptureSettingsHelper.getLimitedDecodeLevel() == 2
                || CaptureSettingsHelper.getLimitedDecodeLevel() == 3
                || CaptureSettingsHelper.getLimitedDecodeLevel() == 4) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (CaptureSettingsHelper.getLimitedDecodeLevel() == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        nfcEnableLayout = findViewById(R.id.enableNfcLayout);
        skipButton = findViewById(R.id.skipRfidBtn);
        enableNfcButton = findViewById(R.id.rfidEnableBtn);
        progressBar = findViewById(R.id.rfidProgress);
        loadingBar = findViewById(R.id.loadingPb);
        bleStateImage = findViewById(R.id.bleStateIv);

        if (!CaptureSettingsHelper.isGuideOverlayEnabled()) {
            skipButton.setVisibility(View.INVISIBLE);
        }

        statusLayout = findViewById(R.id.statusLayout);
        resultLabel = findViewById(R.id.rfidStatusText);
        progressLabel = findViewById(R.id.rfidStatus);
        hintLabel = findViewById(R.id.rfidStatusTextView);
        hintLabel.setText(ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strPlacePhoneOnDoc));
        nfcBackImage = findViewById(R.id.nfcAnimationBack);
        nfcFrontImage = findViewById(R.id.nfcAnimationFront);

        statusIndicator = findViewById(R.id.rfidStatusIndicator);
        logoLayout = findViewById(R.id.readerLogoLayout);

        // The activity-scoped ViewModelProvider returns the same RfidViewModel after a
        // configuration change, so the connecting state read next restores the connecting UI
        // after, for example, a rotation.
        viewModel = new ViewModelProvider(this, new RfidViewModelFactory(getApplication())).get(RfidViewModel.class);

        // Boolean.TRUE.equals treats a missing value as not connecting.
        isConnecting = Boolean.TRUE.equals(viewModel.connectingState().getValue());
        updateHandImage();
        if (isConnecting) {
            setConnecting(true);
        }

        // Skipping stops polling, disconnects the reader and closes with result code 3.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReaderHolder.getInstance().logger.log("Clicked on skip button");
                shouldStopPolling = true;
                disconnectBle();
                ReaderHolder.getInstance().finishActivityWithResult(RfidActivity.this, 3, null);
            }
        });

        // Only a real change is applied, so an unchanged value does not restart the animations.
        viewModel.connectingState().observe(this, connecting -> {
            if (connecting != null) {
                if (!connecting.equals(isConnecting)) {
                    setConnecting(connecting);
                }
            }
        });

        viewModel.statusText().observe(this, status -> {
            if (status == null) {
                return;
            }
            progressLabel.setText(status);
        });

        // The bar shows only values from 0 to 100; other values leave it as it is but are still
        // forwarded.
        viewModel.progressValue().observe(this, packedCode -> {
            if (packedCode == null) {
                return;
            }

            int progress = packedCode.alignedValue();
            if (progress >= 0 && progress <= 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }

            // onProgress runs on a new single-thread executor, off the main thread. The callback
            // is copied to a local so it cannot become null between the check and the call.
            Executors.newSingleThreadExecutor().execute(() -> {
                RfidProcessingCallback callback = processingCallback;
                if (callback == null) {
                    return;
                }
                callback.onProgress(packedCode);
            });
        });

        viewModel.processingResults().observe(this, result -> {
            onProcessingFinished(result);
        });

        viewModel.stateChanges().observe(this, new RfidStateObserver());

        // A timeout closes with code 6, passing the latest results and a timeout CheckResult.
        viewModel.timeoutEvent().observe(this, event -> {
            ReaderHolder.getInstance().finishWithResult(this, 6, ReaderHolder.getInstance().latestResults,
                            new CheckResult("Rfid reader timeout"));
            processingCallback = null;
        });

        // Only a false or null finished state hands the view model's pending result on; true means
        // processing is still running.
        viewModel.finishedState().observe(this, processing -> {
            if (processing != null && processing) {
                return;
            }

            handleResult(viewModel.pendingResult());
        });

        viewModel.loadingBarVisibility().observe(this, visible -> loadingBar.setVisibility(visible ? View.VISIBLE : View.GONE));

        // Any non-null error closes with code 4 and that error.
        viewModel.errorEvent().observe(this, error -> {
            if (error != null) {
                ReaderHolder.getInstance().finishActivityWithResult(this, 4, error);
            }
        });
    }

    public final void handleResult(RfidResult result) {
        ReaderHolder.getInstance().getSettings();
    }

    /**
     * Passing null removes every callback and message on mainHandler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The intent comes either from NFC foreground dispatch (TECH_DISCOVERED, phone tag) or from
     * the self-relaunch in onReceivedATRResponse (no such action, stored BLE tag).
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ReaderHolder.getInstance().logger.log("onNewIntent");
        String action = intent.getAction();
        handleNfcIntent(intent, action != null && action.equals(NfcAdapter.ACTION_TECH_DISCOVERED));
        shouldStopPolling = false;
    }

    /**
     * Foreground dispatch, the NFC receiver and the BLE callback are all released while paused.
     * Listeners are removed before cancelling so the front loop does not restart itself.
     */
    @Override
    public void onPause() {
        super.onPause();
        ReaderHolder.getInstance().logger.log("onPause");
        if (this.isNfcEnabled()) {
            if (PermissionUtils.hasPermission(getApplicationContext(), Manifest.permission.NFC)) {
                NfcUtils.disableNfcDispatch(this, nfcAdapter);
            }
        }
        unregisterNfcStateReceiver();
        if (bleWrapper != null) {
            bleWrapper.removeCallback(bleCallback);
        }
        frontAnimatorSet.removeAllListeners();
        frontAnimatorSet.cancel();
        ReaderHolder.getInstance().logger.log("OnPause: all reg_done");
    }

    /**
     * The theme is applied again and the receiver registered on every resume; registration
     * failures are only logged. updateNfcPrompt then re-enables foreground dispatch where it
     * applies.
     */
    @Override
    public void onResume() {
        super.onResume();
        ReaderHolder.getInstance().logger.log("onResume");

        onSdkAction();

        try {
            IntentFilter intentFilter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
            registerReceiver(nfcStateReceiver, intentFilter);
        } catch (Exception e) {
            ReaderHolder.getInstance().logger.logError(e);
        }

        updateNfcPrompt();
    }

    /**
     * Returns the string at index 1 of the latest results, or null when no results exist yet.
     */
    @Nullable
    public final String getCountryCode() {
        if (ReaderHolder.getInstance().latestResults != null) {
            return ReaderHolder.getInstance().latestResults.getStringAt(1);
        }
        return null;
    }

    /**
     * processingCallback is notified before any checks, even if the intent is then ignored. A
     * TECH_DISCOVERED intent is used only if it carries a tag that supports IsoDep; otherwise the
     * view model's stored tag is processed.
     */
    public final void handleNfcIntent(@NonNull Intent intent, boolean isTechDiscovered) {
        ReaderHolder.getInstance().logger.log("Intent received");
        RfidProcessingCallback callback = processingCallback;
        if (callback != null) {
            callback.onIntentReceived();
        }
        IUniversalNfcTag nfcTag;
        if (isTechDiscovered) {
            String action = intent.getAction();
            ReaderHolder.getInstance().logger.log("NfcAdapter.ACTION: " + action);
            if (action == null || !action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
                return;
            }
            ReaderHolder.getInstance().logger.log("Chip reading started!");

            Tag nfcTagExtra = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            ReaderHolder.getInstance().logger.log("nfcTag extracted from NfcAdapter.EXTRA_TAG");
            if (nfcTagExtra == null) {
                return;
            }
            IsoDep tag = IsoDep.get(nfcTagExtra);
            ReaderHolder.getInstance().logger.log("IsoDep.get(nfcTag) successful");
            if (tag != null) {
                ReaderHolder.getInstance().logger.log("Passing to fragment");
                // −1 is passed as the timeout when no RfidConfig came with the launching intent.
                float timeoutInSeconds = rfidConfig != null ? rfidConfig.getTimeout() : -1.0f;
                nfcTag = new IsoDepTag(tag, timeoutInSeconds);
            } else {
                return;
            }
        } else {
            nfcTag = viewModel.getNfcTag();
        }
        RfidViewModel viewModel = this.viewModel;
        // The result of getClass is not used; the call throws a NullPointerException if
        // transceiver is null, before processing starts.
        ReaderHolder.getInstance().transceiver.getClass();
        viewModel.processTag(nfcTag, null);
    }

    @Override
    public void processRequest(RequestResponseData requestResponseData, boolean withImages, String sessionId) {
    }

    /**
     * Layer 2 is first tinted with blackText, then applyColorTheme runs last and overwrites it
     * with the configured colour.
     */
    @Override
    public void onSdkAction() {
        LayerDrawable background = (LayerDrawable) this.progressBar.getProgressDrawable();
        Drawable progressBarForeground = background.getDrawable(2);
        progressBarForeground.setColorFilter(getResources().getColor(R.color.blackText), PorterDuff.Mode.SRC);
        applyColorTheme();
    }

    /**
     * The back-hand image follows the document: format 2 with country "USA" gets the USA image,
     * other format 2 gets the passport image, and everything else gets the ID image. The tag
     * stores the chosen drawable id. The state icon is hidden and then shown again only if
     * updateBleStateIcon allows it, and resetToInitialState starts the animations.
     */
    public final void updateHandImage() {
        logoLayout.setVisibility(ReaderHolder.getInstance().metadata.isShowLogo() ? View.VISIBLE : View.INVISIBLE);
        bleStateImage.setVisibility(View.INVISIBLE);
        int format = DocumentTypeUtils.getDocumentFormat(ReaderHolder.getInstance().latestResults);
        String countryCode = getCountryCode();
        if (countryCode != null && format == 2 && countryCode.equals("USA")) {
            nfcBackImage.setImageResource(R.drawable.reg_left_hand_usa);
            nfcBackImage.setTag(R.drawable.reg_left_hand_usa);
        } else if (format == 2) {
            nfcBackImage.setImageResource(R.drawable.reg_left_hand_pass);
            nfcBackImage.setTag(R.drawable.reg_left_hand_pass);
        } else {
            nfcBackImage.setImageResource(R.drawable.reg_left_hand_id);
            nfcBackImage.setTag(R.drawable.reg_left_hand_id);
        }

        updateBleStateIcon();
        resetToInitialState();
    }

    /**
     * Polling is stopped only when shouldStopPolling is set, before the base class disconnects.
     */
    @Override
    public void disconnectBle() {
        ReaderHolder.getInstance().logger.log("completeUsingBleDevice: isNeedToStopPolling=" + shouldStopPolling);
        if (bleWrapper != null && shouldStopPolling) {
            ReaderHolder.getInstance().logger.log("Stop polling");
            bleWrapper.stopPolling();
        }
        super.disconnectBle();
    }

    /**
     * Does nothing while phone NFC is on. If the MTU is already at its maximum, it jumps straight
     * to onMtuChanged to start polling; otherwise it asks for the maximum and waits for the
     * callback. bleWrapper must be non-null here.
     */
    public final void requestMtuIfNeeded() {
        if (isNfcEnabled()) {
            return;
        }
        if (bleWrapper.isMtuValueMax()) {
            bleCallback.onMtuChanged(512);
        } else {
            bleWrapper.requestMaxMtu();
        }
    }

    @Override
    public BleConnectionCallback createBleCallback() {
        return bleCallback;
    }

    /**
     * Null results are ignored. A recoverable code, or a failed tag read, notifies onError,
     * schedules pendingRetry after the configured timeout and shows the error without closing.
     * Otherwise code 1 closes at once with code 0, and any other code shows the error and closes
     * with code 4 after 2000 ms. Example: code 1, not recoverable → finishCode 0 →
     * finishActivityWithResult(this, 0, null).
     */
    public void onProcessingFinished(DocumentReaderResults results) {
        if (results != null) {
            progressLabel.setText(null);
            progressBar.setVisibility(View.INVISIBLE);
            int code = results.resultRfid;
            boolean stopProcessingCompletely;
            int finishCode = 0;

            if (NfcUtils.isRecoverableNfcError(code) || NfcSessionState.tagReadFailed) {
                ReaderHolder.getInstance().logger.log("Processing finished: failed with retry attempt");

                RfidProcessingCallback callback = processingCallback;
                if (callback != null) {
                    callback.onError(new CheckResult(code));
                }
                mainHandler.postDelayed(pendingRetry, getResources().getInteger(R.integer.reg_rfid_activity_error_timeout));
                stopProcessingCompletely = false;
                finishCode = 4;
            } else {
                ReaderHolder.getInstance().logger.log("Processing finished: closing RFIDActivity, code: " + code);
                stopProcessingCompletely = true;
                if (code != 1) {
                    finishCode = 4;
                }
                shouldStopPolling = true;
            }
            // Only the non-recoverable success path, code 1, reaches this with finishCode 0.
            if (finishCode != 4) {
                ReaderHolder.getInstance().logger.log("Processing finished: finished with " + finishCode);
                ReaderHolder.getInstance().finishActivityWithResult(this, finishCode, null);
                return;
            }
            // The message joins the localized failure text and the code-specific error text on two
            // lines; the same text is shown and passed on as the CheckResult.
            String msg = ReaderHolder.getInstance().getLocalizedString(this, null, R.string.RFID_Error_Failed) + "\n" + ErrorMessages.getErrorMessage(this, code);
            CheckResult exception = new CheckResult(msg);
            Drawable img = UiConfigHelper.getDrawableForKey(DrawableKey.RFID_PROCESSING_SCREEN_FAILURE_IMAGE, getDrawable(R.drawable.reg_ic_error));

            showResultStatus(img, msg);
            if (stopProcessingCompletely) {
                int finalCode = finishCode;
                // The delayed finish and the retry post above both go through mainHandler. onDestroy
                // drops them with removeCallbacksAndMessages.
                mainHandler.postDelayed(() -> {
                    ReaderHolder.getInstance().logger.log("Processing finished: finished with " + finalCode + " action, exception: " + exception);
                    ReaderHolder.getInstance().finishActivityWithResult(this, finalCode, exception);
                    processingCallback = null;
                }, 2000);
            }
        }
    }

    /**
     * After the base checks: no NFC adapter and no infrared capture is an error; infrared capture
     * without auto capture is an error; otherwise the NFC permission must be declared. On error it
     * stops polling, closes with code 4 and a CheckResult coded 600, and clears the callback.
     */
    @Override
    public boolean checkReady() {
        if (!super.checkReady()) {
            return false;
        }

        boolean hasError = false;
        String msg = null;
        if (nfcAdapter == null && !CaptureSettingsHelper.isInfraredCaptureAvailable()) {
            hasError = true;
            msg = "Please, turn on parameter uvTorchEnable from functionality to read RFID with torch";
        } else if (CaptureSettingsHelper.isInfraredCaptureAvailable()) {
            if (!CaptureSettingsHelper.isAutoCaptureEnabled()) {
                hasError = true;
                msg = "BTDevice API is absent. You should include BTDevice API to your project for working with external Rfid device.";
            }
        } else {
            String permissionNfc = Manifest.permission.NFC;
            if (!PermissionUtils.hasPermission(getApplicationContext(), permissionNfc)) {
                hasError = true;
                msg = permissionNfc + " permission is missing in the AndroidManifest.xml";
            }
        }
        if (hasError) {
            shouldStopPolling = true;
            ReaderHolder.getInstance().logger.log(msg);
            ReaderHolder.getInstance().finishActivityWithResult(this, 4, new CheckResult(600, msg));
            processingCallback = null;
            return false;
        }
        return true;
    }

    /**
     * Restores the idle screen (placement hint, no progress text, hidden status, right-hand image)
     * and restarts the animations; pendingRetry and updateHandImage both end here.
     */
    public void resetToInitialState() {
        String hint = ReaderHolder.getInstance().getLocalizedString(this, null, R.string.strPlacePhoneOnDoc);
        if (CaptureSettingsHelper.isGuideOverlayEnabled()) {
            skipButton.setVisibility(View.VISIBLE);
        }
        progressLabel.setText(null);
        hintLabel.setText(hint);
        statusLayout.setVisibility(View.GONE);
        nfcFrontImage.setImageResource(R.drawable.reg_right_hand);
        nfcFrontImage.setTag(R.drawable.reg_right_hand);
        startRfidAnimation();
    }

    /**
     * While connecting, each hand plays one 250 ms slide-in. Otherwise a 500 ms slide-in is
     * followed by a press motion, and the front sequence then runs onAnimationEnd. Example: a 600
     * px tall, 400 px wide front image gives widthOffset 100 and heightOffset 100, which becomes
     * 200 for format 2 with "USA" and 70 for any format other than 2.
     */
    public final void runAnimationSequence(Runnable onAnimationEnd) {
        int duration = 500;
        if (isConnecting) {
            duration = 250;
        }
        int finalDuration = duration;
        // Both halves are posted so that the image sizes are measured before the offsets are
        // computed.
        nfcBackImage.post(() -> {
            float heightOffset = getFrontImageHeight() / 10f;
            ObjectAnimator backTranslateAndFade = createBackAnimator(heightOffset);
            backTranslateAndFade.setDuration(finalDuration);

            // if status is "connected" animation should occur once
            if (isConnecting) {
                backTranslateAndFade.start();
            } else {
                // animate hand up if nothing is connected
                ObjectAnimator handTranslatePressDetect = ObjectAnimator
                        .ofFloat(nfcBackImage, View.TRANSLATION_Y, heightOffset / 4f);
                handTranslatePressDetect.setStartDelay(700);
                handTranslatePressDetect.setDuration(800);
                AnimatorSet backSet = new AnimatorSet();
                backSet.playSequentially(backTranslateAndFade, handTranslatePressDetect);
                backSet.start();
            }
        });

        nfcFrontImage.post(() -> {
            float widthOffset = measureFrontWidth() / 4f;
            if (isConnecting) {
                ObjectAnimator frontTranslateAndFade = createFrontAnimator(0, widthOffset);
                frontTranslateAndFade.setDuration(finalDuration);
                frontTranslateAndFade.start();
            } else {
                int format = DocumentTypeUtils.getDocumentFormat(ReaderHolder.getInstance().latestResults);
                float heightOffset = measureFrontHeight() / 6f;
                String countryCode = getCountryCode();
                if (countryCode != null && format == 2 && countryCode.equals("USA")) {
                    heightOffset *= 2f;
                } else if (format != 2) {
                    heightOffset *= 0.7f;
                }
                ObjectAnimator frontTranslateAndFade = createFrontAnimator(heightOffset, widthOffset);
                frontTranslateAndFade.setDuration(finalDuration);
                // animate hand up if nothing is connected
                ObjectAnimator frontTranslatePressDetect = ObjectAnimator
                        .ofFloat(nfcFrontImage, View.TRANSLATION_Y, heightOffset, 0f);
                frontTranslatePressDetect.setStartDelay(700);
                frontTranslatePressDetect.setDuration(800);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playSequentially(frontTranslateAndFade, frontTranslatePressDetect);
                // Only the front set carries the end action, and RunOnAnimationEnd checks
                // isConnecting at the moment the set ends, not when it starts.
                animatorSet.addListener(new RunOnAnimationEnd(this, onAnimationEnd));
                animatorSet.start();
            }
        });
    }
}
