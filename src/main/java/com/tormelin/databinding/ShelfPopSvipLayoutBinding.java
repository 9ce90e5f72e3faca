/*
 * Gives typed access to the views of the shelf's super VIP pop-up. The caller inflates the layout
 * and passes its root to bind, which casts it to ConstraintLayout. The private constructor then
 * fills each of the fourteen view fields through find. The result is a complete binding, or an
 * exception naming the first view that could not be found.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.widgets.RollingTextView;

/**
 * Holds the views of the shelf_pop_svip_layout layout (the shelf's super VIP pop-up), found once by bind.
 */
public final class ShelfPopSvipLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final TextView cornerMark;
  @NonNull
  public final TextView close;
  @NonNull
  public final TextView title;
  @NonNull
  public final CustomCountDowView countdownView;
  @NonNull
  public final TextView subTitle;
  @NonNull
  public final LinearLayout upgradeButton;
  @NonNull
  public final TextView price;
  @NonNull
  public final RollingTextView rollingPrice;
  @NonNull
  public final TextView originalPrice;
  @NonNull
  public final FrameLayout upgradeLight;
  @NonNull
  public final TextView priceTip;
  @NonNull
  public final TextView rule;
  @NonNull
  public final LinearLayout bottomPanel;
  @NonNull
  public final RecyclerView payWayList;

  /**
   * Lookups follow field order, from corner_mark to pay_way_list, and stop at the first absent id,
   * which is the one reported. Fields after it are never searched.
   */
  private ShelfPopSvipLayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    cornerMark = find(rootView, R.id.corner_mark);
    close = find(rootView, R.id.close);
    title = find(rootView, R.id.title);
    countdownView = find(rootView, R.id.countdown_view);
    subTitle = find(rootView, R.id.sub_title);
    upgradeButton = find(rootView, R.id.upgrade_button);
    price = find(rootView, R.id.price);
    rollingPrice = find(rootView, R.id.rolling_price);
    originalPrice = find(rootView, R.id.original_price);
    upgradeLight = find(rootView, R.id.upgrade_light);
    priceTip = find(rootView, R.id.price_tip);
    rule = find(rootView, R.id.rule);
    bottomPanel = find(rootView, R.id.bottom_panel);
    payWayList = find(rootView, R.id.pay_way_list);
  }

  /**
   * Throws NullPointerException with the id's resource name instead of returning null, so no field
   * can stay unset. The view's class is only checked when the constructor assigns the result.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelfPopSvipLayoutBinding bind(@NonNull View rootView) {
    // A root that is not a ConstraintLayout fails here with ClassCastException before any lookup
    // is made.
    return new ShelfPopSvipLayoutBinding((ConstraintLayout) rootView);
  }
}
