/*
 * Gives typed access to a result dialog's content area and its retry and close buttons. inflate
 * builds third_result_dialog_layout and hands the root to bind. bind finds layout_content,
 * btn_retry and btn_close in that order and builds the binding only when all three exist.
 * Otherwise the first absent id is named in a NullPointerException.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the third_result_dialog_layout layout, found once by bind.
 */
public final class ThirdResultDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as View, so the content area may be any view class.
   */
  @NonNull
  public final View layoutContent;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final TextView btnClose;

  private ThirdResultDialogLayoutBinding(@NonNull FrameLayout rootView, @NonNull View layoutContent,
      @NonNull TextView btnRetry, @NonNull TextView btnClose) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.btnRetry = btnRetry;
    this.btnClose = btnClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThirdResultDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the layout root, not parent, reaches bind. parent only lends
    // layout params, and attachToParent set to true requires it to be non-null for addView.
    View root = inflater.inflate(R.layout.third_result_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThirdResultDialogLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // For example, with layout_content found and btn_retry missing, the block breaks with id equal
    // to R.id.btn_retry, and btn_close is never searched.
    missingId: {
      id = R.id.layout_content;
      View layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btn_close;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all three lookups
      // succeed.
      return new ThirdResultDialogLayoutBinding((FrameLayout) rootView, layoutContent, btnRetry, btnClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
