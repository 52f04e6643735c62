/*
 * Binds the detail header views, which are inflated straight into a parent supplied by the caller
 * rather than under a root of their own. inflate therefore requires parent, adds the layout's
 * views to it and binds the parent itself, so root is that parent. bind looks up four children in
 * a fixed order and stops at the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Bindings for `detail_header.xml`. */
public final class DetailHeaderBinding implements ViewBinding {
  /**
   * Whatever view bind received; after inflate this is the caller's parent, not a view from the
   * layout.
   */
  public final @NonNull View root;

  public final @NonNull View separator;

  public final @NonNull TextView titleText;

  public final @NonNull ConstraintLayout contentLayout;

  public final @NonNull TextView subtitleText;

  public DetailHeaderBinding(
      @NonNull View root,
      @NonNull View separator,
      @NonNull TextView titleText,
      @NonNull ConstraintLayout contentLayout,
      @NonNull TextView subtitleText
  ) {
    this.root = root;
    this.separator = separator;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static DetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // A null parent is rejected up front, because the views have nowhere else to go and the parent
    // becomes the bound root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument form of inflate attaches the views to parent; the layout is passed as a
    // raw resource number, not an R constant.
    inflater.inflate(2131558442, parent);
    return DetailHeaderBinding.bind(parent);
  }

  @NonNull
  public static DetailHeaderBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      // id is reset before each lookup, so the message names the first view not found; for
      // example, with separator, title and content layout found, a missing subtitle reports
      // subtitle_text.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // No cast is needed because root is typed as plain View, so any root view is accepted.
      return new DetailHeaderBinding(rootView, separator, titleText, contentLayout, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
