/*
 * Wraps a LinearLayout row holding a title TextView and three plain views so that code reaches
 * them by field. inflate creates the row and may attach it, then bind checks the four ids in order
 * and returns the binding, or throws for the first missing id.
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
 * Holds the views of the layout_book_detail_vip_been_view layout (the banner of a VIP reader), found once by bind.
 */
public final class LayoutBookDetailVipBeenViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so the layout may use any view class under iv_left_v without this class
   * changing; the same holds for vLine and ivRightV.
   */
  @NonNull
  public final View ivLeftV;

  @NonNull
  public final View vLine;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View ivRightV;

  private LayoutBookDetailVipBeenViewBinding(@NonNull LinearLayout rootView, @NonNull View ivLeftV, @NonNull View vLine, @NonNull TextView tvTitle, @NonNull View ivRightV) {
    this.rootView = rootView;
    this.ivLeftV = ivLeftV;
    this.vLine = vLine;
    this.tvTitle = tvTitle;
    this.ivRightV = ivRightV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookDetailVipBeenViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent lets the inflater give the root layout params for it, while attaching is
    // left to the check below.
    View root = inflater.inflate(R.layout.layout_book_detail_vip_been_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookDetailVipBeenViewBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Any null result ends the block early; the throw that follows the block is reached only that
    // way.
    missingId: {
      id = R.id.iv_left_v;
      View ivLeftV = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftV == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_right_v;
      View ivRightV = ViewBindings.findChildViewById(rootView, id);
      if (ivRightV == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new LayoutBookDetailVipBeenViewBinding((LinearLayout) rootView, ivLeftV, vLine, tvTitle, ivRightV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
