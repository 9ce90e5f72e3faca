/*
 * Gives typed access to the recharge_to_unlock_limited_chapter_dialog_layout tree: a FrameLayout
 * root, a LinearLayout, an ImageView and five TextViews, btnBuy among them. inflate builds the
 * tree and passes its root to bind. bind fetches the seven children in field order and returns a
 * binding only when all exist. The first absent id ends the search with a NullPointerException
 * naming it. A layout change that swaps any of these views for an unrelated widget type breaks the
 * typed lookup.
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

/**
 * Holds the views of the recharge_to_unlock_limited_chapter_dialog_layout layout, found once by bind.
 */
public final class RechargeToUnlockLimitedChapterDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final TextView tvTip;

  private RechargeToUnlockLimitedChapterDialogLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLayout, @NonNull ImageView ivClose, @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull TextView tvDescription, @NonNull TextView btnBuy, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.ivClose = ivClose;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvDescription = tvDescription;
    this.btnBuy = btnBuy;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RechargeToUnlockLimitedChapterDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the detached form, with no parent and no attaching. The caller adds getRoot to a
    // container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RechargeToUnlockLimitedChapterDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout root, which bind needs.
    // With true, LayoutInflater would hand back the parent instead.
    View root = inflater.inflate(R.layout.recharge_to_unlock_limited_chapter_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RechargeToUnlockLimitedChapterDialogLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Example: if tv_title and tv_tip were both missing, content_layout and iv_close pass, the
    // tv_title lookup breaks, and the message names tv_title. tv_tip is never searched.
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // btn_buy is fetched as a TextView, so the layout must declare it as a TextView or a
      // subclass.
      id = R.id.btn_buy;
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // This is reached only with all seven views found. The root cast throws ClassCastException
      // for any root that is not a FrameLayout.
      return new RechargeToUnlockLimitedChapterDialogLayoutBinding((FrameLayout) rootView, contentLayout, ivClose, tvTitle, tvSubtitle, tvDescription, btnBuy, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
