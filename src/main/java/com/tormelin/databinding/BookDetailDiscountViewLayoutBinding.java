/*
 * Binds the book_detail_discount_view_layout tree to typed references: an icon, a plain view, a
 * price text and a CustomCountDowView under a LinearLayout root. inflate builds the tree and calls
 * bind. bind requires all four children, checking like_icon, subscribe_ico, price_tv,
 * count_down_view in that order, and throws naming the first id not found.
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
import com.tormelin.widgets.CustomCountDowView;

/**
 * Holds the views of the book_detail_discount_view_layout layout (the discount banner), found once by bind.
 */
public final class BookDetailDiscountViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView likeIcon;

  /**
   * Declared as plain View, so whatever view class carries subscribe_ico is accepted.
   */
  @NonNull
  public final View subscribeIco;

  @NonNull
  public final TextView priceTv;

  /**
   * The view with count_down_view must be a CustomCountDowView, or the typed assignment in bind
   * fails.
   */
  @NonNull
  public final CustomCountDowView countDownView;

  /**
   * Private, so every holder comes through bind with all four views found.
   */
  private BookDetailDiscountViewLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView likeIcon, @NonNull View subscribeIco, @NonNull TextView priceTv, @NonNull CustomCountDowView countDownView) {
    this.rootView = rootView;
    this.likeIcon = likeIcon;
    this.subscribeIco = subscribeIco;
    this.priceTv = priceTv;
    this.countDownView = countDownView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookDetailDiscountViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if any, gives layout params only, and attaching happens afterwards. This returns
    // the layout root; a null parent with attachToParent true throws in addView.
    View root = inflater.inflate(R.layout.book_detail_discount_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookDetailDiscountViewLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // If both price_tv and count_down_view are absent, the message names price_tv because it is
    // checked first.
    missingId: {
      id = R.id.like_icon;
      ImageView likeIcon = ViewBindings.findChildViewById(rootView, id);
      if (likeIcon == null) {
        break missingId;
      }

      id = R.id.subscribe_ico;
      View subscribeIco = ViewBindings.findChildViewById(rootView, id);
      if (subscribeIco == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.count_down_view;
      CustomCountDowView countDownView = ViewBindings.findChildViewById(rootView, id);
      if (countDownView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new BookDetailDiscountViewLayoutBinding((LinearLayout) rootView, likeIcon, subscribeIco, priceTv, countDownView);
    }
    // Builds the message from the id of the first lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
