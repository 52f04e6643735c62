/*
 * Gathers the eleven views of the article layout, rooted in a CoordinatorLayout, into one holder.
 * inflate creates the tree detached, adds it to parent on request and passes the root to bind.
 * bind finds nine views below the root one by one in a fixed order, resetting id before each
 * lookup, and leaves the labelled block at the first null. The root itself fills both root and
 * container, so only the nine looked-up views can be reported missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Bindings for `web_article.xml`. */
public final class WebArticleBinding implements ViewBinding {
  public final @NonNull CoordinatorLayout root;

  public final @NonNull ComposeView composeView;

  public final @NonNull LinearLayout listContainer;

  public final @NonNull ConstraintLayout emptyLayout;

  public final @NonNull RecyclerView recyclerView;

  public final @NonNull ConstraintLayout contentLayout;

  /**
   * Not looked up; bind assigns the root here, so container and root are the same object.
   */
  public final @NonNull CoordinatorLayout container;

  /**
   * Found by the id primaryWebView, separately from the web view in secondaryWebView.
   */
  public final @NonNull WebView primaryWebView;

  public final @NonNull ImageView imageView;

  public final @NonNull TextView textView;

  /**
   * Shares the WebView type with primaryWebView, so swapping the two in a constructor call would
   * still compile.
   */
  public final @NonNull WebView secondaryWebView;

  /**
   * Parameters follow the field order; bind is the only caller shown and passes the root twice, as
   * root and as container.
   */
  public WebArticleBinding(
      @NonNull CoordinatorLayout root,
      @NonNull ComposeView composeView,
      @NonNull LinearLayout listContainer,
      @NonNull ConstraintLayout emptyLayout,
      @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout contentLayout,
      @NonNull CoordinatorLayout container,
      @NonNull WebView primaryWebView,
      @NonNull ImageView imageView,
      @NonNull TextView textView,
      @NonNull WebView secondaryWebView
  ) {
    this.root = root;
    this.composeView = composeView;
    this.listContainer = listContainer;
    this.emptyLayout = emptyLayout;
    this.recyclerView = recyclerView;
    this.contentLayout = contentLayout;
    this.container = container;
    this.primaryWebView = primaryWebView;
    this.imageView = imageView;
    this.textView = textView;
    this.secondaryWebView = secondaryWebView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static WebArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params while the tree stays detached; attachToParent true adds it and so
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.web_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return WebArticleBinding.bind(root);
  }

  @NonNull
  public static WebArticleBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      // Lookups run in field order; for example, if composeView and listContainer are found but
      // emptyLayout is not, id is emptyLayout at the break and the message names it.
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.listContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      ConstraintLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The cast sits midway; a root that is not a CoordinatorLayout throws ClassCastException
      // here, before the web views, image and text are checked.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.primaryWebView;
      WebView primaryWebView = ViewBindings.findChildViewById(rootView, id);
      if (primaryWebView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.secondaryWebView;
      WebView secondaryWebView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryWebView == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null views.
      return new WebArticleBinding((CoordinatorLayout) rootView, composeView, listContainer,
          emptyLayout, recyclerView, contentLayout, container, primaryWebView, imageView, textView,
          secondaryWebView);
    }
    // Reached only through a break; getResourceName turns the last id set into the name shown in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
