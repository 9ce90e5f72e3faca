/*
 * Binds the book_detail_limited_time_layout tree, a FrameLayout root with two images, a text and a
 * CustomCountDowView, to typed references. inflate builds the tree and calls bind. bind requires
 * all four children, looking up iv_hl, iv_icon, tv_desc, cdv in that order, and throws naming the
 * first absent id.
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
import com.tormelin.widgets.CustomCountDowView;

/**
 * Holds the views of the book_detail_limited_time_layout layout (the limited-time banner), found once by bind.
 */
public final class BookDetailLimitedTimeLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivHl;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvDesc;

  /**
   * Must be a CustomCountDowView. A view of another class with the id cdv fails the assignment in
   * bind.
   */
  @NonNull
  public final CustomCountDowView cdv;

  /**
   * Private. bind is the only caller, and it passes views already checked to be non-null.
   */
  private BookDetailLimitedTimeLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivHl, @NonNull ImageView ivIcon, @NonNull TextView tvDesc, @NonNull CustomCountDowView cdv) {
    this.rootView = rootView;
    this.ivHl = ivHl;
    this.ivIcon = ivIcon;
    this.tvDesc = tvDesc;
    this.cdv = cdv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailLimitedTimeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates against the parent without attaching so that the call returns this layout's
    // FrameLayout. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.book_detail_limited_time_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailLimitedTimeLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // If iv_icon and cdv are both absent, the lookup of iv_hl passes and the message names
    // iv_icon.
    missingId: {
      id = R.id.iv_hl;
      ImageView ivHl = ViewBindings.findChildViewById(rootView, id);
      if (ivHl == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.cdv;
      CustomCountDowView cdv = ViewBindings.findChildViewById(rootView, id);
      if (cdv == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout for this cast.
      return new BookDetailLimitedTimeLayoutBinding((FrameLayout) rootView, ivHl, ivIcon, tvDesc, cdv);
    }
    // Reached only by a break, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
