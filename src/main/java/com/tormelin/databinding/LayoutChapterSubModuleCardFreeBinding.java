/*
 * Binds layout_chapter_sub_module_card_free: a FrameLayout root exposed also as layoutRoot, with
 * an action text, a ConstraintLayout card background, a night mask View and three texts for the
 * subtitle, times title and tip. inflate builds the tree and calls bind, which checks six child
 * ids in order, throws naming the first one absent, and otherwise stores everything in final
 * fields.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Holds the views of the layout_chapter_sub_module_card_free layout, found once by bind.
 */
public final class LayoutChapterSubModuleCardFreeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final ConstraintLayout cardBg;

  /**
   * Holds the root itself, so layoutRoot and getRoot() return the same object.
   */
  @NonNull
  public final FrameLayout layoutRoot;

  /**
   * Declared as plain View, so bind does not check the exact class of this view.
   */
  @NonNull
  public final View nightMask;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView timesTitle;

  @NonNull
  public final TextView tip;

  private LayoutChapterSubModuleCardFreeBinding(@NonNull FrameLayout rootView, @NonNull TextView action, @NonNull ConstraintLayout cardBg, @NonNull FrameLayout layoutRoot, @NonNull View nightMask, @NonNull TextView subTitle, @NonNull TextView timesTitle, @NonNull TextView tip) {
    this.rootView = rootView;
    this.action = action;
    this.cardBg = cardBg;
    this.layoutRoot = layoutRoot;
    this.nightMask = nightMask;
    this.subTitle = subTitle;
    this.timesTitle = timesTitle;
    this.tip = tip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterSubModuleCardFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so inflate returns its root for bind; addView attaches it
    // afterwards when requested, and parent is then required to be non-null.
    View root = inflater.inflate(R.layout.layout_chapter_sub_module_card_free, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterSubModuleCardFreeBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    missingId: {
      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.card_bg;
      ConstraintLayout cardBg = ViewBindings.findChildViewById(rootView, id);
      if (cardBg == null) {
        break missingId;
      }

      // Set between lookups yet never fails on a missing id: it is the root cast to FrameLayout,
      // so no id is checked for it and a wrong root type throws ClassCastException here.
      FrameLayout layoutRoot = (FrameLayout) rootView;

      id = R.id.night_mask;
      View nightMask = ViewBindings.findChildViewById(rootView, id);
      if (nightMask == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.times_title;
      TextView timesTitle = ViewBindings.findChildViewById(rootView, id);
      if (timesTitle == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      return new LayoutChapterSubModuleCardFreeBinding((FrameLayout) rootView, action, cardBg, layoutRoot, nightMask, subTitle, timesTitle, tip);
    }
    // Example: with action and card_bg found but night_mask absent, the break leaves id as
    // R.id.night_mask and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
