/*
 * Holds typed references to the views of the coin bundle screen layout. inflate builds the layout
 * and passes its root to bind. bind looks up each required child by id, stops at the first one
 * missing and throws with that id's resource name; otherwise it passes every view to the private
 * constructor. The policy area is bound through its own LayoutPayPolicyBinding, and after
 * construction every field points at a view under that one root.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;
import com.tormelin.UserHeadView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.pay.bundle.BundleScrollView;
import com.tormelin.zone.adapter.creator.widget.CustomNestedScrollView;

/**
 * Holds the views of the act_coin_bundle_layout layout (the coin bundle page), found once by bind.
 */
public final class ActCoinBundleLayoutBinding implements ViewBinding {
  /**
   * The inflated layout's root; bind casts it to FrameLayout, so a root of another type throws
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View topBar;

  @NonNull
  public final View close;

  @NonNull
  public final UserHeadView userHead;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final CustomNestedScrollView scrollView;

  /**
   * AsyncViewStub placeholders are held as found; this binding does not inflate their content.
   */
  @NonNull
  public final AsyncViewStub renewalReminderStub;

  @NonNull
  public final AsyncViewStub bonusRightsStub;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final TextView buyTitle;

  @NonNull
  public final BundleScrollView bundleExtraScroll;

  @NonNull
  public final RecyclerView payTypeList;

  @NonNull
  public final View cardsPanel;

  @NonNull
  public final TextView cardsTitle;

  @NonNull
  public final RecyclerView cardList;

  @NonNull
  public final TextView diffWorthTip;

  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final RecyclerView ruleList;

  /**
   * A binding of the included policy layout, made by LayoutPayPolicyBinding.bind on the view found
   * under policy_layout.
   */
  @NonNull
  public final LayoutPayPolicyBinding policyLayout;

  /**
   * Private, so instances come only from bind, after it has found each view.
   */
  private ActCoinBundleLayoutBinding(@NonNull FrameLayout rootView, @NonNull View topBar, @NonNull View close, @NonNull UserHeadView userHead, @NonNull TextView nickName, @NonNull CustomNestedScrollView scrollView, @NonNull AsyncViewStub renewalReminderStub, @NonNull AsyncViewStub bonusRightsStub, @NonNull LinearLayout contentPanel, @NonNull TextView buyTitle, @NonNull BundleScrollView bundleExtraScroll, @NonNull RecyclerView payTypeList, @NonNull View cardsPanel, @NonNull TextView cardsTitle, @NonNull RecyclerView cardList, @NonNull TextView diffWorthTip, @NonNull TextView btnBuy, @NonNull RecyclerView ruleList, @NonNull LayoutPayPolicyBinding policyLayout) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.close = close;
    this.userHead = userHead;
    this.nickName = nickName;
    this.scrollView = scrollView;
    this.renewalReminderStub = renewalReminderStub;
    this.bonusRightsStub = bonusRightsStub;
    this.contentPanel = contentPanel;
    this.buyTitle = buyTitle;
    this.bundleExtraScroll = bundleExtraScroll;
    this.payTypeList = payTypeList;
    this.cardsPanel = cardsPanel;
    this.cardsTitle = cardsTitle;
    this.cardList = cardList;
    this.diffWorthTip = diffWorthTip;
    this.btnBuy = btnBuy;
    this.ruleList = ruleList;
    this.policyLayout = policyLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCoinBundleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent LayoutParams to build from the root's layout
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCoinBundleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false and added by hand, so the root passed to bind is the
    // layout's own root rather than the parent, which inflating with true would return.
    View root = inflater.inflate(R.layout.act_coin_bundle_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCoinBundleLayoutBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Each lookup sets id before searching and leaves the block by break on the first null, so the
    // code after the block knows which view was missing.
    missingId: {
      id = R.id.top_bar;
      // findChildViewById searches the root's descendants, not the root itself; each result is
      // assigned to its declared type, so a view of another class under that id throws
      // ClassCastException.
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.close;
      View close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.user_head;
      UserHeadView userHead = ViewBindings.findChildViewById(rootView, id);
      if (userHead == null) {
        break missingId;
      }

      id = R.id.nick_name;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      CustomNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.renewal_reminder_stub;
      AsyncViewStub renewalReminderStub = ViewBindings.findChildViewById(rootView, id);
      if (renewalReminderStub == null) {
        break missingId;
      }

      id = R.id.bonus_rights_stub;
      AsyncViewStub bonusRightsStub = ViewBindings.findChildViewById(rootView, id);
      if (bonusRightsStub == null) {
        break missingId;
      }

      id = R.id.content_panel;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.buy_title;
      TextView buyTitle = ViewBindings.findChildViewById(rootView, id);
      if (buyTitle == null) {
        break missingId;
      }

      id = R.id.bundle_extra_scroll;
      BundleScrollView bundleExtraScroll = ViewBindings.findChildViewById(rootView, id);
      if (bundleExtraScroll == null) {
        break missingId;
      }

      id = R.id.pay_type_list;
      // When several views are missing, the first in this order of lookups is the one reported.
      RecyclerView payTypeList = ViewBindings.findChildViewById(rootView, id);
      if (payTypeList == null) {
        break missingId;
      }

      id = R.id.cards_panel;
      View cardsPanel = ViewBindings.findChildViewById(rootView, id);
      if (cardsPanel == null) {
        break missingId;
      }

      id = R.id.cards_title;
      TextView cardsTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardsTitle == null) {
        break missingId;
      }

      id = R.id.card_list;
      RecyclerView cardList = ViewBindings.findChildViewById(rootView, id);
      if (cardList == null) {
        break missingId;
      }

      id = R.id.diff_worth_tip;
      TextView diffWorthTip = ViewBindings.findChildViewById(rootView, id);
      if (diffWorthTip == null) {
        break missingId;
      }

      id = R.id.btn_buy;
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.rule_list;
      RecyclerView ruleList = ViewBindings.findChildViewById(rootView, id);
      if (ruleList == null) {
        break missingId;
      }

      id = R.id.policy_layout;
      View policyLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (policyLayoutView == null) {
        break missingId;
      }
      // Reached only when policy_layout exists; the included layout's own views are then bound by
      // LayoutPayPolicyBinding.
      LayoutPayPolicyBinding policyLayout = LayoutPayPolicyBinding.bind(policyLayoutView);

      return new ActCoinBundleLayoutBinding((FrameLayout) rootView, topBar, close, userHead, nickName, scrollView, renewalReminderStub, bonusRightsStub, contentPanel, buyTitle, bundleExtraScroll, payTypeList, cardsPanel, cardsTitle, cardList, diffWorthTip, btnBuy, ruleList, policyLayout);
    }
    // getResourceName gives package:type/entry, e.g. a missing rule_list yields a name ending in
    // id/rule_list.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers of bind and inflate need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
