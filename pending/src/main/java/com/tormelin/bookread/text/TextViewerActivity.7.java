package com.tormelin.bookread.text;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.tormelin.ActivityType;
import com.tormelin.R;
import com.tormelin.ReadingState;
import com.tormelin.bookdetail.ArrowMessageGroup;
import com.tormelin.bookdetail.BookDetailActivity;
import com.tormelin.bookplayer.BookPlayer;
import com.tormelin.bookread.text.advertise.AdManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterTextInfo;
import com.tormelin.bookread.text.readfile.ReadEventListener;
import com.tormelin.bookread.text.readfile.ReadPageListener;
import com.tormelin.bookread.text.readfile.ReadStateListener;
import com.tormelin.bookread.text.readfile.ShopScreenCallback;
import com.tormelin.bookread.text.readfile.WatchAdToastHolder;
import com.tormelin.bookread.text.rewards.ReturnPushManager;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.PageRouter;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.mainutil.MainEvents;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.AndroidRealTimeActVo;
import com.tormelin.netprotocol.data.BatteryCompartmentDto;
import com.tormelin.netprotocol.data.TagChargeInfoDto;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.GetChaptersResponse;
import com.tormelin.netprotocol.response.Response_1014;
import com.tormelin.netprotocol.response.Response_80009;
import com.tormelin.notification.LiveActivityData;
import com.tormelin.notification.LiveActivityProvider;
import com.tormelin.notification.ReadingLiveData;
import com.tormelin.pay.PayService;
import com.tormelin.setting.ReadThemeHelper;
import com.tormelin.setting.SettingManager;
import com.tormelin.splash.SplashHelper;
import com.tormelin.zone.ndaction.ReadOnlineNdAction;
import java.lang.ref.WeakReference;
import java.util.Observer;

import account.Account;
import account.AccountHolder;
import advert.AdLoader;
import bookrecord.BookSettingRecord;
import charge.ChargeFetcher;
import charge.fetch.ChargeInfoHolder;
import database.DatabaseHelper;
import textviewer.forbid.ForbidCrossHost;
import textviewer.forbid.ForbiddenCrossHandler;
import textviewer.forbid.ForbiddenCrossListener;
import frameutil.ActivityNavigator;
import frameutil.ActivityUtils;
import freetype.FreeTypeParser;
import host.ReaderHost;
import listener.ReaderCallback;
import countdown.CountDownListener;
import countdown.ViewClickListener;
import org.jetbrains.annotations.NotNull;
import pagetrack.PageIdTrack;
import prefs.PrefStore;
import readcore.ChapterLoader;
import readcore.ReadCoreCallback;
import app.reader.text.ReaderInfoPanel;
import res.ResUtil;
import stats.ReadStats;
import bookread.textmenu.ReadMenuManager;
import textutil.StringUtils;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;
import utils.DimenUtils;
import viewstate.ViewStateCache;
import viewstate.ViewStateHost;
import app.wizard.TextViewerWizardCoordinator;

@PageIdTrack(pageId = "10007")
public class TextViewerActivity extends ViewerActivity implements ReaderHost.FromBookstoreCheck, Observer,
        ReadCoreCallback, CoinPackPanel.CoinPackListener, PayNotifier.PayListener, ReadEventListener,
        MainEvents.Listener, ChapterPayListener, PaymentListener,
        ReturnPushManager.MonitorProvider, CountDownListener, ActivityCallback, ViewStateHost, ReadStateListener,
        ShopScreenCallback, ReadPageListener, ForbidCrossHost, ReaderCallback, CallbackRegistry.BundleCallback,
        LiveActivityProvider {
    public static final String TAG = "TextViewerActivity";
    public static final int MODE_PLAYING = 2;
    public static final int DIALOG_BUY_CHAPTER = 458;
    public static final int DIALOG_EXIT_SHELF = 462;
    public static final int NO_VALUE1 = -1001;
    public static final int MAX_AUTO_RETRY = 5;
    public static final int NO_VALUE2 = -1;

    public DelayedTask pendingAction1;
    public ReaderInfoPanel bookmarkManager;
    public ReturnPushManager rewardsManager;
    public BookChapterInfo currentChapter;
    public HttpHelper httpHelper;
    public Response_80009 bookResponse;
    public ArrowMessageGroup arrowMessageGroup;
    public ChapterLoader chapterLoader;
    public ReadSource adPlayer;
    public AutoScrollController audioPlayer;
    public ForbiddenCrossHandler voiceListener;
    public boolean returnToMain;
    public ChargeFetcher downloadTask;
    public ChapterTextInfo pageEventHandler;
    public ChargeInfoHolder adTaskHolder;
    public boolean hasPendingChapter;
    public ReadMenuManager readerMenu;
    public TextViewerWizardCoordinator dataSaver;
    public WeakReference<TextViewerActivity> activityRef;
    public AdLoader adLoader;
    public WatchAdToastHolder watchAdToastHolder;
    public PayService payBubbleManager;
    public TextDraw textDraw = null;
    public BookPlayer bookPlayer = null;
    public boolean isAdLoading = false;
    public boolean isLoadingChapter = false;
    public DelayedTask freeEndWork;
    public int retryCount;
    public ActivityHandler handler2;
    public ViewStateCache viewStateCache;
    public Boolean cachedFlag;
    public boolean isDirty;

    /**
     * Coalesces refresh requests. Each call cancels any queued run and posts the same task again,
     * so calls made less than 800 ms apart lead to one dispatchRefreshTail. Nothing is posted when
     * the chapter has no book id.
     */
    public final void scheduleRefresh(final BookChapterInfo chapterInfo) {
        if (StringUtils.isEmpty(chapterInfo.bookId))
            return;

        // The queued run is removed before it is posted again, so at most one copy waits and every
        // call restarts the 800 ms delay.
        if (freeEndWork != null)
            removeWork(freeEndWork);

        if (freeEndWork == null) {
            // The task holds only a weak reference, so a queued run does not keep a finished
            // activity alive. It does nothing once the activity is invalid.
            final WeakReference<TextViewerActivity> weakSelf = activityRef;
            freeEndWork = new DelayedTask() {
                @Override
                public void doWork() {
                    TextViewerActivity activity = weakSelf.get();
                    if (ActivityUtils.isInvalid(activity))
                        return;

                    TextViewerActivity.dispatchRefreshTail(activity);
                }
            };
        }
        delayWork(freeEndWork, 800L);
    }

    public final void stopAutoScroll(boolean useAni) {
        if (audioPlayer != null) {
            audioPlayer.stopAutoScroll(useAni);
        }
    }

    @Override
    public boolean canHandleFlingInput(InputEvent e) {
        // Flings are refused while auto-scroll runs.
        return !isAutoScrolling();
    }

    @Override
    public void onContentChanged() {
        // Marks content as changed and cancels any queued update work.
        isDirty = true;
        removeUpdateWork();
    }

    /**
     * Only free chapters with a real index are reported. Paid chapters and index -1 are skipped.
     */
    public final void reportCurrentPage() {
        if (textDraw == null) {
            return;
        }

        PageBitmap pageBitmap = textDraw.getPageBitmap(true);
        if (pageBitmap == null) {
            return;
        }

        BookChapterInfo chapterInfo = pageBitmap.getChapterInfo();
        if (chapterInfo == null) {
            return;
        }

        if (chapterInfo.needPay()) {
            return;
        }

        if (chapterInfo.chapterIndex == -1) {
            return;
        }

        ReadingPageTracker.reportPageInfo(chapterInfo, pageBitmap);
    }

    public final int getBookPlayerMode() {
        // Returns 4 when no player exists, otherwise the player's own state.
        return null == bookPlayer ? 4
                : bookPlayer.getPlayState();
    }

    public final void onCommentClick() {
        openCommentEditor();
    }

    public final void scheduleTurn() {
        if (audioPlayer != null) {
            audioPlayer.scheduleTurnPage();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The pay bubble gets first chance at key events. While the player consumes keys or the
        // wizard view shows, every key is swallowed before the default handling.
        if (payBubbleManager != null && payBubbleManager.dispatchKeyEvent(event))
            return true;

        if ((bookPlayer != null && bookPlayer.consumeKeyEvent())
                || (dataSaver != null && dataSaver.isWizardViewShowing()))
            return true;

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pay bubble sees every touch, including ones swallowed below, but it cannot consume
        // them.
        if (payBubbleManager != null)
            payBubbleManager.dispatchTouchEvent(ev);

        // While an ad is loading, all touches are swallowed before any view sees them.
        if (isAdLoading)
            return true;

        if (arrowMessageGroup != null && arrowMessageGroup.dispatchTouchEvent(ev))
            return true;

        if (bookPlayer != null && bookPlayer.interceptTouch(ev))
            return true;
        // The default dispatch runs before the waiting check, so views still receive the event.
        // Its result is ignored.
        super.dispatchTouchEvent(ev);
        if (isWaiting())
            return true;
        if (textDraw != null && !textDraw.isAnimating() && !textDraw.isSelecting() && !textDraw.isTouchBlocked()) {
            if (watchAdToastHolder != null)
                watchAdToastHolder.dismiss();
            // ACTION_MASK strips the pointer index bits. The touchHandled flag is reset only when
            // the finger lifts on an idle, non-selecting page.
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                settingContent.touchHandled = false;
        }
        // Returns false even when a view handled the event, unless the activity is waiting.
        return false;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        if (textDraw != null && !textDraw.isAnimating())
            return textDraw.onTrackballEvent(ev);
        return false;
    }

    @Override
    public void onPaySuccess(PayNotifier.PayResult result) {
        hasPendingChapter = true;
    }

    public final void dispatchIndexAsync() {
        // The orientation is read on a worker thread. Dispatch happens on the UI thread only if
        // the activity is still valid. Landscape passes 4, portrait passes 2.
        final WeakReference<TextViewerActivity> weakSelf = new WeakReference<TextViewerActivity>(this);

        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final boolean landscape = ActivityUtils.isLandscape();
                ActivityNavigator.runOnUi(weakSelf.get(), new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TextViewerActivity activity = weakSelf.get();
                        if (ActivityUtils.isInvalid(activity))
                            return;

                        TextViewerActivity.dispatchIndex(activity, landscape ? 4 : 2);
                    }
                });
            }
        });
    }

    public ViewerActivity.ReadPosition getReadPosition() {
        if (textDraw != null && bookmarkManager != null) {
            // A position exists only when both textDraw and the bookmark panel exist and the
            // layout is ready. Otherwise the result is null.
            if (textDraw.isReady()) {
                // a non-zero mode reads the position from the scroll layout
                if (settingContent.scrollMode != 0) {
                    BookChapterInfo bookChapterInfo = textDraw.getScrollChapter();

                    float percent = bookmarkManager.getPercent();

                    return new ViewerActivity.ReadPosition(
                            textDraw.getScrollStart(), textDraw.getScrollEnd(),
                            percent, textDraw.getScrollPageIndex(), bookChapterInfo
                    );
                } else {
                    // Page mode takes the percent from textDraw, while scroll mode takes it from
                    // the bookmark panel.
                    float percent = textDraw.getPagePercent();

                    BookChapterInfo bookChapterInfo = textDraw.getPageChapter();

                    return new ViewerActivity.ReadPosition(
                            textDraw.getPageStart(), textDraw.getPageEnd(),
                            percent, textDraw.getPageIndex(), bookChapterInfo
                    );
                }
            }
        }
        return null;
    }

    public void onPreviousChapter() {
        // Auto-play is stopped without animation before the previous chapter loads.
        if (isAutoPlaying())
            stopAutoScroll(false);

        loadPreviousChapter();
    }

    /**
     * Any failure while opening the detail page is swallowed.
     */
    public void openBookDetailSafely() {
        try {
            openBookDetail(false);
        } catch (Throwable throwable) {
            throwable.getMessage();
        }
    }

    public final void applyScale(float scaleSize) {
        if (textDraw == null)
            return;

        // The scale reaches the loader only once textDraw exists.
        if (chapterLoader != null)
            chapterLoader.setScale(scaleSize);
    }

    @Override
    public void enterAnimation() {
        overridePendingTransition(R.anim.in_from_right, R.anim.hold);
    }

    @Override
    public void exitAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }

    public void reloadChapter() {
        loadCurrentChapter(DimenUtils.isAutoLoad(), 0);
    }

    public void toggleSettings() {
        // Ignored while textDraw is busy. The read theme is applied only when switching to night.
        if (textDraw != null && textDraw.isBusy())
            return;

        if (settingContent.isDayMode()) {
            settingContent.setDayMode(false);
            ReadThemeHelper.apply();
        } else {
            settingContent.setDayMode(true);
        }
        onSettingChanged();
        CoinPackPanel.getInstance().refresh();
    }

    public final void reportBattery(final BatteryCompartmentDto batteryCompartmentDto) {
        reportSensorsData(batteryCompartmentDto);
    }

    public final void openBookDetail(boolean isLog) throws Throwable {
        if (isLog)
            applyReadStyle("");
        String url = DimenUtils.parseUrl(getIntent().getStringExtra("key_primeval_url"));
        String bookID = getBookID();

        // Uses the id parsed from the intent's url when getBookID is empty. The detail page opens
        // only if one of them is non-empty.
        if (!TextUtils.isEmpty(TextUtils.isEmpty(bookID) ? ViewerActivity.getBookId(url) : bookID)) {
            BookDetailActivity.start(getActivity(), getBookId(), isLog, 0);
        }
    }

    public boolean isParaCommentSupported() {
        return getResources().getBoolean(R.bool.support_para_comment) && !TextUtils.isEmpty(getBookID());
    }

    @Override
    public void finish() {
        // The parent finish runs first. The cleanup below happens as the activity closes.
        super.finish();
        if (null != currentChapter && currentChapter.isFreeReading() && !StringUtils.isEmpty(currentChapter.bookId)) {
            // The book id is copied so the database task does not read currentChapter later.
            // Free-reading chapter cache and reading state are cleared off the UI thread.
            final String bookId = currentChapter.bookId;
            DatabaseHelper.runAsync(new Runnable() {
                @Override
                public void run() {
                    DatabaseHelper.getChapterCacheDao().clear(bookId);
                    ReadingState.update(bookId, false);
                }
            });
        }
        if (isLoadingChapter)
            DimenUtils.onExit(this, true);

        // The exit event is reported only when a read source exists. The type is empty when there
        // is no current chapter.
        if (null != adPlayer) {
            BookChapterInfo chapterInfo = currentChapter;
            String type = "";
            String readSourcePageName = adPlayer == null ? "" : adPlayer.getPageName();
            if (null != chapterInfo) {
                if (chapterInfo.needPay()) {
                    type = chapterInfo.isBalanceEnough() ? "余额足" : "余额不足";
                } else {
                    type = "阅读器";
                }
            }
            TrackingHelper.reportEvent(this, PayConstants.READER_EXIT.eventId, null, chapterInfo, null, false, new Pair<>("read_source_page_name", readSourcePageName),
                    new Pair<>("type", type), new Pair<>("subtype", type),
                    new Pair<>("click_content", ExitSource.describe(retryCount)));
        }
    }

    @Override
    public void onChapterTextClick(ChapterTextInfo textInfo) {
        if (!StringUtils.isEmpty(textInfo.name)) {
            pageEventHandler = textInfo;
            executeNdAction(textInfo.name);
        }
    }

    public void loadCurrentChapter(boolean auto, int flag) {
        loadChapterChecked(auto, flag, currentChapter);
    }

    public final void scheduleDiscountTimer(final GetChaptersResponse getChaptersResponse) {
        // Any earlier discount timer is dropped first, so only the latest response's limit
        // triggers the chapter reload.
        clearPendingAction1();

        // discountLimitTime is in seconds and the delay is in milliseconds. For example, 90
        // becomes 90000 ms. A null response or a limit of zero or less posts no timer.
        long time = getChaptersResponse == null ? 0L : getChaptersResponse.discountLimitTime * 1000L;

        if (time > 0L) {
            final WeakReference<TextViewerActivity> weakSelf = new WeakReference<>(this);
            delayWork(pendingAction1 = new DelayedTask() {
                @Override
                public void doWork() {
                    TextViewerActivity activity = weakSelf.get();
                    if (ActivityUtils.isInvalid(activity))
                        return;

                    activity.requestCurrentChapter();
                }
            }, time);
        }

        if (readerMenu != null && readerMenu.isMenuShowing()) {
            boolean shouldPrompt = shouldPromptExit();
            readerMenu.updateChapters(shouldPrompt, getChaptersResponse);
        }
    }

    public final void requestBookInfo() {
        if (httpHelper == null)
            return;

        String bookId = getBookId();
        if (StringUtils.isEmpty(bookId))
            return;

        NetWriter netWriter = new NetWriter();
        netWriter.append("bid", bookId);

        final int TYPE = 80009;

        String url = netWriter.url(TYPE);
        final WeakReference<TextViewerActivity> weakActivity = activityRef;

        HttpHelper.Builder builder = httpHelper.newBuilder();
        builder.requestCode = TYPE;
        builder.url = url;
        builder.useCache = true;
        builder.responseClass = Response_80009.class;
        builder.callback = new ResponseCallback<Response_80009>(0) {

            @Override
            public void onPulled(@Nullable Response_80009 data) {
                TextViewerActivity activity = weakActivity.get();
                if (activity == null)
                    return;

                // Only resultState 10000 is handled. Errors and other states are ignored.
                if (data != null && data.resultState == 10000) {
                    TextViewerActivity.dispatchResponse80009(activity, data);
                }
            }

            @Override
            public void onError(int code, @Nullable Throwable e) {
            }
        };
        builder.request();
    }

    /**
     * Exit order: prepare, detach the charge fetcher, handle the pending links, flush reading
     * stats, then either go home or finish.
     */
    public final void exitAfterCheck() {
        prepareExit();
        if (downloadTask != null) {
            downloadTask.detach(this);
        }
        if (bookResponse != null) {
            // A stored invite link takes precedence over the close link. It is cleared right after
            // it runs, so it runs only once.
            String inviteLink = PrefStore.getDefault().getString("INVITE_CODE_LINK", "");
            if (!TextUtils.isEmpty(inviteLink)) {
                executeNdAction(inviteLink);
                PrefStore.get("setting").putString("INVITE_CODE_LINK", "");
            } else {
                Account account = AccountHolder.current;
                // the close link runs once per account
                String key = new StringBuilder("KEY_CLOSE_LINK_EXECUTED").append(account == null ? 0L : account.getUserId()).toString();
                if (!PrefStore.get("setting").getBoolean(key, false) && !StringUtils.isEmpty(bookResponse.closeLink)) {
                    PrefStore.get("setting").putBoolean(key, true);
                    PageRouter.setCloseLinkPending(true);
                }
            }
        }
        ReadStats.flush();
        SplashHelper.onReaderExit();
        if (returnToMain) {
            PageRouter.goHome(this);
        } else {
            finish();
        }
    }

    public void toggleParaComment() {
        boolean isOpenComment = settingContent.isParaCommentOpen();
        // The toast reflects the state after the switch, because the old state is read first.
        ToastUtil.show(!isOpenComment ? R.string.para_switch_open : R.string.para_switch_close, Gravity.CENTER, Toast.LENGTH_LONG);
        settingContent.switchParaComment();
        // Passes the state from before the switch.
        notifyShelfUpdate(8, isOpenComment);
        if (textDraw != null) {
            textDraw.refreshParaComment();
        }
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.text_view;
    }

    public String getBookFreeType() {
        return FreeTypeParser.parse(getIntent().getStringExtra("key_primeval_url"));
    }

    public String getBookId() {
        return getBookID();
    }

    public String getChapterId() {
        BookChapterInfo chapterInfo = getCurrentBookChapterInfo();

        return null == chapterInfo ? "" : chapterInfo.getChapterId();
    }

    @Override
    public BookChapterInfo getCurrentBookChapterInfo() {
        // The loader's current chapter wins. currentChapter is the fallback before the loader has
        // one.
        BookChapterInfo chapterInfo = chapterLoader == null ? null : chapterLoader.getCurrentChapter();

        return null == chapterInfo ? currentChapter : chapterInfo;
    }

    public String getCurrentCaptureTitle() {
        BookChapterInfo chapterInfo = chapterLoader == null ? null : chapterLoader.getCurrentChapter();

        return null == chapterInfo ? "" : chapterInfo.chapterName;
    }

    public PageBitmap getCurrentPageBitmap() {
        return textDraw == null ? null : textDraw.getPageBitmap(true);
    }

    public String getFilePath() {
        return bookInfo == null ? "" : bookInfo.filePath;
    }

    @Override
    public ForbiddenCrossListener getForbidCrossProvider() {
        return voiceListener;
    }

    public String getFromId() {
        if (bookInfo == null)
            return "";

        return bookInfo.fromId;
    }

    @Override
    @NonNull
    public LiveActivityData getLiveActiveData(@NotNull AndroidRealTimeActVo vo) {
        return getReadingBookLiveData(vo);
    }

    @Override
    public ViewClickListener getMonitor() {
        return rewardsManager;
    }

    public LiveActivityData getReadingBookLiveData(@NotNull AndroidRealTimeActVo vo) {
        BookChapterInfo chapterInfo = getCurrentBookChapterInfo();
        if (chapterInfo == null)
            return null;

        ReadBookInfo info = bookInfo;
        if (info == null)
            return null;

        String bookName = info.bookName;
        String chapterName = chapterInfo.chapterName;
        // Null book or chapter names become empty strings. The method returns null without a
        // chapter or book info.
        return new ReadingLiveData(0, info.coverUrl, 0, bookName == null ? "" : bookName,
                chapterName == null ? "" : chapterName, ReadOnlineNdAction.buildUrl(info.bookId, bookName),
                ResUtil.getString(R.string.btn_yes_download_continue), vo);
    }

    @Override
    public ViewStateCache getViewStateCache() {
        return viewStateCache;
    }

    /**
     * A null chapter falls back to currentChapter. Nothing loads when both are null or the click
     * repeats for the same chapter index.
     */
    public void loadChapterChecked(boolean auto, int flag, BookChapterInfo current) {
        if (null == current)
            current = currentChapter;

        if (null == current) {
            return;
        }

        if (isRepeatedClick(current.chapterIndex)) {
            return;
        }

        // With flag bit 0x10, a paid chapter that can be bought directly starts a purchase instead
        // of loading.
        if ((flag & 0x10) == 16 && current.needPay() && current.canBuyDirectly()) {
            requestChapterBuy(null, true);
            return;
        }

        // Bit 0x1 is always added to the flag for the actual load.
        loadChapterAt(auto, flag | 0x1, current);
    }

    public final void updateLayoutParams() {
        if (textDraw == null)
            return;

        // Parameters are rebuilt from scratch, then the page is redrawn.
        TextLayoutParams params = new TextLayoutParams(0);
        buildLayoutParams(params);
        textDraw.getLayoutHelper().update(params);
        refreshPage();
    }

    public final void syncBookSetting(final String bookId) {
        if (StringUtils.isEmpty(bookId))
            return;

        DatabaseHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(bookId)) {
                    BookSettingRecord record = DatabaseHelper.getBookSettingDao().get(bookId);
                    // Mode is 1 only when a record exists and is enabled. A missing record gives
                    // 0.
                    SettingManager.getInstance().setBookSettingMode(record != null && record.enabled ? 1 : 0);
                }
            }
        });
    }

    public final void clearHandlers() {
        if (mainHandler != null) {
            // Passing null removes every pending callback and message on both handlers.
            mainHandler.removeCallbacksAndMessages(null);
        }
        Handler handler = handler2;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void interruptStopLayout() {
    }

    public final void clearPendingAction1() {
        if (pendingAction1 != null) {
            removeWork(pendingAction1);
            // Nulled so that the next scheduleDiscountTimer creates a fresh task instead of
            // reposting a removed one.
            pendingAction1 = null;
        }
    }

    /**
     * Shows the popup only for ad events of type 1 whose chapter response has an open cooling rule
     * and read-page activity info.
     */
    public final void showActivationPopup(AdManager.AdEvent adEvent) {
        if (adEvent.type != 1)
            return;

        if (novelZoneHelper == null)
            return;

        GetChaptersResponse getChaptersResponse = novelZoneHelper.getChaptersResponse();

        if (getChaptersResponse == null)
            return;

        ProtocolData.CoolingRule coolingRule = getChaptersResponse.coolingRule;
        if (coolingRule == null || !coolingRule.isOpenCooling)
            return;

        ProtocolData.ReadPageActivityInfo readPageActivityInfo = getChaptersResponse.readPageActivityInfo;
        if (readPageActivityInfo == null)
            return;

        ActivationPopupWindow popupWindow = new ActivationPopupWindow(TextViewerActivity.this,
                readPageActivityInfo);
        popupWindow.show();
    }

    public final void requestPushInfo(String bookId) {
        if (StringUtils.isEmpty(bookId))
            return;

        NetWriter netWriter = new NetWriter();
        netWriter.append("bookId", bookId);

        final WeakReference<TextViewerActivity> weakActivity = new WeakReference<>(this);

        HttpHelper.Builder builder = httpHelper.newBuilder();
        builder.responseClass = Response_1014.class;
        builder.requestCode = 1014;
        builder.url = netWriter.url(1014);
        builder.useCache = true;
        builder.callback = new ResponseCallback<Response_1014>(0) {

            @Override
            public void onPulled(@Nullable Response_1014 data) {
                TextViewerActivity activity = weakActivity.get();
                if (activity == null)
                    return;

                // Same success code as the book request. Failures are silently dropped.
                if (data != null && data.resultState == 10000) {
                    TextViewerActivity.pushBookPushInfo(activity, data.bookPushInfoList);
                }
            }

            @Override
            public void onError(int code, @Nullable Throwable e) {
            }
        };
        builder.request();
    }

    public void requestCurrentChapter() {
        if (novelZoneHelper == null)
            return;

        BookChapterInfo chapterInfo = getCurrentBookChapterInfo();
        if (chapterInfo == null)
            return;

        loadChapterByIndex(chapterInfo.chapterIndex);
    }

    public void setRetryCount(int count) {
        retryCount = count;
        onRetryCountChanged();
    }

    @Override
    public boolean isUseDarkStatueBarForDefault() {
        return SettingManager.getInstance().isDayMode();
    }

    @Override
    public void onCheckDialog() {
        // Validity is checked now and again when the runnable runs, since the activity may finish
        // in between.
        if (ActivityUtils.isInvalid(this))
            return;

        final WeakReference<TextViewerActivity> weakSelf = new WeakReference<>(this);
        ActivityNavigator.runIfAlive(this, new Runnable() {
            @Override
            public void run() {
                TextViewerActivity activity = weakSelf.get();
                if (ActivityUtils.isInvalid(activity))
                    return;

                TextViewerActivity.show1042Dialog(activity, -1);
            }
        });
    }

    public final void clearTagCharge() {
        if (null == adTaskHolder)
            return;

        TagChargeInfoDto chargeInfoDto = adTaskHolder.getTagChargeInfo();
        if (null != chargeInfoDto) {
            // Clears the free-card fields in place on the holder's charge info.
            chargeInfoDto.videoFreeCard = null;
            chargeInfoDto.freeCardGear = null;
        }
    }

    public final void releaseTextDraw() {
        if (null != textDraw) {
            textDraw.release();
        }
    }
}
