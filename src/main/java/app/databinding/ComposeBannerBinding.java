/*
 * Wraps the banner layout, a CoordinatorLayout root holding one ComposeView. bind looks that view
 * up below the root and throws a NullPointerException naming the id when it is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Bindings for `compose_banner.xml`. */
public final class ComposeBannerBinding implements ViewBinding {
  public final @NonNull CoordinatorLayout root;

  /**
   * Found among the root's child views by id; it is the only view bind checks.
   */
  public final @NonNull ComposeView composeView;

  public ComposeBannerBinding(@NonNull CoordinatorLayout root, @NonNull ComposeView composeView) {
    this.root = root;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ComposeBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only; passing true for attachToParent adds the new root to
    // parent, which then must not be null.
    View root = inflater.inflate(R.layout.compose_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ComposeBannerBinding.bind(root);
  }

  @NonNull
  public static ComposeBannerBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The root is cast only here, so a root of another type throws ClassCastException after a
      // successful lookup.
      return new ComposeBannerBinding((CoordinatorLayout) rootView, composeView);
    }
    // Reached only through the break, with id still set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
