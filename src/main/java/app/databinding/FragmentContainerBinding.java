/*
 * Wraps a layout whose root is itself a FragmentContainerView, so bind does no child lookups and
 * only casts the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBinding;

/** Bindings for `fragment_container.xml`. */
public final class FragmentContainerBinding implements ViewBinding {
  public final @NonNull FragmentContainerView root;

  /**
   * The same instance as root, because both fields come from one cast.
   */
  public final @NonNull FragmentContainerView container;

  public FragmentContainerBinding(
      @NonNull FragmentContainerView root,
      @NonNull FragmentContainerView container
  ) {
    this.root = root;
    this.container = container;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return root;
  }

  @NonNull
  public static FragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; with attachToParent true it also receives the view and
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentContainerBinding.bind(root);
  }

  @NonNull
  public static FragmentContainerBinding bind(@NonNull View rootView) {
    // An explicit check, since no lookup runs that could fail first; a null root gives a
    // NullPointerException naming the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException when the root is any other view type.
    FragmentContainerView container = (FragmentContainerView) rootView;

    return new FragmentContainerBinding((FragmentContainerView) rootView, container);
  }
}
