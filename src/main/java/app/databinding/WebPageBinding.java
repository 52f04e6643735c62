/*
 * Binds the page layout: a CoordinatorLayout root with a ComposeView and two WebViews. inflate
 * builds the tree detached, optionally adds it to parent and passes the root to bind. bind looks
 * up the ComposeView, then the web view stored in webView, then the token helper web view,
 * stopping at the first one missing, and stores the root as container.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Bindings for `web_page.xml`. */
public final class WebPageBinding implements ViewBinding {
  public final @NonNull CoordinatorLayout root;

  public final @NonNull ComposeView composeView;

  /**
   * Not found by id; bind fills it with the root, so it is the same object as root.
   */
  public final @NonNull CoordinatorLayout container;

  /**
   * Filled from the view whose id is primaryWebView, so the field name and the id differ.
   */
  public final @NonNull WebView webView;

  /**
   * The second WebView, looked up by its own id after webView.
   */
  public final @NonNull WebView tokenHelperWebView;

  public WebPageBinding(
      @NonNull CoordinatorLayout root,
      @NonNull ComposeView composeView,
      @NonNull CoordinatorLayout container,
      @NonNull WebView webView,
      @NonNull WebView tokenHelperWebView
  ) {
    this.root = root;
    this.composeView = composeView;
    this.container = container;
    this.webView = webView;
    this.tokenHelperWebView = tokenHelperWebView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static WebPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the tree detached while parent gives layout params; with attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.web_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return WebPageBinding.bind(root);
  }

  @NonNull
  public static WebPageBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The root is cast before the web views are looked up, so a root of another type throws
      // ClassCastException without checking them.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      // A missing view here is reported as primaryWebView, the id, not webView, the field.
      id = R.id.primaryWebView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.tokenHelperWebView;
      WebView tokenHelperWebView = ViewBindings.findChildViewById(rootView, id);
      if (tokenHelperWebView == null) {
        break missingId;
      }

      // The order must match the constructor; the two web views share a type, so a swap would
      // still compile.
      return new WebPageBinding((CoordinatorLayout) rootView, composeView, container, webView, tokenHelperWebView);
    }
    // Only reached through a break, with id naming the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
