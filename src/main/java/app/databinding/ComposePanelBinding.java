/*
 * Wraps the panel layout, a CoordinatorLayout root with one ComposeView. bind finds the
 * ComposeView by id and throws a NullPointerException naming the id when it is not present.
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

/** Bindings for `compose_panel.xml`. */
public final class ComposePanelBinding implements ViewBinding {
  public final @NonNull CoordinatorLayout root;

  /**
   * The single view looked up by id; bind fails only if it is absent.
   */
  public final @NonNull ComposeView composeView;

  public ComposePanelBinding(@NonNull CoordinatorLayout root, @NonNull ComposeView composeView) {
    this.root = root;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ComposePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with parent used for layout params; attachToParent true adds it and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.compose_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ComposePanelBinding.bind(root);
  }

  @NonNull
  public static ComposePanelBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The root is cast here, after the lookup, so another root type throws ClassCastException.
      return new ComposePanelBinding((CoordinatorLayout) rootView, composeView);
    }
    // Reached only by the break, turning id into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
