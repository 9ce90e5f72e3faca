/*
 * Binds the coin-bundle list item: a FrameLayout root with a container, a background image, four
 * icon-and-text pairs, two price texts and an AsyncViewStub, all found by id. The inflate
 * overloads create the tree and hand it to bind. Bind makes thirteen lookups in a fixed order and
 * either returns a binding with every field set or throws a NullPointerException naming the first
 * missing id. The binding holds only references and keeps no other state.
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
import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Holds the views of the list_item_coin_590_stub_layout layout, found once by bind.
 */
public final class ListItemCoin590StubLayoutBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView bundleBg;

  /**
   * icon1 and text1 form the first of four pairs. Each iconN and textN share the same number, and
   * the pairs are bound in order from 1 to 4.
   */
  @NonNull
  public final ImageView icon1;

  @NonNull
  public final TextView text1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final TextView text2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final TextView text3;

  @NonNull
  public final ImageView icon4;

  @NonNull
  public final TextView text4;

  /**
   * price and originalPrice are separate TextViews. This binding only finds them and never sets
   * their text.
   */
  @NonNull
  public final TextView price;

  @NonNull
  public final TextView originalPrice;

  /**
   * Found last, so a layout lacking only the stub fails after all twelve other lookups have
   * succeeded.
   */
  @NonNull
  public final AsyncViewStub stub;

  private ListItemCoin590StubLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container, @NonNull ImageView bundleBg, @NonNull ImageView icon1, @NonNull TextView text1, @NonNull ImageView icon2, @NonNull TextView text2, @NonNull ImageView icon3, @NonNull TextView text3, @NonNull ImageView icon4, @NonNull TextView text4, @NonNull TextView price, @NonNull TextView originalPrice, @NonNull AsyncViewStub stub) {
    this.rootView = rootView;
    this.container = container;
    this.bundleBg = bundleBg;
    this.icon1 = icon1;
    this.text1 = text1;
    this.icon2 = icon2;
    this.text2 = text2;
    this.icon3 = icon3;
    this.text3 = text3;
    this.icon4 = icon4;
    this.text4 = text4;
    this.price = price;
    this.originalPrice = originalPrice;
    this.stub = stub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCoin590StubLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching, so the root is inflated without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCoin590StubLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is never passed to the inflater. The view is added to the parent manually
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_coin_590_stub_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCoin590StubLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each step sets id first and breaks on a null result. For example, if icon2 and price are
    // both missing, the lookups stop at icon2, and the message names icon2 only.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.bundle_bg;
      ImageView bundleBg = ViewBindings.findChildViewById(rootView, id);
      if (bundleBg == null) {
        break missingId;
      }

      // The pairs are checked icon-then-text for each number in turn: icon1, text1, icon2, text2
      // and so on up to text4.
      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.icon3;
      ImageView icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.icon4;
      ImageView icon4 = ViewBindings.findChildViewById(rootView, id);
      if (icon4 == null) {
        break missingId;
      }

      id = R.id.text4;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      // The price texts are checked after all four pairs, so a missing pair view is reported ahead
      // of them.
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

      id = R.id.stub;
      AsyncViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      // All thirteen child views were found. The root must be a FrameLayout, or this cast throws
      // ClassCastException.
      return new ListItemCoin590StubLayoutBinding((FrameLayout) rootView, container, bundleBg, icon1, text1, icon2, text2, icon3, text3, icon4, text4, price, originalPrice, stub);
    }
    // Reached only through a break; id still holds the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
