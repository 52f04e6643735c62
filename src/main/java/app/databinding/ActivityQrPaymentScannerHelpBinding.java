package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Bindings for `activity_qr_payment_scanner_help.xml`. */
public final class ActivityQrPaymentScannerHelpBinding implements ViewBinding {
  public final @NonNull FrameLayout root;

  public final @NonNull ComposeView qrScannerHelpFragment;

  public ActivityQrPaymentScannerHelpBinding(@NonNull FrameLayout root, @NonNull ComposeView qrScannerHelpFragment) {
    this.root = root;
    this.qrScannerHelpFragment = qrScannerHelpFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityQrPaymentScannerHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached with parent's params and added only if attachToParent is true. A
   * null parent is allowed only with false.
   */
  @NonNull
  public static ActivityQrPaymentScannerHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_qr_payment_scanner_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityQrPaymentScannerHelpBinding.bind(root);
  }

  @NonNull
  public static ActivityQrPaymentScannerHelpBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      // qrScannerHelpFragment is the only child looked up. The root is exposed only as root.
      id = R.id.qrScannerHelpFragment;
      ComposeView qrScannerHelpFragment = ViewBindings.findChildViewById(rootView, id);
      if (qrScannerHelpFragment == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after qrScannerHelpFragment is found, so a missing child is
      // reported before a wrong root type.
      return new ActivityQrPaymentScannerHelpBinding((FrameLayout) rootView, qrScannerHelpFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
