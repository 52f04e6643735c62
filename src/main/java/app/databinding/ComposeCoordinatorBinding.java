/*
 * Binds the coordinator layout, whose root is a CoordinatorLayout that also serves as container,
 * with one ComposeView below it. inflate creates the tree detached and passes it to bind, which
 * throws a NullPointerException naming the id if the ComposeView is missing.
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

/** Bindings for `compose_coordinator.xml`. */
public final class ComposeCoordinatorBinding implements ViewBinding {
  public final @NonNull CoordinatorLayout root;

  /**
   * The only view looked up by id, so it is the only one that can be reported missing.
   */
  public final @NonNull ComposeView composeView;

  /**
   * Not found by id; bind stores the root here, so container and root are the same object.
   */
  public final @NonNull CoordinatorLayout container;

  public ComposeCoordinatorBinding(
      @NonNull CoordinatorLayout root,
      @NonNull ComposeView composeView,
      @NonNull CoordinatorLayout container
  ) {
    this.root = root;
    this.composeView = composeView;
    this.container = container;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ComposeCoordinatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the tree detached while parent gives layout params; with attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.compose_coordinator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ComposeCoordinatorBinding.bind(root);
  }

  @NonNull
  public static ComposeCoordinatorBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The cast runs only after the lookup succeeded; a root of another type then throws
      // ClassCastException.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      return new ComposeCoordinatorBinding((CoordinatorLayout) rootView, composeView, container);
    }
    // The message uses the resource name of id, which at this point is always composeView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
