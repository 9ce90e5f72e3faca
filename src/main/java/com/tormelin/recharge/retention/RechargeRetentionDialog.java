/*
 * The message is chosen from the response type when the dialog is built, so params must be set
 * before it is shown. The pay button's handler is swapped in once the dialog shows: it runs the
 * caller's click listener and then dismisses explicitly. The leave button and a cancel reach the
 * exit callback's onExit and onConfirm. Button clicks dismiss rather than cancel, so a close
 * reaches at most one of the two.
 */
package com.tormelin.recharge.retention;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.tormelin.R;
import com.tormelin.bookread.text.ExitReadingPopupWindow;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.frame.dialogfragment.BaseDialogFragment;
import com.tormelin.netprotocol.response.Response_3709;

/**
 * The offer that keeps a reader who leaves a recharge (3709, types 2 and 3; 2 comes with a
 * coupon): its pay button runs the offer's payment through the click listener, its leave button
 * lets the reader go (the exit callback's onExit); closing it otherwise stays (onConfirm).
 */
public class RechargeRetentionDialog extends BaseDialogFragment {

    /** What the dialog shows and whom it tells. */
    public static class Params {
        public final Context context;
        public RechargeRetentionHelper.ResultCallback resultCallback;
        public ExitReadingPopupWindow.Callback exitCallback;
        public BookChapterInfo chapterInfo;
        public String itemId;
        public View.OnClickListener clickListener;
        public Response_3709 response;

        public Params(Context context) {
            this.context = context;
        }

        public void bindData(Response_3709 response) {
            this.response = response;
        }
    }

    public Params params;

    public void setParams(Params params) {
        this.params = params;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Type 2 selects the coupon message. Types 3, 4 or 0, a null response, or null params all
        // fall back to the plain offer message.
        boolean withCoupon = params != null && params.response != null && params.response.type == 2;
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.w5_g5_retain_title)
                .setMessage(withCoupon ? R.string.w5_g5_retain_coupon : R.string.w5_g5_retain_offer)
                .setPositiveButton(R.string.w5_g5_retain_pay, null)
                .setNegativeButton(R.string.w5_g5_retain_leave, (d, which) -> {
                    if (params != null && params.exitCallback != null) {
                        params.exitCallback.onExit();
                    }
                })
                .create();
        // getButton returns null until the dialog is shown, so the handler is attached here.
        // Setting the button's own OnClickListener replaces AlertDialog's automatic
        // dismiss-on-click.
        dialog.setOnShowListener(d -> {
            Button pay = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            pay.setOnClickListener(v -> {
                if (params != null && params.clickListener != null) {
                    params.clickListener.onClick(v);
                }
                // Called after the listener returns, because the replaced handler no longer closes
                // the dialog. With no click listener, the button still closes it.
                dismiss();
            });
        });
        return dialog;
    }

    /**
     * Only a real cancel lands here; the explicit dismiss after pay does not, so paying triggers
     * neither onConfirm nor onExit.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (params != null && params.exitCallback != null) {
            params.exitCallback.onConfirm();
        }
    }
}
