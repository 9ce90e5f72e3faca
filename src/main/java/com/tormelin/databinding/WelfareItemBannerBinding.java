/*
 * Keeps the ViewPager2 with id banner and the RecyclerView with id indicator, found under a
 * FrameLayout root. bind looks them up in that order and throws a NullPointerException naming the
 * first id not found; otherwise it stores both with the root.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;

/**
 * Holds the views of the welfare_item_banner layout, found once by bind.
 */
public final class WelfareItemBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 banner;

  @NonNull
  public final RecyclerView indicator;

  private WelfareItemBannerBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 banner, @NonNull RecyclerView indicator) {
    this.rootView = rootView;
    this.banner = banner;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareItemBannerBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // A null lookup breaks out of this block with id still set, so if both views are missing the
    // message after the block names banner.
    missingId: {
      id = R.id.banner;
      ViewPager2 banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.indicator;
      RecyclerView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException.
      return new WelfareItemBannerBinding((FrameLayout) rootView, banner, indicator);
    }
    // Runs only after a break; the numeric id becomes its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
