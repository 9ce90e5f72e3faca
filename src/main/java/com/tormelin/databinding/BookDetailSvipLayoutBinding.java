/*
 * Gives typed access to the three child views of an inflated SVIP banner: an icon and two text
 * views under a LinearLayout root. Either inflate builds the view tree and passes it on to bind,
 * or a caller hands an existing tree straight to bind. bind looks up each child once, in a fixed
 * order, and stops with the first id that has no view.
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
 * Holds the views of the book_detail_svip_layout layout (the SVIP banner), found once by bind.
 */
public final class BookDetailSvipLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSvipIcon;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvOpSvip;

  private BookDetailSvipLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSvipIcon, @NonNull TextView tvDesc, @NonNull TextView tvOpSvip) {
    this.rootView = rootView;
    this.ivSvipIcon = ivSvipIcon;
    this.tvDesc = tvDesc;
    this.tvOpSvip = tvOpSvip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailSvipLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false still lets parent supply layout params, and the inflater returns the new root
    // itself. With true it would return parent, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.book_detail_svip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailSvipLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each step sets id before its lookup, so a break lands below with id naming the first missing
    // view. For example, with tv_desc absent the icon is found, id becomes R.id.tv_desc, and the
    // message ends with tv_desc's resource name.
    missingId: {
      id = R.id.iv_svip_icon;
      ImageView ivSvipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSvipIcon == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_op_svip;
      TextView tvOpSvip = ViewBindings.findChildViewById(rootView, id);
      if (tvOpSvip == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new BookDetailSvipLayoutBinding((LinearLayout) rootView, ivSvipIcon, tvDesc, tvOpSvip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
