/*
 * Routes the tomonthticketrecord action to the ticket entry of the personal data details through
 * MetaDetailHelper when a user is logged in. Otherwise it opens SwitchAccountActivity. Params is
 * passed on without a null check, 0 is returned on both paths, and handleAction reuses this path
 * with no WebView.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.zone.personal.MetaDetail;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;

import account.UserSession;

import callback.ActionCallback;

//月票记录
public class ToMonthTicketRecordNdAction extends NdActionHandler {

    public ToMonthTicketRecordNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback actionCallback) {
        if (UserSession.isLoggedIn()) {
            MetaDetailHelper.Entry entry = MetaDetailHelper.getPersonalDataEntry(MetaDetail.Meta.ticket);
            MetaDetailHelper.toMetaDeatil(getActivity(), entry, null, params);
        } else {
            // Without a session the user only reaches the account switch screen. This code does
            // not open the ticket record afterwards.
            Intent intent = new Intent(getActivity(), SwitchAccountActivity.class);
            getActivity().startActivity(intent);
        }

        return 0;
    }

    @Override
    public int handleAction(ActionParams actionParams, ActionCallback actionCallback) {

        return handleWebAction(null,actionParams,actionCallback);
    }

    @Override
    public String getActionName() {
        return "tomonthticketrecord";
    }

}
