/*
 * Gives typed access to the eighteen child views of an inflated discount-notify dialog under a
 * FrameLayout root. Both inflate overloads inflate the layout detached, add it to parent on
 * request, and pass the root to bind. bind finds each view once, in declaration order, and
 * constructs the binding only when all are present. If a lookup fails, it throws with the first
 * missing id's resource name. Some children are typed only as View, and others as custom widgets
 * whose classes must match at runtime.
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
import com.tormelin.widgets.GradientTextView;

/**
 * Holds the views of the dialog_recharge_discount_notify layout (the limited-time discount pop-up), found once by bind.
 */
public final class DialogRechargeDiscountNotifyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This FrameLayout carries the id root and is found below rootView, so it is a descendant and
   * not the view that getRoot returns.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final View topBg;

  @NonNull
  public final View light;

  @NonNull
  public final View maskBg;

  @NonNull
  public final ImageView image;

  @NonNull
  public final GradientTextView title;

  @NonNull
  public final View discountLayout;

  @NonNull
  public final TextView discount;

  @NonNull
  public final View priceLayout;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView originalPrice;

  @NonNull
  public final TextView limitText;

  @NonNull
  public final TextView desc;

  @NonNull
  public final CustomCountDowView countdown;

  @NonNull
  public final View btnBg;

  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final TextView bottomText;

  @NonNull
  public final ImageView closeIm;

  private DialogRechargeDiscountNotifyBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout root, @NonNull View topBg, @NonNull View light, @NonNull View maskBg, @NonNull ImageView image, @NonNull GradientTextView title, @NonNull View discountLayout, @NonNull TextView discount, @NonNull View priceLayout, @NonNull TextView price, @NonNull TextView originalPrice, @NonNull TextView limitText, @NonNull TextView desc, @NonNull CustomCountDowView countdown, @NonNull View btnBg, @NonNull TextView btnBuy, @NonNull TextView bottomText, @NonNull ImageView closeIm) {
    this.rootView = rootView;
    this.root = root;
    this.topBg = topBg;
    this.light = light;
    this.maskBg = maskBg;
    this.image = image;
    this.title = title;
    this.discountLayout = discountLayout;
    this.discount = discount;
    this.priceLayout = priceLayout;
    this.price = price;
    this.originalPrice = originalPrice;
    this.limitText = limitText;
    this.desc = desc;
    this.countdown = countdown;
    this.btnBg = btnBg;
    this.btnBuy = btnBuy;
    this.bottomText = bottomText;
    this.closeIm = closeIm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRechargeDiscountNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result detached, so no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRechargeDiscountNotifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating detached returns the inflated view itself, which bind needs. Attaching here with
    // true would make the inflater return parent instead.
    View root = inflater.inflate(R.layout.dialog_recharge_discount_notify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRechargeDiscountNotifyBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each step assigns id before searching, so a break leaves id at the first failure. For
    // example, if discount is absent, root through discount_layout are found, id becomes
    // R.id.discount, and the message names discount.
    missingId: {
      id = R.id.root;
      // findChildViewById searches only rootView's descendants and returns null if rootView is not
      // a ViewGroup. A matching view of another class throws ClassCastException on the assignment.
      FrameLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.top_bg;
      View topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      id = R.id.light;
      View light = ViewBindings.findChildViewById(rootView, id);
      if (light == null) {
        break missingId;
      }

      id = R.id.mask_bg;
      View maskBg = ViewBindings.findChildViewById(rootView, id);
      if (maskBg == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      // The declared type is GradientTextView, so a plain TextView at this id would fail the cast.
      GradientTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.discount_layout;
      View discountLayout = ViewBindings.findChildViewById(rootView, id);
      if (discountLayout == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.price_layout;
      View priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.original_price;
      TextView originalPrice = ViewBindings.findChildViewById(rootView, id);
      if (originalPrice == null) {
        break missingId;
      }

      id = R.id.limit_text;
      TextView limitText = ViewBindings.findChildViewById(rootView, id);
      if (limitText == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.countdown;
      // As with title, this lookup succeeds only if the view at countdown is a CustomCountDowView.
      CustomCountDowView countdown = ViewBindings.findChildViewById(rootView, id);
      if (countdown == null) {
        break missingId;
      }

      id = R.id.btn_bg;
      View btnBg = ViewBindings.findChildViewById(rootView, id);
      if (btnBg == null) {
        break missingId;
      }

      id = R.id.btn_buy;
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.bottom_text;
      TextView bottomText = ViewBindings.findChildViewById(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      id = R.id.close_im;
      ImageView closeIm = ViewBindings.findChildViewById(rootView, id);
      if (closeIm == null) {
        break missingId;
      }

      // The eighteen views are passed by position in constructor order. Reordering same-typed
      // arguments, such as price and originalPrice, would compile but bind the wrong views.
      return new DialogRechargeDiscountNotifyBinding((FrameLayout) rootView, root, topBg, light, maskBg, image, title, discountLayout, discount, priceLayout, price, originalPrice, limitText, desc, countdown, btnBg, btnBuy, bottomText, closeIm);
    }
    // getResourceName converts the int id into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
