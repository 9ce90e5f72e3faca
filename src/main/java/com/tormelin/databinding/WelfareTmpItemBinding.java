/*
 * Wraps a layout that is a single TextView. bind does no lookup and stores the given root as both
 * the root and message, so they are the same view.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the welfare_tmp_item layout, found once by bind.
 */
public final class WelfareTmpItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView message;

  private WelfareTmpItemBinding(@NonNull TextView rootView, @NonNull TextView message) {
    this.rootView = rootView;
    this.message = message;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareTmpItemBinding bind(@NonNull View rootView) {
    // Only the cast can fail, with a ClassCastException for a root that is not a TextView.
    return new WelfareTmpItemBinding((TextView) rootView, (TextView) rootView);
  }
}
