/*
 * Binds the shop coin-activity zone layout: a FrameLayout root holding a single AsyncViewStub
 * found by id. Inflate builds the tree and calls bind, which does the one lookup without a
 * labelled block and throws straight away if the stub is absent.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Holds the views of the layout_shop_coin_activity_zone_layout layout, found once by bind.
 */
public final class LayoutShopCoinActivityZoneLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only child view bound here; a layout without this id cannot be bound.
   */
  @NonNull
  public final AsyncViewStub avsLayoutActRechargeView;

  private LayoutShopCoinActivityZoneLayoutBinding(@NonNull FrameLayout rootView, @NonNull AsyncViewStub avsLayoutActRechargeView) {
    this.rootView = rootView;
    this.avsLayoutActRechargeView = avsLayoutActRechargeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShopCoinActivityZoneLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout params. When attachToParent is true, the view is added by
    // hand below, so the parent must not be null.
    View root = inflater.inflate(R.layout.layout_shop_coin_activity_zone_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShopCoinActivityZoneLayoutBinding bind(@NonNull View rootView) {
    // With only one lookup, id can be fixed up front, and the check throws inline instead of
    // breaking out of a block.
    int id = R.id.avs_layout_act_recharge_view;
    AsyncViewStub avsLayoutActRechargeView = ViewBindings.findChildViewById(rootView, id);
    if (avsLayoutActRechargeView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a FrameLayout. This cast runs only after the stub has been found.
    return new LayoutShopCoinActivityZoneLayoutBinding((FrameLayout) rootView, avsLayoutActRechargeView);
  }
}
