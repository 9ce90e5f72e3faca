package com.tormelin.bookread.text;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import account.UserInfo;
import account.UserSession;
import ads.AdLoader;
import bookreq.BookRequestHelper;
import chapter.ChapterSwitcher;
import charge.fetch.ChargeInfoHolder;
import com.tormelin.AppConfig;
import com.tormelin.bookplayer.BookPlayer;
import com.tormelin.bookread.text.advertise.AdHelper;
import com.tormelin.bookread.text.advertise.PageInsertPreloadManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterTextInfo;
import com.tormelin.bookread.text.readfile.ReadEventListener;
import com.tormelin.bookread.text.readfile.ReadPageListener;
import com.tormelin.bookread.text.readfile.ReadStateListener;
import com.tormelin.bookread.text.readfile.ShopScreenCallback;
import com.tormelin.bookread.text.rewards.ReturnPushManager;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.BookshelfShortcut;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtil;
import com.tormelin.desk.ChangduAppWidgetManager;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.mainutil.UiEvents;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.BookPushInfo;
import com.tormelin.netprotocol.data.MulityWMLInfo;
import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.GetChaptersResponse;
import com.tormelin.netprotocol.response.Response200184;
import com.tormelin.netprotocol.response.Response_7001;
import com.tormelin.notification.LiveActivityProvider;
import com.tormelin.pay.PayService;
import com.tormelin.setting.SettingManager;
import com.tormelin.viewmodel.TextViewerViewModel;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.novelzone.ChapterDownloadUtil;
import com.tormelin.zone.style.StyleHelper;
import content.ContentListener;
import countdown.CountdownController;
import countdown.CountdownFloatPresenter;
import countdown.CountdownListener;
import dimen.DimenUtils;
import host.ReaderHost;
import bookread.textmenu.ReadMenuManager;
import pagestat.TrackPage;
import textviewer.forbid.ForbidCrossHost;
import prefs.PreferenceManager;
import reader.ChapterLoader;
import reader.ReaderCallback;
import app.reader.text.ReaderInfoPanel;
import render.BookDataHelper;
import render.PageRenderer;
import strutil.StringUtils;
import app.tracking.Analytics;
import app.tracking.PayConstants;
import uiutil.ActivityNavigator;
import uiutil.ActivityUtils;
import urlutil.UrlBuilder;
import widget.WidgetParams;
import wml.WmlDialogs;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observer;

/**
 * Reader screen for text books. It ties page loading, listening, auto page turning, payment, ads
 * and reading statistics to chapter changes.
 */
@TrackPage(pageId = "10007")
public class TextViewerActivity extends ViewerActivity implements ReaderHost.FromBookstoreCheck, Observer, ReaderCallback, CoinPackPanel.PanelListener, PayNotifier.PayListener, ReadEventListener, UiEvents.UiListener, ChapterPayListener, PaymentListener, ReturnPushManager.MonitorProvider, CountdownListener, ActivityCallback, ContentListener, ReadStateListener, ShopScreenCallback, ReadPageListener, ForbidCrossHost, ReadStatistics.Callback, CallbackRegistry.BundleCallback, LiveActivityProvider {
    public static final int CHANNEL_ID = AppConfig.listenNotifyId;
    public static final int MAX_AUTO_RETRY = 5;
    public static final int DIALOG_BUY_CHAPTER = 458;
    public static final int NO_VALUE2 = -1;

    public static final int LISTEN_MODE_ON = 1;

    public static final int REQUEST_CODE_1112 = 1112;
    public DelayedTask freeEndWork; //限免结束后刷新章节列表

    public TextDraw textDraw = null;
    public final TextBookmarkCoordinator chapterTracker = new TextBookmarkCoordinator(0);
    public ReaderInfoPanel bookmarkManager;
    public SparseArray<Boolean> buttonStates = new SparseArray<>();

    public boolean bookPushed;

    public HttpHelper httpHelper;

    public DelayedTask percentUpdateWork;

    public DelayedTask progressUpdateWork;

    public BookPlayer bookPlayer = null;

    public BookChapterInfo currentChapter;

    public Boolean cachedBoolean = Boolean.FALSE;

    public PayService payBubbleManager;
    public int currentPageIndex;

    public ChapterInfo bookReadConfig;
    public boolean isAdLoading = false;

    public AutoScrollController audioPlayer;
    public HashSet<Integer> loadedChapterIds = new HashSet<>();// 已加载的章节id
    public boolean progressUpdatePending = false;
    public int listenMode = 0;

    public AdHelper adHelper;

    public ChargeInfoHolder adTaskHolder;
    public boolean hasPendingLoad;

    /**
     * 上次应用的夜间模式状态
     */
    public Boolean cachedFlag;

    public ReturnPushManager rewardsManager;

    public TextViewerViewModel viewModel;

    public AdLoader adLoader;
    public ReadMenuManager readerMenu;
    public ChapterSwitcher chapterSource;

    public PageRefreshHelper pageRefreshHelper;

    public BookDataHelper.Listener bookDataListener;

    public PageInsertPreloadManager pageInsertPreloader;

    public ChapterLoader chapterLoader;

    public PageRenderer pageRenderer;

    public CountdownController bookPayHelper;

    public CountdownFloatPresenter autoPageController;

    /**
     * Shared by schedulePercentUpdate, scheduleProgressUpdate and showWmlInfo. It must be set
     * before the first two run: the percent task reads it without a null check.
     */
    public WeakReference<TextViewerActivity> activityRef;

    public boolean chapterChanged;

    public boolean isFirstLoad;

    /**
     * Runs when page content has finished loading. It clears the waiting state and resets the page
     * and loading flags, then starts any deferred scroll, auto play or progress work.
     */
    public final void onLoadMessage(Message message) {
        cachedBoolean = Boolean.TRUE;
        showWaitingState();
        hideWaiting();
        if (textDraw != null) {
            textDraw.setWaiting(false);
        }

        boolean hasStartedListen = getLastPageCount() == 2;
        BookChapterInfo currentChapter = chapterLoader == null ? null : chapterLoader.getCurrentChapter();

        if (currentChapter != null && currentChapter.isLoaded()) {
            if (hasStartedListen) {
                setPageState(0);
                ToastUtil.show(com.tormelin.R.string.listen_toast1);
            }
            if (listenMode == 0) {
                // listenMode is only filled while it is still 0, so a value that is already set
                // survives later loads.
                listenMode = getLastPageCount();
            }

            setPageState(0);
            isLoading = false;
            isAdLoading = false;

            if (!isFirstLoad) {
                isFirstLoad = isPlayerActive();
            }

            setListenDisplay(false);
        } else {
            // Without a loaded chapter, both values are reset, so the next successful load
            // computes them again from getLastPageCount and isPlayerActive.
            listenMode = 0;
            isFirstLoad = false;
        }
        if (getLastPageCount() != 0) {
            setPageState(0);
            isLoading = false;
            isAdLoading = true;

            // The delayed runnable holds only a weak reference and drops its work once the
            // activity is finished, so the 1 s delay cannot keep a closed reader alive.
            WeakReference<TextViewerActivity> ref = new WeakReference<>(this);
            ActivityNavigator.runDelayed(this, new Runnable() {
                @Override
                public void run() {
                    TextViewerActivity activity = ref.get();
                    if (ActivityUtils.isFinished(activity)) {
                        return;
                    }

                    setDirtyState(activity, false);
                }
            }, 1000L);
        }

        if (isEnable && isPlayerActive() && !isAutoPlaying()) {
            if (audioPlayer != null) {
                audioPlayer.startScrollTimer(true);
            }
        }

        // hasPendingLoad is consumed once: the scroll state is set 800 ms later, and the flag is
        // cleared right away so that a second load does not schedule it again.
        if (hasPendingLoad) {
            WeakReference<TextViewerActivity> ref = new WeakReference<>(this);
            ActivityNavigator.runLater(this, new Runnable() {
                @Override
                public void run() {
                    TextViewerActivity activity = ref.get();
                    if (ActivityUtils.isFinished(activity)) {
                        return;
                    }

                    activity.setScrollState(true);
                }
            }, 800L);
            hasPendingLoad = false;
        }
        clearLoadingWork();

        // The read-progress update waits until loading has finished, then runs once.
        if (progressUpdatePending) {
            updateReadProgress();
            progressUpdatePending = false;
        }
    }

    public void reloadCurrentPage() {
        reloadPage(0, true);
    }

    public final void onSettingChanged() {
        boolean nightMode = SettingManager.getInstance().isNightMode();
        // A null cachedFlag means no theme has been applied yet, so the first call always applies
        // one. Later calls return early unless night mode actually changed, which keeps repeated
        // setting callbacks from rebuilding pages.
        if (cachedFlag != null && nightMode == cachedFlag) {
            return;
        }

        cachedFlag = nightMode;

        clearAdPage();
        if (pageRenderer != null) {
            pageRenderer.reset();
        }
        if (bookPayHelper != null) {
            bookPayHelper.release();
        }

        if (autoPageController != null) {
            autoPageController.updateTheme();
        }

        BrightnessRegulator.resumeBrightness(this);

        if (chapterSource != null) {
            chapterSource.reset();
        }

        if (textDraw != null) {
            textDraw.applyNewSettings();
        }

        // bookmarkManager is not null-checked here, so it must be set before the first setting
        // change.
        bookmarkManager.onThemeChanged();

        refreshStatusBarMode();

        applyNightTheme();
    }

    public void redrawCurrentPage() {
        int pageCount = getPageCount();

        showListenNotification(this, bookInfo, getCurrentBookChapterInfo(), pageCount);
    }

    public final void updateAdInfo(ProtocolData.ReadPageActivityInfo readPageActivityInfo) {
        if (null != adHelper) adHelper.setActivityInfo(readPageActivityInfo);
    }

    /**
     * 限免结束时重新加载章节列表
     */
    public final void startFreeCountdown() {
        GetChaptersResponse response = novelZoneHelper == null ? null : novelZoneHelper.getResponse();
        // limitFreeEndTime is compared with System.currentTimeMillis(). A missing response gives 0
        // minus now, which is negative, so no task is scheduled.
        long freeTimeLeft = (response == null ? 0 : response.limitFreeEndTime) - System.currentTimeMillis();

        // Any earlier free-end task is cancelled first, so at most one reload is pending. A later
        // end time replaces an earlier one.
        cancelFreeEndWork();
        if (freeTimeLeft > 0) {
            WeakReference<TextViewerActivity> ref = new WeakReference<>(this);
            delayWork(freeEndWork = new DelayedTask() {
                @Override
                public void doWork() {
                    TextViewerActivity activity = ref.get();
                    if (ActivityUtils.isFinished(activity)) {
                        return;
                    }

                    activity.loadChapterAsync();
                }
            }, freeTimeLeft);
        }

        // The pay helper is bound even when the response is null.
        if (null != bookPayHelper) {
            bookPayHelper.bindResponse(response);
            bookPayHelper.showBitmap(getCurrentPageBitmap());
        }
    }

    public final void reloadPageAt(int pageIndex) {
        reloadPage(pageIndex, true);
    }

    public void stopListenPlayer() {
        if (bookPlayer != null) {
            bookPlayer.stop();
            // If the player still reports state 2 after stop, the resources, the notification, the
            // screen flag and the notification page are all left as they are.
            if (bookPlayer.getState() == 2) {
                return;
            }
            bookPlayer.releaseResources();
            bookPlayer.setNotificationShow(false);
            clearKeepScreenOn();
            redrawCurrentPage();
        }
    }

    public final void clearAdPage() {
        if (adHelper != null) {
            adHelper.clearPages();
        }
    }

    public void showWmlInfo(MulityWMLInfo multityWMLInfo, BookChapterInfo chapterInfo) {
        WeakReference<TextViewerActivity> ref = activityRef;
        WmlDialogs.show(this, multityWMLInfo, chapterInfo, PayConstants.ElementInfo.Source.TEXT_VIEWER, new WmlDialogs.ResultListener() {
            @Override
            public void onResult(boolean result, String msg) {
                TextViewerActivity activity = ref.get();
                if (ActivityUtils.isFinished(activity)) {
                    return;
                }
                if (!result) {
                    ToastUtil.showMessage(msg);
                }
            }
        });

    }

    /**
     * 刷新指定页
     *
     * @param pageIndex
     * @param needRequestServerData
     */
    public final void reloadPage(int pageIndex, boolean needRequestServerData) {
        WeakReference<TextViewerActivity> ref = new WeakReference<>(this);
        if (null == novelZoneHelper) {
            return;
        }
        requestChapters(new ReloadPageTask(this, ref, pageIndex, needRequestServerData));
    }

    public void onScrollProgress(float progress) {
        if (textDraw != null && textDraw.getSettingsGuard() != null) {
            ReadSettingsGuard settingsGuard = textDraw.getSettingsGuard();
            // Colors are rebuilt and the page redrawn only when the settings guard reports a
            // pending change.
            if (settingsGuard.needsRefresh() || settingsGuard.isChanged()) {
                PageParams params = new PageParams(0);
                fillPageParams(params);
                settingsGuard.apply(params);
                redrawPage();
            }
        }

        // Progress is accepted only within 0 to 100 inclusive. Out-of-range values skip message 4
        // and the loader update, but the battery check still runs.
        if (progress <= 100 && progress >= 0) {
            handler.sendEmptyMessage(4);
            if (chapterLoader != null) {
                chapterLoader.setProgress(progress);
            }
        }

        scheduleBatteryCheck();
    }

    @MainThread
    public final void createShortcut(final Bitmap bitmap, String bookName, String bookId) {
        WeakReference<TextViewerActivity> ref = new WeakReference<TextViewerActivity>(this);
        BookshelfShortcut.addShortcut(this, bookName, bookId, bitmap, new BookshelfShortcut.ShortcutCallback() {
            @Override
            public void onResult(boolean result) {
                // The bitmap is recycled before the finished check, so it is released even if the
                // activity has already closed. Callers must not use the bitmap after passing it
                // in.
                BitmapUtils.recycleBitmap(bitmap);
                TextViewerActivity activity = ref.get();
                if (ActivityUtils.isFinished(activity)) {
                    return;
                }

                if (result) {
                    ToastUtil.show(com.tormelin.R.string.create_short_cut);
                }
            }
        });
        showWaitingState();
    }

    public void startPercentUpdate(boolean needUpdate) {
        schedulePercentUpdate(needUpdate, false);
    }

    public final void refreshReadState() {
        cancelPageUpdates();
        if (readerMenu.isMenuShowing()) {
            chapterTracker.queryBookmarkAsync(textDrawCallback);
        }
    }

    public void showWaitingState() {
        hideReadMenu(true);
    }

    public void restartReading() {
        stopAutoPlay();
        prepareAdState();
        startPaymentFlow(true, 1);
    }

    public void setPageState(int pageState) {
        currentPageIndex = pageState;
    }

    public void schedulePercentUpdate(boolean needUpdate, boolean force) {
        if (!needUpdate) {
            removeWork(percentUpdateWork);
            return;
        }
        // Percent refresh is scheduled only for pageStyle 0. With other styles the call does
        // nothing, but the early cancel above still applies.
        if (SettingManager.getInstance().pageStyle != 0) {
            return;
        }
        // The task is created once and reused, so removeWork and delayWork always refer to the
        // same instance.
        if (percentUpdateWork == null) {
            WeakReference<TextViewerActivity> ref = activityRef;
            percentUpdateWork = new DelayedTask() {
                @Override
                public void doWork() {
                    TextViewerActivity activity = ref.get();
                    if (ActivityUtils.isFinished(activity)) {
                        return;
                    }
                    dispatchRefreshCurrent(activity);
                }

                @Override
                @NonNull
                public String toString() {
                    return "updatePercentWork";
                }
            };
        }
        // Without force, the pending run is removed first, so repeated calls within 800 ms restart
        // the delay and only the last one runs. With force, the pending run is not removed before
        // posting.
        if (!force) {
            removeWork(percentUpdateWork);
        }
        delayWork(percentUpdateWork, 800L);
    }

    public final void onSingleChapterBuy(ChapterTextInfo chapter, boolean isLucky) {
        Analytics.getInstance().onEvent(this, "single_chapter_buy", null);
        startPaymentFlow(false, isLucky ? 26 : 10);
    }

    /**
     * 重新拉取当前章节所在页的章节列表
     */
    public void loadChapterAsync() {
        BookChapterInfo loadTarget = getCurrentBookChapterInfo();
        if (loadTarget == null) {
            return;
        }
        ChapterDownloadUtil downloader = novelZoneHelper;
        if (downloader == null) {
            return;
        }

        if (chapterLoader != null) {
            // Cancels the running chapter load before the list is fetched again, so an older load
            // cannot finish after the reload.
            chapterLoader.cancel();
        }

        // 每页100章
        int page = loadTarget.chapterIndex / 100 + 1;
        WeakReference<TextViewerActivity> ref = new WeakReference<TextViewerActivity>(this);
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The chapter list is paged 100 chapters per page, starting at 1. For example,
                // chapterIndex 0 to 99 gives page 1, and 250 gives page 3. This runs on the
                // executor thread, and only the refresh below goes back to the UI thread.
                downloader.loadChapter(page, null, true);
                BookRequestHelper.requestBookChapter(loadTarget.bookId, loadTarget.chapterIndex);

                ActivityNavigator.runOnUi((Activity) ref.get(), new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = ref.get();
                        if (ActivityUtils.isFinished(activity)) {
                            return;
                        }

                        dispatchRefreshTimed(activity);
                        activity.showChargePage();
                    }
                });
            }
        });
    }

    public final void setListenDisplay(boolean isShow) {
        if (audioPlayer != null) {
            audioPlayer.setTurnPending(isShow);
        }
    }

    public final void checkBookPush(ArrayList<BookPushInfo> bookPushInfoList) {
        boolean hasBookId = false;
        if (bookPushInfoList != null) {
            for (BookPushInfo bookPushInfo : bookPushInfoList) {
                // bookPushed becomes true if any entry matches this book. A null or empty list
                // sets it to false and still notifies the shelf.
                if (bookPushInfo.bookID != null && bookPushInfo.bookID.equals(getBookID())) {
                    hasBookId = true;
                }
            }
        }
        bookPushed = hasBookId;
        notifyShelfUpdate(3, hasBookId);
    }

    public void requestReadUserDo(final boolean isOpen) {
        WeakReference<TextViewerActivity> ref = new WeakReference<>(this);

        String url = StyleHelper.getStyleUrl();
        if (!TextUtils.isEmpty(url)) {
            // The flag appended to the URL is 1 for open and 0 otherwise.
            ActionDispatcher.dispatchAction((Activity) mContext, url, UrlBuilder.appendFlag(UrlBuilder.build("", getBookID(), getZoneId()), isOpen ? 1 : 0)
                    , null, new ReaduserdoNdAction.ActionListener() {
                @Override
                public void onReadUserDoFail(Response_7001 response_7001) {
                    TextViewerActivity temp = ref.get();
                    if (null == temp) return;
                    if (null == response_7001) return;

                    // A failed request with resultState 10000 still applies the flag, the same as
                    // a success.
                    if (10000 == response_7001.resultState) {
                        dispatchSetFlag(temp, isOpen);
                    }
                }

                @Override
                public void onReadUserDoSuccess(Response_7001 response_7001) {
                    TextViewerActivity temp = ref.get();
                    if (null == temp) return;
                    dispatchSetFlag(temp, isOpen);
                }

            });
        }
    }

    public final void clearKeepScreenOn() {
        getWindow().clearFlags(2048);
        textDraw.setListenSettingShow(false);
    }

    public void stopPageRefresh() {
        if (pageRefreshHelper != null) {
            pageRefreshHelper.stopRefresh();
        }
    }

    /**
     * 按当前模式填充文字和背景颜色
     *
     * @param params
     */
    public final void fillPageParams(PageParams params) {
        if (null == textDraw) return;
        // Only pageStyle 1 uses the night colors; every other value falls back to the day colors.
        switch (settingContent.pageStyle) {
            case 1:
                params.setTextColor(textDraw.getNightTextColor());
                params.setBackgroundColor(textDraw.getNightBackgroundColor());
                break;
            case 0:
            default:
                params.setTextColor(textDraw.getTextColor());
                params.setBackgroundColor(textDraw.getBackgroundColor());
                break;
        }

        params.setAlpha(textDraw.getAlpha());

    }

    public final void scheduleProgressUpdate() {
        WeakReference<TextViewerActivity> ref = activityRef;

        if (ref == null) {
            return;
        }
        // Removes any queued idle run before queueing again, so at most one progress update waits
        // for idle.
        removeIdleWork(progressUpdateWork);
        if (progressUpdateWork == null) {
            progressUpdateWork = new DelayedTask() {
                @Override
                public void doWork() {
                    TextViewerActivity activity = ref.get();
                    // Unlike the other delayed tasks, this one checks only that the activity was
                    // not collected, not that it is finished.
                    if (activity != null) {
                        onPageSettled(activity);
                    }
                }

                @Override
                @NonNull
                public String toString() {
                    return "updateProgressWork";
                }
            };
        }
        workOnIdle(progressUpdateWork);
    }

    @Override
    public void onRetry() {
        BookChapterInfo chapterInfo = getCurrentBookChapterInfo();
        if (chapterInfo == null) {
            return;
        }

        if (httpHelper == null) {
            return;
        }

        NetWriter netWriter = new NetWriter();
        netWriter.append("bookId", chapterInfo.bookId);
        netWriter.append("chapterId", chapterInfo.getChapterId());

        String url = netWriter.url(200184);
        HttpHelper.Builder builder = httpHelper.createBuilder();
        builder.responseClass = Response200184.class;
        builder.protocolId = 200184;
        builder.url = url;
        builder.useCache = true;
        builder.callback = new ResponseCallback<Response200184>(0) {
            @Override
            public void onPulled(@Nullable Response200184 response) {
                if (response == null)
                    return;

                // A reload happens only when the request succeeds and the chapter is marked
                // over-exposed. Errors are ignored, so a failed request changes nothing.
                if (response.resultState == 10000 && response.isOverExposure) {
                    ReadStatistics.markOverExposure();
                    chapterLoader.reload();
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable throwable) {

            }
        };
        builder.execute();
    }

    @Override
    public void showShopScreen(View targetView, Response_20002_NewShopScreen screenInfo) {
        // The dialog needs a guide pop or bubble text and the new style. A null currentChapter
        // does not block it; only a known, unloaded chapter does.
        boolean hasMsg = screenInfo != null && (screenInfo.thirdGuidePop != null || !StringUtils.isEmpty(screenInfo.bubbleGuide));
        if (targetView == null || !hasMsg || !screenInfo.thirdNewStyle) {
            return;
        }

        if (currentChapter != null && !currentChapter.isLoaded()) {
            return;
        }

        if (payBubbleManager != null) {
            payBubbleManager.showScreenDialog(targetView, screenInfo);
        }
    }

    public final void hideLoadingState() {
        checkEndOfBook(false);
    }

    public final void resetListenSettings() {
        readerMenu.setTopBarEnabled(false);
        SettingManager.getInstance().defaultTrue = false;
        if (textDraw != null) {
            textDraw.clearListenState();
        }
    }

    /**
     * Reacts to a page turn into another chapter. Pending chapters only update the refresh helper
     * and currentChapter. Every other chapter updates tracking, payment state, ads, the widget and
     * the shelf, and may divert to the charge page or the payment flow, which ends the method
     * early.
     */
    public void onChapterChanged(BookChapterInfo oldChapter, BookChapterInfo newChapter) {
        if (newChapter == null) {
            return;
        }

        if (newChapter.isPendingChapter()) {
            if (pageRefreshHelper != null) {
                pageRefreshHelper.bindChapter(newChapter);
            }
            currentChapter = newChapter;
            return;
        }

        // The load state is read once at the start, and every later branch in this method uses
        // that same value.
        boolean wasLoaded = newChapter.isLoaded();

        if (rewardsManager != null) {
            rewardsManager.updateChapter(newChapter);
        }
        if (bookPayHelper != null) {
            bookPayHelper.updateChapter(newChapter);
        }

        notifyChapterChanged(oldChapter);

        boolean hasEnoughMoney = newChapter.isMoneyEnough();

        if (null != payBubbleManager) {
            // The pay bubble is released only when the new chapter is not loaded yet.
            if (payBubbleManager.isActive() && !wasLoaded) {
                payBubbleManager.release();
            }
        }

        recordChapterRead(newChapter);

        currentChapter = newChapter;

        ReadingRecorder.getInstance().recordRead(this, newChapter);
        scheduleProgressUpdate();

        chapterChanged = true;

        onChapterAvailable(newChapter);

        if (pageRefreshHelper != null) {
            pageRefreshHelper.bindChapter(newChapter);
        }

        chapterSource.onChapterSwitched(newChapter);

        // 加入集合
        loadedChapterIds.add(newChapter.chapterIndex);

        // This is the same state reset that onLoadMessage does after a chapter finishes loading.
        if (wasLoaded) {
            if (isAutoPlaying() && SettingManager.getInstance().pageStyle == 1) {
                restartAutoPlay();
            }
            if (listenMode == 0) {
                listenMode = getLastPageCount();
            }

            setPageState(0);
            isLoading = false;
            isAdLoading = false;

            if (!isFirstLoad) {
                isFirstLoad = isPlayerActive();
            }

            setListenDisplay(false);
        }
        if (bookmarkManager != null) {
            bookmarkManager.setChapterInfo(newChapter);
        }
        pushToShelfForChapter(newChapter.chapterIndex);

        // 切换章节后更新听书通知栏
        if (isBookPlayerPlaying()) {
            redrawCurrentPage();
        }

        if (wasLoaded) {
            // The special flag is only ever set here, never cleared.
            if (!hasEnoughMoney) {
                DimenUtils.setSpecialFlag(true);
            }

            int money = newChapter.getMoney();//价格
            int giftMoney = newChapter.getGiftMoney();//赠送价格
            long time = newChapter.getResponseCacheTime();

            if (money != -1 && giftMoney != -1 && time != -1) { // -1无效值
                //最新的余额
                UserInfo userInfo = UserSession.current;
                // 是否最新的余额
                boolean result = userInfo == null || (userInfo.getMoneyBalance() == money
                        && userInfo.getGiftBalance() == giftMoney);

                // A null current user counts as an up-to-date balance, so without a session this
                // branch never refreshes.
                if (System.currentTimeMillis() - time > 60000L && !result) {//最后刷新时间超过1分钟并且余额不一样时
                    // 每章只刷新一次
                    Boolean hasClickedAction = buttonStates.get(newChapter.chapterIndex);
                    // A null entry means this chapter has not yet forced a balance refresh. The
                    // entry is set to true before refreshing, so returning to the same chapter in
                    // this activity never triggers a second refresh.
                    if (hasClickedAction == null || !hasClickedAction) {
                        buttonStates.put(newChapter.chapterIndex, true);
                        UserInfoHolder.refresh();
                        showChargePage();
                        prepareAdState();
                        // Returning here skips the rest of the chapter setup (ads, widget, extras)
                        // for this switch, because the charge page is shown instead.
                        return;
                    }
                }
            }

            if (ReadStatistics.isExpired(time)) {
                showChargePage();
                return;
            }
        }

        //语言切换新设置
        if (wasLoaded && newChapter.responseCacheTime > -1 && newChapter.responseCacheTime < PreferenceManager.getPreferences().getLong("LAST_LANGUAGE_CHANGE_TIME", -1)) {
            // When LAST_LANGUAGE_CHANGE_TIME was never stored, its default of -1 keeps this
            // condition false, since responseCacheTime must also be above -1.
            showChargePage();
            return;
        }
        // An unloaded free chapter goes straight to the payment flow instead of the ad, widget and
        // view updates below.
        if (newChapter.hasBookId() && !isEpub() && !wasLoaded && ChapterDownloadUtil.isFree(newChapter.fileModifiedTime)) {
            startPaymentFlow(DimenUtils.isSpecialFlag(), 256);
            return;
        }
        showBatteryCompartment(newChapter);

        prefetchChapterAd(newChapter);
        if (pageInsertPreloader != null) {
            pageInsertPreloader.preload(newChapter);
        }
        viewModel.loadBuyNowData(newChapter);

        WidgetParams data = new WidgetParams(0);
        data.autoPlaying = isAutoPlaying();
        data.playerPlaying = isBookPlayerPlaying();

        ChangduAppWidgetManager.Companion.updateWidget(this, newChapter, data);

        if (adTaskHolder != null) {
            adTaskHolder.bindChapter(newChapter);
        }

        refreshChapterViews();

        checkBatteryActive(newChapter);

        updateChapterExtras(newChapter);

        if (null != bookReadConfig) {
            bookReadConfig.onChapterSwitch(oldChapter, newChapter);
        }
    }

    public final void applyReadStyle(String content) {
        readerMenu.setCommentText(content);
    }
}
