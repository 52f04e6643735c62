package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Bindings for `push_transaction_successful.xml`. */
public final class PushTransactionSuccessfulBinding implements ViewBinding {
  public final @NonNull FrameLayout root;

  public final @NonNull ComposeView composeView;

  public PushTransactionSuccessfulBinding(@NonNull FrameLayout root, @NonNull ComposeView composeView) {
    this.root = root;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static PushTransactionSuccessfulBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.push_transaction_successful, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return PushTransactionSuccessfulBinding.bind(root);
  }

  @NonNull
  public static PushTransactionSuccessfulBinding bind(@NonNull View rootView) {
    int id = R.id.composeView;
    ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
    if (composeView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new PushTransactionSuccessfulBinding((FrameLayout) rootView, composeView);
  }
}
