/*
 * Wraps a LinearLayout banner whose FrameLayout, ImageView and three TextViews are exposed as
 * fields. Creation goes through inflate, which may attach the view to a parent, and then through
 * bind. bind finds the five ids in a set order and returns the binding, or throws with the name of
 * the first id it cannot find. The fields never change after construction.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;

/**
 * Holds the views of the layout_book_detail_vip_view layout (the VIP offer banner), found once by bind.
 */
public final class LayoutBookDetailVipViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bgBlue;

  @NonNull
  public final ImageView ivV;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvOpen;

  private LayoutBookDetailVipViewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bgBlue, @NonNull ImageView ivV, @NonNull TextView tvName, @NonNull TextView tvDesc, @NonNull TextView tvOpen) {
    this.rootView = rootView;
    this.bgBlue = bgBlue;
    this.ivV = ivV;
    this.tvName = tvName;
    this.tvDesc = tvDesc;
    this.tvOpen = tvOpen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookDetailVipViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false because with true the inflater would return the parent; this way
    // addView below attaches the root once, and bind is still given the new root.
    View root = inflater.inflate(R.layout.layout_book_detail_vip_view, parent, false);
    // A null parent combined with attachToParent true fails on addView, so callers who attach must
    // pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookDetailVipViewBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Lookups run in the order bg_blue, iv_v, tv_name, tv_desc, tv_open, and only the first
    // missing one is reported.
    missingId: {
      id = R.id.bg_blue;
      FrameLayout bgBlue = ViewBindings.findChildViewById(rootView, id);
      if (bgBlue == null) {
        break missingId;
      }

      id = R.id.iv_v;
      ImageView ivV = ViewBindings.findChildViewById(rootView, id);
      if (ivV == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_open;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      return new LayoutBookDetailVipViewBinding((LinearLayout) rootView, bgBlue, ivV, tvName, tvDesc, tvOpen);
    }
    // getResourceName turns the int id back into its package:id/entry name; a missing tv_open, for
    // example, ends the message with id/tv_open.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
