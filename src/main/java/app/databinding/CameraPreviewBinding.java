/*
 * Holds typed references to the views of the camera preview layout so callers need not look them
 * up by id. inflate builds the view tree and hands its root to bind, which checks that the preview
 * view exists before it builds the holder.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Bindings for `camera_preview.xml`. */
public final class CameraPreviewBinding implements ViewBinding {
  public final @NonNull FrameLayout root;

  /**
   * The same object as root, because bind casts the root view once and passes that result for both
   * fields.
   */
  public final @NonNull FrameLayout container;

  public final @NonNull PreviewView previewView;

  public CameraPreviewBinding(
      @NonNull FrameLayout root,
      @NonNull FrameLayout container,
      @NonNull PreviewView previewView
  ) {
    this.root = root;
    this.container = container;
    this.previewView = previewView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static CameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here, parent only supplies layout params and the tree is not yet attached; a true
    // flag then adds it below, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.camera_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return CameraPreviewBinding.bind(root);
  }

  @NonNull
  public static CameraPreviewBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      // The root fills container, so a root that is not a FrameLayout throws ClassCastException
      // here, before any lookup.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      return new CameraPreviewBinding((FrameLayout) rootView, container, previewView);
    }
    // Reached only by a break, and turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
