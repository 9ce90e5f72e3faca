/*
 * Wraps a LinearLayout pay panel with sixteen required children: a CustomNestedScrollView, a
 * RecyclerView, six ViewStubs, three LinearLayouts, four TextViews and an ImageView. The
 * one-argument inflate forwards with no parent; the three-argument form inflates
 * layout_chapter_pay_d, may attach the root, and calls bind. bind looks up every id in a fixed
 * order and either returns the binding or throws naming the first id not found. The root field is
 * public here, so callers can read it directly as well as through getRoot.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.zone.adapter.creator.widget.CustomNestedScrollView;

/**
 * Holds the views of the layout_chapter_pay_d layout, found once by bind.
 */
public final class LayoutChapterPayDBinding implements ViewBinding {
  /**
   * The same object that getRoot returns; being final, it can be read but not reassigned.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CustomNestedScrollView scrollView;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final TextView message;

  /**
   * A ViewStub stands in for its layout until inflated, and ViewStub.inflate then swaps the stub
   * out of its parent. This field keeps pointing at the stub, not at the view that replaced it,
   * and the same holds for the other five ViewStub fields.
   */
  @NonNull
  public final ViewStub coinsPanel;

  @NonNull
  public final RecyclerView payList;

  @NonNull
  public final ViewStub cardPanel;

  @NonNull
  public final TextView panelMessage;

  @NonNull
  public final ViewStub speedDescription;

  @NonNull
  public final ViewStub wholeBookStub;

  @NonNull
  public final ViewStub rewardPanel;

  @NonNull
  public final ViewStub adPanel;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final TextView couponUnlock;

  @NonNull
  public final TextView unlock;

  @NonNull
  public final LinearLayout panelCheckHint;

  @NonNull
  public final ImageView checkIcon;

  private LayoutChapterPayDBinding(@NonNull LinearLayout rootView, @NonNull CustomNestedScrollView scrollView, @NonNull LinearLayout contentPanel, @NonNull TextView message, @NonNull ViewStub coinsPanel, @NonNull RecyclerView payList, @NonNull ViewStub cardPanel, @NonNull TextView panelMessage, @NonNull ViewStub speedDescription, @NonNull ViewStub wholeBookStub, @NonNull ViewStub rewardPanel, @NonNull ViewStub adPanel, @NonNull LinearLayout bottomPanel, @NonNull TextView couponUnlock, @NonNull TextView unlock, @NonNull LinearLayout panelCheckHint, @NonNull ImageView checkIcon) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.contentPanel = contentPanel;
    this.message = message;
    this.coinsPanel = coinsPanel;
    this.payList = payList;
    this.cardPanel = cardPanel;
    this.panelMessage = panelMessage;
    this.speedDescription = speedDescription;
    this.wholeBookStub = wholeBookStub;
    this.rewardPanel = rewardPanel;
    this.adPanel = adPanel;
    this.bottomPanel = bottomPanel;
    this.couponUnlock = couponUnlock;
    this.unlock = unlock;
    this.panelCheckHint = panelCheckHint;
    this.checkIcon = checkIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayDBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayDBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the new LinearLayout root for bind, not the parent.
    View root = inflater.inflate(R.layout.layout_chapter_pay_d, parent, false);
    // A null parent here would fail on addView, so attaching needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayDBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // The sixteen lookups run in the order written, from scroll_view to check_icon; the first null
    // result breaks out with id naming that view.
    missingId: {
      id = R.id.scroll_view;
      CustomNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.content_panel;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.coins_panel;
      ViewStub coinsPanel = ViewBindings.findChildViewById(rootView, id);
      if (coinsPanel == null) {
        break missingId;
      }

      id = R.id.pay_list;
      RecyclerView payList = ViewBindings.findChildViewById(rootView, id);
      if (payList == null) {
        break missingId;
      }

      id = R.id.card_panel;
      ViewStub cardPanel = ViewBindings.findChildViewById(rootView, id);
      if (cardPanel == null) {
        break missingId;
      }

      id = R.id.panel_message;
      TextView panelMessage = ViewBindings.findChildViewById(rootView, id);
      if (panelMessage == null) {
        break missingId;
      }

      id = R.id.speed_description;
      ViewStub speedDescription = ViewBindings.findChildViewById(rootView, id);
      if (speedDescription == null) {
        break missingId;
      }

      id = R.id.whole_book_stub;
      ViewStub wholeBookStub = ViewBindings.findChildViewById(rootView, id);
      if (wholeBookStub == null) {
        break missingId;
      }

      id = R.id.reward_panel;
      ViewStub rewardPanel = ViewBindings.findChildViewById(rootView, id);
      if (rewardPanel == null) {
        break missingId;
      }

      id = R.id.ad_panel;
      ViewStub adPanel = ViewBindings.findChildViewById(rootView, id);
      if (adPanel == null) {
        break missingId;
      }

      id = R.id.bottom_panel;
      LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.coupon_unlock;
      TextView couponUnlock = ViewBindings.findChildViewById(rootView, id);
      if (couponUnlock == null) {
        break missingId;
      }

      id = R.id.unlock;
      TextView unlock = ViewBindings.findChildViewById(rootView, id);
      if (unlock == null) {
        break missingId;
      }

      id = R.id.panel_check_hint;
      LinearLayout panelCheckHint = ViewBindings.findChildViewById(rootView, id);
      if (panelCheckHint == null) {
        break missingId;
      }

      id = R.id.check_icon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      // Reached only when all sixteen views were found; the root must also be a LinearLayout for
      // the cast to succeed.
      return new LayoutChapterPayDBinding((LinearLayout) rootView, scrollView, contentPanel, message, coinsPanel, payList, cardPanel, panelMessage, speedDescription, wholeBookStub, rewardPanel, adPanel, bottomPanel, couponUnlock, unlock, panelCheckHint, checkIcon);
    }
    // If unlock were missing, the thirteen lookups before it succeed, id holds R.id.unlock, and
    // the message ends with its id/unlock name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
