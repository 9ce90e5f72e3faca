/*
 * Wraps a FrameLayout tile with two plain background views, three ImageViews and three
 * GradientTextViews so that code can reach them by field. inflate uses
 * layout_chapter_pay_coin_bundle_style_2, may attach the root to a parent, and hands it to bind.
 * bind looks up all eight ids in a fixed order and either builds the binding or throws with the
 * resource name of the first one missing. The fields are final and are set only in the private
 * constructor.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.widgets.GradientTextView;

/**
 * Holds the views of the layout_chapter_pay_coin_bundle_style_2 layouts (and its _act form),
 * found once by bind.
 */
public final class LayoutChapterPayCoinBundleStyle2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so any view class may sit under content_bg; selectBg is typed the same
   * way.
   */
  @NonNull
  public final View contentBg;

  @NonNull
  public final View selectBg;

  @NonNull
  public final ImageView coinIcon;

  @NonNull
  public final ImageView giftIcon;

  @NonNull
  public final ImageView freeCardIcon;

  @NonNull
  public final GradientTextView coinText;

  @NonNull
  public final GradientTextView giftText;

  @NonNull
  public final GradientTextView freeCardText;

  private LayoutChapterPayCoinBundleStyle2Binding(@NonNull FrameLayout rootView,
      @NonNull View contentBg, @NonNull View selectBg, @NonNull ImageView coinIcon,
      @NonNull ImageView giftIcon, @NonNull ImageView freeCardIcon,
      @NonNull GradientTextView coinText, @NonNull GradientTextView giftText,
      @NonNull GradientTextView freeCardText) {
    this.rootView = rootView;
    this.contentBg = contentBg;
    this.selectBg = selectBg;
    this.coinIcon = coinIcon;
    this.giftIcon = giftIcon;
    this.freeCardIcon = freeCardIcon;
    this.coinText = coinText;
    this.giftText = giftText;
    this.freeCardText = freeCardText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayCoinBundleStyle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate always uses the style_2 layout, but bind can still wrap a root from another layout
    // if that root is a FrameLayout with the same eight ids.
    View root = inflater.inflate(R.layout.layout_chapter_pay_coin_bundle_style_2, parent, false);
    // attachToParent true needs a non-null parent, as addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayCoinBundleStyle2Binding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // The checks run in this order: content_bg, select_bg, the three icons, then the three texts.
    // The first null result stops the search.
    missingId: {
      id = R.id.content_bg;
      View contentBg = ViewBindings.findChildViewById(rootView, id);
      if (contentBg == null) {
        break missingId;
      }
      id = R.id.select_bg;
      View selectBg = ViewBindings.findChildViewById(rootView, id);
      if (selectBg == null) {
        break missingId;
      }
      id = R.id.coin_icon;
      ImageView coinIcon = ViewBindings.findChildViewById(rootView, id);
      if (coinIcon == null) {
        break missingId;
      }
      id = R.id.gift_icon;
      ImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }
      id = R.id.free_card_icon;
      ImageView freeCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (freeCardIcon == null) {
        break missingId;
      }
      id = R.id.coin_text;
      GradientTextView coinText = ViewBindings.findChildViewById(rootView, id);
      if (coinText == null) {
        break missingId;
      }
      id = R.id.gift_text;
      GradientTextView giftText = ViewBindings.findChildViewById(rootView, id);
      if (giftText == null) {
        break missingId;
      }
      id = R.id.free_card_text;
      GradientTextView freeCardText = ViewBindings.findChildViewById(rootView, id);
      if (freeCardText == null) {
        break missingId;
      }
      // Only the root's type can fail at this point: it must be a FrameLayout.
      return new LayoutChapterPayCoinBundleStyle2Binding((FrameLayout) rootView, contentBg,
          selectBg, coinIcon, giftIcon, freeCardIcon, coinText, giftText, freeCardText);
    }
    // For a missing gift_text, id holds R.id.gift_text and the message becomes the prefix joined
    // to its package:id/gift_text name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
