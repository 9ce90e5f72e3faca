package com.tormelin.bookread.text;

import adtask.AdTaskHolder;
import adunlock.AdUnlockCache;
import adunlock.BookRequestHelper;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import assist.ReaderAssist;
import bookdata.BookDataHelper;
import chapterload.ChapterLoadHost;
import chapterload.ChapterLoader;
import app.reader.text.ReaderInfoPanel;
import chapterrefresh.ChapterRefreshListener;
import chapterrefresh.ChapterRefreshManager;
import com.tormelin.AnalyticsTracker;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookplayer.BookPlayer;
import com.tormelin.bookread.text.advertise.AdvertiseState;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ReadEventListener;
import com.tormelin.bookread.text.readfile.ReadPageListener;
import com.tormelin.bookread.text.readfile.ReadStateListener;
import com.tormelin.bookread.text.readfile.ShopScreenCallback;
import com.tormelin.bookread.text.readfile.WatchAdToastHolder;
import com.tormelin.bookread.text.rewards.LimitFreeCardDialog;
import com.tormelin.bookread.text.rewards.ReturnPushManager;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtil;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.frame.pay.PayResultConfirmHelper;
import com.tormelin.mainutil.MainEvents;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.response.GetChaptersResponse;
import com.tormelin.netprotocol.response.Response200185;
import com.tormelin.netprotocol.response.Response_31002_Item;
import com.tormelin.notification.LiveActivityProvider;
import com.tormelin.resources.ResourceUtils;
import com.tormelin.setting.LocaleSetting;
import com.tormelin.setting.SettingContent;
import com.tormelin.viewmodel.BatteryActiveHelper;
import com.tormelin.viewmodel.TextViewerViewModel;
import com.tormelin.zone.ChapterUrlHelper;
import com.tormelin.zone.novelzone.NovelChapterManager;
import crash.CrashReporter;
import textviewer.forbid.ForbidCrossHost;
import feature.FeatureFlags;
import itempopup.ItemPopup;
import limitfree.BookPayHelper;
import countdown.CountDownListener;
import countdown.LimitFreeListener;
import listen.ListenListener;
import loading.LoadingCoordinator;
import loading.LoadingHost;
import novelread.NovelReadParam;
import pagetrack.PageIdTrack;
import host.ReaderHost;
import readermenu.ReaderMenu;
import app.startup.ReportHelper;
import strings.StringUtils;
import support.ExceptionLogger;
import support.LocaleUtil;
import tools.ActivityNavigator;
import tools.ActivityUtils;
import utils.DimenUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Observer;

/**
 * Reader screen for text books. Callbacks that can outlive the activity (executors, delayed tasks,
 * refresh listeners, dialogs) reach it through weak references and return early when ActivityUtils
 * reports it invalid.
 */
@PageIdTrack(pageId = "10007")
public class TextViewerActivity extends ViewerActivity implements ReaderHost.FromBookstoreCheck, Observer,
        ChapterLoadHost, PageTurnHelper.Callback, PayNotifier.PayListener, ReadEventListener,
        MainEvents.Listener, ChapterPayListener, PaymentListener, ReturnPushManager.MonitorProvider,
        CountDownListener, ActivityCallback, LoadingHost, ReadStateListener, ShopScreenCallback,
        ReadPageListener, ForbidCrossHost, ReadStatistics.Listener, CallbackRegistry.BundleCallback,
        LiveActivityProvider {

    public static final int REQUEST_CODE_CHAPTER = 113;

    public static final int MSG_REFRESH_CHAPTER = 100004;

    public static final int MSG_RETRY_LOAD = 100012;

    public static final short MAX_CHAPTER_GAP = 15;
    public static final String TAG = "TextViewerActivity";
    public static final String BUTTON_ID_KEY = "ButtonId";
    public static final int DIALOG_BUY_CHAPTER = 458;

    public static final int MAX_AUTO_RETRY = 5;
    public static final int NO_VALUE2 = -1;
    public static final int CHANNEL_ID = AppConfig.listenNotifyId;

    public ChapterLoader.LoadListener chapterLoadListener;
    public ReaderInfoPanel bookmarkManager;
    public ReturnPushManager rewardsManager;
    public BookChapterInfo currentChapter;
    public ChapterLoader chapterLoader;
    public DelayedTask delayedTask2;
    public AdPlayer adPlayer;
    public AutoScrollController audioPlayer;
    public ReaderAssist readerAssist;
    public ReadingProgressHelper readingProgressHelper;
    public ItemPopup bookShelfHelper;
    public boolean isNightMode;
    public BookDataHelper bookDataHelper;
    public AdTaskHolder adTaskHolder;
    public BookPayHelper bookPayHelper;
    public ReaderMenu readerMenu;
    public ChapterEventTracker chapterListener;
    public TextViewerViewModel viewModel;
    public WeakReference<TextViewerActivity> activityRef;
    public BrightnessRegulator brightnessRegulator;
    public ChapterRefreshListener adLoader;
    public WatchAdToastHolder watchAdToastHolder;
    public int currentPageIndex;
    public TextDraw textDraw = null;
    public BookPlayer bookPlayer = null;
    public boolean isAdLoading = false;
    public Boolean defaultTrue = Boolean.TRUE;
    public LoadingCoordinator loadingCoordinator;
    public boolean isPendingReload;
    public ListenListener listenListener;
    public Boolean cachedFlag;

    @Override
    public void updateReadPosition() {
        // A pending chapter is skipped so the stored reading state is never updated from it.
        BookChapterInfo chapterInfo = currentChapter;
        if (chapterInfo != null && chapterInfo.isPendingChapter()) {
            return;
        }
        try {
            ViewerActivity.ReadingState state = getReadingState();
            viewModel.updateReadingState(state, textDraw.getReadPosition());
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    /**
     * Does nothing unless the refresh manager is enabled. The listener is kept in adLoader and
     * holds the activity only weakly.
     */
    public final void registerChapterRefresh() {
        ChapterRefreshManager chapterRefresher = ChapterRefreshManager.INSTANCE;
        if (!chapterRefresher.isEnabled()) {
            return;
        }

        final WeakReference<TextViewerActivity> ref = new WeakReference<>(this);
        chapterRefresher.addListener(adLoader = new ChapterRefreshListener() {

            @Override
            public void onRefresh() {
                TextViewerActivity activity = ref.get();

                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }

                // Refreshes that arrive while the reader is not resumed are dropped, not queued.
                if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    BookChapterInfo chapterInfo = activity.getCurrentBookChapterInfo();
                    if (chapterInfo != null) {
                        activity.loadChapterContent(chapterInfo, false);
                    }
                }
            }
        });
    }

    public void pauseReading() {
        if (chapterLoader != null) {
            chapterLoader.pause();
        }
    }

    /**
     * No-op when either the loader or the chapter is missing. The loader position is set before
     * bookDataHelper is told about the chapter.
     */
    public final void showChapter(BookChapterInfo chapterInfo) {
        if (chapterLoader == null) {
            return;
        }
        if (chapterInfo == null) {
            return;
        }
        chapterLoader.setPosition(chapterInfo.waterMarkPos);

        if (bookDataHelper != null) {
            bookDataHelper.onChapterShown(chapterInfo);
        }
    }

    /**
     * item, rect and textDraw must be non-null. An existing popup is updated in place rather than
     * recreated.
     */
    public void showItemPopup(String zoneId, Response_31002_Item item, BaseNdData.Pagination pagination, Rect rect, String topicName) {
        textDraw.setSelectionRect(rect);
        int[] xy = new int[2];
        textDraw.getLocationOnScreen(xy);
        int[] size = new int[2];
        size[0] = textDraw.getWidth();
        size[1] = textDraw.getHeight();
        if (bookShelfHelper != null) {
            bookShelfHelper.setSize(size);
            bookShelfHelper.update(item, pagination, zoneId, item.pIndex, topicName);
        } else {
            bookShelfHelper = new ItemPopup(this, item, pagination, getBookID(), zoneId, item.pIndex, topicName, size);
        }
        // Popup anchor is the centre of the selection, with a height of two thirds of it. For
        // example, rect (100,200)-(300,260) gives x 200, y 230 and height 40. With textDraw at
        // screen y 50, it is shown at y 280. Only the vertical screen offset is added.
        int x = rect.left + ((rect.right - rect.left) / 2);
        int y = rect.top + ((rect.bottom - rect.top) / 2);
        int height = rect.height() * 2 / 3;
        this.bookShelfHelper.show(x, y + xy[1], height);
    }

    /**
     * Read mode and the auto-play extra are captured on the calling thread. The audio check then
     * runs on the network executor.
     */
    public final void startTtsIfNoMusic(final boolean initAuto) {
        final int readMode = getReadMode();

        final WeakReference<TextViewerActivity> activityHolder = this.activityRef;
        final int autoPlayBook = getIntent().getIntExtra("key_auto_playbook", 0);
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AudioManager am = (AudioManager) ApplicationInit.appContext.getSystemService("audio");
                boolean isMusicActive = am.isMusicActive();
                // Check again after a short delay, the music may just be stopping
                if (isMusicActive && readMode != 2 && readMode != 3 && autoPlayBook == 0) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException ignore) {
                        // Restores the interrupt flag; the second music check then runs without
                        // the full wait.
                        Thread.currentThread().interrupt();
                    }
                    isMusicActive = am.isMusicActive();
                }

                final boolean musicPlaying = isMusicActive;
                // The result is applied back on the activity. Failures are logged and reported,
                // not thrown.
                ActivityNavigator.runOnActivity(activityHolder.get(), new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = activityHolder.get();
                        if (ActivityUtils.isInvalid(activity)) {
                            return;
                        }

                        try {
                            setScrollState(activity, musicPlaying, initAuto);
                        } catch (Exception ex) {
                            ExceptionLogger.log(ex);
                            CrashReporter.report(ex);
                        }
                    }
                });
            }
        });
    }

    /**
     * True while the reader menu shows either its settings or its main menu. False when there is
     * no menu.
     */
    public final boolean isAutoScrolling() {
        return readerMenu != null && (readerMenu.isSettingsShowing() || readerMenu.isMenuShowing());
    }

    /**
     * Decides whether this is a different book. Matching ids mean the same book. When either id is
     * empty, file paths decide, and an empty path on either side counts as different. No current
     * book always counts as different. Example: two empty ids with equal paths reuse the cache.
     */
    public final void loadBook(TextOpenInfo info) {
        boolean resetCache;
        if (bookInfo != null) {
            if (!StringUtils.isEmpty(bookInfo.bookId) && !StringUtils.isEmpty(info.bookId)) {
                resetCache = !bookInfo.bookId.equals(info.bookId);
            } else if (StringUtils.isEmpty(bookInfo.filePath) || StringUtils.isEmpty(info.filePath)) {
                resetCache = true;
            } else {
                resetCache = !bookInfo.filePath.equals(info.filePath);
            }
        } else {
            resetCache = true;
        }

        // A different book is opened
        if (resetCache) {
            AnalyticsTracker.logContentView(this, info.bookId);

            // While loading is set, retryScrollStart keeps retrying instead of starting playback.
            textDraw.setLoading(true);

            if (chapterLoader != null) {
                chapterLoader.clear();
            }

            if (adPlayer != null) {
                adPlayer.bindBook(info.bookId, info.adParams);
            }
            if (chapterListener != null) {
                chapterListener.reset();
            }

            if (readingProgressHelper != null) {
                readingProgressHelper.bindBook(info.bookId, info.voiceParams);
            }

            initChapterLoader(info.bookId);
            showBookTips(info.bookId);

            loadingCoordinator.reset();
        }

        // Runs for every open, new book or not; adTaskHolder must already exist.
        adTaskHolder.setBookId(info.bookId);
        isNightMode = ResourceUtils.isNightMode(this);

        Locale bookLocale = LocaleUtil.getBookLocale(this, info.bookId);
        // The global locale is replaced only when the book has its own locale that differs from
        // it.
        if (bookLocale != null && !bookLocale.equals(LocaleSetting.getLocale())) {
            LocaleSetting.locale = bookLocale;
        }

        setBookInfo(info);

        if (resetCache) {
            final String bid = info.bookId;
            KotlinUtils.INSTANCE.launchOnIo(null, new Runnable() {
                @Override
                public void run() {
                    // Ad info for a newly opened book is fetched off the main thread with chapter
                    // index -1.
                    BookRequestHelper.requestAdInfo(bid, -1);
                }
            });
        }

        NovelChapterManager chapterManager = novelZoneHelper;
        // The chapter manager is rebuilt for a new book or when absent. The old one is released
        // before it is replaced.
        if (chapterManager == null || resetCache) {
            if (chapterManager != null) {
                chapterManager.release();
            }

            final WeakReference<TextViewerActivity> ref = new WeakReference<>(this);

            novelZoneHelper = createNovelZoneReader(info, new NovelChapterManager.LoadListener() {
                @Override
                public void onFinish() {
                    TextViewerActivity activity = ref.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }

                    dispatchRefreshTimed(activity);
                }
            });

            requestNovelChapter(info.chapterIndex);
        }
        isPendingReload = false;
        updateViewModel();

        onBookOpened();

        AdvertiseState.reset();

        // For the same book, the loader is reloaded only after the new info and view model are in
        // place.
        if (chapterLoader != null && !resetCache) {
            chapterLoader.reload();
        }
    }

    public final void refreshDisplaySettings() {
        // needRefresh is set before the relayout so the layout picks up the changed settings.
        SettingContent.getInstance().needRefresh = true;
        readerMenu.setTopBarEnabled(true);
        if (textDraw != null) {
            textDraw.refreshLayout();
        }
    }

    /**
     * Either shows dialog 457 and clears the ad-loading flag, or starts scrolling from retry 0.
     * Any Throwable from that start is logged and reported, then passed to listenListener.onError.
     */
    public final void handleLoadResult(boolean showDialog, boolean initAuto) {
        if (showDialog) {
            showDialog(457);
            isAdLoading = false;
        } else {
            try {
                retryScrollStart(initAuto, 0);
            } catch (Throwable e) {
                ExceptionLogger.log(e);
                CrashReporter.report(e);
                if (listenListener != null) {
                    listenListener.onError();
                }
            }
        }
    }

    public int getLastPageCount() {
        return currentPageIndex;
    }

    public boolean isRobotVoicePlaying() {
        return readingProgressHelper != null && readingProgressHelper.isPlaying();
    }

    public void startRobotVoice() {
        // Repeated taps are filtered by DimenUtils.isClickAllowed.
        if (!DimenUtils.isClickAllowed(65809, 1000))
            return;
        if (!defaultTrue) {
            ToastUtil.showToast(com.tormelin.R.string.tip_robotvoice_not_support);
            return;
        }

        // A pending chapter is moved past before the voice starts.
        if (currentChapter != null && currentChapter.isPendingChapter()) {
            loadNextChapter();
        }

        if (readingProgressHelper != null) {
            String url = getIntent().getStringExtra("key_primeval_url");
            String py = DimenUtils.getUrlParam(url, "dstat");
            readingProgressHelper.startVoice(getBookID(), py);
        }

        // Auto scrolling is stopped so it does not run alongside the voice.
        if (isAutoPlaying() || isPlayerActive()) {
            setAutoScrolling(false);
            hideRollingPanel();
        }

        boolean shouldThrough = isBookPlayerPlaying() && isWaiting();

        // Already playing, no need to start again
        if (shouldThrough) {
            return;
        }

        // The waiting state is shown only when playback is actually being started.
        showWaitingState();
        startTtsIfNoMusic(true);
    }

    public void showScrollToast(boolean isStart) {
        // Page-turn mode 1 is treated as scroll mode 2. Every listed mode shows the same start or
        // end toast. A mode outside 0 to 3 shows nothing.
        int mode = settingContent.getScrollMode();
        if (settingContent.pageTurnMode == 1) {
            mode = 2;
        }

        switch (mode) {
            case 2:
            case 3:
                ToastUtil.showToast(isStart ? com.tormelin.R.string.start_scroll : com.tormelin.R.string.end_scroll);
                break;
            case 0:
                ToastUtil.showToast(isStart ? com.tormelin.R.string.start_scroll : com.tormelin.R.string.end_scroll);
                break;
            case 1:
                ToastUtil.showToast(isStart ? com.tormelin.R.string.start_scroll : com.tormelin.R.string.end_scroll);
                break;
        }

    }

    @Override
    public void onPayDone(PayNotifier.PayResult payResult) {
        // A null confirmation or a failed one is ignored silently. Success shows the unlock title,
        // marks the unlock, then reloads the paid chapter.
        final WeakReference<TextViewerActivity> activityRef = new WeakReference<>(this);
        PayResultConfirmHelper.INSTANCE.confirmPayResultDefault(TextViewerActivity.this, payResult, new PayResultConfirmHelper.PayConfirmResultListener() {
            @Override
            public void onResult(@Nullable Response200185 response200185) {
                if (response200185 == null)
                    return;

                TextViewerActivity activity = activityRef.get();

                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }

                if (response200185.isSuc) {
                    ToastUtil.showText(response200185.unlockTitle);
                    ReadStatistics.markUnlocked();
                    activity.reloadPaidChapter();
                }
            }
        });

    }

    /**
     * Whether there is a next chapter.
     *
     * @return true if there is one
     */
    public boolean hasNextChapter() {
        if (novelZoneHelper == null) {
            return false;
        }

        BookChapterInfo mBookChapterInfo = null;
        if (chapterLoader != null) {
            mBookChapterInfo = chapterLoader.getChapter(true);
        } else {
            return false;
        }

        if (mBookChapterInfo == null) {
            return false;
        }

        // With 10 chapters, index 8 passes and index 9 does not. A locked chapter never counts.
        boolean result = !mBookChapterInfo.isLocked();
        result = result && mBookChapterInfo.chapterIndex < novelZoneHelper.getChapterCount() - 1;
        return result;
    }

    public final View getReadView() {
        // Page-turn mode 0 reads from the info panel's view; all other modes read from textDraw.
        if (SettingContent.getInstance().pageTurnMode == 0) {
            return bookmarkManager.getInfoView();
        } else {
            return textDraw;
        }
    }

    public boolean isAutoPlaying() {
        if (audioPlayer != null) {
            return audioPlayer.isScrollingNow();
        }
        return false;
    }

    public final void showLimitFreeCard(final CardFreeBearLimit element) {
        // The pay helper callback is cleared before the dialog is shown.
        BookPayHelper payHelper = bookPayHelper;
        if (payHelper != null) {
            payHelper.setCallback(null);
        }

        final WeakReference<TextViewerActivity> ref = activityRef;

        DialogFragmentHelper.show(this, new DialogFragmentHelper.DialogCreator() {
            @Override
            @Nullable
            public DialogFragment create(@Nullable FragmentActivity component) {
                // Without an activity no dialog is created.
                if (component != null) {
                    BaseDialogFragmentWithViewHolder dialog = new LimitFreeCardDialog();
                    LimitFreeCardDialog.LimitFreeCardViewHolder holder = new LimitFreeCardDialog.LimitFreeCardViewHolder(component);

                    holder.listener = new LimitFreeListener() {
                        @Override
                        public void onResult(boolean show, int duration) {
                            TextViewerActivity activity = ref.get();
                            if (ActivityUtils.isInvalid(activity)) {
                                return;
                            }

                            dispatchSetBooleanIndex(activity, show, duration);
                        }
                    };
                    holder.bindData(element);
                    dialog.viewHolder = holder;

                    return dialog;
                }
                return null;
            }
        }, "LimitFreeCardDialog");
        // Reset right after the dialog is scheduled, not when it closes.
        rewardsManager.reset();
    }

    public void showSettingPanel() {
        // Without a current chapter the panel is not opened at all. Settings are shown only when
        // both the menu and the brightness regulator exist.
        BookChapterInfo chapterInfo = getCurrentBookChapterInfo();
        if (chapterInfo == null) {
            return;
        }
        if (readerMenu != null) {
            if (brightnessRegulator != null) {
                readerMenu.showSettings(brightnessRegulator.getBrightData(), chapterInfo.isLocked());
            }
        }
        showWaitingState();
        if (textDraw != null) {
            textDraw.setAction(false);
            textDraw.setSettingPanelShow(true);
            textDraw.invalidatePanel();
            updateScreenMode(false);
        }
        onSettingPanelShown();
    }

    public void setBrightnessProgress(int currentProgress) {
        if (brightnessRegulator != null) {
            // A manual level switches off system brightness before the level is applied.
            brightnessRegulator.userSystemLight(false);
            brightnessRegulator.setProgressData(currentProgress);
        }
    }

    public int getZoneId() {
        return ChapterUrlHelper.parseZoneId(getIntent().getStringExtra("key_primeval_url"));
    }

    public boolean hasBookId() {
        return !TextUtils.isEmpty(getBookID());
    }

    public final void scheduleAutoPlay(int timeout) {
        scheduleAutoTurn(0, timeout);
    }

    /**
     * With text loaded, scroll mode snaps to the current offset (truncated to int), then the
     * player starts. Otherwise it retries every 300 ms. Counts 0, 1 and 2 schedule a retry; at 3
     * it gives up and reports finish. That is four attempts over about 900 ms. A null textDraw
     * takes the retry path.
     */
    public final void retryScrollStart(final boolean isStart, final int retryCount) {
        if (textDraw != null && !textDraw.isLoading()) {
            if (textDraw != null && settingContent.pageTurnMode == 0 && !textDraw.isScrolling()) {
                textDraw.scrollToOffset((int) textDraw.getScrollOffset());
            }
            isAdLoading = false;
            if (bookPlayer != null) {
                bookPlayer.startPlay(isStart, false);
            }
            return;
        }
        // Text is still loading: try again a few times
        if (retryCount < 3) {
            ActivityNavigator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchRetryScrollStart(TextViewerActivity.this, isStart, retryCount + 1);
                }
            }, 300L);
        } else {
            if (listenListener != null) {
                listenListener.onFinish(true);
            }
        }
    }

    public final void checkBatteryActive(final BookChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return;
        }
        // Data already marked handled is not queried again.
        final BatteryActiveHelper.BatteryActiveData activeData = chapterInfo.getBatteryData();
        if (activeData != null && activeData.handled) {
            return;
        }

        final WeakReference<TextViewerActivity> activityHolder = activityRef;
        KotlinUtils.INSTANCE.launchOnDefault(null, new Runnable() {
            @Override
            public void run() {
                BatteryActiveHelper helper = BatteryActiveHelper.INSTANCE;
                BatteryActiveHelper.BatteryActiveData info = helper.queryData();
                // Unchanged battery data ends the work; no buy check runs.
                if (helper.isSame(activeData, info)) {
                    return;
                }

                // Written from the background thread before the UI step runs.
                chapterInfo.setBatteryData(info);

                ActivityNavigator.runOnActivity(activityHolder.get(), new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = activityHolder.get();

                        if (ActivityUtils.isInvalid(activity)) {
                            return;
                        }

                        dispatchBuyCheck(activity);
                    }
                });

            }
        });
    }

    public float getReadProgressPercent() {
        // Position 500 in a 2000-byte chapter gives 25.0. With no chapter the length is 100, so
        // the position reads directly as a percent. A zero length yields Infinity or NaN, not an
        // exception.
        return (float) textDraw.getReadPosition() / getChapterLength() * 100.0F;
    }

    public boolean isNativeBook() {
        return !TextUtils.isEmpty(getBookID()) && !isFormatEqual(".epub");
    }

    /**
     * Runs one step every 30 seconds until startCount reaches maxCount. The count is checked at
     * each step, so startCount >= maxCount runs nothing. Example: scheduleAutoPlay(4) runs four
     * steps over two minutes. The latest task is kept in delayedTask2.
     */
    public final void scheduleAutoTurn(final int startCount, final int maxCount) {
        if (startCount >= maxCount) {
            return;
        }

        final WeakReference<TextViewerActivity> activityHolder = new WeakReference<>(this);
        delayWork(delayedTask2 = new DelayedTask() {

            @Override
            public void doWork() {
                TextViewerActivity activity = activityHolder.get();
                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }

                setPendingAction(activity, null);
                ReportHelper.report(7);
                activity.scheduleAutoTurn(startCount + 1, maxCount);
            }
        }, 30000L);
    }

    public void updateViewModel() {
        TextViewerViewModel mTextViewerViewModel = viewModel;
        if (mTextViewerViewModel == null) {
            return;
        }

        mTextViewerViewModel.startRecognize(novelZoneHelper);
    }

    @Override
    public void handleMessage2(Message msg) {
        Object obj = msg.obj;
        switch (msg.what) {
            case 4:
                showWaiting(false, 0);
                break;
            case 100000:
                refreshTextPanel();
                break;
            case 100001:
                refreshTextDraw();
                break;
            case 100002:
                // currentChapter changes only when the message carries a chapter. Reading resumes
                // either way.
                if (obj instanceof BookChapterInfo) {
                    currentChapter = (BookChapterInfo) obj;
                }
                try {
                    resumeReading();
                } catch (Exception exception) {
                    exception.getMessage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null, locked and pending chapters get no ad offer.
     */
    public final void prefetchChapterAd(final BookChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return;
        }
        if (chapterInfo.isLocked()) {
            return;
        }
        if (chapterInfo.isPendingChapter()) {
            return;
        }

        final WeakReference<TextViewerActivity> activityHolder = activityRef;
        // Chapter fields are captured before leaving the main thread.
        final String bookId = chapterInfo.bookId;
        final int chapterIndex = chapterInfo.chapterIndex;
        final String chapterId = chapterInfo.getChapterId();
        final boolean isCharge = chapterInfo.isCharge();

        ActivityNavigator.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AdUnlockCache.Entry adInfo = AdUnlockCache.get(bookId);
                // On a cache miss the book's ad info is fetched once and stored. It is then read
                // back from the cache.
                if (adInfo == null) {
                    AdUnlockCache.put(bookId, BookRequestHelper.requestAdInfo(bookId, chapterIndex));

                    adInfo = AdUnlockCache.get(bookId);
                }

                ProtocolData.BuyChapterFromAd adProgram = null;
                boolean isPendingPass = false;
                if (adInfo != null) {
                    adProgram = adInfo.getBuyChapterFromAd(chapterId);
                    // An offer's invalid flag decides the outcome directly. Without an offer, a
                    // charged chapter that the cache does not show as unlocked also goes on.
                    if (adProgram != null) {
                        isPendingPass = adProgram.invalid;
                    } else if (isCharge && !adInfo.isUnlocked(chapterInfo)) {
                        isPendingPass = true;
                    }
                }

                // An invalid offer always goes on; otherwise the chapter must be open and its file ready
                if (!isPendingPass && (chapterInfo.isLocked()
                        || !NovelChapterManager.isChapterFileReady(new File(chapterInfo.filePath)))) {
                    return;
                }

                final ProtocolData.BuyChapterFromAd finalAdProgram = adProgram;
                ActivityNavigator.runOnActivity(activityHolder.get(), new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = activityHolder.get();
                        if (ActivityUtils.isInvalid(activity)) {
                            return;
                        }

                        dispatchBuyChapterFromAd(activity, chapterInfo, finalAdProgram);
                    }
                });
            }
        });
    }

    public final long getChapterLength() {
        BookChapterInfo chapter = chapterLoader == null ? null : chapterLoader.getCurrentChapter();
        // Falls back to 100 when no chapter is loaded.
        return chapter == null ? 100L : chapter.fileSize;
    }

    public boolean isAutoReadAllowed() {
        if (!FeatureFlags.isAutoReadEnabled()) {
            return false;
        }

        // Turned off by the feature flag, by a locked current chapter, or when defaultTrue is
        // false.
        BookChapterInfo mBookChapterInfo = chapterLoader == null ? null : chapterLoader.getCurrentChapter();
        boolean isPending = mBookChapterInfo != null && mBookChapterInfo.isLocked();
        if (isPending) {
            return false;
        }

        if (!defaultTrue) {
            return false;
        }

        return true;
    }

    public final void reportChapterLoaded() {
        BookChapterInfo chapter = currentChapter;
        if (chapter == null) {
            return;
        }

        // Asks the view model to download the chapter after the current one. Nothing happens
        // without a current chapter or view model.
        if (viewModel != null) {
            NovelReadParam param = createReadingState(true, 0);
            viewModel.downloadNextChapter(novelZoneHelper, param, chapter.chapterIndex);
        }
    }

    /**
     * Synchronized so the scroll helper is created only once under concurrent calls.
     */
    public final synchronized void startAutoPlayer() {
        if (audioPlayer == null) {
            audioPlayer = createDrawHelper();
        }
        audioPlayer.startAutoScroll();
    }

    public void resumeChapterLoading() {
        if (chapterLoader != null) {
            chapterLoader.resume();
        }
    }

    public ProtocolData.ReadPageActivityInfo getReadPageActivityInfo() {
        GetChaptersResponse mdl = novelZoneHelper == null ? null : novelZoneHelper.getChaptersResponse();
        return (mdl != null ? mdl.readPageActivityInfo : null);
    }

    public void resetAutoPlay() {
        // Auto scrolling is stopped before moving on to the next chapter.
        if (isAutoPlaying()) {
            setAutoScrolling(false);
        }
        loadNextChapter();
    }
}
