/*
 * Binds the screen layout: a CoordinatorLayout root, also kept as container, and one ComposeView
 * below it. inflate creates the tree detached, attaches it to parent on request, and passes the
 * root to bind, which throws a NullPointerException naming the id if the ComposeView is missing.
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

/** Bindings for `compose_screen.xml`. */
public final class ComposeScreenBinding implements ViewBinding {
  public final @NonNull CoordinatorLayout root;

  /**
   * Looked up by id among the root's children; it is the only view bind can report missing.
   */
  public final @NonNull ComposeView composeView;

  /**
   * Set by bind from a cast of the root, so it is the same object as root.
   */
  public final @NonNull CoordinatorLayout container;

  public ComposeScreenBinding(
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
  public static ComposeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params while the tree stays detached; with attachToParent true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.compose_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ComposeScreenBinding.bind(root);
  }

  @NonNull
  public static ComposeScreenBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The cast runs after the lookup; a root that is not a CoordinatorLayout throws
      // ClassCastException.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      return new ComposeScreenBinding((CoordinatorLayout) rootView, composeView, container);
    }
    // Only reached via a break, with id holding composeView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
