/*
 * Holds typed references to the views of the settings first-page content layout, whose root is a
 * ScrollView. Callers get an instance from inflate, which inflates the layout resource and hands
 * its root to bind, or they call bind directly on a root that is already inflated. bind looks up
 * every required child by id and wraps each item row in its own SettingFirstPageItemLayoutBinding.
 * It then passes all of them to the constructor, which only stores them. Every field is final, so
 * an instance stays tied to the one view tree it was built from.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;

/**
 * Implements ViewBinding so that generic code can reach the root through getRoot; an instance is
 * never rebound to another tree, so inflating the layout again means building a new instance.
 */
public final class ActSettingFirstPageContentLayoutBinding implements ViewBinding {

  /**
   * The same object that getRoot, getScrollRoot and getRootScrollView return; it is the ScrollView
   * itself, so its scrolling and its children are reached directly through it.
   */
  @NonNull

  public final ScrollView rootView;

  /**
   * Item rows like this one are kept as nested binding objects rather than raw views, so callers
   * reach a row's contents through the nested binding instead of looking views up again.
   */
  @NonNull

  public final SettingFirstPageItemLayoutBinding aboutGroup;

  @NonNull

  public final ConstraintLayout accountConnectGroup;

  @NonNull

  public final LinearLayout accountConnectLinkLl;

  @NonNull

  public final ImageView accountConnectLinkLlRightArrow;

  @NonNull

  public final TextView accountConnectSubTitle;

  @NonNull

  public final TextView accountConnectTitle;

  @NonNull

  public final SettingFirstPageItemLayoutBinding accountSecurityGroup;

  @NonNull

  public final SettingFirstPageItemLayoutBinding appLogGroup;

  @NonNull

  public final LinearLayout appSettingGroup;

  @NonNull

  public final SettingFirstPageItemLayoutBinding clearCacheGroup;

  @NonNull

  public final SettingFirstPageItemLayoutBinding emailGroup;

  @NonNull

  public final SettingFirstPageItemLayoutBinding helpCallBackGroup;

  /**
   * The four link images are plain ImageView fields, unlike the item groups, so no nested binding
   * wraps them.
   */
  @NonNull

  public final ImageView linkFb;

  @NonNull

  public final ImageView linkGoogle;

  @NonNull

  public final ImageView linkLine;

  @NonNull

  public final ImageView linkTw;

  @NonNull

  public final SettingFirstPageItemLayoutBinding netcheckGroup;

  @NonNull

  public final SettingFirstPageItemLayoutBinding notificationGroup;

  @NonNull

  public final SettingFirstPageItemLayoutBinding paymentSettingGroup;

  @NonNull

  public final SettingFirstPageItemLayoutBinding phoneGroup;

  @NonNull

  public final SettingFirstPageItemLayoutBinding readSettingGroup;

  @NonNull

  public final SettingFirstPageItemLayoutBinding resetPwdGroup;

  @NonNull

  public final TextView switchBtn;

  @NonNull

  public final SettingFirstPageItemLayoutBinding termsGroup;

  @NonNull

  public final SettingFirstPageItemLayoutBinding thirdSubGroup;

  @NonNull

  public final LinearLayout topSettingGroup;

  @NonNull

  public final LinearLayout userOpGroup;

  /**
   * Assigns each argument to the field of the same name with no checks. The parameter order must
   * match the call at the end of bind, because many parameters share a type and a swapped pair
   * would still compile.
   */
  public ActSettingFirstPageContentLayoutBinding(@NonNull ScrollView rootView,
      @NonNull SettingFirstPageItemLayoutBinding aboutGroup,
      @NonNull ConstraintLayout accountConnectGroup,
      @NonNull LinearLayout accountConnectLinkLl,
      @NonNull ImageView accountConnectLinkLlRightArrow,
      @NonNull TextView accountConnectSubTitle, @NonNull TextView accountConnectTitle,
      @NonNull SettingFirstPageItemLayoutBinding accountSecurityGroup,
      @NonNull SettingFirstPageItemLayoutBinding appLogGroup,
      @NonNull LinearLayout appSettingGroup,
      @NonNull SettingFirstPageItemLayoutBinding clearCacheGroup,
      @NonNull SettingFirstPageItemLayoutBinding emailGroup,
      @NonNull SettingFirstPageItemLayoutBinding helpCallBackGroup, @NonNull ImageView linkFb,
      @NonNull ImageView linkGoogle, @NonNull ImageView linkLine, @NonNull ImageView linkTw,
      @NonNull SettingFirstPageItemLayoutBinding netcheckGroup,
      @NonNull SettingFirstPageItemLayoutBinding notificationGroup,
      @NonNull SettingFirstPageItemLayoutBinding paymentSettingGroup,
      @NonNull SettingFirstPageItemLayoutBinding phoneGroup,
      @NonNull SettingFirstPageItemLayoutBinding readSettingGroup,
      @NonNull SettingFirstPageItemLayoutBinding resetPwdGroup, @NonNull TextView switchBtn,
      @NonNull SettingFirstPageItemLayoutBinding termsGroup,
      @NonNull SettingFirstPageItemLayoutBinding thirdSubGroup,
      @NonNull LinearLayout topSettingGroup, @NonNull LinearLayout userOpGroup) {
    this.rootView = rootView;
    this.aboutGroup = aboutGroup;
    this.accountConnectGroup = accountConnectGroup;
    this.accountConnectLinkLl = accountConnectLinkLl;
    this.accountConnectLinkLlRightArrow = accountConnectLinkLlRightArrow;
    this.accountConnectSubTitle = accountConnectSubTitle;
    this.accountConnectTitle = accountConnectTitle;
    this.accountSecurityGroup = accountSecurityGroup;
    this.appLogGroup = appLogGroup;
    this.appSettingGroup = appSettingGroup;
    this.clearCacheGroup = clearCacheGroup;
    this.emailGroup = emailGroup;
    this.helpCallBackGroup = helpCallBackGroup;
    this.linkFb = linkFb;
    this.linkGoogle = linkGoogle;
    this.linkLine = linkLine;
    this.linkTw = linkTw;
    this.netcheckGroup = netcheckGroup;
    this.notificationGroup = notificationGroup;
    this.paymentSettingGroup = paymentSettingGroup;
    this.phoneGroup = phoneGroup;
    this.readSettingGroup = readSettingGroup;
    this.resetPwdGroup = resetPwdGroup;
    this.switchBtn = switchBtn;
    this.termsGroup = termsGroup;
    this.thirdSubGroup = thirdSubGroup;
    this.topSettingGroup = topSettingGroup;
    this.userOpGroup = userOpGroup;
  }

  /** The page's scroll view, the root, as the settings holder names it. */
  @NonNull
  public ScrollView getScrollRoot() {
    return rootView;
  }

  /**
   * Returns the same rootView as getRoot and getScrollRoot, typed as ScrollView so callers need no
   * cast.
   */
  @NonNull

  public ScrollView getRootScrollView() {
    return rootView;
  }

  /**
   * Satisfies ViewBinding with the declared type View, so code that needs ScrollView methods uses
   * one of the typed getters above instead.
   */
  @Override

  @NonNull

  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is attached
   * nowhere; the caller must add it to a hierarchy itself.
   */
  @NonNull

  public static ActSettingFirstPageContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull

  public static ActSettingFirstPageContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view afterward, because LayoutInflater
    // returns the parent rather than the inflated root when it attaches, and bind needs the root.
    // Passing parent still lets the inflater build fitting layout params.
    View root = inflater.inflate(R.layout.act_setting_first_page_content_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be the root of this layout: every lookup searches its descendants, and
   * the final constructor call casts it to ScrollView.
   */
  @NonNull

  public static ActSettingFirstPageContentLayoutBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id so the error names the view.
    int id;
    // Lookups run in a fixed order and stop at the first missing id. For example, if about_group
    // is found but account_connect_group is absent, the exception names account_connect_group and
    // no later id is checked.
    missingId: {
      id = R.id.about_group;
      View aboutGroup = ViewBindings.findChildViewById(rootView, id);
      if (aboutGroup == null) {
        break missingId;
      }
      // Each item row is bound as soon as it is found, so anything the nested bind throws surfaces
      // before any later id in this block is looked up.
      SettingFirstPageItemLayoutBinding binding_aboutGroup = SettingFirstPageItemLayoutBinding.bind(aboutGroup);

      id = R.id.account_connect_group;
      // The cast assumes the view with this id is a ConstraintLayout; a view of another type under
      // the same id fails with ClassCastException rather than the missing-view exception below.
      ConstraintLayout accountConnectGroup = (ConstraintLayout)ViewBindings.findChildViewById(rootView, id);
      if (accountConnectGroup == null) {
        break missingId;
      }

      id = R.id.account_connect_link_ll;
      LinearLayout accountConnectLinkLl = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
      if (accountConnectLinkLl == null) {
        break missingId;
      }

      id = R.id.account_connect_link_ll_right_arrow;
      ImageView accountConnectLinkLlRightArrow = (ImageView)ViewBindings.findChildViewById(rootView, id);
      if (accountConnectLinkLlRightArrow == null) {
        break missingId;
      }

      id = R.id.account_connect_sub_title;
      TextView accountConnectSubTitle = (TextView)ViewBindings.findChildViewById(rootView, id);
      if (accountConnectSubTitle == null) {
        break missingId;
      }

      id = R.id.account_connect_title;
      TextView accountConnectTitle = (TextView)ViewBindings.findChildViewById(rootView, id);
      if (accountConnectTitle == null) {
        break missingId;
      }

      id = R.id.account_security_group;
      View accountSecurityGroup = ViewBindings.findChildViewById(rootView, id);
      if (accountSecurityGroup == null) {
        break missingId;
      }
      SettingFirstPageItemLayoutBinding binding_accountSecurityGroup = SettingFirstPageItemLayoutBinding.bind(accountSecurityGroup);

      id = R.id.app_log_group;
      View appLogGroup = ViewBindings.findChildViewById(rootView, id);
      if (appLogGroup == null) {
        break missingId;
      }
      SettingFirstPageItemLayoutBinding binding_appLogGroup = SettingFirstPageItemLayoutBinding.bind(appLogGroup);

      id = R.id.app_setting_group;
      LinearLayout appSettingGroup = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
      if (appSettingGroup == null) {
        break missingId;
      }

      id = R.id.clear_cache_group;
      View clearCacheGroup = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheGroup == null) {
        break missingId;
      }
      SettingFirstPageItemLayoutBinding binding_clearCacheGroup = SettingFirstPageItemLayoutBinding.bind(clearCacheGroup);

      id = R.id.email_group;
      View emailGroup = ViewBindings.findChildViewById(rootView, id);
      if (emailGroup == null) {
        break missingId;
      }
      SettingFirstPageItemLayoutBinding binding_emailGroup = SettingFirstPageItemLayoutBinding.bind(emailGroup);

      id = R.id.help_call_back_group;
      View helpCallBackGroup = ViewBindings.findChildViewById(rootView, id);
      if (helpCallBackGroup == null) {
        break missingId;
      }
      SettingFirstPageItemLayoutBinding binding_helpCallBackGroup = SettingFirstPageItemLayoutBinding.bind(helpCallBackGroup);

      id = R.id.link_fb;
      ImageView linkFb = (ImageView)ViewBindings.findChildViewById(rootView, id);
      if (linkFb == null) {
        break missingId;
      }

      id = R.id.link_google;
      ImageView linkGoogle = (ImageView)ViewBindings.findChildViewById(rootView, id);
      if (linkGoogle == null) {
        break missingId;
      }

      id = R.id.link_line;
      ImageView linkLine = (ImageView)ViewBindings.findChildViewById(rootView, id);
      if (linkLine == null) {
        break missingId;
      }

      id = R.id.link_tw;
      ImageView linkTw = (ImageView)ViewBindings.findChildViewById(rootView, id);
      if (linkTw == null) {
        break missingId;
      }

      id = R.id.netcheck_group;
      View netcheckGroup = ViewBindings.findChildViewById(rootView, id);
      if (netcheckGroup == null) {
        break missingId;
      }
      SettingFirstPageItemLayoutBinding binding_netcheckGroup = SettingFirstPageItemLayoutBinding.bind(netcheckGroup);

      id = R.id.notification_group;
      View notificationGroup = ViewBindings.findChildViewById(rootView, id);
      if (notificationGroup == null) {
        break missingId;
      }
      SettingFirstPageItemLayoutBinding binding_notificationGroup = SettingFirstPageItemLayoutBinding.bind(notificationGroup);

      id = R.id.payment_setting_group;
      View paymentSettingGroup = ViewBindings.findChildViewById(rootView, id);
      if (paymentSettingGroup == null) {
        break missingId;
      }
      SettingFirstPageItemLayoutBinding binding_paymentSettingGroup = SettingFirstPageItemLayoutBinding.bind(paymentSettingGroup);

      id = R.id.phone_group;
      View phoneGroup = ViewBindings.findChildViewById(rootView, id);
      if (phoneGroup == null) {
        break missingId;
      }
      SettingFirstPageItemLayoutBinding binding_phoneGroup = SettingFirstPageItemLayoutBinding.bind(phoneGroup);

      id = R.id.read_setting_group;
      View readSettingGroup = ViewBindings.findChildViewById(rootView, id);
      if (readSettingGroup == null) {
        break missingId;
      }
      SettingFirstPageItemLayoutBinding binding_readSettingGroup = SettingFirstPageItemLayoutBinding.bind(readSettingGroup);

      id = R.id.reset_pwd_group;
      View resetPwdGroup = ViewBindings.findChildViewById(rootView, id);
      if (resetPwdGroup == null) {
        break missingId;
      }
      SettingFirstPageItemLayoutBinding binding_resetPwdGroup = SettingFirstPageItemLayoutBinding.bind(resetPwdGroup);

      id = R.id.switch_btn;
      // Bound as a TextView, so any view class that extends TextView satisfies this cast.
      TextView switchBtn = (TextView)ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
        break missingId;
      }

      id = R.id.terms_group;
      View termsGroup = ViewBindings.findChildViewById(rootView, id);
      if (termsGroup == null) {
        break missingId;
      }
      SettingFirstPageItemLayoutBinding binding_termsGroup = SettingFirstPageItemLayoutBinding.bind(termsGroup);

      id = R.id.third_sub_group;
      View thirdSubGroup = ViewBindings.findChildViewById(rootView, id);
      if (thirdSubGroup == null) {
        break missingId;
      }
      SettingFirstPageItemLayoutBinding binding_thirdSubGroup = SettingFirstPageItemLayoutBinding.bind(thirdSubGroup);

      id = R.id.top_setting_group;
      LinearLayout topSettingGroup = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
      if (topSettingGroup == null) {
        break missingId;
      }

      id = R.id.user_op_group;
      LinearLayout userOpGroup = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
      if (userOpGroup == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The ScrollView cast happens here, so a root of
      // the wrong type is reported only after all ids have resolved.
      return new ActSettingFirstPageContentLayoutBinding((ScrollView) rootView, binding_aboutGroup,
          accountConnectGroup, accountConnectLinkLl, accountConnectLinkLlRightArrow,
          accountConnectSubTitle, accountConnectTitle, binding_accountSecurityGroup,
          binding_appLogGroup, appSettingGroup, binding_clearCacheGroup, binding_emailGroup,
          binding_helpCallBackGroup, linkFb, linkGoogle, linkLine, linkTw, binding_netcheckGroup,
          binding_notificationGroup, binding_paymentSettingGroup, binding_phoneGroup,
          binding_readSettingGroup, binding_resetPwdGroup, switchBtn, binding_termsGroup,
          binding_thirdSubGroup, topSettingGroup, userOpGroup);
    }
    // id still holds the value set just before the failed lookup, so the resource name is that of
    // the missing view, in the package:type/entry form that Resources returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
