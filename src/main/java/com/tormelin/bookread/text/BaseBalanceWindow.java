/*
 * Base for balance dialog windows, supplying two helpers: one builds the balance label with only
 * its number colored, the other fills a UserHeadView from the current session.
 */
package com.tormelin.bookread.text;

import account.UserInfo;
import account.UserSession;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.tormelin.R;
import com.tormelin.UserHeadView;
import com.tormelin.frame.window.DialogWindow;

public abstract class BaseBalanceWindow<VH extends DialogWindow.ViewBinder> extends DialogWindow<VH> {

    public BaseBalanceWindow(Context context) {
        super(context, null);
    }

    public BaseBalanceWindow(Context context, View trackParent) {
        super(context, trackParent);
    }

    /**
     * The span covers just the digits. For 120 the text is "120" followed by the present_yuebi
     * string, and characters 0 to 3 get the uniform_text_5 color.
     */
    public CharSequence buildYuebiText(Context context, int yuebi){
        String balanceYuebi = String.valueOf(yuebi);
        String yuebiText = balanceYuebi + context.getString(R.string.present_yuebi);
        SpannableString spannableString = new SpannableString(yuebiText);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_5)), 0, balanceYuebi.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void bindUserHead(UserHeadView userHeadView){
        // With no current user the view is left as it was. The VIP flag is set when vipLevel is
        // above zero.
        UserInfo user = UserSession.current;
        if (null != user){
            userHeadView.setHeadUrl(user.getHeadUrl());
            userHeadView.setVip(user.vipLevel > 0,user.vipLevel);
        }
    }
}
