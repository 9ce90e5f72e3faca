/*
 * Binds the coin shop pay panel. inflate turns the layout resource into a view tree, and bind
 * walks that tree by id to collect the scroll view, three recycler lists with their wrapping
 * views, the coupon and price text, and a nested policy section. The policy section is not kept as
 * a bare view: it is handed to LayoutPayPolicyBinding.bind, so callers reach its inner views
 * through policyLayout. bind returns a binding only after every lookup succeeds; otherwise it
 * throws, naming the first missing id.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;
import com.tormelin.zone.adapter.creator.widget.CustomNestedScrollView;

/**
 * Holds the views of the layout_coin_shop_590_layout layout (the coin shop's pay panel: coin items, pay methods, coupon, price and policy), found once by bind.
 */
public final class LayoutCoinShop590LayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomNestedScrollView scrollView;

  @NonNull
  public final RecyclerView coinList;

  /**
   * Held as a plain View, so the layout may use any view class under this id without breaking the
   * lookup.
   */
  @NonNull
  public final View payWayLayout;

  @NonNull
  public final RecyclerView payWayList;

  @NonNull
  public final View thirdPayLayout;

  @NonNull
  public final RecyclerView thirdPayList;

  @NonNull
  public final View couponLayout;

  @NonNull
  public final TextView couponText;

  @NonNull
  public final TextView priceView;

  /**
   * A nested binding, not a view; its root is the view found under policy_layout.
   */
  @NonNull
  public final LayoutPayPolicyBinding policyLayout;

  private LayoutCoinShop590LayoutBinding(@NonNull FrameLayout rootView, @NonNull CustomNestedScrollView scrollView, @NonNull RecyclerView coinList, @NonNull View payWayLayout, @NonNull RecyclerView payWayList, @NonNull View thirdPayLayout, @NonNull RecyclerView thirdPayList, @NonNull View couponLayout, @NonNull TextView couponText, @NonNull TextView priceView, @NonNull LayoutPayPolicyBinding policyLayout) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.coinList = coinList;
    this.payWayLayout = payWayLayout;
    this.payWayList = payWayList;
    this.thirdPayLayout = thirdPayLayout;
    this.thirdPayList = thirdPayList;
    this.couponLayout = couponLayout;
    this.couponText = couponText;
    this.priceView = priceView;
    this.policyLayout = policyLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoinShop590LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoinShop590LayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attach is always false in this call; the conditional addView below attaches instead, and it
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_coin_shop_590_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoinShop590LayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      id = R.id.scroll_view;
      // findChildViewById casts its result to the declared type, so a view of the wrong class
      // under this id throws ClassCastException rather than reaching the missing-id message.
      CustomNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.coin_list;
      RecyclerView coinList = ViewBindings.findChildViewById(rootView, id);
      if (coinList == null) {
        break missingId;
      }

      id = R.id.pay_way_layout;
      View payWayLayout = ViewBindings.findChildViewById(rootView, id);
      if (payWayLayout == null) {
        break missingId;
      }

      id = R.id.pay_way_list;
      RecyclerView payWayList = ViewBindings.findChildViewById(rootView, id);
      if (payWayList == null) {
        break missingId;
      }

      id = R.id.third_pay_layout;
      View thirdPayLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdPayLayout == null) {
        break missingId;
      }

      id = R.id.third_pay_list;
      RecyclerView thirdPayList = ViewBindings.findChildViewById(rootView, id);
      if (thirdPayList == null) {
        break missingId;
      }

      id = R.id.coupon_layout;
      View couponLayout = ViewBindings.findChildViewById(rootView, id);
      if (couponLayout == null) {
        break missingId;
      }

      id = R.id.coupon_text;
      TextView couponText = ViewBindings.findChildViewById(rootView, id);
      if (couponText == null) {
        break missingId;
      }

      id = R.id.price_view;
      TextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.policy_layout;
      View policyLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (policyLayoutView == null) {
        break missingId;
      }
      // Runs only after policy_layout and the nine earlier ids are found, so whatever the nested
      // bind checks happens once the outer views are all present.
      LayoutPayPolicyBinding policyLayout = LayoutPayPolicyBinding.bind(policyLayoutView);

      // The FrameLayout cast comes last, so a root of another type fails only after every child
      // lookup has succeeded.
      return new LayoutCoinShop590LayoutBinding((FrameLayout) rootView, scrollView, coinList, payWayLayout, payWayList, thirdPayLayout, thirdPayList, couponLayout, couponText, priceView, policyLayout);
    }
    // getResourceName turns the int left in id back into a package:type/entry name; for example, a
    // missing coupon_text yields a message ending in id/coupon_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
