/*
 * Every action reads params when it fires, so setParams must be called before the dialog shows;
 * with params or a callback missing, a button only closes the dialog. The buy button routes the
 * 3709 response's action string and then starts observing the payment result. The leave button and
 * a cancel go to the exit callback's onExit and onConfirm. A button click dismisses rather than
 * cancels, so one close reaches at most one of the two.
 */
package com.tormelin.recharge.retention;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.tormelin.R;
import com.tormelin.bookread.text.ExitReadingPopupWindow;
import com.tormelin.frame.dialogfragment.BaseDialogFragment;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.netprotocol.response.Response_3709;
import com.tormelin.pay.PayHelper;

import z4.ActionRouter;

/**
 * The card offer that keeps a reader who leaves a recharge (3709, type 4): its buy button runs
 * the offer's link and hands the payment's result to the pay listener; its leave button lets the
 * reader go (onExit); closing it otherwise stays (onConfirm).
 */
public class PayCardRetentionDialog extends BaseDialogFragment {

    /** What the dialog shows and whom it tells. */
    public static class Params {
        public final Context context;
        public ExitReadingPopupWindow.Callback exitCallback;
        public RechargeRetentionHelper.ResultCallback resultCallback;
        public PayNotifier.PayListener payListener;
        public Response_3709 response;

        public Params(Context context) {
            this.context = context;
        }

        public void bindData(Response_3709 response) {
            this.response = response;
        }
    }

    /**
     * Not written to the saved state, so it stays null until setParams is called on this instance.
     */
    public Params params;

    public void setParams(Params params) {
        this.params = params;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.w5_g5_retain_title)
                .setMessage(R.string.w5_g5_retain_card)
                .setPositiveButton(R.string.w5_g5_retain_pay, (d, which) -> buyCard())
                .setNegativeButton(R.string.w5_g5_retain_leave, (d, which) -> {
                    if (params != null && params.exitCallback != null) {
                        params.exitCallback.onExit();
                    }
                })
                .create();
    }

    /**
     * Returns without routing when the fragment is detached or the response has no action. The
     * dialog still closes, because AlertDialog dismisses itself after a button's listener runs.
     */
    private void buyCard() {
        Activity activity = getActivity();
        if (params == null || params.response == null || activity == null || TextUtils.isEmpty(params.response.ndAction)) {
            return;
        }
        ActionRouter.execute(activity, params.response.ndAction, null);
        // The result observer is registered only after the action is launched, and only when a pay
        // listener was supplied.
        if (params.payListener != null) {
            PayHelper.observePayResult(activity, params.payListener);
        }
    }

    /**
     * Reached by back press or a touch outside, never by the two buttons, so onConfirm here does
     * not also follow an onExit.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (params != null && params.exitCallback != null) {
            params.exitCallback.onConfirm();
        }
    }
}
