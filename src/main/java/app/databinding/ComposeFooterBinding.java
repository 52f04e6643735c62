/*
 * Wraps the footer layout, a CoordinatorLayout root with a single ComposeView. bind finds that
 * view by id and throws a NullPointerException with the id's resource name when it is not there.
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

/** Bindings for `compose_footer.xml`. */
public final class ComposeFooterBinding implements ViewBinding {
  public final @NonNull CoordinatorLayout root;

  /**
   * The single view found by id, and so the only one bind can report missing.
   */
  public final @NonNull ComposeView composeView;

  public ComposeFooterBinding(@NonNull CoordinatorLayout root, @NonNull ComposeView composeView) {
    this.root = root;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ComposeFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached, with parent only used for layout params; when attachToParent
    // is true, parent must not be null.
    View root = inflater.inflate(R.layout.compose_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ComposeFooterBinding.bind(root);
  }

  @NonNull
  public static ComposeFooterBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout here, after the lookup; any other root type throws
      // ClassCastException.
      return new ComposeFooterBinding((CoordinatorLayout) rootView, composeView);
    }
    // Reached only via the break; id still holds composeView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
