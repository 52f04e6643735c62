/*
 * Binds the sheet layout, a CoordinatorLayout root that serves as container, with one ComposeView
 * below it. inflate builds the tree without attaching it and passes the root to bind, which fails
 * with a NullPointerException naming the id if the ComposeView is absent.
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

/** Bindings for `compose_sheet.xml`. */
public final class ComposeSheetBinding implements ViewBinding {
  public final @NonNull CoordinatorLayout root;

  /**
   * The only view found by id; its absence ends bind with the exception below.
   */
  public final @NonNull ComposeView composeView;

  /**
   * Holds the root itself, stored by bind from a cast, so it equals root.
   */
  public final @NonNull CoordinatorLayout container;

  public ComposeSheetBinding(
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
  public static ComposeSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation takes layout params from parent; attachToParent true then adds the view,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.compose_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ComposeSheetBinding.bind(root);
  }

  @NonNull
  public static ComposeSheetBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // Cast only after the lookup succeeds, so a wrong root type shows up as ClassCastException.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      return new ComposeSheetBinding((CoordinatorLayout) rootView, composeView, container);
    }
    // Reached only by a break; id still names composeView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
