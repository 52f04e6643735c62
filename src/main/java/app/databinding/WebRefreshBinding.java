/*
 * Binds the refresh layout, rooted in a CoordinatorLayout with a ComposeView, a progress bar, a
 * swipe-to-refresh layout and a WebView. inflate creates the tree detached, adds it to parent on
 * request and passes the root to bind. bind looks up four children in order and throws with the
 * first missing id; contentLayout is not looked up but is the root itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Bindings for `web_refresh.xml`. */
public final class WebRefreshBinding implements ViewBinding {
  public final @NonNull CoordinatorLayout root;

  public final @NonNull ComposeView composeView;

  /**
   * A MaterialProgressBar, required like the other looked-up views; its absence stops bind.
   */
  public final @NonNull MaterialProgressBar progressBar;

  /**
   * Same object as root; bind fills it from a cast, not by id.
   */
  public final @NonNull CoordinatorLayout contentLayout;

  /**
   * Found by id after the cast of the root, and before the WebView.
   */
  public final @NonNull SwipeRefreshLayout refreshLayout;

  public final @NonNull WebView webView;

  public WebRefreshBinding(
      @NonNull CoordinatorLayout root,
      @NonNull ComposeView composeView,
      @NonNull MaterialProgressBar progressBar,
      @NonNull CoordinatorLayout contentLayout,
      @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull WebView webView
  ) {
    this.root = root;
    this.composeView = composeView;
    this.progressBar = progressBar;
    this.contentLayout = contentLayout;
    this.refreshLayout = refreshLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static WebRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only gives layout params here; when attachToParent is true, parent also gets the view
    // and must not be null.
    View root = inflater.inflate(R.layout.web_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return WebRefreshBinding.bind(root);
  }

  @NonNull
  public static WebRefreshBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      MaterialProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Here the root fills contentLayout, and there is no container field; a root of another type
      // throws ClassCastException before refreshLayout is checked.
      CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

      // The lookup continues after the cast; for example, with composeView and progressBar found,
      // a missing refreshLayout reports refreshLayout.
      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; root and contentLayout are the same view.
      return new WebRefreshBinding((CoordinatorLayout) rootView, composeView, progressBar,
          contentLayout, refreshLayout, webView);
    }
    // Reached only by a break, turning id into the resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
