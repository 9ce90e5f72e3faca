/*
 * Wraps a FrameLayout panel whose seven children (two FrameLayouts, a LinearLayout, two ImageViews
 * and two TextViews) are reached by field. Two inflate overloads exist: the one-argument form
 * inflates with no parent and attaches nothing, and the three-argument form may add the root to a
 * parent. Both end in bind. bind checks all seven ids in one fixed order and returns the binding,
 * or throws naming the first id not found, so a layout lacking any of them cannot produce a
 * binding.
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
 * Holds the views of the layout_chapter_advertise layout, found once by bind.
 */
public final class LayoutChapterAdvertiseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView defaultImage;

  @NonNull
  public final LinearLayout panelReward;

  @NonNull
  public final TextView removeAd;

  @NonNull
  public final FrameLayout removeAdPanel;

  @NonNull
  public final ImageView rewardIcon;

  @NonNull
  public final TextView rewardText;

  private LayoutChapterAdvertiseBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adContainer, @NonNull ImageView defaultImage, @NonNull LinearLayout panelReward, @NonNull TextView removeAd, @NonNull FrameLayout removeAdPanel, @NonNull ImageView rewardIcon, @NonNull TextView rewardText) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.defaultImage = defaultImage;
    this.panelReward = panelReward;
    this.removeAd = removeAd;
    this.removeAdPanel = removeAdPanel;
    this.rewardIcon = rewardIcon;
    this.rewardText = rewardText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterAdvertiseBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent-derived layout params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterAdvertiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the new root, which bind needs, rather than
    // the parent.
    View root = inflater.inflate(R.layout.layout_chapter_advertise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterAdvertiseBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each step sets id and then searches; a null result breaks out, and the throw after the block
    // uses that id.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.default_image;
      ImageView defaultImage = ViewBindings.findChildViewById(rootView, id);
      if (defaultImage == null) {
        break missingId;
      }

      id = R.id.panel_reward;
      LinearLayout panelReward = ViewBindings.findChildViewById(rootView, id);
      if (panelReward == null) {
        break missingId;
      }

      id = R.id.remove_ad;
      TextView removeAd = ViewBindings.findChildViewById(rootView, id);
      if (removeAd == null) {
        break missingId;
      }

      id = R.id.remove_ad_panel;
      FrameLayout removeAdPanel = ViewBindings.findChildViewById(rootView, id);
      if (removeAdPanel == null) {
        break missingId;
      }

      id = R.id.reward_icon;
      ImageView rewardIcon = ViewBindings.findChildViewById(rootView, id);
      if (rewardIcon == null) {
        break missingId;
      }

      id = R.id.reward_text;
      TextView rewardText = ViewBindings.findChildViewById(rootView, id);
      if (rewardText == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the root must also be a FrameLayout, or the
      // cast throws.
      return new LayoutChapterAdvertiseBinding((FrameLayout) rootView, adContainer, defaultImage, panelReward, removeAd, removeAdPanel, rewardIcon, rewardText);
    }
    // If remove_ad_panel were absent, the first four lookups succeed, id holds
    // R.id.remove_ad_panel, and the message ends in id/remove_ad_panel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
