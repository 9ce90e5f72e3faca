package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.MainThread;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.AppConfig;
import com.tormelin.bookplayer.BookPlayer;
import com.tormelin.bookread.text.advertise.AdHelper;
import com.tormelin.bookread.text.advertise.AdvertiseFlags;
import com.tormelin.bookread.text.advertise.PageInsertPreloadManager;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.BookInfoHolder;
import com.tormelin.bookread.text.readfile.ReadEventListener;
import com.tormelin.bookread.text.readfile.ReadPageListener;
import com.tormelin.bookread.text.readfile.ReadStateListener;
import com.tormelin.bookread.text.readfile.ShopScreenCallback;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.readfile.WatchAdToastHolder;
import com.tormelin.bookread.text.rewards.ReturnPushManager;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.bookread.text.textpanel.TextPanelHost;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.ViewPictureActivity;
import com.tormelin.extend.HttpHelper;
import com.tormelin.favorite.BookNoteEditListActivity;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.mainutil.MainUtilHost;
import com.tormelin.mvp.gift.GiftSendActivity;
import com.tormelin.netprotocol.response.Response_80009;
import com.tormelin.notification.LiveActivityProvider;
import com.tormelin.setting.SettingEvent;
import com.tormelin.setting.SettingManager;
import com.tormelin.setting.SettingUpdater;
import com.tormelin.viewmodel.TextViewerViewModel;
import action.ActionListener;
import ads.AdLoader;
import bookdata.BookDataHelper;
import chapter.ChapterPageSource;
import countdown.CountDownFloatPresenter;
import countdown.CountDownListener;
import dao.BookDao;
import executor.BackgroundExecutor;
import textviewer.forbid.ForbidCrossHost;
import logging.ErrorLogger;
import prefs.PreferenceManager;
import reader.BookmarkManager;
import reader.ChapterLoader;
import reader.ReaderCallback;
import host.ReaderHost;
import receiver.ReceiverCompat;
import strings.StringUtils;
import bookread.textmenu.ReadMenuManager;
import thread.ActivityNavigator;
import track.PageIdTrack;
import tracking.ExceptionTracker;
import util.DimenUtils;
import java.lang.ref.WeakReference;
import java.util.Observer;

/**
 * Text reader screen. UI messages are routed through dispatchMessage by their what code.
 */
@PageIdTrack(pageId = "10007")
public class TextViewerActivity extends ViewerActivity implements
        ReaderHost.FromBookstoreCheck,
        Observer,
        ReaderCallback,
        CoinPackPanel.Listener,
        PayNotifier.PayListener,
        ReadEventListener,
        MainUtilHost.Callback,
        ChapterPayListener,
        PaymentListener,
        ReturnPushManager.MonitorProvider,
        CountDownListener,
        ActivityCallback,
        ActionListener,
        ReadStateListener,
        ShopScreenCallback,
        ReadPageListener,
        ForbidCrossHost,
        ReadStatistics.Listener,
        CallbackRegistry.BundleCallback,
        LiveActivityProvider {
    public static final String TAG = "TextViewerActivity";
    /**
     * 缓存书籍信息
     */
    public Response_80009 bookResponse;
    /**
     * 阅读菜单
     */
    public ReadMenuManager readerMenu;
    public boolean isRefreshPending = false;
    /**
     * 是否支持获取语音模式
     */
    public Boolean defaultTrue = true;
    public static final long DELAY_MS = 2000L;
    public CountDownFloatPresenter autoPageController;
    public AdHelper adHelper;
    public TextViewerViewModel viewModel;
    public BookDataHelper bookDataHelper;
    public ChapterPageSource chapterSource;
    public ChapterLoader chapterLoader;
    public ReadingPageTracker chapterListener;
    public HttpHelper httpHelper;
    public Boolean cachedFlag;
    public BookPlayer bookPlayer = null;
    public BookmarkManager bookmarkManager;
    public AutoScrollController audioPlayer;
    public View btnRealVoice;
    public final PermissionCallback clickHandler = new PermissionCallback(this);
    public BrightnessRegulator brightnessRegulator;
    public WeakReference<TextViewerActivity> activityRef;
    public BookChapterInfo currentChapter;
    public AdLoader adLoader;
    public PageInsertPreloadManager pageInsertPreloader;
    public int currentSortMode = 0;
    public static final int MODE_PLAYING = 2;
    public static final int DIALOG_BUY_CHAPTER = 458;
    public TextDraw textDraw = null;
    public boolean hasPendingLoad;
    public ButtonBroadcastReceiver buttonReceiver;
    public WatchAdToastHolder watchAdToastHolder;
    public View bottomBarView = null;

    public static final String ACTION_BUTTON = AppConfig.actionButtonText;

    public static final int NO_VALUE = -1;

    public final void scheduleChapterReport() {
        WeakReference activityRef = this.activityRef;
        if (activityRef == null) return;

        // Chapter and open info are read on the calling thread, so the background task works on
        // this snapshot even if the fields change later.
        BookChapterInfo chapter = this.currentChapter;
        TextOpenInfo openInfo = this.textOpenInfo;
        if (chapter == null) return;
        if (openInfo == null) return;

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The stored progress time is stamped 3000 ms ahead of now. The same value is
                // passed to dispatchChapterLocation so both agree.
                final long time = System.currentTimeMillis() + 3000L;
                BookDao dao = BackgroundExecutor.getReadProgressDao();
                if (dao == null) return;

                // Books without an id, and .epub files, are keyed by file path; others are keyed
                // by chapter id.
                if (StringUtils.isEmpty(openInfo.bookId) || ".epub".equalsIgnoreCase(openInfo.fileExtension)) {
                    dao.saveReadProgressByPath(time, chapter.chapterIndex, chapter.chapterName, openInfo.filePath);
                } else {
                    dao.saveReadProgress(time, chapter.chapterIndex, chapter.chapterName, chapter.chapterId);
                }

                // The activity is reached only through the weak reference, so a finished activity
                // is not kept alive by this task. If it has been collected, the UI step is
                // skipped.
                ActivityNavigator.runOnUiThread((Activity) activityRef.get(), new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = (TextViewerActivity) activityRef.get();
                        if (activity == null) return;

                        dispatchChapterLocation(activity, chapter, time);
                    }
                });
            }
        });
    }

    @Override
    public Object onCallback(Bundle bundle) {
        // Both paths return false; the bundle only drives the view model update.
        if (bundle == null) return false;

        boolean reloadDownState = viewModel.handleActionData(bundle);
        // Book info paragraphs are refreshed only when the view model reports a change in download
        // state.
        if (reloadDownState) {
            chapterLoader.refreshParagraphs(BookInfoHolder.class);
        }
        return false;
    }

    public final void checkEndOfBook(boolean flag) {
        // Nothing is done while a chapter is still loading.
        if (chapterLoader != null && chapterLoader.isLoading()) {
            return;
        }
        BookChapterInfo bookChapterInfoNext = chapterLoader == null ? null : chapterLoader.getAdjacentChapter(true);
        if (null == bookChapterInfoNext) {
            return;
        }
        int chapter = bookChapterInfoNext.chapterIndex;
        // A next chapter at or past the last index means the end of the book. Reading is paused
        // instead of loading.
        if (null != novelZoneHelper && chapter >= novelZoneHelper.getChapterCount() - 1) {
            onPauseHook();
            return;
        }
        // The refresh is throttled to once per 4000 ms for this text view's id, so repeated
        // page-turn messages do not reload again and again.
        if (flag && textDraw != null && null != chapterLoader && DimenUtils.isClickAllowed(textDraw.getId(), 4000)) {
            chapterLoader.refresh();
            return;
        }
    }

    public void resetReaderState() {
        readerMenu.stopSettings();
        if (textDraw != null) {
            textDraw.setAction(true);
            textDraw.setSettingPanelShow(false);
        }
        stopAdPlayback();
    }

    public void onPageChanged(TextPage textPage) {
        if (null == textPage) return;

        // Fling-to-exit is allowed only on the head page at offset 0 or less.
        if (textPage.isHead && textPage.location.offset <= 0) {
            enableFlingExit();
        } else {
            disableFlingExit();
        }
        startPercentUpdate(true);
        if (autoPageController != null) {
            autoPageController.adjustForPanel(textPage);
        }
        if (chapterSource != null) {
            chapterSource.setCurrentPage(textPage);
        }
        if (adHelper != null) {
            adHelper.onPageShown(textPage);
        }
        bookmarkManager.setChapter(textPage);
        if (pageInsertPreloader != null) {
            pageInsertPreloader.preload(textPage);
        }

        if (isActivityResumed()) {
            retryDrawPage(textPage, 0);
        }

        // Single means paging mode 0 and a page that is not full. Any other paging mode always
        // gives false.
        boolean single = !(SettingManager.getInstance().pagingMode != 0
                || textPage.isFullPage());

        bookmarkManager.setInfoVisible(single);
    }

    public final void updateNightModeMenu() {
        if (textDraw == null || textDraw.getTextStatus() == null) {
            return;
        }
        // The enabled state of the text status decides whether the bottom bar is enabled.
        TextStatus textStatus = textDraw.getTextStatus();
        if (textStatus == null) {
            return;
        }
        boolean enable = textStatus.isEnabled();

        if (readerMenu != null) {
            readerMenu.setBottomBarEnabled(enable);
        }
    }

    public void updateVoiceData(JSONObject jsonObject) {
        if (chapterListener != null) {
            chapterListener.setExtraParams(jsonObject);
        }
    }

    @Override
    public boolean isFullScreenEnabled() {
        return SettingManager.getInstance().isDayMode();
    }

    @Override
    public void refreshPages() {
        if (chapterLoader != null) {
            chapterLoader.invalidatePages();
        }
    }

    public final void goToPreviousChapter() {
        checkPreviousChapterAndToast(false);
    }

    public final boolean isPageSelectionActive() {
        return this.clickHandler.isSelecting(this.textDraw);
    }

    public void togglePlayback() {

        // Page count 2 pauses and enters listen mode; 3 stops and releases the player. Other
        // counts do nothing.
        switch (getPageCount()) {
            case 2: {
                if (bookPlayer != null) {
                    enterListenMode(true);
                    bookPlayer.pause();
                    redrawCurrentPage();
                }
                break;
            }
            case 3: {
                if (bookPlayer != null) {
                    bookPlayer.stop();
                    bookPlayer.release();
                    bookPlayer.setPlaying(false);
                    clearKeepScreenOn();
                    redrawCurrentPage();
                }
                break;
            }
        }
    }

    public final void syncMenuVisibility() {
        if (textDraw != null) {
            textDraw.setMenuShow(readerMenu.isShowing());
        }
    }

    public void onSettingChanged(SettingEvent event) {
        int dayMode = SettingManager.getInstance().isDayMode() ? 1 : 0;
        // Event mode 0 means day and 1 means night, so it is compared with the inverted day flag.
        // With day mode on (1 ^ 1 = 0), an event mode of 1 differs, so day mode is turned off and
        // the day/night change is applied before the remaining settings.
        if (event.getMode() != (dayMode ^ 1)) {
            SettingManager.getInstance().setDayMode(event.getMode() == 0);
            onSettingChanged();
        }
        SettingUpdater.apply(textDraw, event);

        if (bookDataHelper != null) {
            bookDataHelper.update();
        }
        CoinPackPanel.getInstance().refresh();
    }

    /**
     * 章节跳转
     */
    public final void checkPreviousChapterAndToast(boolean flag) {
        if (viewModel == null) return;
        if (null == novelZoneHelper) return;
        if (chapterLoader != null && chapterLoader.isLoading()) {
            return;
        }
        BookChapterInfo bookChapterInfo = chapterLoader != null ? chapterLoader.getCurrentChapter() : null;
        if (null == bookChapterInfo) {
            return;
        }

        int cur = bookChapterInfo.chapterIndex;
        // 加载需要的的上一章
        int count = cur - 1;

        if (!viewModel.isChapterBlocked(count, novelZoneHelper)) {
            if (flag && textDraw != null && null != chapterLoader && DimenUtils.isClickAllowed(textDraw.getId(), 4000)) {
                chapterLoader.refresh();
                return;
            }
        } else {
            // 0位置时 提示
            if (bookChapterInfo.chapterIndex == 0) {
                ToastUtil.show(com.tormelin.R.string.first_chapter);
            }
        }
    }

    public void registerButtonReceiver() {
        buttonReceiver = new ButtonBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver only gets broadcasts carrying this action.
        filter.addAction(ACTION_BUTTON); // 只有持有相同的action的接收者才能接收此广播
        ReceiverCompat.register(this, buttonReceiver, filter, true);
    }

    /**
     * Bookmark view, page source and layout are reset before reload, so the reload runs against
     * the new paging mode.
     */
    public final void onReadingModeChanged(int readingModePaging) {
        if (bookmarkManager != null)
            bookmarkManager.invalidateView();
        if (chapterSource != null)
            chapterSource.reset();
        applyCurrentReadPageInfo();
        if (textDraw != null)
            textDraw.resetLayout();
        if (SettingManager.getInstance().isCoinPackShown()) {
            CoinPackPanel.getInstance().refresh();
        }
        chapterLoader.reload();
    }

    public void setVoiceBarVisible(boolean show) {
        if (audioPlayer != null) {
            audioPlayer.setVisible(show);
        }
    }

    public final void updateReadProgress() {
        try {
            if (readerMenu != null) {
                // The cast makes this a float division, so a zero length does not throw. 0/0 gives
                // NaN, which Math.round turns into 0. Example: offset 1234 of 5000 gives 24.68,
                // rounded to two decimals.
                float val = (float) textDraw.getReadOffset() / getChapterLength() * 100.0f;
                readerMenu.setProgress((float) (Math.round(val * 100.0f)) / 100.0f);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void dispatchMessage(Message msg) {
        // 不可用时只处理消息 15
        if (!isEnable) {
            if (msg.what != 15) {
                return;
            }
        }

        switch (msg.what) {
            case 12:
                refreshView();
                break;
            case 6:
                if (isRefreshPending) {
                    enterListenMode(true);
                }
                break;
            case 1:
                textDraw.dismissPopup();
                break;
            case -5:
                textDraw.dismissPopup();
                break;
            // Message 2 first closes an open brightness panel. Otherwise it opens the menu if
            // hidden, or calls showWaitingState if it is showing. Message -2 only closes; it never
            // opens the menu.
            case 2:
                BrightnessRegulator regulator = brightnessRegulator;
                if (regulator != null && regulator.isBrightnessShow())
                    brightnessRegulator.hideBrightnessPanel();
                else if (!readerMenu.isShowing()) {
                    safelyShowMenu();
                } else {
                    showWaitingState();
                }
                break;
            case -2:
                BrightnessRegulator regulator2 = brightnessRegulator;
                if (regulator2 != null && regulator2.isBrightnessShow())
                    brightnessRegulator.hideBrightnessPanel();
                else if (readerMenu.isShowing()) {
                    showWaitingState();
                }
                break;
            // The four-digit and five-digit codes differ only in the flag: the 1111x forms may
            // trigger a throttled refresh, the shorter ones only check.
            case 11111:
                checkEndOfBook(true);
                break;
            case 1111:
                checkEndOfBook(false);
                break;
            case 11121:
                checkPreviousChapterAndToast(true);
                break;
            case 1112:
                checkPreviousChapterAndToast(false);
                break;
            case 5:
                applyReadingSettings();
                break;
            case -12:
                resetReaderState();
                break;
            case 113:
                handleLoadChange(msg);
                break;
            case 9:
                if (null != msg.obj && msg.obj instanceof String) {
                    ViewPictureActivity.start(this, (String) msg.obj, getCurrentBookName());
                }
                break;
            case -8:
                if (textDraw != null) {
                    textDraw.setJumping(false);
                }
                break;
            case 3328: {
                onLoadMessage(msg);
                break;
            }
            case -1: {
                startVoicePlayback();
                break;
            }
            case -6: {
                if (bookPlayer != null) {
                    bookPlayer.setPlaying(false);
                    redrawCurrentPage();
                }
                break;
            }
            default:
                switch (msg.what) {
                    case 100003: {
                        clickHandler.closeSelection(textDraw);
                    }
                    break;
                    case 100004: {
                        clickHandler.closeMenu();
                    }
                    break;
                    case 100005: {
                        clickHandler.closeSelection(textDraw);
                        clickHandler.showStartMenu(textDraw, pageLoadCallback);
                        break;
                    }
                    case 100006: {
                        clickHandler.closeSelection(textDraw);
                        clickHandler.showEndMenu(textDraw, pageLoadCallback);
                        textDraw.setPopWndShowing(true);
                        break;
                    }
                    case 100007: {
                        // obj is a comma-separated list of note ids. More than one id opens the
                        // note list with request code 101; a single id only closes the selection.
                        String booknoteids = (String) msg.obj;
                        String[] temps = booknoteids.split(",");
                        if (temps.length > 1) {
                            Intent intent = new Intent(this, BookNoteEditListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("booknoteids", booknoteids);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 101);
                        } else {
                            clickHandler.closeSelection(textDraw);
                        }
                        break;
                    }
                    case 100008: {
                        BrightnessRegulator regulator3 = brightnessRegulator;
                        if (regulator3 != null) {
                            Object obj = msg.obj;
                            if (obj != null && obj instanceof MotionEvent) {
                                MotionEvent event = (MotionEvent) obj;
                                regulator3.hideBrightnessPanel(new PointF(event.getRawX(), event.getRawY()));
                            } else {
                                regulator3.hideBrightnessPanel();
                            }
                        }
                        break;
                    }
                    case 100011: {
                        settingContent.setAutoBrightness(false);
                        BrightnessRegulator regulator4 = brightnessRegulator;
                        if (regulator4 != null) {
                            regulator4.setAutoBrightnessOutside(false);
                        }
                        break;
                    }
                    case 100012: {
                        String bookID = getBookID();
                        // No gift screen is opened for an empty book id or the id "0".
                        if (!TextUtils.isEmpty(bookID) && !"0".equals(bookID)) {
                            GiftSendActivity.start(this, getBookID(), "", "2", 0);
                        }
                        break;
                    }
                }
                break;
        }
    }

    public final void initPageView(TextPanelHost.Callback listener2) {
        bookmarkManager = new BookmarkManager((AsyncViewStub) findViewById(com.tormelin.R.id.display_ud), 0);
        bookmarkManager.setListener(listener2);
    }

    public void postChapterToPager(final TextParagraph textChapter) {
        ActivityNavigator.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The loader is read when the task runs on the main thread, not when it is posted,
                // so a loader replaced in between is used.
                ChapterLoader loader = TextViewerActivity.this.chapterLoader;
                if (null != loader) {
                    loader.setContent(textChapter);
                }
            }
        });
    }

    public void hideRollingPanel() {
        if (null != textDraw)
            textDraw.setRollingShow(false);
    }

    /**
     * 根据全屏设置显示界面
     */
    public void applyFullScreenFlags() {
        boolean hide = settingContent.isFullScreen();

        bottomBarView.setVisibility(hide ? View.GONE : View.VISIBLE);

        if (hide) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Window attributes are written only when the fullscreen flag actually changes.
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    == WindowManager.LayoutParams.FLAG_FULLSCREEN) {

                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
            }
            // Leaving fullscreen also clears the no-limits layout flag, so the window is laid out
            // inside the system bars again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public final void notifyVoicePosition(int pos) {
        if (chapterListener != null) {
            chapterListener.reportPosition(getCurrentBookChapterInfo(), pos);
        }
    }

    @MainThread
    public final void setCurrentChapter(BookChapterInfo info) {
        // The chapter is stored before resuming, so resumeReading sees it. Failures are logged and
        // tracked, not rethrown.
        currentChapter = info;
        try {
            this.resumeReading();
        } catch (Exception e) {
            ErrorLogger.log(e);
            ExceptionTracker.track(e);
        }
    }

    public void pauseBookPlayer() {
        if (bookPlayer != null) {
            enterListenMode(true);
            bookPlayer.pause();
            redrawCurrentPage();

        }
    }

    /**
     * 设置阅读模式
     */
    public void setReadingMode(int readMode) {
        try {
            // The sort mode is reset on every call, even when the reading mode stays the same.
            currentSortMode = 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The old paging mode is captured first, so the layout reset and reload in
        // onReadingModeChanged run only when the mode really changed.
        int oldReadingModePaging = SettingManager.getInstance().pagingMode;
        // Read mode to settings: 0 and 1 use turn type 1 with paging modes 0 and 1; 2 uses turn
        // type 0 with paging mode 2; 3 uses paging mode 3 with paging disabled. Other values
        // change nothing.
        switch (readMode) {
            case 0:
                SettingManager.getInstance().setPageTurnType(1);
                SettingManager.getInstance().setPagingMode(0);
                SettingManager.getInstance().setPagingEnabled(true);
                break;
            case 1:
                SettingManager.getInstance().setPageTurnType(1);
                SettingManager.getInstance().setPagingMode(1);
                SettingManager.getInstance().setPagingEnabled(true);
                break;
            case 2:
                SettingManager.getInstance().setPageTurnType(0);
                SettingManager.getInstance().setPagingMode(2);
                SettingManager.getInstance().setPagingEnabled(true);
                break;
            case 3:
                SettingManager.getInstance().setPageTurnType(1);
                SettingManager.getInstance().setPagingMode(3);
                SettingManager.getInstance().setPagingEnabled(false);
                break;
            default:
                break;
        }

        int readingModePaging = SettingManager.getInstance().pagingMode;
        if (oldReadingModePaging != readingModePaging) {
            onReadingModeChanged(readingModePaging);
        }
    }

    /**
     * 处理书籍信息
     */
    public final void applyBookResponse(final Response_80009 response) {
        if (response == null) {
            return;
        }
        bookResponse = response;

        if (response.newCommentCount != 0) {
            // A count of 0 leaves the badge as it is. Above 99 the badge shows "99+".
            if (response.newCommentCount > 99) {
                applyReadStyle("99+");
            } else {
                applyReadStyle("" + response.newCommentCount);
            }
        }

        // The flag is only ever cleared here, never set back to true.
        if (!response.hasRobotVoice) {
            defaultTrue = false;
        }

        // Only positive values override the interval kept in SettingManager.
        if (response.intervalChapterNum > 0) {
            SettingManager.getInstance().intervalChapterNum = response.intervalChapterNum;
        }

        boolean checkVoice = bookResponse.hasVoice;
        if (btnRealVoice != null) { // 是否显示书籍配音
            btnRealVoice.setVisibility(checkVoice ? View.VISIBLE : View.GONE);
            if (checkVoice) {
                btnRealVoice.setTag(com.tormelin.R.id.style_click_wrap_data, bookResponse.voiceLink);
            }
        }

        final SettingManager manager = SettingManager.getInstance();
        manager.setBookSubscribeStatus(response.bookSubscribeStatus);
        // The book id is read on the calling thread. The database write runs in the background
        // with status 1 meaning subscribed.
        final String bookId = getBookID();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BackgroundExecutor.getSubscribeDao().updateSubscribeStatus(response.bookSubscribeStatus == 1, bookId);
            }
        });

        // An empty link does not overwrite a stored one.
        if (!StringUtils.isEmpty(response.inviteFriendsCodeLink)) {
            PreferenceManager.getDefault().putString("INVITE_CODE_LINK", response.inviteFriendsCodeLink);
        }
        readerMenu.setRelatedSeries(response.relatedSeries, response.relatedSeriesMoreAction);
    }

    @Override
    public void onPaymentResult(PayNotifier.PayResult event) {
        if (chapterLoader == null) {
            return;
        }
        final BookChapterInfo currentInfo = getCurrentBookChapterInfo();
        if (null == currentInfo) {
            return;
        }

        // This marks that the payment state changed, for code that reads AdvertiseFlags.
        AdvertiseFlags.payStateChanged = true;

        // The paid state is read before the loader is cleared and the chapter reloaded.
        final boolean isPaidUser = currentInfo.isPaid();

        chapterLoader.clear();
        if (chapterSource != null) {
            chapterSource.loadChapter(currentInfo);
        }

        // Paid chapters are reloaded. Otherwise only the advertisement paragraphs are removed from
        // the loaded content.
        if (isPaidUser) {
            if (chapterLoader != null) {
                chapterLoader.reload();
            }
        } else {
            if (chapterLoader != null) {
                chapterLoader.removeParagraphs(AdvertiseParagraph.class);
            }
        }

        reloadPage(0, false);

        if (viewModel != null) {
            viewModel.reloadChapter(currentInfo, true);
        }
    }

    public void startVoicePlayback() {
        boolean isPlaying = textDraw.isPopupShowing();
        // A showing popup is only dismissed. Otherwise auto play resets at most once per 1000 ms,
        // or every time when there is no book id.
        if (isPlaying) {
            textDraw.dismissPopup();
        } else {
            if (DimenUtils.isClickAllowed(1048593, 1000)
                    || StringUtils.isEmpty(getBookID())) {
                resetAutoPlay();
            }
        }
    }
}
