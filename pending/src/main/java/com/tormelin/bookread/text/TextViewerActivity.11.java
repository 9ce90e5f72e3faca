package com.tormelin.bookread.text;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.annotation.MainThread;
import com.tormelin.AppConfig;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.WatchAdFreezeTimer;
import com.tormelin.bookplayer.BookPlayer;
import com.tormelin.bookread.text.advertise.AdManager;
import com.tormelin.bookread.text.advertise.SpecialTaskHolder;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ReadEventListener;
import com.tormelin.bookread.text.readfile.ReadPageListener;
import com.tormelin.bookread.text.readfile.ReadStateListener;
import com.tormelin.bookread.text.readfile.ShopScreenCallback;
import com.tormelin.bookread.text.rewards.ReturnPushManager;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.mainutil.MainUtil;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.BatteryCompartmentDto;
import com.tormelin.netprotocol.data.ReturnPush;
import com.tormelin.netprotocol.response.GetChaptersResponse;
import com.tormelin.netprotocol.response.Response_200186;
import com.tormelin.netprotocol.response.Response_31002_Item;
import com.tormelin.netprotocol.response.Response_31003;
import com.tormelin.netprotocol.response.Response_500431;
import com.tormelin.notification.LiveActivityProvider;
import com.tormelin.setting.SettingManager;
import com.tormelin.viewmodel.BatteryActiveHelper;
import com.tormelin.viewmodel.TextViewerViewModel;
import com.tormelin.zone.ndaction.ReadOnlineNdAction;
import com.tormelin.zone.novelzone.ChapterDownloadUtil;
import com.tormelin.zone.novelzone.ROBookChapter;
import com.tormelin.zone.personal.PrivateMessageObservable;
import action.ActionListener;
import bookmark.BookmarkSettings;
import bookstore.ReaderHost;
import countdown.CountDownHelper;
import countdown.CountDownListener;
import executor.BackgroundExecutor;
import charge.fetch.ChargeInfoHolder;
import fetch.DownloadTask;
import textviewer.forbid.ForbidCrossHost;
import log.ExceptionPrinter;
import panel.ReaderPanelHelper;
import player.PlayerControl;
import player.PlayerHelper;
import reading.ChapterLoader;
import app.reader.text.ReaderInfoPanel;
import reading.ReaderListener;
import bookread.textmenu.ReadMenuManager;
import source.ChapterSourceManager;
import strings.StringUtils;
import track.PageIdTrack;
import app.tracking.Analytics;
import tracking.ErrorLogger;
import tracking.Tracker;
import ui.ActivityNavigator;
import ui.ActivityUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Future;

@PageIdTrack(pageId = "10007")
public class TextViewerActivity extends ViewerActivity implements ReaderHost.FromBookstoreCheck, Observer, ReaderListener, CoinPackPanel.PanelListener, PayNotifier.PayListener, ReadEventListener, MainUtil.MainUtilListener, ChapterPayListener, PaymentListener, ReturnPushManager.MonitorProvider, CountDownListener, ActivityCallback, ActionListener, ReadStateListener, ShopScreenCallback, ReadPageListener, ForbidCrossHost, ReadStatistics.Listener, CallbackRegistry.BundleCallback, LiveActivityProvider {
    public static final short MAX_CHAPTER_GAP = 15;
    public static final String TAG = "TextViewerActivity";
    public static final String BUTTON_ID_KEY = "ButtonId";
    public static final int DIALOG_BUY_CHAPTER = 458;
    public static final int REQUEST_CODE_PAY = 101;
    public static final int LISTEN_MODE_ON = 1;
    public static final int REQUEST_CODE_1112 = 1112;
    public static final int NO_VALUE2 = -1;
    public static final int CHANNEL_ID = AppConfig.listenNotifyId;
    public ReaderInfoPanel readerInfoPanel;
    public PlayerHelper playerHelper;
    public boolean need2JumpNext;
    public BookChapterInfo currentChapter;
    public ChapterLoader chapterLoader;
    public AdHelper adHelper;
    public AutoScrollController autoScrollController;
    public ChapterSourceManager chapterSource;
    public PlayerControl playerControl;
    public DownloadTask downloadTask;
    public ChargeInfoHolder chargeInfoHolder;
    public SpecialTaskHolder specialTaskHolder;
    public CountDownHelper bookPayHelper;
    public ReadMenuManager readerMenu; // 菜单
    public ReadingPageTracker readingPageTracker;
    public ReturnPush returnPush;
    public TextViewerViewModel viewModel;
    public WeakReference<TextViewerActivity> activityRef;
    public ReaderPanelHelper readerPanelHelper;
    public AdManager adManager2;
    public DelayedTask batteryCheckTask;
    public TextDraw textDraw = null;
    public final DataNotifier textDrawCallback = new DataNotifier(0);
    public SparseArray<Boolean> stateFlags = new SparseArray<>();
    public BookPlayer bookPlayer = null;
    public boolean isRefreshPending = false;
    public boolean scrollFlag = false;
    public boolean disableExitRecommend;
    public boolean autoPlayPaused;
    public Future<?> loadFuture;
    public boolean fromResultCode154;
    public boolean isPendingReload;
    public Boolean pendingState;

    /**
     * Writes SAVE_INSTANCE_SUCCESS as false first and sets it true only as the last step, so any
     * early return leaves the bundle marked incomplete. loadOrRestore reads this flag to choose
     * between a fresh load and RestoreInstanceTask.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("SAVE_INSTANCE_SUCCESS", false);
        int pageState = getLastPageCount();
        savedInstanceState.putInt("key_auto_playbook", pageState);
        // 避免保存播放状态下的位置
        if (isBookPlayerPlaying()) {
            // While the book player is playing, only the flag and key_auto_playbook are saved. The
            // flag stays false.
            return;
        }
        Intent intent = getIntent();
        BookChapterInfo cacheCurrentBookChapter = this.currentChapter;
        if (cacheCurrentBookChapter == null) {
            return;
        }
        TextOpenInfo textOpenInfo = openInfo;
        if (null == textOpenInfo)
            return;

        savedInstanceState.putBoolean("key_auto_scroll", isAutoPlaying() || isPlayerActive());
        savedInstanceState.putInt("key_jump_state", 0);
        savedInstanceState.putString("key_primeval_url", textOpenInfo.primevalUrl);

        // save file_location
        long fileLocation = 0L;
        // These stay 0 for a page turn mode other than 0 or 1. actualOffset is still taken from
        // the draw.
        int sectOffset = 0;
        int offset = 0;

        TextDraw localTextDraw = textDraw;
        // Positions are read from the draw only when its layout is ready and it is not released.
        // Otherwise the position the book was opened with is saved again.
        if (localTextDraw != null && localTextDraw.isLayoutReady() && !localTextDraw.isReleased()) {

            // Mode 0 saves the scroll position and mode 1 the page position. These are the same
            // modes that showBatteryCompartment and checkAutoJump treat as vertical when the value
            // is 0.
            int mode = settingContent.pageTurnMode;
            switch (mode) {
                case 0:
                    fileLocation = localTextDraw.getScrollFileLocation();
                    sectOffset = localTextDraw.getScrollSectOffset();
                    break;
                case 1:
                    fileLocation = localTextDraw.getPageFileLocation();
                    sectOffset = localTextDraw.getPageSectOffset();
                    break;
                default:
                    break;
            }
            offset = (int) localTextDraw.getActualOffset();
        } else {
            fileLocation = textOpenInfo.fileLocation;
            sectOffset = textOpenInfo.sectOffset;
            offset = textOpenInfo.actualOffset;
        }
        savedInstanceState.putLong("file_location", fileLocation);
        savedInstanceState.putInt("sectOffset", sectOffset);
        savedInstanceState.putInt("actualOffset", offset);

        savedInstanceState.putInt("receptpage", intent.getIntExtra("receptpage", 0));

        // A pending chapter saves empty path, name and id and index 0 instead of its own values.
        boolean pendingChapter = cacheCurrentBookChapter.isPendingChapter();
        savedInstanceState.putString("absolutePath", pendingChapter ? "" : cacheCurrentBookChapter.filePath);
        savedInstanceState.putString("chapterName", pendingChapter ? "" : cacheCurrentBookChapter.chapterName);
        savedInstanceState.putString("from", from);
        savedInstanceState.putInt("chapterIndex", pendingChapter ? 0 : cacheCurrentBookChapter.chapterIndex);
        savedInstanceState.putString("chapterId", pendingChapter ? "" : cacheCurrentBookChapter.getChapterId());
        savedInstanceState.putString("siteID", textOpenInfo.siteId);
        savedInstanceState.putString("bookID", textOpenInfo.bookId);
        savedInstanceState.putInt("siteFlag", textOpenInfo.siteFlag);
        savedInstanceState.putBoolean("SAVE_INSTANCE_SUCCESS", true);
    }

    @Override
    public void onStart() {
        super.onStart();

        PlayerHelper player = playerHelper;
        if (player != null) {
            player.resume();
        }
        isRefreshPending = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        PlayerHelper player = playerHelper;
        if (player != null) {
            player.pause();
        }
        isRefreshPending = false;
        e5();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Only one load runs at a time. A running load is cancelled with interruption before a new one
     * starts. loadChapterAsync checks for that interrupt before going back to the UI thread.
     */
    public final void loadOrRestore(Intent data, Bundle saved) {
        if (loadFuture != null) {
            try {
                loadFuture.cancel(true);
            } catch (Throwable e) {
            }
            loadFuture = null;
        }
        // A missing intent or bundle, or a save that reached its end, goes straight to loading.
        // Only a bundle whose save stopped early goes through RestoreInstanceTask.
        if (null == data || null == saved || saved.getBoolean("SAVE_INSTANCE_SUCCESS", false)) {
            loadChapterAsync(data, saved);
        } else {
            BackgroundExecutor.execute(new RestoreInstanceTask(this, data, this.activityRef, saved));
        }
    }

    /**
     * buyNowResponse is stored, or cleared on null, even when the shown page belongs to another
     * chapter. The entrance on the page and in bookPayHelper changes only when the current page's
     * chapter index matches.
     */
    public final void applyBuyNowEntrance(BuyNowData buyNowData) {
        chargeInfoHolder.buyNowResponse = buyNowData == null ? null : buyNowData.response;
        if (buyNowData == null) {
            return;
        }
        boolean shouldShowIconBuy = currentChapter != null && currentChapter.getPageStyle() == 2;
        TextPage currentPage = getCurrentPageBitmap();
        if (currentPage == null || currentPage.chapter == null || currentPage.chapter.chapterIndex != buyNowData.chapterInfo.chapterIndex) {
            return;
        }

        // For a page style other than 2, null is passed, which takes the entrance off the page and
        // the pay helper.
        final Response_200186 buyNowEntrance = shouldShowIconBuy ? buyNowData.response : null;

        currentPage.setBuyNowEntrance(buyNowEntrance, this);
        if (null != bookPayHelper)
            bookPayHelper.setBuyNowEntrance(buyNowEntrance == null ? null : buyNowEntrance.buyNowEntrance);

    }

    public void refreshDataObserver() {
        textDrawCallback.register(dataListener);
    }

    public final void showBatteryCompartment(BookChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return;
        }
        BatteryActiveHelper.BatteryActiveData activeData = chapterInfo.getBatteryActiveData();
        if (activeData == null || activeData.compartment == null || TextUtils.isEmpty(activeData.compartment.text)) {
            return;
        }
        BatteryCompartmentDto dto = activeData.compartment;
        if (!SettingManager.getInstance().batteryTipEnabled) {
            return;
        }
        // Activated data and page turn mode 0 report at once. Otherwise the report is posted 800
        // ms later.
        if (activeData.activated || SettingManager.getInstance().pageTurnMode == 0) {
            reportSensorsData(dto);
        } else {
            ActivityNavigator.postDelayed(this, () -> reportSensorsData(dto), 800L);
        }
    }

    public final void updateDelAd() {
        if (ActivityUtils.isDestroyed(this)) {
            return;
        }
        ChapterDownloadUtil cacheDownloadUtil = downloadUtil;
        GetChaptersResponse getChaptersResponse = null;
        if (null != cacheDownloadUtil) {
            getChaptersResponse = cacheDownloadUtil.getChaptersResponse();
        }
        readerMenu.onDelAdInfo(getChaptersResponse != null ? getChaptersResponse.menuDelAd : null);
        chapterSource.setChaptersResponse(getChaptersResponse);
    }

    @Override
    public void refreshReaderViews() {
        TextDraw localTextDraw = textDraw;
        if (localTextDraw != null) {
            localTextDraw.invalidateContent(true);
        }
        ReaderInfoPanel panel = readerInfoPanel;
        if (panel != null) {
            panel.refresh();
        }
        ChapterSourceManager source = chapterSource;
        if (source != null) {
            source.refresh();
        }
    }

    /**
     * Opening info is built off the main thread. The result is handed to the activity through a
     * weak reference, so a pending task does not keep a finished activity alive.
     */
    @MainThread
    public final void loadChapterAsync(Intent data, Bundle saved) {
        WeakReference<TextViewerActivity> activityRef = this.activityRef;
        loadFuture = ExecutorHolder.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                TextOpenInfo textOpenInfo = ReadChapterLauncher.createOpenInfo(data, saved);
                dispatchFetchBookCover(textOpenInfo);

                // Set when loadOrRestore cancels this future with cancel(true). A cancelled load
                // stops here and never reaches onChapterSelected.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                ActivityNavigator.runOnUiThread(activityRef.get(), new Runnable() {
                    @Override
                    public void run() {
                        final TextViewerActivity activity = activityRef.get();
                        if (ActivityUtils.isDestroyed(activity)) {
                            return;
                        }
                        // The future is cleared before the chapter is opened, so a later
                        // loadOrRestore does not cancel a load that has already finished.
                        setLoadFuture(activity, null);

                        activity.onChapterSelected(textOpenInfo);
                    }
                });
            }
        });
    }

    public final void onCommentsLoaded(String commentsUrl, Rect pos, String flatId, Response_31002_Item item, Response_31003 response) {
        hideWaiting();
        if (null == item) {
            return;
        }

        BaseNdData.Pagination pagination = null;
        // Only resultState 10000 replaces the item's comments and supplies pagination. On any
        // other result, or with no response, the existing comments are kept and pagination stays
        // null.
        if (null != response && response.resultState == 10000) {
            if (item.commentData == null) {
                item.commentData = new ArrayList<>();
            } else {
                item.commentData.clear();
            }
            item.commentData.addAll(response.commentData);
            pagination = response.pageInfo;
        }
        showItemPopup(commentsUrl, item, pagination, new Rect(pos), flatId);
    }

    public void stopAutoPlay() {
        autoPlayPaused = false;
        BookPlayer player = bookPlayer;
        if (player != null) {
            player.stopAutoPlay();
        }
    }

    public final void recordChapterRead(BookChapterInfo chapterInfo) {
        if (null == chapterInfo || chapterInfo.isCached()) {
            return;
        }

        // The key joins book id and chapter index. Book "42" at chapter 7 gives "42_7". Cached
        // chapters are not recorded.
        Tracker.getInstance().record(chapterInfo.bookId + "_" + chapterInfo.chapterIndex);
    }

    public final void updateReadProgress2() {
        float progress = textDraw.getReadPercent();
        ReaderInfoPanel readerInfoPanelVar = readerInfoPanel;
        if (readerInfoPanelVar != null) {
            readerInfoPanelVar.setPercent(progress);
        }
    }

    public void reloadCurrentChapter() {
        startNovelZoneDownload(this, openInfo);
    }

    public final void onPageShown(TextPage page) {
        // Once a page has been reported, later pages return here until isPendingReload is reset
        // elsewhere. clearPending is skipped as well while the flag is set.
        if (isPendingReload) {
            return;
        }
        ReadOnlineNdAction.clearPending();
        if (page == null) {
            return;
        }

        BookChapterInfo chapterInfo = page.getChapterInfo();
        if (chapterInfo == null) {
            return;
        }
        if (currentChapter == null) {
            return;
        }
        String bookId = chapterInfo.bookId;
        // A null book id on the page is accepted. Only a different non-null id is ignored.
        if (bookId != null && !bookId.equals(currentChapter.bookId)) {
            return;
        }
        isPendingReload = true;
        if (readingPageTracker != null) {
            readingPageTracker.reportPageEvent(currentChapter);
        }
        updateReadProgress2();
    }

    public void startAutoPlay() {
        autoPlayPaused = true;
        BookPlayer player = bookPlayer;
        if (player != null) {
            player.startAutoPlay();
        }
    }

    public void notifyChapterChanged(BookChapterInfo prev) {
        if (this.readingPageTracker == null) {
            return;
        }
        this.readingPageTracker.onChapterLeave(prev, 1);
    }

    public final void refreshBookInfo() {
        updateChapterMenu(currentChapter);
    }

    /**
     * Nothing happens during auto scroll. A pending chapter shows the menu in vertical mode and
     * panel 4 in page mode. The first page of chapter 0 shows the menu unless the open info asks
     * to hide it.
     */
    public final void checkAutoJump() {
        if (isAutoScrolling()) {
            return;
        }

        if (currentChapter != null) {
            boolean is_vertical = SettingManager.getInstance().pageTurnMode == 0;
            if (currentChapter.isPendingChapter()) {
                if (is_vertical) {
                    safelyShowMenu();
                } else {
                    showReaderPanel(4);
                }
            } else {
                TextPage currentPage = getCurrentPageBitmap();
                if (currentPage != null && currentPage.isFirstPage && currentChapter.chapterIndex == 0) {
                    TextOpenInfo open = openInfo;
                    if (open == null || !open.hideMenu) {
                        safelyShowMenu();
                    }
                }
            }
        }
    }

    /**
     * The draw gets the first chance to scroll, then the chapter loader. The top or bottom
     * handlers and scrollFlag apply only when neither of them moved.
     */
    public void scrollPage(boolean toBottom) {
        try {
            TextDraw localTextDraw = textDraw;
            if (null == localTextDraw) {
                return;
            }
            if (localTextDraw.handlePageScroll(toBottom)) {
                return;
            }
            ChapterLoader loader = chapterLoader;
            if (null == loader) {
                return;
            }
            if (loader.scrollChapter(toBottom)) {
                return;
            }

            if (toBottom) {
                onScrollBottom();
            } else {
                onScrollTop();
            }
            scrollFlag = true;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void updateChapterInfo() {
        if (null != adHelper) {
            BookChapterInfo chapterInfo = getCurrentBookChapterInfo();
            DownloadTask downloadTask = this.downloadTask;
            boolean loadingAd = downloadTask != null && downloadTask.isRunning();
            adHelper.update(chapterInfo, loadingAd);
        }
    }

    public final void updateChapterMenu(BookChapterInfo current) {
        if (null != readerMenu) {
            BookChapterInfo info = current == null ? getCurrentBookChapterInfo() : current;
            if (null != info) {
                readerMenu.setBookInfo(info);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Every launch resets this flag, so it stays true only while the last request was 154.
        fromResultCode154 = requestCode == 154;
        if (requestCode == 99) {
            removeUpdateWork();
        }
    }

    @Override
    public void jumpToChapter(int chapterIndex) {
        BookChapterInfo curr = getCurrentBookChapterInfo();
        // 160 is used when jumping to an earlier chapter than the current one. 32 is used
        // otherwise, including when there is no current chapter.
        BookmarkSettings readingState = createReadingState(true, curr != null && chapterIndex < curr.chapterIndex ? 160 : 32);
        try {
            viewModel.prepareChapter(downloadUtil, chapterIndex, readingState);
        } catch (Exception e) {
            ExceptionPrinter.print(e);
            ErrorLogger.report(e);
        }
    }

    public final AutoScrollController createDrawHelper() {
        return new AutoScrollController(this, textDraw);
    }

    public final void initReader(Intent data, Bundle saved) {
        // Without a view model the reader cannot run, so the activity closes before any state is
        // reset.
        if (viewModel == null) {
            finish();
            return;
        }
        AdManager.pendingShow = false;
        Analytics.getInstance().onEvent(this, "read_book", null);

        handleSourceIntent();
        WatchAdFreezeTimer.resetFreezeTime();
        ReadTimerHolder.getInstance().reset();
        disableExitRecommend = data.getBooleanExtra("KEY_DISABLE_EXIT_READ_COMMEND", false);
        boolean b = data.getBooleanExtra("need_to_jump_next", false);
        need2JumpNext = b;
        // A saved bundle's key_auto_playbook takes priority over the intent's value.
        if (saved != null) {
            int intInstanceSave = saved.getInt("key_auto_playbook", 0);
            setPageState(intInstanceSave);
        } else {
            setPageState(data.getIntExtra("key_auto_playbook", 0));
        }
        // A non-zero page state marks the reader as loading before the chapter load starts.
        if (getLastPageCount() != 0) {
            isLoading = true;
        }
        loadOrRestore(data, saved);
    }

    public final void updateLayoutForChapter(BookChapterInfo chapter) {
        ChapterLoader helper = chapterLoader;
        if (helper != null) {
            helper.updateChapter(chapter);
        }
    }

    public final void onChapterAvailable(BookChapterInfo chapter) {
        if (null == readingPageTracker) {
            return;
        }
        TextOpenInfo open = openInfo;
        if (open == null) {
            return;
        }
        if (null == chapter || !StringUtils.isEqual(chapter.bookId, open.bookId)) {
            return;
        }
        readingPageTracker.trackChapter(chapter);
    }

    public final void refreshChapter(BookChapterInfo bookChapterInfo) {
        loadChapterContent(bookChapterInfo, false);
    }

    @Override
    public int getLiveStatusCode() {
        return 1;
    }

    public final void scheduleBatteryCheck() {
        // Any queued run is removed first, so repeated calls leave a single check pending 100 ms
        // after the last call.
        removeWork(batteryCheckTask);
        // The task is built once and reused. If the activity reference is already gone, nothing is
        // scheduled.
        if (batteryCheckTask == null) {
            WeakReference<TextViewerActivity> activityRef = this.activityRef;
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            batteryCheckTask = new DelayedTask() {
                @Override
                public void doWork() {
                    TextViewerActivity activity = activityRef.get();
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    try {
                        dispatchProgressRefresh(activity);
                    } catch (Exception e) {
                        ExceptionPrinter.print(e);
                    }
                }
            };
        }
        delayWork(batteryCheckTask, 100L);
    }

    public final void updateFreeCard(boolean free, int leftSec) {
        ChapterDownloadUtil download = downloadUtil;
        GetChaptersResponse requestDownloadChapter = null;
        if (null != download) {
            requestDownloadChapter = download.getChaptersResponse();
        }

        if (free) {
            refreshFreeCardState();
        }

        // With leftSec 600, the free end time is now plus 600000 ms, cardPopSeconds is 2400 and
        // buyCardEndTime is now plus 2400000 ms. With leftSec 0, the free end time is 0 and
        // cardPopSeconds is 1800.
        if (requestDownloadChapter != null && free) {
            requestDownloadChapter.limitFreeCardSeconds = (long) leftSec;
            requestDownloadChapter.limitFreeEndTime = requestDownloadChapter.limitFreeCardSeconds > 0 ?
                    requestDownloadChapter.limitFreeCardSeconds * 1000L + System.currentTimeMillis() : 0;
            // the card popup is due 1800 seconds after the free time ends
            requestDownloadChapter.cardPopSeconds = leftSec + 1800;
            requestDownloadChapter.buyCardEndTime = requestDownloadChapter.cardPopSeconds > 0 ? requestDownloadChapter.cardPopSeconds * 1000L + System.currentTimeMillis() : 0;
        }

        // Runs whether or not the card is free.
        startFreeCountdown();
    }

    public final void updateChapterPage(BookChapterInfo bookChapterInfo) {
        loadChapter(bookChapterInfo, false);
    }

    public void refreshTextDraw() {
        TextDraw helper = textDraw;
        if (helper != null) {
            helper.invalidateContent(true);
        }
    }

    /**
     * noChapter makes this method compare the chapter's banner flag and ad list before and after
     * applying ads, and redraw when either changed.
     */
    public final void loadChapterContent(BookChapterInfo chapterInfo, boolean noChapter) {
        if (null == chapterInfo) {
            return;
        }
        if (TextUtils.isEmpty(getBookID())) {
            return;
        }
        if (null == downloadUtil) {
            return;
        }
        // A chapter with an empty book id skips the book match check.
        if (!StringUtils.isEmpty(chapterInfo.bookId)
                && !chapterInfo.bookId.equals(downloadUtil.getBookId())) {
            return;
        }

        ROBookChapter roBookChapter = null;
        try {
            roBookChapter = downloadUtil.getChapter(chapterInfo.chapterIndex);
        } catch (Throwable throwable) {
            HashMap<String, Object> values = new HashMap<>();
            values.put("bookName", chapterInfo.bookName);
            values.put("chapterIndex", chapterInfo.chapterIndex);
            ErrorLogger.reportWithExtras(throwable, values);
        }
        if (null != roBookChapter) {
            chapterInfo.bindChapter(roBookChapter);

            if (adManager2 != null) {
                applyAdvertise(downloadUtil, chapterInfo);

                boolean hasBannerAd = chapterInfo.supportBannerInjectOnContent();
                List<AdvertiseHelper.AdConfig> adList = chapterInfo.getAdvertiseItems();

                if (noChapter) {
                    // A change in banner support alters the text layout, so everything is laid out
                    // again. A new ad list object only needs this chapter updated. The list is
                    // compared by reference.
                    if (hasBannerAd != chapterInfo.supportBannerInjectOnContent()) {
                        refreshLayout();
                    } else if (adList != chapterInfo.getAdvertiseItems()) {
                        chapterLoader.updateChapter(chapterInfo);
                    }
                }
            }
        } else {
            // When the chapter is not yet in the download data, loading is retried after 1000 ms
            // if the activity still exists.
            final WeakReference<TextViewerActivity> activityRef = this.activityRef;

            delayWork(new Runnable() {
                @Override
                public void run() {
                    TextViewerActivity activity = activityRef.get();
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    postLoadChapterContent(activity, chapterInfo, true);
                }
            }, 1000L);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof PrivateMessageObservable) {
            String readNdAction = ((PrivateMessageObservable) o).getReadNdAction();
            // A non-empty read action marks a new message and refreshes the display. An empty one
            // resets the listen settings.
            if (!TextUtils.isEmpty(readNdAction)) {
                SettingManager.getInstance().hasNewMessage = true;
                refreshDisplaySettings();
            } else {
                resetListenSettings();
            }
        }
    }

    public final void dispatchMessage2(Message message) {
        AutoScrollController controller = autoScrollController;
        if (controller != null) {
            controller.onPanelUpdate(message);
        }
    }

    public final void applyTaskResponse(Response_500431 v) {
        if (v != null) {
            // returnPush is taken from any non-null response. The special task is applied only
            // once the draw and holder exist.
            returnPush = v.returnPush;
        }

        if (null != v && null != textDraw && null != specialTaskHolder) {
            specialTaskHolder.setSpecialTask(v.specialTask);
        }
    }

    public final void applyChapterLoad(BookChapterInfo chapterInfo, ChapterLoader.LoadListener listener) {
        loadChapterContent(chapterInfo, false);

        if (chapterLoader != null) {
            chapterLoader.onChapterLoaded(chapterInfo);
        }
        updateChapterDisplay(chapterInfo, listener);
    }

    public void refreshLayout() {
        ChapterLoader loader = chapterLoader;
        if (loader != null) {
            loader.relayout();
        }
    }

    public final void refreshChapterState() {
        BookChapterInfo bookChapterInfo = currentChapter;
        if (null == bookChapterInfo) {
            return;
        }
        // viewModel is read again before each call instead of being kept in one local.
        TextViewerViewModel m = viewModel;
        if (null != m) {
            m.updateChapter(bookChapterInfo, false);
        }
        updateViewModel(bookChapterInfo);
        m = viewModel;
        if (null != m) {
            m.loadChapterExtras(bookChapterInfo);
        }
        m = viewModel;
        if (null != m) {
            m.requestChapterData(downloadUtil, bookChapterInfo);
        }
        syncChapterState(bookChapterInfo);
        ChapterDownloadUtil di = downloadUtil;
        if (null != di) {
            di.onChapterRead(bookChapterInfo);
        }

        // The static recognizing flag is read and cleared only here, for chapters after index 0
        // with a view model. So one refresh uses it once, and it stays set while chapter 0 is
        // shown.
        if (bookChapterInfo.chapterIndex > 0 && viewModel != null) {
            // the flag is consumed once
            boolean recognizing = TextViewerViewModel.recognizing;
            TextViewerViewModel.recognizing = false;
            if (recognizing) {
                chapterLoader.refreshContent();
            }
        }
    }

}
