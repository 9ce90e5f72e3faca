/*
 * Plain holder of the texts and account details for the first settings page. create fills every
 * title from string resources. It asks ChangduShareApi which of four login platforms it can
 * authorise with, and stores the answers as flags. It copies the account fields from the given
 * UserInfo, using empty strings or false where there is no user. email is the exception and stays
 * null without a user.
 */
package com.tormelin.setting;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.share.ChangduShareApi;
import com.tormelin.share.PlatformMapper;

import account.UserInfo;

/**
 * What the first settings page (SettingFirstHolder) shows: its rows' titles and texts, and the
 * signed-in account's e-mail, phone, bound platform accounts and name.
 */
public class SettingFirstData {
    public String readSettingTitle;
    public String readSettingDesc;
    public String paymentSettingTitle;
    public String emailTitle;
    public String emailDesc;
    public String accountConnectTitle;
    public String accountConnectDesc;
    public String resetPwdTitle;
    public String accountSecurityTitle;
    public String clearCacheTitle;
    public String notificationTitle;
    public String phoneTitle;
    public String helpTitle;
    public String netCheckTitle;
    public String termsTitle;
    public String aboutTitle;
    public String thirdSubTitle;
    /** The bound e-mail as the row shows it; empty while none is bound. */
    public String emailDisplay;
    public String email;
    public boolean isEmailBound;
    public String phone;
    /** The ids of the platform accounts bound, joined; empty while none is. */
    public String thirdPartyAccount;
    /**
     * Empty when there is no user; otherwise copied from user.account as it is.
     */
    public String account;
    /**
     * False when there is no user.
     */
    public boolean isAutoAccount;
    public boolean showFacebook;
    public boolean showTwitter;
    public boolean showLine;
    public boolean showGoogle;
    /** The link that cancels a subscription made through another store (1211); empty for none. */
    public String subscribeCancelLink = "";

    /** The page's texts, with the account's details when one is signed in (user may be null). */
    public static SettingFirstData create(Context context, UserInfo user) {
        SettingFirstData panel = new SettingFirstData();
        panel.readSettingTitle = context.getString(R.string.s8_setting_read);
        panel.readSettingDesc = context.getString(R.string.s8_setting_read_desc);
        panel.paymentSettingTitle = context.getString(R.string.s8_setting_payment);
        panel.emailTitle = context.getString(R.string.g6_title_mail_binding);
        // This is always the not-bound text, whether or not an e-mail is bound. The address itself
        // is carried by emailDisplay.
        panel.emailDesc = context.getString(R.string.g6_none_bound);
        panel.accountConnectTitle = context.getString(R.string.s8_setting_account_connect);
        panel.accountConnectDesc = context.getString(R.string.s8_setting_account_connect_desc);
        panel.resetPwdTitle = context.getString(R.string.usergrade_edit_reset_passward_title);
        panel.accountSecurityTitle = context.getString(R.string.s8_setting_account_security);
        panel.clearCacheTitle = context.getString(R.string.g6_setting_clear_cache);
        panel.notificationTitle = context.getString(R.string.s8_setting_notification);
        panel.phoneTitle = context.getString(R.string.g6_title_phone_binding);
        panel.helpTitle = context.getString(R.string.s8_setting_help);
        panel.netCheckTitle = context.getString(R.string.s8_setting_net_check);
        panel.termsTitle = context.getString(R.string.s8_setting_terms);
        panel.aboutTitle = context.getString(R.string.w7_p4_about);
        panel.thirdSubTitle = context.getString(R.string.s8_setting_third_sub);
        // One api instance answers all four platform checks. Each flag records whether that
        // platform can authorise.
        ChangduShareApi api = new ChangduShareApi();
        panel.showFacebook = api.isSupportAuth(PlatformMapper.FACEBOOK);
        panel.showTwitter = api.isSupportAuth(PlatformMapper.TWITTER);
        panel.showLine = api.isSupportAuth(PlatformMapper.LINE);
        panel.showGoogle = api.isSupportAuth(PlatformMapper.GOOGLE);
        panel.email = user == null ? null : user.email;
        // TextUtils.isEmpty treats null and "" the same, so both a missing user and an empty
        // address count as not bound.
        panel.isEmailBound = !TextUtils.isEmpty(panel.email);
        // Mirrors email when one is bound; otherwise it is the empty string, never null.
        panel.emailDisplay = panel.isEmailBound ? panel.email : "";
        // phone is never null: a missing user or a null phone both give "".
        panel.phone = user == null || user.phone == null ? "" : user.phone;
        panel.account = user == null ? "" : user.account;
        panel.isAutoAccount = user != null && user.autoAccount;
        // Ids are joined in a fixed order (Facebook, Twitter, LINE, Google), empty ids are
        // skipped, and a comma goes only between entries. Example: facebookId "f1", twitterId
        // null, lineId "l9" and googleId "" give "f1,l9".
        StringBuilder linked = new StringBuilder();
        if (user != null) {
            for (String id : new String[]{user.facebookId, user.twitterId, user.lineId, user.googleId}) {
                if (!TextUtils.isEmpty(id)) {
                    linked.append(linked.length() == 0 ? "" : ",").append(id);
                }
            }
        }
        panel.thirdPartyAccount = linked.toString();
        return panel;
    }
}
