/*
 * Binds the dialog layout: a CoordinatorLayout root, used again as container, with one ComposeView
 * below it. inflate builds the tree without attaching it, optionally adds it to parent, and hands
 * the root to bind, which fails with a NullPointerException naming the id when the ComposeView is
 * absent.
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

/** Bindings for `compose_dialog.xml`. */
public final class ComposeDialogBinding implements ViewBinding {
  public final @NonNull CoordinatorLayout root;

  /**
   * Looked up by id among the root's children; a null result ends bind with the exception below.
   */
  public final @NonNull ComposeView composeView;

  /**
   * Filled from a cast of the root in bind, so it refers to the same view as root.
   */
  public final @NonNull CoordinatorLayout container;

  public ComposeDialogBinding(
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
  public static ComposeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the layout params come from parent; attachToParent true then adds
    // it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.compose_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ComposeDialogBinding.bind(root);
  }

  @NonNull
  public static ComposeDialogBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // Only cast after the ComposeView was found, so a wrong root type surfaces as
      // ClassCastException rather than the missing-view error.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      return new ComposeDialogBinding((CoordinatorLayout) rootView, composeView, container);
    }
    // Only reached through a break, turning id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
