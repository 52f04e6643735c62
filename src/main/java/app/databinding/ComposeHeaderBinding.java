/*
 * Binds the header layout: a CoordinatorLayout root, reused as container, and one ComposeView
 * below it. inflate creates the tree detached, adds it to parent on request, and passes the root
 * to bind, which throws a NullPointerException naming the id if the ComposeView is missing.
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

/** Bindings for `compose_header.xml`. */
public final class ComposeHeaderBinding implements ViewBinding {
  public final @NonNull CoordinatorLayout root;

  /**
   * Looked up by id among the root's children; the only view whose absence bind reports.
   */
  public final @NonNull ComposeView composeView;

  /**
   * The root itself, stored by bind from a cast, so it and root point to one object.
   */
  public final @NonNull CoordinatorLayout container;

  public ComposeHeaderBinding(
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
  public static ComposeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; with attachToParent true it also receives the view
    // and must be non-null.
    View root = inflater.inflate(R.layout.compose_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ComposeHeaderBinding.bind(root);
  }

  @NonNull
  public static ComposeHeaderBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // This cast happens after the lookup, so a wrong root type gives ClassCastException instead
      // of the missing-view error.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      return new ComposeHeaderBinding((CoordinatorLayout) rootView, composeView, container);
    }
    // Only reached through a break; id is then composeView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
