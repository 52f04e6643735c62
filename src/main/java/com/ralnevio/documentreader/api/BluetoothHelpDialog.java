/*
 * Full-screen dialog that guides the user to a usable Bluetooth reader. It has three buttons: one
 * opens Bluetooth settings, one requests the scan permission, and one opens location settings.
 * Each button is hidden once its condition already holds. All texts come from ReaderHolder's
 * localized strings, and each checklist line gets a colored bullet on its first character. A host
 * activity that implements OnDismissListener is told of every dismissal, and the host calls
 * updateButtonVisibility whenever conditions may have changed.
 */
package com.ralnevio.documentreader.api;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Objects;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.Reference;

import androidutils.PermissionUtils;

import bluetooth.BluetoothUtils;
import bluetooth.PermissionRequester;

public class BluetoothHelpDialog extends DialogFragment {

    /**
     * Taken from the host activity in onAttach and cleared in onDetach, so dismissals are
     * forwarded only while attached.
     */
    public DialogInterface.OnDismissListener dismissListener;

    public Button enableBtButton;
    public Button permissionButton;
    public Button enableLocationButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_bt_device_fragment, container);

        final TextView instructionTxt = view.findViewById(R.id.instructionTxt);
        final TextView bleEnableTxt = view.findViewById(R.id.bleEnableTxt);
        final TextView turnOnTabletTxt = view.findViewById(R.id.torchOnPhoneTxt);
        final TextView turnOnReaderTxt = view.findViewById(R.id.torchOnTxt);

        enableBtButton = view.findViewById(R.id.enableBtBtn);
        enableBtButton.setText(ReaderHolder.getInstance().getLocalizedString(view.getContext(), null, R.string.strEnableBluetooth));
        enableBtButton.setOnClickListener(this::openBluetoothSettings);

        permissionButton = view.findViewById(R.id.permissionBtn);
        permissionButton.setText(ReaderHolder.getInstance().getLocalizedString(view.getContext(), null, R.string.strAllowUsingBluetooth));
        permissionButton.setOnClickListener(this::requestPermission);

        enableLocationButton = view.findViewById(R.id.enableLocationBtn);
        enableLocationButton.setText(ReaderHolder.getInstance().getLocalizedString(view.getContext(), null, R.string.strEnableLocation));
        enableLocationButton.setOnClickListener(this::openLocationSettings);

        // Visibility depends on the three button fields, so this call must come after they are
        // looked up.
        updateButtonVisibility();

        final ImageButton skipBtn = view.findViewById(R.id.skipHelpBtn);
        skipBtn.setOnClickListener(this::skip);

        instructionTxt.setText(ReaderHolder.getInstance().getLocalizedString(view.getContext(), null, R.string.strMakeSure));
        bleEnableTxt.setText(ReaderHolder.getInstance().getLocalizedString(view.getContext(), null, R.string.strBluetoothEnabled));
        highlightFirstCharacter(bleEnableTxt);
        turnOnTabletTxt.setText(ReaderHolder.getInstance().getLocalizedString(view.getContext(), null, R.string.strAuthenticatorAttached));
        highlightFirstCharacter(turnOnTabletTxt);
        turnOnReaderTxt.setText(ReaderHolder.getInstance().getLocalizedString(view.getContext(), null, R.string.strAuthenticatorTurnedOn));
        highlightFirstCharacter(turnOnReaderTxt);

        return view;
    }

    /**
     * Returns early when detached, because every check needs the activity. The permission checked
     * depends on the OS level: BLUETOOTH_SCAN from Android 12 (S) on, fine location before that.
     * Callers in this code only call it while the dialog is visible, so the buttons are already
     * assigned.
     */
    public void updateButtonVisibility() {
        if (getActivity() == null)
            return;

        enableBtButton.setVisibility(BluetoothUtils.isBluetoothEnabled(getActivity()) ? View.GONE : View.VISIBLE);
        enableLocationButton.setVisibility(BluetoothUtils.isLocationEnabled(getActivity()) ? View.GONE : View.VISIBLE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionButton.setVisibility(PermissionUtils.isGranted(getActivity(), Manifest.permission.BLUETOOTH_SCAN)
                    ? View.GONE : View.VISIBLE);
        } else {
            permissionButton.setVisibility(PermissionUtils.isGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            dismissListener = (DialogInterface.OnDismissListener) activity;
        }

        Reference activityReference = ReaderHolder.getInstance().getActivityReference();
        if (activityReference != null && activityReference.get() != null) {
            Objects.requireNonNull(activityReference.get());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        dismissListener = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Forwarding lets the host clear its pending help request whenever the dialog closes,
        // including through skip.
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NORMAL, com.ralnevio.common.R.style.FullScreenDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // The window exists only once the dialog is created, so the full-width,
                // full-height layout is applied here rather than in onCreateView.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public final void openBluetoothSettings(View view) {
        BluetoothUtils.openBluetoothSettings(getActivity());
    }

    /**
     * Asks for the same permission that updateButtonVisibility checks at this OS level, so
     * granting it hides the button on the next refresh.
     */
    public final void requestPermission(View view) {
        final FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionRequester.requestPermission(activity, Manifest.permission.BLUETOOTH_SCAN);
        } else {
            PermissionRequester.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    public final void openLocationSettings(View view) {
        BluetoothUtils.openLocationSettings(getActivity());
    }

    public final void skip(View view) {
        dismiss();
    }

    /**
     * Works on the text the view already holds, which is why each call in onCreateView comes after
     * the matching setText.
     */
    public void highlightFirstCharacter(TextView textView) {

        // Create a BulletSpan in the accent color
        BulletSpan bulletSpan = new BulletSpan(10, 20, getContext().getResources().getColor(com.ralnevio.common.R.color.reg_purple));

        // Create a SpannableStringBuilder to combine the bullet and the content
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());

        // Apply the BulletSpan to the first character (bullet position)
        builder.setSpan(bulletSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set the modified text back to the TextView
        textView.setText(builder);
    }

    @Override
    public void onResume() {
        super.onResume();

        View view = getView();
        if (view == null) return;

        // Applied again on each resume because these flags can be cleared while the dialog is
        // away. Sticky immersive mode keeps the status and navigation bars hidden and the layout
        // stable when they briefly reappear.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
