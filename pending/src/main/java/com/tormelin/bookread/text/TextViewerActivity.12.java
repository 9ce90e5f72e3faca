package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import androidx.annotation.NonNull;
import com.tormelin.AppConfig;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.bookplayer.BookPlayer;
import com.tormelin.bookread.text.advertise.AdvertiseConfig;
import com.tormelin.bookread.text.advertise.WatchAdDialogManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterTextInfo;
import com.tormelin.bookread.text.readfile.ReadEventListener;
import com.tormelin.bookread.text.readfile.ReadPageListener;
import com.tormelin.bookread.text.readfile.ReadStateListener;
import com.tormelin.bookread.text.readfile.ShopScreenCallback;
import com.tormelin.bookread.text.readfile.WatchAdToastHolder;
import com.tormelin.bookread.text.rewards.ReturnPushManager;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.mainutil.MainUtils;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.AdmobAdDto20018;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.netprotocol.response.GetChaptersResponse;
import com.tormelin.notification.LiveActivityProvider;
import com.tormelin.pay.PayBubbleManager;
import com.tormelin.setting.SettingManager;
import com.tormelin.zone.novelzone.ChapterDownloadUtil;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observer;
import activityutil.ActivityNavigator;
import activityutil.ActivityUtils;
import app.tracking.Analytics;
import analytics.CrashReporter;
import background.BackgroundExecutor;
import chapterload.ChapterLoadCallback;
import chapterload.ChapterLoader;
import countdown.CountDownListener;
import display.DimenUtils;
import textviewer.forbid.ForbidCrossHost;
import immersive.ReaderHost;
import immersive.WindowStyler;
import logger.ErrorLogger;
import pagetrack.PageIdTrack;
import purchase.ChapterPurchaser;
import reading.ReadingCallback;
import statistics.ReadStatisticsListener;
import bookread.textmenu.ReadMenuManager;
import tracker.ReadTracker;
import unlock.ChapterUnlocker;
import unlock.UnlockCallbackDefaults;

@PageIdTrack(pageId = "10007")
public class TextViewerActivity extends ViewerActivity implements ReaderHost.FromBookstoreCheck, Observer, ChapterLoadCallback, CoinPackPanel.PanelCallback,
        PayNotifier.PayListener, ReadEventListener, MainUtils.Listener, ChapterPayListener, PaymentListener,
        ReturnPushManager.MonitorProvider, CountDownListener, ActivityCallback, ReadingCallback, ReadStateListener, ShopScreenCallback,
        ReadPageListener, ForbidCrossHost, ReadStatisticsListener, CallbackRegistry.BundleCallback, LiveActivityProvider {

    public static final int REQUEST_CODE_CHAPTER_BUY = 100011;

    public static final String TAG = "TextViewerActivity";

    public static final int DIALOG_BUY_CHAPTER = 458;

    public static final int MAX_AUTO_RETRY = 5;

    public static final String ACTION_BUTTON = AppConfig.BUTTON_ACTION;

    public DelayedTask pendingAction2;
    public ReturnPushManager rewardsManager;
    public View btnRealVoice;
    public ReadMenuManager readerMenu;
    public ViewGroup contentContainer;
    public WeakReference<TextViewerActivity> activityRef;
    public BrightnessRegulator brightnessRegulator;
    public ReadTracker readTracker;
    public WatchAdToastHolder watchAdToastHolder;
    public PayBubbleManager payBubbleManager;
    public View bottomBarView = null;
    public Animation menuAnimation = null;
    public BookPlayer bookPlayer = null;
    public HashSet<Integer> chapterIndexSet = new HashSet<>();
    public boolean isScrolling = false;
    public boolean chapterChanged;
    public final DelayedTask hideToastTask;
    public boolean isDialogShowing;
    public boolean fromResultCode154;
    public ActivityHandler handler2;
    public Boolean cachedFlag;

    public final void unlockWithReward(ChapterTextInfo textInfo, boolean autoBuy) {
        BookChapterInfo bookChapterInfo = getCurrentBookChapterInfo();
        // With no current chapter the call returns without unlocking and without invoking any
        // callback.
        if (bookChapterInfo == null) {
            return;
        }

        ChapterUnlocker.UnlockCallback callback = new ChapterUnlocker.UnlockCallback() {
            @Override
            public void onResult(boolean success, String message) {
                UnlockCallbackDefaults.onResult(this, success, message);
            }
        };

        ChapterUnlocker.unlock(this, textInfo.chapterData, bookChapterInfo, autoBuy, callback);
    }

    public final void reportReadTime(@NonNull BookChapterInfo bookChapterInfo, long time) {
        restartDelayedWork();

        // This flag is set as soon as the report is sent, whatever the server answers.
        isDialogShowing = true;
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookChapterInfo.bookId);// 书籍数据
        // Worked case: local chapter index 4 is sent as 5.
        netWriter.append("ChapterIndex", (bookChapterInfo.chapterIndex + 1));// 获取网络数据的书籍章节需要+1
        netWriter.append("localReadTime", time);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseType = BaseResponse.class;
        builder.requestCode = 9058;
        HttpHelper.Builder httpBuilder = builder.setHttpData(netWriter);
        httpBuilder.useMd5Key = true;
        httpBuilder.start();
    }

    /**
     * 启动加载指定章节内容
     */
    public final void loadChapter(BookChapterInfo bookChapterInfo, boolean asyncLoad) {
        loadChapterInternal(bookChapterInfo, asyncLoad, 0);
    }

    public final void reloadCurrentChapter2() {
        releaseReadAloud();
    }

    public final void scheduleNextWork(BookChapterInfo bookChapterInfo) {
        if (bookChapterInfo == null) {
            return;
        }
        // Removing first keeps a single pending hide task, so repeated calls restart the 800 ms
        // timer instead of stacking.
        removeWork(hideToastTask);

        delayWork(hideToastTask, 800);
    }

    @Override
    public void onAdClick(View v, AdmobAdDto20018 admob20018) {
        BookChapterInfo bookChapterInfo = getCurrentBookChapterInfo();
        if (null == bookChapterInfo) return;

        // Ad clicks are ignored entirely on this page style.
        if (isPageStyleThree(bookChapterInfo)) return;

        if (admob20018 != null && v != null) {
            // The toast is shown only for non-browse tasks. The dialog is updated in both cases.
            if (!admob20018.isBrowseTask()) {
                WatchAdToastHolder toastHolder = watchAdToastHolder;
                if (toastHolder != null) {
                    toastHolder.showAt(v);
                }
            }

            WatchAdDialogManager.instance.updateDialog(this, admob20018, false, bookChapterInfo);
        }
    }

    public final void buySingleChapter(ChapterTextInfo chapterTextInfo) {
        // 购买
        Analytics.getInstance().onEvent(this, "single_chapter_buy", null);
        showPurchaseView(false, 2);
    }

    public final void checkAndShowDialog() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        final WeakReference<TextViewerActivity> ref = activityRef;
        // The read count is fetched off the UI thread. Any failure is logged and the count falls
        // back to 0.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int readCountPerDay = 0;

                try {
                    readCountPerDay = BackgroundExecutor.getReadRecordStore().getReadCountPerDay();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                final int readCountPerDay2 = readCountPerDay;

                ActivityNavigator.runOnUi(ref.get(), new Runnable() {
                    @Override
                    public void run() {
                        // Re-fetched on the UI thread, because the activity may have been
                        // destroyed while the count loaded.
                        TextViewerActivity activity = ref.get();
                        if (ActivityUtils.isInvalid(activity))
                            return;

                        updatePageIndex(activity, readCountPerDay2);
                    }
                });
            }
        });
    }

    public final void loadChapterInternal(BookChapterInfo bookChapterInfo, boolean asyncLoad, long delay) {
        ChapterLoader.LoadOptions param = new ChapterLoader.LoadOptions();
        param.asyncLoad = asyncLoad;
        param.delay = delay;
        try {
            // Only NullPointerException is caught and reported. Book name, index and chapter name
            // are attached when known, and the map stays empty for a null chapter. Other
            // exceptions propagate.
            applyChapterLoad(bookChapterInfo, param);
        } catch (NullPointerException e2) {
            HashMap<String, Object> params = new HashMap<>();
            if (bookChapterInfo != null) {
                params.put("bookName", bookChapterInfo.bookName);
                params.put("chapterIndex", bookChapterInfo.chapterIndex);
                params.put("chapterName", bookChapterInfo.chapterName);
            }
            CrashReporter.report(e2, params);
        }
    }

    public void sendUpdateMessage() {
        Message msg = new Message();
        msg.what = 100012;
        handler2.sendMessage(msg);
    }

    public final void applyNightTheme() {
        boolean isDayMode = SettingManager.getInstance().isDayMode();

        // 同步阅读菜单的UI属性
        if (readerMenu != null) {
            readerMenu.setDayMode(isDayMode);
        }

        // Any failure while restyling the window or buttons is logged, not thrown. By then the
        // reading menu has already been switched.
        try {
            WindowStyler.apply(getWindow());

            if (btnRealVoice != null) {
                btnRealVoice.setBackgroundResource(ThemeResources.getResId("drawable", "real_voice", 0, isDayMode));
            }

            bottomBarView.setBackgroundResource(isDayMode ? R.color.uniform_block : R.color.night_main_color);
        } catch (Throwable ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void requestChapterBuy(final ChapterTextInfo chapterTextInfo, final boolean buyNextChapter) {
        // The field is copied into a local, and the background task reads bookData from that copy
        // rather than from the field.
        TextOpenInfo openInfo = this.bookInfo;
        if (openInfo == null) {
            return;
        }

        showWaitingAll();
        final WeakReference<TextViewerActivity> ref = activityRef;
        ExecutorHolder.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                TextViewerActivity activity = ref.get();
                if (activity == null) {
                    return;
                }

                // The purchase runs on the executor thread, never on the UI thread.
                final BaseResponse response = ChapterPurchaser.buy(activity,
                        openInfo.bookData, buyNextChapter);

                if (ActivityUtils.isInvalid(activity))
                    return;

                // Re-read the reference after the blocking purchase call, because the activity may
                // have been collected while it ran.
                activity = ref.get();
                if (activity == null) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // This runs later on the UI thread, so the reference is checked a third
                        // time. The waiting indicator is hidden before the response check, so it
                        // goes away even when the purchase returns null.
                        TextViewerActivity current = ref.get();
                        if (current == null) {
                            return;
                        }

                        current.hideWaitingAll();

                        if (response == null) {
                            return;
                        }
                        ToastUtil.show(response.errMsg);
                        current.onChapterBought();
                    }
                });
            }
        });
    }

    public final void handlePendingPayment() {
        // One-shot: the flag is cleared after the success notice, so a second call does nothing.
        if (fromResultCode154) {
            PayNotifier.PayResult result = new PayNotifier.PayResult();

            PayNotifier.notifyPaySuccess(result);

            fromResultCode154 = false;
            isScrolling = true;
        }
    }

    public final void refreshChapterData() {
        postActivityTask(0);
        applyCurrentReadPageInfo();

        GetChaptersResponse chaptersResponse = null;
        if (novelZoneHelper != null) {
            chaptersResponse = novelZoneHelper.getChaptersResponse();
        }
        // rewardsManager gets null when there is no zone helper. The cooling rule and the ad-free
        // task then fall back to null and are skipped.
        rewardsManager.onChaptersLoaded(chaptersResponse);
        ProtocolData.CoolingRule coolingRule = chaptersResponse == null ? null : chaptersResponse.coolingRule;

        AdvertiseConfig.instance.setCoolingRule(coolingRule);

        removePendingWork();
        ProtocolData.WatchVideoDelAdVo vo = chaptersResponse == null ? null : chaptersResponse.watchVideoDelAd;
        if (vo != null) {
            // The remaining ad-free time is measured from now. For example, if noAdEndTime is
            // 60000 ms after the current time, prepareZoneContent runs in 60 s. An end time
            // already in the past schedules nothing.
            final long delay = vo.noAdEndTime - System.currentTimeMillis();
            if (delay > 0) {
                // The delayed task holds only a weak reference, so it does not keep the activity
                // alive. The activity is checked again before use.
                final WeakReference<TextViewerActivity> ref = new WeakReference<>(this);
                pendingAction2 = new DelayedTask() {
                    @Override
                    public void execute() {
                        TextViewerActivity textViewerActivity = ref.get();
                        if (ActivityUtils.isInvalid(textViewerActivity)) return;

                        textViewerActivity.prepareZoneContent();
                    }
                };
                delayWork(pendingAction2, delay);
            }
        }

        startFreeCountdown();

        // The helper is queried again here rather than reusing chaptersResponse.
        onChaptersResponse(novelZoneHelper != null ? novelZoneHelper.getChaptersResponse() : null);
    }


    public void saveBrightnessProgress(int progress) {
        if (brightnessRegulator != null) {
            brightnessRegulator.saveProgressData(progress);
        }
    }

    /**
     * 使用系统亮度
     *
     * @param useSystemLight true,使用系统亮度。false，不使用
     */
    public void setUseSystemLight(boolean useSystemLight) {
        if (brightnessRegulator != null) {
            brightnessRegulator.userSystemLight(useSystemLight);
        }
    }

    public void dispatchReadAction(ChapterTextInfo textInfo, boolean autoBuy) {
        switch (textInfo.type) {
            case 0:
                // Case 0 saves the inverse of chapterChanged, and case 7 toggles it. A case 7
                // action therefore flips what the next case 0 stores.
                DimenUtils.saveAutoBuyFlag(!chapterChanged);
                showPurchaseView(false, autoBuy ? 80 : 64);
                break;
            case 1:
                requestChapterBuy(textInfo, autoBuy);
                break;
            case 3:
                buySingleChapter(textInfo);
                break;
            case 7:
                chapterChanged = !chapterChanged;
                break;
            case 5:
                onSingleChapterBuy(textInfo, autoBuy);
                break;
            // Cases 2 and 6 share the reward unlock and then fall into default, which only breaks.
            case 2:
            case 6:
                unlockWithReward(textInfo, autoBuy);
            default:
                break;
        }
    }

    public boolean isPayServiceReady() {
        // False when there is no bubble manager; otherwise it reflects whether the bubble is
        // showing.
        if (payBubbleManager != null) {
            return payBubbleManager.isShowing();
        }

        return false;
    }

    public void reloadChapterSafely() {
        try {
            reloadChapter(true);
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    public void applyReadModeSetting() {
        // Read mode 1 turns scroll mode on, and any other value turns it off. The auto player is
        // started in both cases.
        if (DimenUtils.getReadMode() == 1) {
            SettingManager.getInstance().scrollMode = true;
            showScrollToast(true);
        } else {
            SettingManager.getInstance().scrollMode = false;
            showScrollToast(true);
        }

        startAutoPlayer();
    }

    public final void updateFooterVisibility(int count) {
        // Zero and negative counts both reset the listen settings.
        if (count > 0) {
            refreshDisplaySettings();
        } else {
            resetListenSettings();
        }
    }

    @Override
    public int getPositionValue() {
        return 3;
    }

    @Override
    public boolean shouldUpdateBarStatueAfterResume() {
        return false;
    }

    public static class ActivityHandler extends Handler {

        public final WeakReference<TextViewerActivity> activityRef;

        public ActivityHandler(TextViewerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            TextViewerActivity activity = activityRef.get();

            // The handler holds the activity weakly, and messages arriving after the activity is
            // invalid are dropped.
            if (ActivityUtils.isInvalid(activity)) {

                return;
            }

            dispatchMessage(activity, msg);
        }
    }

    public class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_BUTTON)) {
                int buttonId = intent.getIntExtra("ButtonId", 0);
                switch (buttonId) {
                    case 2:
                        if (bookPlayer != null) {
                            // In play mode 2 playback starts and listen mode is entered. Otherwise
                            // the player is resumed only when it is not already playing.
                            if (getPlayMode() == 2) {
                                bookPlayer.start();
                                enterListenMode(true);
                            } else if (bookPlayer.isPlaying() == false) {
                                bookPlayer.resume();
                                bookPlayer.setPaused(false);
                            }
                        }
                        // The page is redrawn even when there is no player.
                        redrawCurrentPage();
                        break;
                    case 3:
                        if (bookPlayer != null) {
                            bookPlayer.stop();
                        }
                        // The notification is cancelled whether or not a player exists.
                        cancelNotification();
                        break;
                }
            }
        }
    }
}
