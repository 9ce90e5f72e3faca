/*
 * Gives typed access to a check-in day item's two text views under a LinearLayout root. bind looks
 * up both views and checks them together before building the binding.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the dialog_item_sign_after_success_checkin_day layout, found once by bind.
 */
public final class DialogItemSignAfterSuccessCheckinDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvDailyGift;

  private DialogItemSignAfterSuccessCheckinDayBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDay, @NonNull TextView tvDailyGift) {
    this.rootView = rootView;
    this.tvDay = tvDay;
    this.tvDailyGift = tvDailyGift;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogItemSignAfterSuccessCheckinDayBinding bind(@NonNull View rootView) {
    // Both lookups run before any check, unlike a stop-at-first-miss sequence.
    TextView tvDay = ViewBindings.findChildViewById(rootView, R.id.tv_day);
    TextView tvDailyGift = ViewBindings.findChildViewById(rootView, R.id.tv_daily_gift);
    // When both views are missing, the message names only tv_day, because the conditional picks
    // tv_day whenever it is null. tv_daily_gift is named only when tv_day was found.
    if (tvDay == null || tvDailyGift == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(tvDay == null ? R.id.tv_day : R.id.tv_daily_gift));
    }
    return new DialogItemSignAfterSuccessCheckinDayBinding((LinearLayout) rootView, tvDay, tvDailyGift);
  }
}
