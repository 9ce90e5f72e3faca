/*
 * Wraps a layout whose root FrameLayout is itself the container. bind does no lookup and stores
 * the given root in both fields, so getRoot and container return the same view.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the welfare_item_book_store layout, found once by bind.
 */
public final class WelfareItemBookStoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private WelfareItemBookStoreBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareItemBookStoreBinding bind(@NonNull View rootView) {
    // A root that is not a FrameLayout throws ClassCastException; nothing else here can fail.
    return new WelfareItemBookStoreBinding((FrameLayout) rootView, (FrameLayout) rootView);
  }
}
