/*
 * Counts chapter turns in the reader to decide when to fetch and show a return-push (retention)
 * offer or a first-invite chapter-reward offer. The chapter config arrives through
 * onChaptersLoaded and the reading position through bindReader, which feeds onPageChanged. When a
 * counter reaches its server threshold, the matching request runs: retention data through
 * RechargeRetentionHelper, invite data with protocol 204. Turns after that can show the dialog.
 * showReturnDialog makes the same choice when the reader is left, preferring the return push once
 * its count is reached. Showing a dialog reports its type with protocol 205, and reset clears
 * counters and cached answers.
 */
package com.tormelin.bookread.text.rewards;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.ActivityHelper;
import com.tormelin.HttpHelperFactory;
import com.tormelin.bookread.text.ExitReadingPopupWindow;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.dialogfragment.BaseDialogFragment;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.netprotocol.data.HalfSendChapterInfoVo;
import com.tormelin.netprotocol.data.ReturnPush;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.netprotocol.response.GetChaptersResponse;
import com.tormelin.netprotocol.response.Response204;
import com.tormelin.netprotocol.response.Response_3709;
import com.tormelin.netprotocol.response.Response_400262_BookInfo;
import com.tormelin.recharge.retention.RechargeRetentionHelper;

import charge.fetch.ChargeInfoHolder;

import countdown.InviteChapters;
import countdown.ViewClickListener;

import java.lang.ref.WeakReference;

import utils.ActivityUtils;

/**
 * 返包、首邀相关数据和交互管理
 */
public class ReturnPushManager implements ViewClickListener {
    /**
     * Type values sent with protocol 205 by reportRewardType.
     */
    final static public int TYPE_CHAPTER_REWARD = 1;
    final static public int TYPE_RETURN_PUSH = 2;

    @NonNull
    public RechargeRetentionHelper retentionManager;
    public BaseActivity activity;

    /**
     * Supplies the fallback invite offer in showReturnDialog and is cleared in reset; it may be
     * null.
     */
    public ChargeInfoHolder loader;

    /**
     * 返回包翻页次数
     */
    public int returnPageCount = 0;
    /**
     * 首邀奖励弹窗翻页次数
     */
    public int sendPageCount = 0;

    /**
     * 当前阅读的章节信息
     */
    public BookChapterInfo reader;
    /**
     * 当前数据下发的返包参数
     */
    public ReturnPush returnPushVo;
    /**
     * 首邀参数
     */
    public Response204 sendInfo;
    /**
     * 翻页是否只触发一次的辅助值
     */
    public int lastPageIndex = -1;


    /**
     * retentionManager must not be null, because showReturnPushDialog and reset call it without a
     * check.
     */
    public ReturnPushManager(BaseActivity activity, @NonNull RechargeRetentionHelper retentionManager, ChargeInfoHolder issuer) {
        this.retentionManager = retentionManager;
        this.loader = issuer;
        this.activity = activity;
    }

    /**
     * 从View所在的Activity中获取翻页监听
     */
    public static ViewClickListener findMonitor(View object) {
        if (object == null)
            return null;

        // Gives null for a null view or for an activity that is not a MonitorProvider.
        Activity activity = ActivityHelper.getActivity(object);
        if (activity instanceof MonitorProvider) {
            return ((MonitorProvider) activity).getMonitor();
        }
        return null;
    }

    public static BookChapterInfo getReader(ReturnPushManager manager) {
        return manager.reader;
    }

    public static Response204 getSendInfo(ReturnPushManager manager) {
        return manager.sendInfo;
    }

    /**
     * Used by the 204 callback to store the answer through the weakly held manager.
     */
    public static void setSendInfo(ReturnPushManager manager, Response204 sendInfo) {
        manager.sendInfo = sendInfo;
    }

    /**
     * 把View事件分发给所在Activity的监听
     */
    public static void dispatchViewEvent(View object) {
        if (object == null)
            return;

        ViewClickListener monitor = findMonitor(object);

        if (monitor == null)
            return;

        monitor.onViewClick(object);
    }

    /**
     * 重置返包翻页计数
     */
    @Override
    public void onViewClick( View object) {
        if (returnPushVo == null)
            return;

        // Any view event routed here restarts the return count, so the return dialog needs its
        // full number of chapter turns after the last such event.
        returnPageCount = 0;
    }

    public BaseDialogFragment showReturnDialog(ExitReadingPopupWindow.ExitListener exitListener) {
        if(ActivityUtils.isInvalid(activity)){
            return null;
        }

        if (returnPushVo == null)
            return null;

        // Nothing is offered unless the reading state passes isReadingValid.
        if (!isReadingValid(reader))
            return null;

        // 翻了n章触发返包
        int returnPageUpNum = returnPushVo.returnPageUpNum;
        // Example: with returnPageUpNum 3, leaving the reader after three counted chapter changes
        // offers the return dialog; below that, the invite offers are tried.
        if (returnPageUpNum > 0 && returnPageCount >= returnPageUpNum) {
            return showReturnPushDialog(exitListener);
        } else {
            //  翻了n章触发首邀
            InviteChapters info = null;
            // Invite data from the 204 answer comes first; the holder's send-chapter info is the
            // fallback.
            if (sendInfo != null && sendInfo.sendNum > 0) {
                info = new InviteChapters(sendInfo);
                return showChapterRewardDialog(info, exitListener);
            }
            HalfSendChapterInfoVo sendChapterInfo = loader == null ? null : loader.getSendChapterInfo();
            if (sendChapterInfo != null) {
                info = new InviteChapters(sendChapterInfo);
                return showChapterRewardDialog(info, exitListener);
            }
        }
        return null;
    }

    public void onPageChanged(BookChapterInfo scroolInfo) {
        if (returnPushVo == null)
            return;

        if (scroolInfo == null)
            return;

        // Only a change of chapter index counts, so repeated binds in the same chapter add
        // nothing.
        if (lastPageIndex == scroolInfo.chapterIndex)
            return;

        lastPageIndex = scroolInfo.chapterIndex;

        // 翻了n章触发返包
        int returnPageUpNum = returnPushVo.returnPageUpNum;
        // Example with returnPageUpNum 3: the third new chapter requests retention data and the
        // fourth tries the return dialog; a shown dialog resets the count. A zero or negative
        // threshold turns this off.
        if (returnPageUpNum > 0) {
            returnPageCount++;

            if (returnPageCount == returnPageUpNum) {
                requestRetention();
            }

            if (returnPageCount > returnPushVo.returnPageUpNum) {
                showReturnPushDialog(null);
            }
        }

        // 翻了n章触发首邀
        int sendPageUpNum = returnPushVo.sendPageUpNum;
        if (sendPageUpNum > 0) {
            sendPageCount++;

            // The invite request is sent when the count reaches the threshold. Later turns show
            // the dialog only once the 204 answer has arrived with a positive sendNum.
            if (sendPageCount == sendPageUpNum) {
                requestSendReport();
            }

            if (sendPageCount > returnPushVo.sendPageUpNum) {
                if (sendInfo != null && sendInfo.sendNum > 0) {
                    InviteChapters info = new InviteChapters(sendInfo);
                    showChapterRewardDialog(info, null);
                }
            }
        }
    }

    /**
     * Valid means a known book, not a purchase page, and read mode 2.
     */
    public final boolean isReadingValid(BookChapterInfo readerInfo) {
        if (readerInfo == null)
            return false;

        if (!readerInfo.hasBookId())
            return false;

        if (readerInfo.isBuyPage())
            return false;

        if (readerInfo.getReadMode() != 2)
            return false;

        return true;
    }

    /**
     * 达到翻页数后请求首邀数据
     */
    public final void requestSendReport() {
        BookChapterInfo readerInfo = reader;
        if (readerInfo == null)
            return;

        if (returnPushVo == null)
            return;

        NetWriter netWriter = new NetWriter();
        netWriter.append("bookId", readerInfo.bookId);
        String chapterId = readerInfo.getChapterId();
        netWriter.append("chapterId", chapterId);
        // The invite threshold is sent as ReturnExposeNum.
        netWriter.append("ReturnExposeNum", returnPushVo.sendPageUpNum);

        String url = netWriter.url(204);
        WeakReference<ReturnPushManager> ref = new WeakReference<>(this);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.cls = Response204.class;
        builder.protocol = 204;
        builder.request = url;
        builder.hasDemodulated = true;
        builder.callback = new ResponseCallback<Response204>(0) {
                    @Override
                    public void onPulled(Response204 response) {
                        ReturnPushManager manager = ref.get();
                        if (manager != null) {
                            // The stored answer is tagged with the chapter id captured when the
                            // request was made, not with the current one.
                            setSendInfo(manager, response);
                            if (response != null) {
                                response.sendChapterId = chapterId;
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable throwable) {
                    }
                };
        builder.submit();
    }

    /**
     * 请求返包弹窗的数据（达到指定翻页数）
     */
    public final void requestRetention() {
        BookChapterInfo readerInfo = reader;
        if(readerInfo==null){
            return;
        }

        WeakReference<ReturnPushManager> ref = new WeakReference<>(this);
        // The answer is stored in retentionManager; showReturnPushDialog reads it later and uses
        // it only when its type is above 1.
        RechargeRetentionHelper.requestRetainData(readerInfo.bookId, "", "half", "0", "", 0,1,1, "0", new ResponseCallback<Response_3709>(0) {
            @Override
            public void onPulled(Response_3709 response) {
                ReturnPushManager manager = ref.get();
                if (manager != null) {
                    if (retentionManager != null) {
                        retentionManager.setResponse(response);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable throwable) {

            }
        });
    }

    /**
     * 保存章节接口下发的返包配置
     */
    public void onChaptersLoaded(GetChaptersResponse response) {
        // A null response clears the config, which stops all counting in onPageChanged.
        returnPushVo = response == null ? null : response.returnPush;
    }

    /**
     * 绑定阅读数据控件
     */
    public void bindReader(BookChapterInfo readerInfo) {
        if (readerInfo == null)
            return;

        this.reader = readerInfo;

        // A chapter without a book id clears lastPageIndex, so the next valid chapter counts even
        // if its index equals the last one.
        if (!readerInfo.hasBookId()) {
            lastPageIndex = -1;
        } else if (isReadingValid(readerInfo)) {
            // Only valid reading positions count as chapter changes.
            onPageChanged(readerInfo);
        }
    }

    /**
     * 显示发包弹窗
     */
    public final BaseDialogFragment showChapterRewardDialog(InviteChapters sendInfo, final ExitReadingPopupWindow.ExitListener listener) {
        if(ActivityUtils.isInvalid(activity)){
            return null;
        }

        if (sendInfo == null)
            return null;

        BookChapterInfo readerInfo = reader;

        // Not shown over a chapter of type 1 in a known book.
        if (readerInfo != null && readerInfo.getChapterType() == 1 && readerInfo.hasBookId())
            return null;

        final ExtraChapterRewardDialog dialog = new ExtraChapterRewardDialog();
        DialogFragmentHelper.show(activity, dialog, new DialogFragmentHelper.Callback<ExtraChapterRewardDialog>() {
            @Override
            public void attach(@NonNull FragmentActivity fragmentActivity, @NonNull ExtraChapterRewardDialog dialog) {
                ExtraChapterRewardDialog.DialogViewHolder myHolder = new ExtraChapterRewardDialog.DialogViewHolder(fragmentActivity);
                myHolder.reader = ReturnPushManager.this.reader;
                // With no exit listener, a default one dismisses the dialog on dismiss or cancel
                // and ignores confirm and book clicks.
                if (listener == null) {
                    myHolder.exitListener = new ExitReadingPopupWindow.ExitListener() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onDismiss() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onBookInfo(Response_400262_BookInfo response) {
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    };
                } else {
                    myHolder.exitListener = listener;
                }

                myHolder.setData(sendInfo);
                dialog.setViewHolder(myHolder);
            }
        }, "ExtraChapterRewardDialog");

        // Reported and reset as soon as the show is requested, so counters and cached invite data
        // start over.
        reportRewardType(TYPE_CHAPTER_REWARD);
        reset();
        return dialog;
    }

    /**
     * 显示返包弹窗
     */
    public final BaseDialogFragment showReturnPushDialog(ExitReadingPopupWindow.ExitListener listener) {
        if(ActivityUtils.isInvalid(activity)){
            return null;
        }

        BaseDialogFragment dialog = null;

        // Only a retention answer with type above 1 gives a dialog. Otherwise nothing is shown or
        // reported and the state is kept, so onPageChanged tries again on the next turn.
        Response_3709 response = retentionManager.getResponse();
        if (response != null && response.type > 1) {
            // With no exit listener, the retention dialog receives no callback.
            dialog = retentionManager.createRetentionDialog("0", "0", listener == null ? null : new ExitReadingPopupWindow.Callback() {
                // The retention dialog's choices, told to the exit listener: staying is its confirm,
                // leaving its dismiss.
                @Override
                public void onConfirm() {
                    listener.onConfirm();
                }

                @Override
                public void onExit() {
                    listener.onDismiss();
                }

                @Override
                public void onBookClick(Response_400262_BookInfo response) {
                    listener.onBookInfo(response);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            }, "0");
            // Reported only when a dialog was created, but reset runs either way once the answer
            // qualified.
            if(dialog != null){
                reportRewardType(TYPE_RETURN_PUSH);
            }

            reset();
        }

        return dialog;
    }

    /**
     * 上报触发的是哪个下发
     */
    public final void reportRewardType(int type) {
        // No callback is set, so the answer to this report is not read.
        NetWriter netWriter = new NetWriter();
        netWriter.append("type", type);
        String url = netWriter.url(205);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.cls = BaseResponse.class;
        builder.protocol = 205;
        builder.request = url;
        builder.hasDemodulated = true;
        builder.submit();
    }

    /**
     * 去除缓存数据
     */
    public void reset() {
        sendPageCount = 0;
        returnPageCount = 0;
        sendInfo = null;
        // Clears the stored retention answer, so the return dialog cannot show again until a new
        // retention request succeeds.
        retentionManager.setResponse(null);
        if(loader!=null) {
            loader.clearSendChapterInfo();
        }
    }

    public interface MonitorProvider {
        ViewClickListener getMonitor();
    }

}
