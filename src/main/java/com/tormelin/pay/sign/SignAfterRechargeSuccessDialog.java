package com.tormelin.pay.sign;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.netprotocol.data.BonusBuySuccessPopVo;
import com.tormelin.netprotocol.data.BonusSignInfoVo;

import java.util.ArrayList;
import java.util.List;

import z4.ActionRouter;

/**
 * After a bonus purchase: the invitation to sign in for its daily coins, with the sign-in days
 * and what each gives (CheckInDayAdapter). Its button runs the sign-in link; closing it only
 * closes it. Nothing shows on a screen that is going away or for a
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
        if (pop.signInfoList != null && !pop.signInfoList.isEmpty()) {
            List<CheckInDayAdapter.CheckInItem> days = new ArrayList<>();
            for (BonusSignInfoVo day : pop.signInfoList) {
                days.add(new CheckInDayAdapter.CheckInItem(day));
            }
            CheckInDayAdapter adapter = new CheckInDayAdapter(activity);
            adapter.setWrapLayout(true);
            adapter.setDataArray(days);
            RecyclerView list = new RecyclerView(activity);
            list.setId(R.id.s8_pay_sign_days);
            list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(adapter);
            builder.setView(list);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
