/*
 * Gives typed access to the views of the shelf pay-card pop-up. The caller passes in an already
 * inflated root, and bind casts it to FrameLayout. The private constructor then fills every public
 * field through find, one lookup per view id. So the caller gets either a binding with all
 * thirteen views set, or an exception.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.widgets.RollingTextView;

/**
 * Holds the views of the shelf_dialog_card_layout layout (the shelf's pay-card pop-up), found once by bind.
 */
public final class ShelfDialogCardLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final LinearLayout bgView;
  @NonNull
  public final TextView title;
  @NonNull
  public final AsyncViewStub payInfoStub;
  @NonNull
  public final TextView priceLabel;
  @NonNull
  public final RollingTextView discountPrice;
  @NonNull
  public final TextView originalPrice;
  @NonNull
  public final TextView discountTip;
  @NonNull
  public final CustomCountDowView countdown;
  @NonNull
  public final RecyclerView thirdPayList;
  @NonNull
  public final TextView pay;
  @NonNull
  public final TextView extPercent;
  @NonNull
  public final TextView closePagePop;

  /**
   * Lookups run in field order and stop at the first absent id, which is the one reported. For
   * example, if both bg_view and title are missing, the message names bg_view.
   */
  private ShelfDialogCardLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    bgView = find(rootView, R.id.bg_view);
    title = find(rootView, R.id.title);
    payInfoStub = find(rootView, R.id.pay_info_stub);
    priceLabel = find(rootView, R.id.price_label);
    discountPrice = find(rootView, R.id.discount_price);
    originalPrice = find(rootView, R.id.original_price);
    discountTip = find(rootView, R.id.discount_tip);
    countdown = find(rootView, R.id.countdown);
    thirdPayList = find(rootView, R.id.third_pay_list);
    pay = find(rootView, R.id.pay);
    extPercent = find(rootView, R.id.ext_percent);
    closePagePop = find(rootView, R.id.close_page_pop);
  }

  /**
   * Generic over the target type so each field can take its own view class. The class is only
   * checked when the result is assigned, so a view with the right id but another class fails with
   * ClassCastException in the constructor.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Throws rather than returning null, so no field can be left unset. getResourceName turns
      // the numeric id into its package:type/entry name for the message.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelfDialogCardLayoutBinding bind(@NonNull View rootView) {
    // The cast happens before any lookup, so a root that is not a FrameLayout throws
    // ClassCastException and no view is searched.
    return new ShelfDialogCardLayoutBinding((FrameLayout) rootView);
  }
}
