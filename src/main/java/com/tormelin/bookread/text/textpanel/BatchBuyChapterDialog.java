package com.tormelin.bookread.text.textpanel;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;

import java.lang.ref.WeakReference;

import purchase.ChapterPurchaser;

/**
 * The batch purchase of a book's chapters from a chapter on: asked to confirm, it buys that
 * chapter for coins (protocol 20002) and asks that the chapters after it be bought as they are
 * opened. The answer's message says how it went; a reader showing the book shows its chapter
 * again, now paid for.
 */
public final class BatchBuyChapterDialog {

    private BatchBuyChapterDialog() {
    }

    /**
     * @param chapterIndex the chapter's place in the book, from 0
     * @param source       where the purchase was asked for, sent with it
     * @param fromId       the link's origin, sent with it
     */
    public static AlertDialog show(final Activity activity, final String bookId, String bookName, int chapterIndex,
                                   final String chapterId, final int source, final String fromId) {
        if (activity == null || activity.isFinishing() || bookId == null || chapterId == null) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(bookName)
                .setMessage(activity.getString(R.string.batch_buy_from_chapter, chapterIndex + 1))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> buy(activity, bookId, chapterId, source, fromId))
                .create();
        dialog.show();
        return dialog;
    }

    static void buy(Activity activity, final String bookId, String chapterId, int source, String fromId) {
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("ChapterId", chapterId);
        writer.append("AutoBuyNext", 1);
        writer.append("Source", source);
        if (fromId != null) {
            writer.append("FromId", fromId);
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWaiting(0);
        }
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        HttpHelper.Builder<BaseResponse> builder = new HttpHelper().newBuilder();
        builder.analysisClass = BaseResponse.class;
        builder.setNetWriter(writer);
        builder.retryTimes = ChapterPurchaser.PROTOCOL_BUY;
        builder.requestFlag = true;
        builder.callback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onPulled(@Nullable BaseResponse response) {
                Activity current = done(activityRef);
                if (response == null) {
                    ToastUtil.show(R.string.batch_buy_failed);
                    return;
                }
                if (response.errMsg != null && !response.errMsg.isEmpty()) {
                    ToastUtil.show(response.errMsg);
                }
                if (response.resultState == 10000 && current instanceof TextViewerActivity
                        && bookId.equals(((TextViewerActivity) current).getBookId())) {
                    ((TextViewerActivity) current).reloadChapter();
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable ex) {
                done(activityRef);
                ToastUtil.show(R.string.batch_buy_failed);
            }
        };
        builder.execute();
    }

    private static Activity done(WeakReference<Activity> activityRef) {
        Activity activity = activityRef.get();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideWaiting();
        }
        return activity;
    }
}
