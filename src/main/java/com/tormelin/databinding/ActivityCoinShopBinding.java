/*
 * Gives typed access to the three AsyncViewStub children of the activity_coin_shop tree under a
 * FrameLayout root. inflate builds the tree and hands its root to bind. bind checks the stubs in
 * the order shop_content, pay_layout, pay_cover and throws on the first one absent, so a holder
 * exists only when all three were found.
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
 * Holds the views of the activity_coin_shop layout (the coin shop: its pay panel and the pay bubble's stubs), found once by bind.
 */
public final class ActivityCoinShopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AsyncViewStub shopContent;

  @NonNull
  public final AsyncViewStub payLayout;

  @NonNull
  public final AsyncViewStub payCover;

  private ActivityCoinShopBinding(@NonNull FrameLayout rootView, @NonNull AsyncViewStub shopContent, @NonNull AsyncViewStub payLayout, @NonNull AsyncViewStub payCover) {
    this.rootView = rootView;
    this.shopContent = shopContent;
    this.payLayout = payLayout;
    this.payCover = payCover;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoinShopBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for an unattached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoinShopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if given, supplies layout params only. Attaching happens in the next step, so
    // the returned root is the layout's own FrameLayout; a null parent with attachToParent true
    // fails in addView.
    View root = inflater.inflate(R.layout.activity_coin_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCoinShopBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Lookup order decides which id the error names. If both pay_layout and pay_cover are absent,
    // the message names pay_layout.
    missingId: {
      id = R.id.shop_content;
      AsyncViewStub shopContent = ViewBindings.findChildViewById(rootView, id);
      if (shopContent == null) {
        break missingId;
      }

      id = R.id.pay_layout;
      AsyncViewStub payLayout = ViewBindings.findChildViewById(rootView, id);
      if (payLayout == null) {
        break missingId;
      }

      id = R.id.pay_cover;
      AsyncViewStub payCover = ViewBindings.findChildViewById(rootView, id);
      if (payCover == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new ActivityCoinShopBinding((FrameLayout) rootView, shopContent, payLayout, payCover);
    }
    // id still holds the lookup that failed, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
