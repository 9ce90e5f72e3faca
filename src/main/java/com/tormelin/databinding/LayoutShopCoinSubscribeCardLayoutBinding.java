/*
 * Binds the shop subscribe-card layout: a FrameLayout root whose only bound child is an
 * AsyncViewStub. Inflate creates the tree and calls bind, which makes the single lookup and either
 * returns the binding or throws a NullPointerException with the stub's resource name.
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
 * Holds the views of the layout_shop_coin_subscribe_card_layout layout, found once by bind.
 */
public final class LayoutShopCoinSubscribeCardLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Required; bind throws rather than leave this field null.
   */
  @NonNull
  public final AsyncViewStub subscribeCardStub;

  private LayoutShopCoinSubscribeCardLayoutBinding(@NonNull FrameLayout rootView, @NonNull AsyncViewStub subscribeCardStub) {
    this.rootView = rootView;
    this.subscribeCardStub = subscribeCardStub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShopCoinSubscribeCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes the layout params. If attachToParent is true, attaching is done by
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_shop_coin_subscribe_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShopCoinSubscribeCardLayoutBinding bind(@NonNull View rootView) {
    // A single lookup, so the id is fixed and the failure is reported inline without a labelled
    // block.
    int id = R.id.subscribe_card_stub;
    AsyncViewStub subscribeCardStub = ViewBindings.findChildViewById(rootView, id);
    if (subscribeCardStub == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast to FrameLayout runs only after the stub has been found, so a wrong root type shows
    // up as ClassCastException.
    return new LayoutShopCoinSubscribeCardLayoutBinding((FrameLayout) rootView, subscribeCardStub);
  }
}
