/*
 * Gives typed access to the views of a recharge dialog tree, including four AsyncViewStub
 * placeholders, a RecyclerView and several custom text widgets. Unlike bind methods that search
 * first and then construct, here bind only calls the constructor, and the constructor does every
 * lookup itself. No inflate method exists, so the caller supplies an already inflated root.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.widgets.GradientTextView;
import com.tormelin.widgets.RollingTextView;

/**
 * Holds the views of the dialog_recharge_base layout (the recharge popup), found once by bind.
 */
public final class DialogRechargeBaseBinding implements ViewBinding {
  @NonNull
  public final FrameLayout dialogRoot;
  @NonNull
  public final GradientTextView titleText;
  @NonNull
  public final CustomCountDowView countDown;
  @NonNull
  public final AsyncViewStub svipBannerStub;
  @NonNull
  public final AsyncViewStub svipStub;
  @NonNull
  public final AsyncViewStub cardInfoStub;
  @NonNull
  public final AsyncViewStub chargeItemStub;
  @NonNull
  public final LinearLayout firstOfferParent;
  @NonNull
  public final TextView firstOfferText;
  @NonNull
  public final TextView firstOfferDesc;
  @NonNull
  public final RecyclerView payList;
  @NonNull
  public final FrameLayout buttonLight;
  @NonNull
  public final LinearLayout panelPrice;
  @NonNull
  public final RollingTextView priceText;
  @NonNull
  public final TextView originPrice;
  @NonNull
  public final TextView discountTag;
  @NonNull
  public final TextView tipView;
  @NonNull
  public final View exposeStub;
  @NonNull
  public final ImageView closeIm;

  /**
   * View.findViewById checks root itself and then its whole subtree, while findChildViewById looks
   * only below the root. The FrameLayout cast throws ClassCastException if the root is another
   * type.
   */
  private DialogRechargeBaseBinding(@NonNull View root) {
    dialogRoot = (FrameLayout) root;
    // Each result is cast to its field's type, so a view of another class at one of these ids
    // throws ClassCastException.
    titleText = root.findViewById(R.id.title_text);
    countDown = root.findViewById(R.id.count_down);
    svipBannerStub = root.findViewById(R.id.svip_banner_stub);
    svipStub = root.findViewById(R.id.svip_stub);
    cardInfoStub = root.findViewById(R.id.card_info_stub);
    chargeItemStub = root.findViewById(R.id.charge_item_stub);
    firstOfferParent = root.findViewById(R.id.first_offer_parent);
    firstOfferText = root.findViewById(R.id.first_offer_text);
    firstOfferDesc = root.findViewById(R.id.first_offer_desc);
    payList = root.findViewById(R.id.pay_list);
    buttonLight = root.findViewById(R.id.button_light);
    panelPrice = root.findViewById(R.id.panel_price);
    priceText = root.findViewById(R.id.price_text);
    originPrice = root.findViewById(R.id.origin_price);
    discountTag = root.findViewById(R.id.discount_tag);
    tipView = root.findViewById(R.id.tip_view);
    exposeStub = root.findViewById(R.id.expose_stub);
    closeIm = root.findViewById(R.id.close_im);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return dialogRoot;
  }

  @NonNull
  public static DialogRechargeBaseBinding bind(@NonNull View rootView) {
    // bind adds no checks of its own; everything happens in the constructor.
    return new DialogRechargeBaseBinding(rootView);
  }
}
