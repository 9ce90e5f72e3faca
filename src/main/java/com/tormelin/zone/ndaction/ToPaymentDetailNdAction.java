/*
 * Routes the topaymentdetail action to the payment entry of the personal data details through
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

//支付详情
public class ToPaymentDetailNdAction extends NdActionHandler {

    public ToPaymentDetailNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback actionCallback) {
        if (UserSession.isLoggedIn()) {
            MetaDetailHelper.Entry entry = MetaDetailHelper.getPersonalDataEntry(MetaDetail.Meta.payment);
            MetaDetailHelper.toMetaDeatil(getActivity(), entry, null, params);
        } else {
            // Without a session only the account switch screen opens. This code does not show the
            // payment details afterwards.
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
        return "topaymentdetail";
    }

}
