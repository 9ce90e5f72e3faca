/*
 * Binds the pay card. inflate builds the layout_pay_card_new tree, and bind looks up twenty-two
 * child views by id, from the background and card frame, through the coin, gift and free-card
 * sections, to the price texts and tip icon. Each lookup is a separate search under the root, run
 * in a fixed order, and the first one that returns null ends the search and raises a
 * NullPointerException naming that id. The constructor copies each found view into a final field,
 * so getRoot and the fields give callers fixed references for as long as the binding is kept.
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
import com.tormelin.widgets.GradientTextView;
import com.tormelin.widgets.RollingTextView;

/**
 * Holds the views of the layout_pay_card_new layout, found once by bind.
 */
public final class LayoutPayCardNewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * bgView, cardBg and nightMask are held as plain Views, so their lookups accept any view class
   * under those ids.
   */
  @NonNull
  public final View bgView;

  @NonNull
  public final FrameLayout cardFrame;

  @NonNull
  public final View cardBg;

  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final View nightMask;

  @NonNull
  public final ImageView checkBox;

  @NonNull
  public final TextView firstOfferTitle;

  @NonNull
  public final FrameLayout coinIconLayout;

  @NonNull
  public final ImageView moneyIcon;

  /**
   * moneyText, giftText and freeCardText are GradientTextViews. A plain TextView under any of
   * those ids would fail the generic cast at lookup with ClassCastException instead of reaching
   * the missing-id message.
   */
  @NonNull
  public final GradientTextView moneyText;

  @NonNull
  public final LinearLayout giftLayout;

  @NonNull
  public final FrameLayout giftIconLayout;

  @NonNull
  public final ImageView giftIcon;

  @NonNull
  public final GradientTextView giftText;

  @NonNull
  public final LinearLayout freeCardLayout;

  @NonNull
  public final GradientTextView freeCardText;

  @NonNull
  public final LinearLayout avgPriceLayout;

  /**
   * The only RollingTextView in the card; its lookup casts to that class in the same way.
   */
  @NonNull
  public final RollingTextView priceText;

  @NonNull
  public final TextView originalPrice;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final ImageView ivTip;

  /**
   * Takes the root plus twenty-two views. The argument order must match the call at the end of
   * bind, because many parameters share a type and a swap between them would still compile.
   */
  private LayoutPayCardNewBinding(@NonNull FrameLayout rootView, @NonNull View bgView, @NonNull FrameLayout cardFrame, @NonNull View cardBg, @NonNull LinearLayout cardContent, @NonNull View nightMask, @NonNull ImageView checkBox, @NonNull TextView firstOfferTitle, @NonNull FrameLayout coinIconLayout, @NonNull ImageView moneyIcon, @NonNull GradientTextView moneyText, @NonNull LinearLayout giftLayout, @NonNull FrameLayout giftIconLayout, @NonNull ImageView giftIcon, @NonNull GradientTextView giftText, @NonNull LinearLayout freeCardLayout, @NonNull GradientTextView freeCardText, @NonNull LinearLayout avgPriceLayout, @NonNull RollingTextView priceText, @NonNull TextView originalPrice, @NonNull TextView labelText, @NonNull TextView discountText, @NonNull ImageView ivTip) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.cardFrame = cardFrame;
    this.cardBg = cardBg;
    this.cardContent = cardContent;
    this.nightMask = nightMask;
    this.checkBox = checkBox;
    this.firstOfferTitle = firstOfferTitle;
    this.coinIconLayout = coinIconLayout;
    this.moneyIcon = moneyIcon;
    this.moneyText = moneyText;
    this.giftLayout = giftLayout;
    this.giftIconLayout = giftIconLayout;
    this.giftIcon = giftIcon;
    this.giftText = giftText;
    this.freeCardLayout = freeCardLayout;
    this.freeCardText = freeCardText;
    this.avgPriceLayout = avgPriceLayout;
    this.priceText = priceText;
    this.originalPrice = originalPrice;
    this.labelText = labelText;
    this.discountText = discountText;
    this.ivTip = ivTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPayCardNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the card root is created detached and without
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPayCardNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters. Attaching is left to addView below,
    // which dereferences parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_pay_card_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPayCardNewBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      id = R.id.bg_view;
      // Every search starts below the root, so none of these ids can match the FrameLayout root
      // itself.
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.card_frame;
      FrameLayout cardFrame = ViewBindings.findChildViewById(rootView, id);
      if (cardFrame == null) {
        break missingId;
      }

      id = R.id.card_bg;
      View cardBg = ViewBindings.findChildViewById(rootView, id);
      if (cardBg == null) {
        break missingId;
      }

      id = R.id.card_content;
      LinearLayout cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.night_mask;
      View nightMask = ViewBindings.findChildViewById(rootView, id);
      if (nightMask == null) {
        break missingId;
      }

      id = R.id.check_box;
      ImageView checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.first_offer_title;
      TextView firstOfferTitle = ViewBindings.findChildViewById(rootView, id);
      if (firstOfferTitle == null) {
        break missingId;
      }

      id = R.id.coin_icon_layout;
      FrameLayout coinIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (coinIconLayout == null) {
        break missingId;
      }

      id = R.id.money_icon;
      ImageView moneyIcon = ViewBindings.findChildViewById(rootView, id);
      if (moneyIcon == null) {
        break missingId;
      }

      id = R.id.money_text;
      GradientTextView moneyText = ViewBindings.findChildViewById(rootView, id);
      if (moneyText == null) {
        break missingId;
      }

      id = R.id.gift_layout;
      LinearLayout giftLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftLayout == null) {
        break missingId;
      }

      id = R.id.gift_icon_layout;
      FrameLayout giftIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftIconLayout == null) {
        break missingId;
      }

      id = R.id.gift_icon;
      ImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      id = R.id.gift_text;
      // Lookups stop at the first miss. With gift_text absent, the thirteen earlier ids were found
      // and the eight after it are never searched.
      GradientTextView giftText = ViewBindings.findChildViewById(rootView, id);
      if (giftText == null) {
        break missingId;
      }

      id = R.id.free_card_layout;
      LinearLayout freeCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (freeCardLayout == null) {
        break missingId;
      }

      id = R.id.free_card_text;
      GradientTextView freeCardText = ViewBindings.findChildViewById(rootView, id);
      if (freeCardText == null) {
        break missingId;
      }

      id = R.id.avg_price_layout;
      LinearLayout avgPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (avgPriceLayout == null) {
        break missingId;
      }

      id = R.id.price_text;
      RollingTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.original_price;
      TextView originalPrice = ViewBindings.findChildViewById(rootView, id);
      if (originalPrice == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.discount_text;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.iv_tip;
      // iv_tip is the twenty-second and last lookup, so its absence is reported only when every
      // other child exists.
      ImageView ivTip = ViewBindings.findChildViewById(rootView, id);
      if (ivTip == null) {
        break missingId;
      }

      // The FrameLayout cast runs after all twenty-two lookups, so a root of another type fails
      // only once every child is found.
      return new LayoutPayCardNewBinding((FrameLayout) rootView, bgView, cardFrame, cardBg, cardContent, nightMask, checkBox, firstOfferTitle, coinIconLayout, moneyIcon, moneyText, giftLayout, giftIconLayout, giftIcon, giftText, freeCardLayout, freeCardText, avgPriceLayout, priceText, originalPrice, labelText, discountText, ivTip);
    }
    // getResourceName maps the int left in id back to its package:id/entry name; for example, a
    // missing price_text gives a message ending in id/price_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
