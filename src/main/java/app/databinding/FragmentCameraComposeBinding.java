package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBinding;

/** Bindings for `fragment_camera_compose.xml`. */
public final class FragmentCameraComposeBinding implements ViewBinding {
  public final @NonNull FragmentContainerView root;

  public final @NonNull FragmentContainerView fragmentContainer;

  public FragmentCameraComposeBinding(
      @NonNull FragmentContainerView root,
      @NonNull FragmentContainerView fragmentContainer
  ) {
    this.root = root;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return root;
  }

  /**
   * The root is inflated detached and added to parent only when attachToParent is true. A null
   * parent is usable only with false.
   */
  @NonNull
  public static FragmentCameraComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_camera_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentCameraComposeBinding.bind(root);
  }

  @NonNull
  public static FragmentCameraComposeBinding bind(@NonNull View rootView) {
    // No child is looked up, so no missing-view message can arise. A null root is rejected here
    // with the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // fragmentContainer is the root itself. A root that is not a FragmentContainerView fails this cast.
    FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

    return new FragmentCameraComposeBinding((FragmentContainerView) rootView, fragmentContainer);
  }
}
