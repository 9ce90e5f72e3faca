/*
 * Carries out one push attempt as a Runnable handed to executeAsync. A book already marked as in
 * the shelf is reported as a success with an empty message and no network call. Otherwise the
 * blocking shelf-info request runs; a good response leads to an optional analytics event and then
 * the shelf update on BackgroundExecutor, while any other outcome is posted to handlePushResult as
 * a failure with this attempt's retryCount so it can be retried.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Context;

import dbaccess.BackgroundExecutor;

import textutil.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.BookStates;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.response.Response90185;

import java.lang.ref.WeakReference;

import uiutil.ActivityNavigator;

import analytics.JsonEvents;

public class PushToShelfTask implements Runnable {

    public final PushToShelfNdAction.PushParams pushParams;
    /**
     * Weak reference to the starting activity, passed unchanged to every later step, which reads
     * the activity from it when it needs one.
     */
    public final WeakReference reference;
    public final PushToShelfNdAction.PushCallback pushCallback;
    public final int retryCount;

    public PushToShelfTask(PushToShelfNdAction.PushParams pushParams, WeakReference reference, PushToShelfNdAction.PushCallback pushCallback, int retryCount) {
        this.pushParams = pushParams;
        this.reference = reference;
        this.pushCallback = pushCallback;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        String bookId = pushParams.bookId;

        if (BookStates.isInShelf(bookId)) {
            ActivityNavigator.runOnUiThread(
                    (Activity) reference.get(),
                    new Runnable() {
                        @Override
                        public void run() {
                            PushToShelfNdAction.dispatchPushResult(reference, true, "", pushParams, 0, pushCallback);
                        }
                    });
            return;
        }

        Response90185 response90185 =
                PushToShelfNdAction.requestBookShelfInfo(bookId, pushParams.chapterIndex);
        // A response counts as good only when it exists, reports RESULT_OK and carries
        // bookShelfInfo; anything else takes the failure branch.
        if (response90185 != null
                && response90185.resultState == NetReader.RESULT_OK
                && response90185.bookShelfInfo != null) {

            // elementId holds JSON: book_id is added to the parsed object, which is sent as an
            // addBookshelf event and then released to the JSONObject pool.
            if(!StringUtils.isEmpty(pushParams.elementId)){
                JSONObject jsonObject= JsonEvents.parseJson(pushParams.elementId);

                jsonObject.put("book_id",bookId);

                JsonEvents.trackEvent((Context) reference.get(), "addBookshelf", jsonObject);

                ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
            }

            BackgroundExecutor.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            PushToShelfNdAction.dispatchShelfResponse(reference, response90185, pushParams, pushCallback);
                        }
                    });
        } else {
            // A null response gives an empty message, which handlePushResult does not toast.
            String errorMsg = (response90185 == null) ? "" : response90185.errMsg;

            // 重试或显示结果
            ActivityNavigator.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            PushToShelfNdAction.dispatchPushResult(reference, false, errorMsg, pushParams, retryCount, pushCallback);
                        }
                    });
        }
    }
}
