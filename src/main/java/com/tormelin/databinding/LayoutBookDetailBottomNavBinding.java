/*
 * Gives typed access to the parts of a book page's bottom bar under a LinearLayout root: a nested
 * download binding, a shelf LinearLayout and a read button. inflate hands the new tree to bind.
 * bind finds the download_parent subtree and wraps it with LayoutBookDetailDownloadBinding.bind
 * before it looks for the remaining two views. If any of this class's own lookups fails, bind
 * throws with that id's resource name.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;

/**
 * Holds the views of the layout_book_detail_bottom_nav layout (a book page's bottom bar), found once by bind.
 */
public final class LayoutBookDetailBottomNavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutBookDetailDownloadBinding downloadParent;

  @NonNull
  public final LinearLayout addShelfParent;

  @NonNull
  public final TextView readBtn;

  private LayoutBookDetailBottomNavBinding(@NonNull LinearLayout rootView, @NonNull LayoutBookDetailDownloadBinding downloadParent, @NonNull LinearLayout addShelfParent, @NonNull TextView readBtn) {
    this.rootView = rootView;
    this.downloadParent = downloadParent;
    this.addShelfParent = addShelfParent;
    this.readBtn = readBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookDetailBottomNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_book_detail_bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookDetailBottomNavBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      id = R.id.download_parent;
      // download_parent is found as a plain View, so no cast happens here; its type is checked
      // only by the nested binding.
      View downloadParentView = ViewBindings.findChildViewById(rootView, id);
      if (downloadParentView == null) {
        break missingId;
      }
      // The nested binding is built from this subtree by that class's bind before the other
      // lookups run. Any failure inside that subtree is handled there, not by the missingId block.
      LayoutBookDetailDownloadBinding downloadParent = LayoutBookDetailDownloadBinding.bind(downloadParentView);

      id = R.id.add_shelf_parent;
      LinearLayout addShelfParent = ViewBindings.findChildViewById(rootView, id);
      if (addShelfParent == null) {
        break missingId;
      }

      id = R.id.read_btn;
      TextView readBtn = ViewBindings.findChildViewById(rootView, id);
      if (readBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new LayoutBookDetailBottomNavBinding((LinearLayout) rootView, downloadParent, addShelfParent, readBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
