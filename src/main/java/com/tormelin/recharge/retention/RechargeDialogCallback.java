/*
 * Fills a RechargeRetentionDialog with the retention response and the purchase details it needs.
 * DialogFragmentHelper calls attach with the activity and the dialog. attach builds a Params
 * object, finds a missing item id from the response's action, and installs a
 * RetainButtonClickListener. When the button is pressed, that listener reads this callback's
 * response, coupon, money, actual price and pay listener.
 */
package com.tormelin.recharge.retention;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.bookread.text.ExitReadingPopupWindow;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.netprotocol.response.Response_3709;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.RequestPayNdAction;

public class RechargeDialogCallback implements DialogFragmentHelper.Callback<RechargeRetentionDialog> {

    public final Response_3709 response;
    public final ExitReadingPopupWindow.Callback popupCallback;
    public final BookChapterInfo chapterInfo;
    public final RechargeRetentionHelper.ResultCallback resultCallback;
    public final RechargeRetentionHelper helper;
    public final PayNotifier.PayListener payListener;
    /**
     * couponId, money, actualPrice and payListener are not copied into Params;
     * RetainButtonClickListener reads them from this object when the button is clicked.
     */
    public final String couponId;
    public final String money;
    public final String actualPrice;

    public RechargeDialogCallback(RechargeRetentionHelper helper, RechargeRetentionHelper.ResultCallback resultCallback, ExitReadingPopupWindow.Callback popupCallback, BookChapterInfo chapterInfo, Response_3709 response, String couponId, String money, String actualPrice, PayNotifier.PayListener payListener) {
        this.helper = helper;
        this.resultCallback = resultCallback;
        this.popupCallback = popupCallback;
        this.chapterInfo = chapterInfo;
        this.response = response;
        this.couponId = couponId;
        this.money = money;
        this.actualPrice = actualPrice;
        this.payListener = payListener;
    }

    @Override
    public void attach(@NonNull FragmentActivity activity, @NonNull RechargeRetentionDialog dialogFragment) {
        RechargeRetentionDialog.Params params = new RechargeRetentionDialog.Params(activity);
        params.resultCallback = resultCallback;
        params.exitCallback = popupCallback;
        params.chapterInfo = chapterInfo;
        params.itemId = helper.itemId;

        // The helper's item id is used when it is set. Otherwise the id is parsed from
        // response.ndAction, and if one is found it is written back to the helper, so payment
        // parameters built later from helper.itemId include it too.
        if (TextUtils.isEmpty(params.itemId)) {

            String itemId = RequestPayNdAction.getItemId(NdActionHandler.ActionParams.parse(response.ndAction, null));
            if (!TextUtils.isEmpty(itemId)) {
                params.itemId = itemId;
                helper.itemId = itemId;
            }
        }

        params.clickListener = new RetainButtonClickListener(RechargeDialogCallback.this, activity);
        params.bindData(response);
        dialogFragment.setParams(params);
    }
}
