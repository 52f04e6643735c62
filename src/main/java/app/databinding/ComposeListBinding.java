/*
 * Binds the list layout, a CoordinatorLayout root that doubles as container, with one ComposeView
 * below it. inflate builds the tree detached and hands it to bind, which throws a
 * NullPointerException with the id's resource name when the ComposeView is missing.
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

/** Bindings for `compose_list.xml`. */
public final class ComposeListBinding implements ViewBinding {
  public final @NonNull CoordinatorLayout root;

  /**
   * The one view found by id; if it is absent, bind throws below.
   */
  public final @NonNull ComposeView composeView;

  /**
   * Not looked up; bind fills it with the root, so it equals root.
   */
  public final @NonNull CoordinatorLayout container;

  public ComposeListBinding(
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
  public static ComposeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation lets parent give layout params; attachToParent true then adds the view,
    // so parent must not be null.
    View root = inflater.inflate(R.layout.compose_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ComposeListBinding.bind(root);
  }

  @NonNull
  public static ComposeListBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // Cast only once the lookup succeeded; any other root type throws ClassCastException here.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      return new ComposeListBinding((CoordinatorLayout) rootView, composeView, container);
    }
    // Reached only via break, with id still set to composeView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
