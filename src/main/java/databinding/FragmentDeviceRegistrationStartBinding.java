package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvito.smartbanking.app.R;

/** Bindings for `fragment_device_registration_start.xml`: the registration start screen and its version-check page. */
public final class FragmentDeviceRegistrationStartBinding implements ViewBinding {
  public final @NonNull FrameLayout root;

  public final @NonNull ComposeView composeView;

  public final @NonNull WebView versionCheckWebView;

  public FragmentDeviceRegistrationStartBinding(@NonNull FrameLayout root, @NonNull ComposeView composeView,
      @NonNull WebView versionCheckWebView) {
    this.root = root;
    this.composeView = composeView;
    this.versionCheckWebView = versionCheckWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentDeviceRegistrationStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_device_registration_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceRegistrationStartBinding bind(@NonNull View rootView) {
    int id = R.id.composeView;
    ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
    if (composeView != null) {
      id = R.id.versionCheckWebView;
      WebView versionCheckWebView = ViewBindings.findChildViewById(rootView, id);
      if (versionCheckWebView != null) {
        return new FragmentDeviceRegistrationStartBinding((FrameLayout) rootView, composeView, versionCheckWebView);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
