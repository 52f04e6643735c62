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

/** Bindings for `cronto_code_scanner.xml`. */
public final class CrontoCodeScannerBinding implements ViewBinding {
  public final @NonNull FrameLayout root;

  public final @NonNull ComposeView composeView;

  public CrontoCodeScannerBinding(@NonNull FrameLayout root, @NonNull ComposeView composeView) {
    this.root = root;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static CrontoCodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached with parent's params and added only if attachToParent is true. A
   * null parent is allowed only with false.
   */
  @NonNull
  public static CrontoCodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cronto_code_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return CrontoCodeScannerBinding.bind(root);
  }

  @NonNull
  public static CrontoCodeScannerBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      // composeView is the only child looked up. The root is exposed only as root.
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after composeView is found, so a missing child is
      // reported before a wrong root type.
      return new CrontoCodeScannerBinding((FrameLayout) rootView, composeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
