package com.tormelin.pay.sign;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.tormelin.R;
import com.tormelin.netprotocol.data.BonusBuySuccessPopVo;

import z4.ActionRouter;

/**
 * After a bonus purchase: the invitation to sign in for its daily coins. Its button runs the
 * sign-in link; closing it only closes it. Nothing shows on a screen that is going away or for a
 * pop-up without a title and text.
 */
public final class SignAfterRechargeSuccessDialog {
    private SignAfterRechargeSuccessDialog() {
    }

    public static AlertDialog show(final Activity activity, final BonusBuySuccessPopVo pop,
                                   DialogInterface.OnDismissListener onDismiss) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || pop == null
                || (TextUtils.isEmpty(pop.title) && TextUtils.isEmpty(pop.content))) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(pop.title)
                .setMessage(pop.content)
                .setNegativeButton(R.string.w5_g5_close, null);
        if (!TextUtils.isEmpty(pop.ndAction)) {
            CharSequence button = TextUtils.isEmpty(pop.btnText) ? activity.getString(R.string.w5_g5_sign_in) : pop.btnText;
            builder.setPositiveButton(button, (d, which) -> ActionRouter.execute(activity, pop.ndAction, null));
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
