/*
 * Gives typed access to the shelf_book_download_layout tree: a FrameLayout with a plain View, a
 * TextView and an ImageView. It is used on its own through inflate and also nested in the shelf
 * book binding, whose bind passes its download_layout view here. In both cases bind finds the
 * three children below the given root and throws a NullPointerException naming the first missing
 * id.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the shelf_book_download_layout layout, found once by bind.
 */
public final class ShelfBookDownloadLayoutBinding implements ViewBinding {
  /**
   * This is the root passed to bind. When nested, it is the view found at download_layout in the
   * shelf book layout, so that view must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View downloadPanel;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final ImageView stateIcon;

  private ShelfBookDownloadLayoutBinding(@NonNull FrameLayout rootView, @NonNull View downloadPanel, @NonNull TextView progressText, @NonNull ImageView stateIcon) {
    this.rootView = rootView;
    this.downloadPanel = downloadPanel;
    this.progressText = progressText;
    this.stateIcon = stateIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelfBookDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelfBookDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false so that inflate returns the new root for bind rather than the parent.
    // addView attaches it afterward if asked.
    View root = inflater.inflate(R.layout.shelf_book_download_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfBookDownloadLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Searches cover only the given root's descendants. When nested, a view with the same id
    // elsewhere in the larger tree is not matched.
    missingId: {
      id = R.id.download_panel;
      View downloadPanel = ViewBindings.findChildViewById(rootView, id);
      if (downloadPanel == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.state_icon;
      ImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      return new ShelfBookDownloadLayoutBinding((FrameLayout) rootView, downloadPanel, progressText, stateIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
