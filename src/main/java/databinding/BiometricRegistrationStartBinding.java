package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvito.smartbanking.app.R;

/** Bindings for `biometric_registration_start.xml`: the registration web page, the token page and the overlay. */
public final class BiometricRegistrationStartBinding implements ViewBinding {
  public final @NonNull CoordinatorLayout root;

  public final @NonNull WebView biometricRegistrationWebView;

  public final @NonNull WebView tokenHelperWebView;

  public final @NonNull ComposeView composeView;

  public BiometricRegistrationStartBinding(@NonNull CoordinatorLayout root, @NonNull WebView biometricRegistrationWebView,
      @NonNull WebView tokenHelperWebView, @NonNull ComposeView composeView) {
    this.root = root;
    this.biometricRegistrationWebView = biometricRegistrationWebView;
    this.tokenHelperWebView = tokenHelperWebView;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static BiometricRegistrationStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.biometric_registration_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BiometricRegistrationStartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.biometricRegistrationWebView;
      WebView biometricRegistrationWebView = ViewBindings.findChildViewById(rootView, id);
      if (biometricRegistrationWebView == null) {
        break missingId;
      }
      id = R.id.tokenHelperWebView;
      WebView tokenHelperWebView = ViewBindings.findChildViewById(rootView, id);
      if (tokenHelperWebView == null) {
        break missingId;
      }
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }
      return new BiometricRegistrationStartBinding((CoordinatorLayout) rootView, biometricRegistrationWebView,
          tokenHelperWebView, composeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
