package com.tormelin.bookread.text;

import ad.AdManager;
import analytics.PageIdTrack;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.annotation.Nullable;
import bookdata.BookDataStore;
import chapterload.BookStateManager;
import chapterload.ChapterLoadListener;
import chapterload.ChapterLoader;
import clicks.ClickThrottle;
import com.tormelin.AppConfig;
import com.tormelin.BookNoteManager;
import com.tormelin.R;
import com.tormelin.bookplayer.BookPlayer;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterInfoProvider;
import com.tormelin.bookread.text.readfile.ChapterStateListener;
import com.tormelin.bookread.text.readfile.PageBitmapListener;
import com.tormelin.bookread.text.readfile.ParagraphCommentListener;
import com.tormelin.bookread.text.readfile.WatchAdToastHolder;
import com.tormelin.bookread.text.rewards.ReturnPushManager;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.NetworkMonitor;
import com.tormelin.common.ScreenSettingHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.activity.LifecycleAware;
import com.tormelin.frame.pay.PayManager;
import com.tormelin.mainutil.AppStateMonitor;
import com.tormelin.mvp.endrecommend.EndRecommenActivity;
import com.tormelin.netprotocol.data.BatteryCompartmentDto;
import com.tormelin.netprotocol.data.ReturnPush;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.netprotocol.response.Response_31002_Item;
import com.tormelin.netprotocol.response.Response_31003;
import com.tormelin.netprotocol.response.Response_400262_BookInfo;
import com.tormelin.notification.NotificationListener;
import com.tormelin.realvoice.receiver.RealVoiceReceiver;
import com.tormelin.setting.SettingManager;
import com.tormelin.utils.dialog.DialogHelper;
import com.tormelin.utils.dialog.ToastDialog;
import com.tormelin.viewmodel.BatteryActiveHelper;
import com.tormelin.viewmodel.TextViewerViewModel;
import com.tormelin.zone.ndaction.NdActionUrl;
import com.tormelin.zone.ndaction.PushToShelfNdAction;
import com.tormelin.zone.novelzone.NovelZoneHelper;
import com.tormelin.zone.style.StyleConfig;
import comment.CommentConfig;
import exitconfirm.ExitConfirm;
import charge.fetch.ChargeInfoHolder;
import exitreading.ExitRecommendManager;
import java.lang.ref.WeakReference;
import java.util.Observer;
import loading.LoadCallback;
import log.LogUtils;
import menu.ReaderMenu;
import playback.PlayStateListener;
import host.ReaderHost;
import sensors.CrashReporter;
import sensors.ElementTracker;
import sensors.SensorsElement;
import share.ShareCallback;
import speech.SpeechHelper;
import theme.ThemeChangeListener;
import ui.ActivityUtils;
import util.StringUtils;
import app.wizard.TextViewerWizardCoordinator;

@PageIdTrack(pageId = "10007")
public class TextViewerActivity extends ViewerActivity implements ReaderHost.FromBookstoreCheck, Observer,
    ChapterLoadListener, ReaderPanel.Callback, PayManager.PayListener, ChapterStateListener,
    AppStateMonitor.Listener, TextViewerCallback, TextViewerHost, ReturnPushManager.MonitorProvider, PlayStateListener,
        LifecycleAware, ThemeChangeListener, ParagraphCommentListener, PageBitmapListener,
        ChapterInfoProvider, ShareCallback, LoadCallback, NetworkMonitor.Listener, NotificationListener {
    public static final int MAX_RETRY_COUNT = 9;
    public static final int NOTIFY_REQUEST_CODE = 100008;
    public static final String TAG = "TextViewerActivity";
    public static final int DIALOG_BUY_CHAPTER = 458;
    public static final int DIALOG_EXIT_SHELF = 462;
    public static final int NO_VALUE2 = -1;
    public static final int CHANNEL_ID = AppConfig.channelId;

    public BookStateManager bookStateManager;
    public ReturnPushManager rewardsManager;
    public BookChapterInfo currentChapter;
    public boolean bookPushed;
    public HttpHelper httpHelper;
    public ReaderController readerController;
    public ChapterLoader chapterLoader;
    public PageLoader bookPageLoader;
    public AdPlayer adPlayer;
    public AudioPlayer audioPlayer;
    public boolean refreshRequested;
    public ExitRecommendManager downloadTask;
    public ChargeInfoHolder adTaskHolder;
    public ReaderMenu readerMenu;
    public TextViewerWizardCoordinator dataSaver;
    public RealVoiceReceiver realVoiceReceiver;
    public AdManager adManager;
    public ReturnPush returnPush;
    public TextViewerViewModel viewModel;
    public ScreenSettingHelper bookmarkManager2;
    public WeakReference<TextViewerActivity> activityRef;
    public BrightnessRegulator brightnessRegulator;
    public SpeechHelper speechHelper;
    public WatchAdToastHolder watchAdToastHolder;

    public TextDraw textDraw = null;
    public Animation showAnimation = null;
    public final TextBookmarkCoordinator chapterTracker = new TextBookmarkCoordinator(0);
    public BookPlayer bookPlayer = null;
    public int currentSortMode = 0;
    public boolean isAdLoading = false;
    public boolean isRefreshPending = false;
    public boolean autoScrolling = false;
    public boolean epubReturned = false;
    public int listenMode = 0;
    public boolean isExitAdShown;
    public boolean disableExitRecommend;
    public ActivityHandler handler2;
    public Boolean initialState;

    /**
     * Chooses where the current chapter reopens from the one-shot currentSortMode, then resets
     * that mode to 0 so later calls fall back to the saved reading position. Returns false after
     * finishing the activity when the menu state cannot be synced.
     */
    public boolean resumeReading() throws Exception {
        refreshBookInfo();
        try {
            syncMenuVisibility();
        } catch (Exception e) {
            String message = e.getMessage();
            finish();
            return false;
        }

        BookReadInfo readInfo = bookReadInfo;
        long tmpTextPosition = 0L;
        long savedPosition = readInfo == null ? 0L : readInfo.position;
        int tmpTextPageIndex = readInfo == null ? 0 : readInfo.pageIndex;
        // -4 starts at startTime on page 0. -1 uses offset -100 unless auto-scrolling, on page 0.
        // -2 starts at offset 0, page 0. Any other mode restores both the saved offset and the
        // saved page index.
        if (currentSortMode == -4) {
            tmpTextPosition = startTime;
            tmpTextPageIndex = 0;
        } else if (currentSortMode == -1) {
            if (!autoScrolling) {
                tmpTextPosition = -100L;
            }
            tmpTextPageIndex = 0;
        } else if (currentSortMode != -2) {
            tmpTextPosition = savedPosition;
        } else {
            tmpTextPageIndex = 0;
        }
        isPaused = true;
        currentSortMode = 0;
        textDraw.resetState();
        // A nonzero page index wins over the offset. For example, saved pageIndex 3 and position
        // 5000 pass 3; pageIndex 0 and position 5000 pass 5000.
        loadChapterInternal(currentChapter, true, tmpTextPageIndex != 0 ? tmpTextPageIndex : tmpTextPosition);
        textDraw.setToolControlHandler(handler2);
        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
        bookPageLoader.start();
        return true;
    }

    public void handleBatteryCompartment(@Nullable BookChapterInfo chapterInfo) {
        BatteryCompartmentDto data = null;
        BatteryActiveHelper.BatteryActiveData batteryData = chapterInfo == null ? null : chapterInfo.getBatteryActiveData();
        if (batteryData != null) {
            data = batteryData.compartment;
        }
        // Acts only when a compartment with a non-empty href exists. The click is tracked after
        // the action is dispatched.
        if (data != null && !TextUtils.isEmpty(data.href)) {
            executeNdAction(data.href);
            View view = getReadView();
            ElementTracker.INSTANCE.trackClick(view, false, data.sensorsData);
        }
    }

    public final boolean shouldPromptExit() {
        // The result is true only when a book id exists and the current chapter is not page style
        // three. canShowAdBanner itself requires a book id, so it cannot make an id-less book
        // prompt.
        boolean shouldShow = !TextUtils.isEmpty(getBookId());
        if (canShowAdBanner()) {
            shouldShow = true;
        }
        if (shouldShow && isPageStyleThree(currentChapter)) {
            shouldShow = false;
        }
        return shouldShow;
    }

    public final void refreshStatusBarMode() {
        updateStatueBarMode(SettingManager.getInstance().getStatusBarMode());
    }

    @Override
    public boolean isReaderPage() {
        return true;
    }

    /**
     * Each resource is optional and null-checked, so this can run whatever initialisation did or
     * did not finish.
     */
    public void releaseResources() {
        if (adPlayer != null) {
            adPlayer.cancel(true);
        }

        if (realVoiceReceiver != null) {
            realVoiceReceiver.unregister();
        }

        if (adManager != null) {
            adManager.release();
        }
    }

    /**
     * 刷新界面
     */
    public void refreshTextPanel() {
        textDraw.setPercentInvalidate();
        textDraw.invalidate();
    }

    /**
     * 更新进度bar
     */
    public void updateReadingProgress() {
        try {
            PageInfo pageInfo = textDraw.getPageGroup().getCurrentPage();
            if (pageInfo != null) {
                long pageOffset = pageInfo.getOffset();
                // Percentage rounded to two decimals. For example, offset 1234 of a 5000-long
                // chapter gives 0.2468 × 10000 = 2468, rounded, then / 100 = 24.68.
                float percentProgress = Math.round((float) pageOffset / getChapterLength() * 100f * 100f) / 100f; // 当前页在该章占的百分比
                chapterLoader.updatePosition(pageOffset);
                if (readerMenu != null)
                    readerMenu.setProgress(percentProgress);
                updateNightModeMenu();
            }
        } catch (Exception e) {
            String message = e.getMessage();
        }
    }

    /**
     * 显示弹出Dialog，提问用户是否退出
     */
    public final void showExitDialog() {
        ToastDialog.showDialog(this, R.string.hite_humoral, R.string.hint_exit_textviewer, R.string.cancel, R.string.common_btn_confirm, false,
                new DialogHelper.ButtonListener() {

                    @Override
                    public void doButton1() {
                    }

                    @Override
                    public void doButton2() {
                        ExitConfirm.setConfirmed(true, false);
                        TextViewerActivity.this.exitReading();
                    }
                });
    }

    /**
     * 开启更新提醒
     */
    public void toggleUpdateNotify() {
        if (StringUtils.isEmpty(getBookID()))
            return;

        requestNotifyChapterUpdate(getBookID());
    }

    /**
     * 报告阅读错误
     */
    public void reportReadError() {
        BookChapterInfo currentChapterInfo = chapterLoader == null ? null : chapterLoader.getCurrentChapter();
        if (currentChapterInfo == null)
            return;

        ReadErrorReportActivity.start(this, currentChapterInfo.bookId, currentChapterInfo.chapterId,
                currentChapterInfo.chapterIndex, currentChapterInfo.chapterName);
    }

    /**
     * 退出阅读
     */
    public void exitReading() {
        // When confirmation is still required, the dialog's confirm button records it through
        // ExitConfirm and then calls back into this method.
        if (ExitConfirm.needConfirm()) {
            showExitDialog();
            return;
        }
        final String tmpBookID = getBookID();
        int chapterIndex = currentChapter == null ? 0 : currentChapter.chapterIndex;

        if (StringUtils.isEmpty(tmpBookID)) {
            tryExitWithRecord();
        } else {
            // Books with an id go through the chapter dialog. Only id-less content takes the
            // direct exit path.
            handleChapterDialog(this, bookReadInfo, chapterIndex);
        }
    }

    public final boolean markPendingRefresh() {
        if (audioPlayer != null) {
            audioPlayer.hide();
        }
        return false;
    }

    public final boolean isPlayerActive() {
        return audioPlayer != null && audioPlayer.isActive();
    }

    public void isBookPlayerPlaying2() {
        refreshRequested = true;
        refreshBookInfo();
    }

    public void prepareZoneContent() {
        final BookChapterInfo chapterInfo = getCurrentBookChapterInfo();
        if (chapterInfo == null)
            return;
        final WeakReference<TextViewerActivity> ref = new WeakReference<>(this);
        requestCurrentChapter(new NovelZoneHelper.FinishCallback() {
            @Override
            public void onFinish() {
                TextViewerActivity p = ref.get();
                // The request can finish after the activity is gone, so all work on it is skipped
                // once it is destroyed.
                if (ActivityUtils.isDestroyed(p))
                    return;
                dispatchRefreshTimed(p);
                ChapterLoader bookCaccheLoader1 = p.chapterLoader;
                if (bookCaccheLoader1 != null) {
                    // Cached pages are dropped so the next render picks up the refreshed chapter
                    // data and ads.
                    bookCaccheLoader1.clearCache();
                }
                p.applyAdvertise(p.novelZoneHelper, chapterInfo);
                TextViewerActivity.this.refreshLayout();
            }
        });
    }

    public final void handleSourceIntent() {
        Intent intent = getIntent();
        int sourceValue = intent.getIntExtra("source", 0);
        // A missing extra defaults to 0, and only positive source values are reported.
        if (sourceValue > 0) {
            SourceTracker.report(this, sourceValue);
        }
    }

    public final void openEndRecommend(final int listIndex) {
        if (bookReadInfo == null) {
            return;
        } else if (StringUtils.isEmpty(bookReadInfo.bookId)) {// 书籍id为空的情况不能进入阅读后推荐列表
            ToastUtil.showShort(R.string.last_chapter);
            return;
        }
        final WeakReference<TextViewerActivity> ref = new WeakReference<>(this);
        // Opening the recommendation page is deferred until idle. Hiding the menu and stopping the
        // player below run immediately, before it.
        workOnIdle(new Runnable() {
            @Override
            public void run() {
                TextViewerActivity p = ref.get();
                if (ActivityUtils.isDestroyed(p))
                    return;
                EndRecommenActivity.start(p, p.getBookID(), p.hasBookId(), 76);
            }
        });
        if (readerMenu.isShowing()) {
            hideReadMenu(false);
        }
        if (bookPlayer != null) {
            bookPlayer.stop();
        }
    }

    public void refreshSelectionState() {
        if (this.textDraw == null || textDraw.getPageGroup() == null)
            return;

        RenderPageGroup renderPage = textDraw.getPageGroup();

        boolean isStartSet = renderPage.isFirstPage();
        boolean isLastSet = renderPage.isLastPage();
        // Only the first and last pages have their page info replaced by a fresh PageInfo(0)
        // filled with current parameters; pages in between keep theirs.
        if (isStartSet || isLastSet) { // 首页或末页
            PageInfo p = new PageInfo(0);

            fillPageParams(p);
            renderPage.setPageInfo(p);
            updateNightModeMenu();
        }
    }

    public final void safelyShowMenu() {
        try {
            showMenuAndAnimate();
        } catch (Exception e) {
            LogUtils.error(e);
            CrashReporter.report(e);
        }
    }

    public final void applyNightMode(boolean switchBtn) {
        // The global night-mode setting changes at once. The per-book copy is written on the
        // data-store executor, with the book id captured now so a later book switch cannot
        // redirect the save.
        SettingManager.getInstance().setNightMode(switchBtn ? 1 : 0);
        final String bookid = getBookID();
        // 后台保存状态
        BookDataStore.execute(new Runnable() {
            @Override
            public void run() {
                BookDataStore.getInstance().saveNightMode(switchBtn, bookid);
            }
        });
        if (textDraw != null) {
            textDraw.refreshNightMode();
        }
    }

    public void stopLoading() {
        ChapterLoader loader = chapterLoader;
        if (loader != null)
            loader.stop();
    }

    public void cancelLoading() {
        ChapterLoader loader = chapterLoader;
        if (loader != null) {
            loader.cancel();
        }
    }

    /**
     * Every path that does not leave the exit popup on screen ends in stopScrollTask. The only
     * exception is when the popup is already showing, so a second back press does nothing.
     */
    public final void tryExitWithRecord() {
        if (StringUtils.isEmpty(getBookID())) {
            stopScrollTask();
            return;
        }
        if (downloadTask != null && downloadTask.isShowing()) {
            return;
        }
        BookChapterInfo chapterInfo = getCurrentBookChapterInfo();
        if (chapterInfo == null) {
            stopScrollTask();
            return;
        }
        boolean isChapterPayed = chapterInfo.isPaid();
        if (epubReturned) {
            stopScrollTask();
            return;
        }
        if (isChapterPayed && isPageStyleThree(chapterInfo)) {
            stopScrollTask();
            return;
        }
        final ExitRecommendManager charge = downloadTask;
        final ChargeInfoHolder chargeInfo = adTaskHolder;
        // The recommendation popup needs both the manager and the charge info. If either is null,
        // or show() returns false, the method falls through to a plain exit.
        if (charge != null && chargeInfo != null) {
            // Callbacks use the activity's weak reference and bail out once it is destroyed,
            // because the popup can outlive the reader.
            final WeakReference<TextViewerActivity> ref = activityRef;
            ExitReadingPopupWindow.Callback callback = new ExitReadingPopupWindow.Callback() {

                @Override
                public void onConfirm() {
                    TextViewerActivity p = ref.get();
                    if (ActivityUtils.isDestroyed(p))
                        return;
                    dispatchShowSetting(p);
                    if (charge != null) {
                        charge.dismiss(p);
                    }
                    chargeInfo.reset();
                }

                @Override
                public void onExit() {
                    TextViewerActivity p = ref.get();
                    if (ActivityUtils.isDestroyed(p))
                        return;
                    if (charge != null) {
                        charge.dismiss(p);
                    }
                    setReadingFlag(p, true);
                    p.isExitAdShown = false;
                }

                @Override
                public void onBookClick(Response_400262_BookInfo response) {
                    TextViewerActivity p = ref.get();
                    if (ActivityUtils.isDestroyed(p))
                        return;
                    if (charge != null) {
                        charge.dismiss(p);
                    }
                }

                @Override
                public void onCancel() {
                    TextViewerActivity p = ref.get();
                    if (ActivityUtils.isDestroyed(p))
                        return;
                    dispatchRefreshGroup(p);
                }
            };
            // Must be set before show(), which reads it while building the popup.
            charge.returnPush = returnPush;

            if (charge.show(this, chapterInfo, disableExitRecommend, chargeInfo, rewardsManager, callback)) {
                return;
            }
        }
        stopScrollTask();
    }

    public boolean canShowAdBanner() {
       return !StringUtils.isEmpty(getBookID()) && isEpub();
    }

    /**
     * 设置字号
     *
     * @param size 目标字号
     */
    public void setFontSizeAndRefresh(float size) {
        applyFontSize(size);
        scheduleBatteryCheck();
    }

    /**
     * 显示所有菜单
     */
    public final void showMenuAndAnimate() {
        if (isAdLoading) {
            return;
        }
        // markPendingRefresh hides the audio player and always returns false, so this check never
        // stops the menu from opening.
        if (markPendingRefresh())
            return;

        readerMenu.prepareShow();
        BookNoteManager.select(null, null);
        int mode = getDisplayMode();
        // The full menu opens only in display mode 4. In other modes, a pending refresh switches
        // to listen mode instead.
        if (mode == 4) {
            View rightBtn = findViewById(R.id.btn_right);
            String ownerId = getBookID();
            if (rightBtn != null && !TextUtils.isEmpty(ownerId)) {
                rightBtn.setVisibility(View.VISIBLE);
                // The slide-in animation is loaded once and reused, with its duration forced to
                // 200 ms.
                if (showAnimation == null) {
                    showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_left_anim);
                    showAnimation.setDuration(200);
                }
                if (showAnimation != null)
                    rightBtn.startAnimation(showAnimation);
            }
            TextViewerWizardCoordinator p = dataSaver;
            if (p != null)
                p.onMenuShow();
            boolean hasGift = shouldPromptExit();
            readerMenu.bindBookInfo(bookReadInfo, hasGift,
                    novelZoneHelper == null ? null : novelZoneHelper.getChaptersResponse());
            chapterTracker.record(menuTrackData);
            textDraw.setMenuShow(true);
            if (bookmarkManager2 != null) {
                bookmarkManager2.update(settingContent.getScreenSetting());
            }
            ChapterLoader loader = chapterLoader;
            updateChapterMenu(loader == null ? currentChapter : loader.getDisplayedChapter(true));
        } else if (isRefreshPending) {
            enterListenMode(true);
        }
    }

    public final boolean isBookPlayerPlayingFlag() {
        if (bookPlayer != null && bookPlayer.getState() == 2) {
            return true;
        }
        return false;
    }

    /**
     * 听书模式
     *
     * @param autoPlay 声音流是否自动播放
     */
    public final void enterListenMode(boolean autoPlay) {
        if (bookPlayer != null && autoPlay) {
            bookPlayer.setAutoPlay(true);
            redrawCurrentPage();
        }

        if (readerMenu.isShowing()) {
            showWaitingState();
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        textDraw.setListenSettingShow(true);
        // Playback starts at the first character of the visible page, so listening continues from
        // where the reader is.
        bookPlayer.setStartPosition(textDraw.getPageStartPosition());
        bookPlayer.start();
    }

    public final void updateViewModel(BookChapterInfo chapterInfo) {
        // Both the zone helper and a chapter are required; otherwise the view model keeps its
        // previous chapter.
        if (novelZoneHelper == null)
            return;

        if (chapterInfo == null)
            return;

        if (viewModel != null) {
           viewModel.updateChapter(novelZoneHelper, chapterInfo);
        }
    }

    public final void updateChapterDisplay(BookChapterInfo chapterInfo, ChapterLoader.LoadOptions pageInfo) {
        final ChapterLoader bookCaccheLoader = chapterLoader;
        if (bookCaccheLoader == null)
            return;
        // The cache is cleared before the chapter is swapped, so no pages from the old layout are
        // reused.
        if (pageInfo != null && pageInfo.needClear) {
            bookCaccheLoader.clearCache();
        }
        chapterLoader.setCurrentChapter(chapterInfo);
        // Null options mean a plain reload. Otherwise jumpToPosition takes precedence over
        // toLastPage.
        if (pageInfo == null) {
            chapterLoader.reload();
        } else if (pageInfo.jumpToPosition) {
            chapterLoader.loadAtPosition(chapterInfo, pageInfo.position);
        } else if (pageInfo.toLastPage) {
            chapterLoader.loadLastPage();
        } else {
            chapterLoader.reload();
        }
    }

    public final void redrawWhenReady(final PageBitmap pageBitmap, final int retryCount) {
        if (pageBitmap == null)
            return;
        TextDraw draw = textDraw;
        if (draw == null)
            return;
        // 排版未完成时，300ms后重试，最多5次
        if (!draw.isLayoutReady() && retryCount < 5) {
            // The delayed task holds only a weak reference, so a pending retry does not keep a
            // closed activity alive.
            final WeakReference<TextViewerActivity> ref = activityRef;
            delayWork(new Runnable() {
                @Override
                public void run() {
                    TextViewerActivity p = ref.get();
                    if (p == null)
                        return;
                    PageBitmap currentPageBitmap = p.getCurrentPageBitmap();
                    if (currentPageBitmap != null) {
                        // A retry is dropped once the reader has moved to another page, so a stale
                        // bitmap never triggers a redraw.
                        if (currentPageBitmap.pageIndex == pageBitmap.pageIndex) {
                            p.redrawWhenReady(pageBitmap, retryCount + 1);
                        }
                    }
                }
            }, 300L);
        } else {
            textDraw.redraw(true);
        }
    }

    public boolean isCurrentChapterPaid() {
        BookChapterInfo chapterInfo = chapterLoader == null ? null : chapterLoader.getCurrentChapter();
        if (chapterInfo != null)
            return chapterInfo.isPaid();
        return false;
    }

    public final void applyBookInfo(BookReadInfo readInfo) {
        if (readInfo == null)
            return;
        viewModel.setBookReadInfo(readInfo);
        bookStateManager.update(readInfo);
        onBookInfoChanged(readInfo);
    }

    public final void pushToShelfForChapter(int line) {
        pushToShelf(line, true, false);
    }

    /**
     * 将本书加入书架
     */
    public final void pushToShelf(int index, boolean isPayPage,
                             boolean isPageEnd) {
        if (bookReadInfo == null)
            return;
        // 书的id为空，直接返回
        if (StringUtils.isEmpty(getBookID()))
            return;
        // 如果这本书已经在书架，直接返回了
        if (bookReadInfo.inShelf)
            return;

        // A threshold of 0 or less turns auto-add-to-shelf off. On a pay page the book is added
        // only once index reaches the threshold: with a threshold of 3, index 2 is skipped and
        // index 3 adds it. Non-pay calls ignore the threshold.
        int max = StyleConfig.getPushShelfThreshold();
        if (max <= 0) {
            return;
        }
        if (isPayPage && index < max) {
            return;
        }
        NdActionUrl.Builder builder = PushToShelfNdAction.createUrlBuilder(getBookID(), index, isPageEnd);
        builder.append("sa_element_id", SensorsElement.ADD_TO_SHELF.id);
        executeNdAction(builder.build());

        if (readerMenu != null) {
            readerMenu.onPushToShelf();
        }
    }

    /**
     * Archive and EPUB files are recognised only by these three extensions.
     */
    public boolean isBookFile() {
        return isFileType(".epub") ||
                isFileType(".rar") ||
                isFileType(".zip");
    }

    /**
     * Settings are restored before the layout is reset and the text view reloaded, so both read
     * the default values.
     */
    public void resetSettings() {
        SettingManager.getInstance().restoreDefaults();
        chapterLoader.resetLayout();
        textDraw.reloadSettings(true);
    }

    /**
     * 请求段评
     */
    public void requestParaComment(final String chapterID, final int paraIndex, final Rect rectF, final String content) {
        // Throttles per chapter and paragraph, because the key is the hash of both. A second tap
        // on the same paragraph within 1000 ms is ignored, while other paragraphs are not blocked.
        if (!ClickThrottle.isAllowed(("showParaComment" + chapterID + paraIndex).hashCode(), 1000)) {
            return;
        }
        // id为空
        if (TextUtils.isEmpty(getBookID()))
            return;

        if (httpHelper == null)
            return;

        BookChapterInfo chapterInfo = this.chapterLoader == null ? null :
                this.chapterLoader.findChapter(chapterID);
        if (chapterInfo == null)
            return;
        final Response_31002_Item paraItem = chapterInfo.getParagraphItem(paraIndex);

        if (paraItem == null)
            return;
        setCommentPanelVisible(false);
        showWaiting(0);

        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", getBookID());
        netWriter.append("ChapterId", chapterID);
        netWriter.append("PIndex", paraItem.pIndex);
        // Always asks for the first page of comments, with the configured page size.
        netWriter.append("pi", 1);
        netWriter.append("ps", CommentConfig.PAGE_SIZE);
        String url = netWriter.url(31003);
        final WeakReference<TextViewerActivity> ref = activityRef;

        HttpHelper.Builder builder = httpHelper.newBuilder();
        builder.responseClass = Response_31003.class;
        builder.cancelable = true;
        builder.requestCode = 31003;
        builder.url = url;
        builder.callback = new ResponseCallback<Response_31003>(0) {
            @Override
            public void onPulled(@Nullable Response_31003 response) {
                TextViewerActivity p = ref.get();
                if (ActivityUtils.isDestroyed(p))
                    return;
                dispatchBookDetail(p, chapterID, rectF, content, paraItem, response);
            }

            @Override
            public void onError(int code, @Nullable Throwable exception) {
                TextViewerActivity p = ref.get();
                if (ActivityUtils.isDestroyed(p))
                    return;
                // A failed request still opens the comment view, passing a null response, so the
                // caller must handle missing data.
                dispatchBookDetail(p, chapterID, rectF, content, paraItem, null);
            }
        };
        builder.request();
    }

    public final void requestNotifyChapterUpdate(final String bookId) {
        // Toggles the subscription: 1 subscribes when the book is not yet pushed, 0 unsubscribes
        // when it is.
        final int newState = !bookPushed ? 1 : 0;
        if (httpHelper == null)
            return;
        final WeakReference<TextViewerActivity> ref = new WeakReference<>(this);
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookIDS", bookId);
        netWriter.append("StateType", newState);
        final String url = netWriter.url(70006);
        showWaiting(0);

        HttpHelper.Builder builder = httpHelper.newBuilder();
        builder.requestCode = 70006;
        builder.url = url;
        builder.responseClass = BaseResponse.class;
        builder.cancelable = true;
        builder.callback = new ResponseCallback<BaseResponse>(0) {

            @Override
            public void onPulled(@Nullable BaseResponse response) {
                TextViewerActivity p = ref.get();
                if (p == null)
                    return;
                if (response == null)
                    return;
                p.hideWaiting();
                // 10000 is the only result state treated as success. Local state, toast and red
                // dot change only then; any other code leaves them as they were and shows an error
                // toast.
                if (response.resultState == 10000) {
                    setBookLoading(p, newState != 0);
                    ToastUtil.show(newState != 0 ? R.string.menu_update_tip
                            : R.string.menu_update_tip2);
                    p.notifyShelfUpdate(3, newState != 0);
                } else {
                    ToastUtil.show(R.string.notify_me_by_new_chapter_error);
                }
            }

            @Override
            public void onError(int code, @Nullable Throwable exception) {
                BaseActivity p = ref.get();
                if (p == null)
                    return;
                p.hideWaiting();
            }

        };
        builder.request();
    }

    /**
     * 显示"催更"小红点
     *
     * @param type      类型
     * @param needShown 是否显示
     */
    public final void notifyShelfUpdate(int type, boolean needShown) {
        readerMenu.showRedDot(type, needShown);
    }

}
