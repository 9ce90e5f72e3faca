/*
 * Gives typed access to the six child views of an inflated whole-book banner: a background
 * LinearLayout and five text views under a FrameLayout root. inflate builds the tree with the
 * layout and hands its root to bind. bind resolves the children in declaration order and builds
 * the binding only when all six exist. Otherwise it throws, naming the first id that matched no
 * view.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;

/**
 * Holds the views of the book_detail_whole_book_layout layout (the whole-book banner), found once by bind.
 */
public final class BookDetailWholeBookLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bgLayout;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvOldPrice;

  @NonNull
  public final TextView tvOpWhole;

  @NonNull
  public final TextView tvTag;

  private BookDetailWholeBookLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bgLayout, @NonNull TextView tvDesc, @NonNull TextView tvPrice, @NonNull TextView tvOldPrice, @NonNull TextView tvOpWhole, @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.bgLayout = bgLayout;
    this.tvDesc = tvDesc;
    this.tvPrice = tvPrice;
    this.tvOldPrice = tvOldPrice;
    this.tvOpWhole = tvOpWhole;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailWholeBookLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating detached and then adding the view by hand keeps root as the inflated view, which
    // is what bind must receive. The parent is still used for layout params.
    View root = inflater.inflate(R.layout.book_detail_whole_book_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailWholeBookLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // A break skips the constructor and leaves id at the failing lookup. For example, if
    // tv_old_price is missing, bg_layout, tv_desc and tv_price are found first, and the message
    // names tv_old_price.
    missingId: {
      id = R.id.bg_layout;
      // findChildViewById searches only below rootView, never rootView itself, and returns null
      // when rootView is not a ViewGroup. Its generic result is cast to the declared type, so a
      // view with this id but another class throws ClassCastException.
      LinearLayout bgLayout = ViewBindings.findChildViewById(rootView, id);
      if (bgLayout == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_old_price;
      TextView tvOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOldPrice == null) {
        break missingId;
      }

      id = R.id.tv_op_whole;
      TextView tvOpWhole = ViewBindings.findChildViewById(rootView, id);
      if (tvOpWhole == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top view is a FrameLayout.
      return new BookDetailWholeBookLayoutBinding((FrameLayout) rootView, bgLayout, tvDesc, tvPrice, tvOldPrice, tvOpWhole, tvTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
