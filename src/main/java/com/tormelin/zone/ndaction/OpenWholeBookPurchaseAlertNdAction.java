/*
 * Shows the whole-book purchase bubble for the book in the bookid parameter, after fetching that
 * book's purchase info from the server.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import androidx.annotation.Nullable;

import text.StringUtils;

import com.tormelin.bookread.text.PayBubbleView;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.response.Response_40122;

import util.ActivityUtils;

import callback.ActionCallback;

/**
 * 打开 直接购买全本/试读后购买全本弹框
 */
public class OpenWholeBookPurchaseAlertNdAction extends NdActionHandler {

    public OpenWholeBookPurchaseAlertNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView view, ActionParams params, ActionCallback callback) {
        //ndaction:openwholebookpurchasealert(bookid=276470)

        final String bookId = params.getParam("bookid");
        // Without a book id nothing is fetched and -1 is returned.
        if(StringUtils.isEmpty(bookId)){
            return -1;
        }

        // The fetch is asynchronous, so 0 is returned before any result arrives; the bubble later
        // receives the caller's callback.
        PayBubbleView.fetchBuyInfo(bookId, new ResponseCallback<Response_40122>(0) {
            @Override
            public void onPulled(@Nullable Response_40122 value) {
                // Results that arrive after the activity is destroyed are dropped; otherwise an OK
                // state shows the bubble and any other state toasts the server's error message.
                if(!ActivityUtils.isDestroyed(getActivity())){
                    if (value.resultState == NetReader.RESULT_OK) {
                        new PayBubbleView(getActivity(), bookId, value, callback)
                                .show();
                    }
                    else{
                        ToastUtil.showText(value.errMsg);
                    }
                }

            }
            @Override

            public void onError(int code, @Nullable Throwable t) {
                // A network error toasts "errorCode:" followed by the code, with no activity
                // check.
                ToastUtil.showText("errorCode:" + code);
            }
        });
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return this.handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "openwholebookpurchasealert";
    }
}
