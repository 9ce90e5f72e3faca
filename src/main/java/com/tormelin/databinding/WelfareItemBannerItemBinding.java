/*
 * Wraps a layout made of a single ImageView. bind does no lookup and stores the given root as both
 * the root and image, so getRoot and image are the same view.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the welfare_item_banner_item layout, found once by bind.
 */
public final class WelfareItemBannerItemBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView image;

  private WelfareItemBannerItemBinding(@NonNull ImageView rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareItemBannerItemBinding bind(@NonNull View rootView) {
    // No lookup can fail here; a root of another type throws ClassCastException.
    return new WelfareItemBannerItemBinding((ImageView) rootView, (ImageView) rootView);
  }
}
