/*
 * Gives typed access to the twelve child views of an inflated dialog_limit_card_free tree under a
 * FrameLayout root. These are text views, a close image and two LinearLayouts. Both inflate
 * overloads end in bind, which looks up the children in a fixed order. bind builds the binding
 * only if every lookup succeeds. The first id with no view ends bind with a NullPointerException
 * carrying that id's resource name.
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
 * Holds the views of the dialog_limit_card_free layout, found once by bind.
 */
public final class DialogLimitCardFreeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btn;

  @NonNull
  public final ImageView closeIm;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView freeTag;

  @NonNull
  public final TextView freeTitle;

  @NonNull
  public final TextView originalPrice;

  @NonNull
  public final TextView price;

  @NonNull
  public final LinearLayout priceLayout;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView timesTitle;

  @NonNull
  public final TextView tip;

  private DialogLimitCardFreeBinding(@NonNull FrameLayout rootView, @NonNull TextView btn, @NonNull ImageView closeIm, @NonNull LinearLayout contentLayout, @NonNull TextView discount, @NonNull TextView freeTag, @NonNull TextView freeTitle, @NonNull TextView originalPrice, @NonNull TextView price, @NonNull LinearLayout priceLayout, @NonNull TextView subTitle, @NonNull TextView timesTitle, @NonNull TextView tip) {
    this.rootView = rootView;
    this.btn = btn;
    this.closeIm = closeIm;
    this.contentLayout = contentLayout;
    this.discount = discount;
    this.freeTag = freeTag;
    this.freeTitle = freeTitle;
    this.originalPrice = originalPrice;
    this.price = price;
    this.priceLayout = priceLayout;
    this.subTitle = subTitle;
    this.timesTitle = timesTitle;
    this.tip = tip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLimitCardFreeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, no parent supplies layout params, and the new root stays
    // detached until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLimitCardFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root rather than
    // parent. Attaching, when asked, is done by the addView below.
    View root = inflater.inflate(R.layout.dialog_limit_card_free, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLimitCardFreeBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Lookups stop at the first miss, and id then names it. For example, if price_layout is
    // absent, price is still found, id becomes R.id.price_layout, and the message names
    // price_layout.
    missingId: {
      id = R.id.btn;
      // findChildViewById searches rootView's descendants, not rootView itself. A found view whose
      // class differs from the declared type throws ClassCastException.
      TextView btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.close_im;
      ImageView closeIm = ViewBindings.findChildViewById(rootView, id);
      if (closeIm == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.free_tag;
      TextView freeTag = ViewBindings.findChildViewById(rootView, id);
      if (freeTag == null) {
        break missingId;
      }

      id = R.id.free_title;
      TextView freeTitle = ViewBindings.findChildViewById(rootView, id);
      if (freeTitle == null) {
        break missingId;
      }

      id = R.id.original_price;
      TextView originalPrice = ViewBindings.findChildViewById(rootView, id);
      if (originalPrice == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.price_layout;
      LinearLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.times_title;
      TextView timesTitle = ViewBindings.findChildViewById(rootView, id);
      if (timesTitle == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      // The twelve views are passed by position, so this list must follow the constructor's
      // parameter order. Swapping two TextView arguments would compile and silently bind the wrong
      // views.
      return new DialogLimitCardFreeBinding((FrameLayout) rootView, btn, closeIm, contentLayout, discount, freeTag, freeTitle, originalPrice, price, priceLayout, subTitle, timesTitle, tip);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
