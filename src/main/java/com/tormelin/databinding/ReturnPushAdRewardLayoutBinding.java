/*
 * Gives typed access to an already inflated return_push_ad_reward_layout tree and exposes its
 * FrameLayout root both as the public field root and through getRoot. bind is the only factory, so
 * the caller inflates the layout and passes the root in. bind searches ten children in field order
 * and builds the binding only when all are present. Four lookups are typed as plain View, so those
 * ids may sit on any widget class. The ImageView and TextView lookups require those classes.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the return_push_ad_reward_layout layout, found once by bind; root is the
 * layout's root, as getRoot.
 */
public final class ReturnPushAdRewardLayoutBinding implements ViewBinding {
  /**
   * Set from the cast root in bind. It is final, so the binding always points at the tree it was
   * bound to.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final View contentPanel;

  @NonNull
  public final View contentLayout;

  @NonNull
  public final ImageView giftImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final View panelAction;

  @NonNull
  public final View progressView;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ImageView closeIm;

  private ReturnPushAdRewardLayoutBinding(@NonNull FrameLayout root, @NonNull View contentPanel, @NonNull View contentLayout, @NonNull ImageView giftImage, @NonNull TextView titleText, @NonNull TextView contentText, @NonNull View panelAction, @NonNull View progressView, @NonNull ImageView actionIcon, @NonNull TextView actionText, @NonNull ImageView closeIm) {
    this.root = root;
    this.contentPanel = contentPanel;
    this.contentLayout = contentLayout;
    this.giftImage = giftImage;
    this.titleText = titleText;
    this.contentText = contentText;
    this.panelAction = panelAction;
    this.progressView = progressView;
    this.actionIcon = actionIcon;
    this.actionText = actionText;
    this.closeIm = closeIm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ReturnPushAdRewardLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Example: in a layout missing progress_view, the first five lookups pass, the search breaks
    // at progress_view, and the message names it. action_icon, action_text and close_im are not
    // searched.
    missingId: {
      id = R.id.content_panel;
      View contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      // content_layout is the same R.id constant the recharge dialog binding uses. The lookup is
      // limited to this rootView's descendants, so the two layouts do not interfere.
      id = R.id.content_layout;
      View contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.gift_image;
      ImageView giftImage = ViewBindings.findChildViewById(rootView, id);
      if (giftImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.panel_action;
      View panelAction = ViewBindings.findChildViewById(rootView, id);
      if (panelAction == null) {
        break missingId;
      }

      id = R.id.progress_view;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.action_icon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.action_text;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.close_im;
      ImageView closeIm = ViewBindings.findChildViewById(rootView, id);
      if (closeIm == null) {
        break missingId;
      }

      // The cast to FrameLayout runs after every lookup. A wrong root type with all ids present
      // throws ClassCastException, not the missing-id error.
      return new ReturnPushAdRewardLayoutBinding((FrameLayout) rootView, contentPanel, contentLayout, giftImage, titleText, contentText, panelAction, progressView, actionIcon, actionText, closeIm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
