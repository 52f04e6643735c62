package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvito.smartbanking.app.R;

/** Bindings for `activity_base_main.xml`: the main activity's navigation host. */
public final class ActivityBaseMainBinding implements ViewBinding {
  public final @NonNull FrameLayout root;

  public final @NonNull FragmentContainerView navHostFragment;

  public ActivityBaseMainBinding(@NonNull FrameLayout root, @NonNull FragmentContainerView navHostFragment) {
    this.root = root;
    this.navHostFragment = navHostFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityBaseMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_base_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseMainBinding bind(@NonNull View rootView) {
    int id = R.id.navHostFragment;
    FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
    if (navHostFragment == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ActivityBaseMainBinding((FrameLayout) rootView, navHostFragment);
  }
}
