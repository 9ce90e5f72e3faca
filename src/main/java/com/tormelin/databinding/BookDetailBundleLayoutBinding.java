/*
 * Binds the book_detail_bundle_layout tree, a LinearLayout root with an icon, a count text and a
 * button, to typed references. inflate builds the tree and calls bind. bind requires all three
 * children and throws naming the first one missing, in the order like_icon, like_count_tv, btn.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;

/**
 * Holds the views of the book_detail_bundle_layout layout (the bundle banner), found once by bind.
 */
public final class BookDetailBundleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView likeIcon;

  @NonNull
  public final TextView likeCountTv;

  /**
   * Found by the id btn, and must be a TextView or a subclass of one.
   */
  @NonNull
  public final TextView btn;

  /**
   * Only bind constructs this, once all three views are present.
   */
  private BookDetailBundleLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView likeIcon, @NonNull TextView likeCountTv, @NonNull TextView btn) {
    this.rootView = rootView;
    this.likeIcon = likeIcon;
    this.likeCountTv = likeCountTv;
    this.btn = btn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailBundleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so that the returned root is the LinearLayout. Attaching needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.book_detail_bundle_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailBundleLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // A break from any check lands below with id naming that view. For example, if like_count_tv
    // is absent, the message names it even when btn is present.
    missingId: {
      id = R.id.like_icon;
      ImageView likeIcon = ViewBindings.findChildViewById(rootView, id);
      if (likeIcon == null) {
        break missingId;
      }

      id = R.id.like_count_tv;
      TextView likeCountTv = ViewBindings.findChildViewById(rootView, id);
      if (likeCountTv == null) {
        break missingId;
      }

      id = R.id.btn;
      TextView btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new BookDetailBundleLayoutBinding((LinearLayout) rootView, likeIcon, likeCountTv, btn);
    }
    // Reached only when a lookup in the block returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
