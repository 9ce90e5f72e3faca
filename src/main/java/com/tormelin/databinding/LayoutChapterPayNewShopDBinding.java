/*
 * Binds the layout_chapter_pay_new_shop_d tree, whose FrameLayout root holds a ConstraintLayout
 * content area, a subscription group, pager and list, a coin RecyclerView, an AsyncViewStub and a
 * shop entrance text. Either inflate overload ends in bind, which resolves the seven ids in turn
 * and returns a binding only when all are found; otherwise it throws a NullPointerException that
 * names the first missing id.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Holds the views of the layout_chapter_pay_new_shop_d layout, found once by bind.
 */
public final class LayoutChapterPayNewShopDBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final FrameLayout subscribeGroup;

  @NonNull
  public final ViewPager2 subscribePager;

  @NonNull
  public final RecyclerView subscribeList;

  @NonNull
  public final AsyncViewStub actRecharge;

  @NonNull
  public final RecyclerView coinList;

  @NonNull
  public final TextView shopEntrance;

  private LayoutChapterPayNewShopDBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout content, @NonNull FrameLayout subscribeGroup, @NonNull ViewPager2 subscribePager, @NonNull RecyclerView subscribeList, @NonNull AsyncViewStub actRecharge, @NonNull RecyclerView coinList, @NonNull TextView shopEntrance) {
    this.rootView = rootView;
    this.content = content;
    this.subscribeGroup = subscribeGroup;
    this.subscribePager = subscribePager;
    this.subscribeList = subscribeList;
    this.actRecharge = actRecharge;
    this.coinList = coinList;
    this.shopEntrance = shopEntrance;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached root: passes a null parent and false, so the root's XML layout
   * attributes are not turned into parent layout params and nothing is attached.
   */
  @NonNull
  public static LayoutChapterPayNewShopDBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is given to the inflater only for layout params; attaching happens through addView, so
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static LayoutChapterPayNewShopDBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_chapter_pay_new_shop_d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayNewShopDBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Every check below either stores a non-null view or leaves this block with id set to the id
    // that failed, which the lines after the block turn into the error message.
    missingId: {
      // content is a child found by its own id, not the root itself, so it can be the view
      // reported missing.
      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.subscribe_group;
      FrameLayout subscribeGroup = ViewBindings.findChildViewById(rootView, id);
      if (subscribeGroup == null) {
        break missingId;
      }

      id = R.id.subscribe_pager;
      ViewPager2 subscribePager = ViewBindings.findChildViewById(rootView, id);
      if (subscribePager == null) {
        break missingId;
      }

      id = R.id.subscribe_list;
      RecyclerView subscribeList = ViewBindings.findChildViewById(rootView, id);
      if (subscribeList == null) {
        break missingId;
      }

      id = R.id.act_recharge;
      AsyncViewStub actRecharge = ViewBindings.findChildViewById(rootView, id);
      if (actRecharge == null) {
        break missingId;
      }

      id = R.id.coin_list;
      RecyclerView coinList = ViewBindings.findChildViewById(rootView, id);
      if (coinList == null) {
        break missingId;
      }

      id = R.id.shop_entrance;
      TextView shopEntrance = ViewBindings.findChildViewById(rootView, id);
      if (shopEntrance == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast assumes the inflated root is a
      // FrameLayout and throws ClassCastException otherwise.
      return new LayoutChapterPayNewShopDBinding((FrameLayout) rootView, content, subscribeGroup, subscribePager, subscribeList, actRecharge, coinList, shopEntrance);
    }
    // Example: if coin_list is absent but the five views before it exist, id is R.id.coin_list and
    // shop_entrance is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
