package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import action.ActionRouter;
import adload.AdLoadCenter;
import adload.AdLoadTask;
import advert.AdManager;
import bookinfo.NdlInfo;
import callback.ActionCallback;
import app.tracking.ChapterSource;
import com.tormelin.ApplicationInit;
import com.tormelin.BookNoteManager;
import com.tormelin.R;
import com.tormelin.bookdetail.ArrowMessageGroup;
import com.tormelin.bookplayer.BookPlayer;
import com.tormelin.bookread.text.advertise.AdHelper;
import com.tormelin.bookread.text.advertise.PageInsertPreloadManager;
import com.tormelin.bookread.text.advertise.loader.AdLoadRequest;
import com.tormelin.bookread.text.advertise.loader.AdLoaderCenter;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ReadEventListener;
import com.tormelin.bookread.text.readfile.ReadPageListener;
import com.tormelin.bookread.text.readfile.ReadStateListener;
import com.tormelin.bookread.text.readfile.ShopScreenCallback;
import com.tormelin.bookread.text.readfile.WatchAdToastHolder;
import com.tormelin.bookread.text.rewards.ReturnPushManager;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelManager;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.StatusBarTrustee;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.ContextObjectPoolCenter;
import com.tormelin.common.widget.dialog.CommonDialog;
import com.tormelin.desk.ChangduAppWidgetManager;
import com.tormelin.desk.DeskReadTracker;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.mainutil.AppStateMonitor;
import com.tormelin.notification.LiveActivityProvider;
import com.tormelin.pay.PayService;
import com.tormelin.realvoice.receiver.RealVoiceReceiver;
import com.tormelin.recharge.retention.RechargeRetentionHelper;
import com.tormelin.setting.SettingManager;
import com.tormelin.utils.dialog.ConfirmDialog;
import com.tormelin.viewmodel.TextViewerViewModel;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.PushToShelfNdAction;
import com.tormelin.zone.personal.PrivateMessageObservable;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import countdown.CountDownFloatPresenter;
import countdown.CountDownHelper;
import countdown.CountDownListener;
import countdown.CountDownManager;
import errorlog.ErrorLogger;
import executor.BackgroundExecutor;
import java.io.IOException;
import java.util.HashSet;
import java.util.Observer;
import loading.LoadingDialog;
import pagetrack.PageIdTrack;
import textviewer.forbid.ForbidCrossHost;
import player.PlayerHelper;
import player.PlayerNotifier;
import readconfig.ReadConfigState;
import readevent.ReaderEventCallback;
import host.ReaderHost;
import bookread.textmenu.ReadMenuManager;
import readstat.ReadTimeRecorder;
import app.startup.ReportHelper;
import app.reader.text.ChapterFileCache;
import readtext.ChapterLoader;
import readtext.ReadTextCallback;
import app.reader.text.ReaderInfoPanel;
import skin.SkinApplier;
import app.tracking.Analytics;
import tracking.SaElementIds;
import app.wizard.TextViewerWizardCoordinator;

/**
 * Reader screen for text books. It registers itself with several process-wide registries
 * (CallbackRegistry, ReadStatistics, CountDownManager, PrivateMessageObservable, TextPanelManager,
 * PayNotifier, CoinPackPanel, AppStateMonitor), and onDestroy must undo each of them so nothing
 * outlives the activity.
 */
@PageIdTrack(pageId = "10007")
public class TextViewerActivity extends ViewerActivity implements
		ReaderHost.FromBookstoreCheck, Observer, ReadTextCallback,
		CoinPackPanel.Listener, PayNotifier.PayListener,
		ReadEventListener, AppStateMonitor.Listener, ChapterPayListener,
		PaymentListener, ReturnPushManager.MonitorProvider, CountDownListener, ActivityCallback, ReaderEventCallback, ReadStateListener, ShopScreenCallback,
		ReadPageListener, ForbidCrossHost, ReadStatistics.Callback, CallbackRegistry.BundleCallback,
        LiveActivityProvider
{
    public static final int MSG_REFRESH_CHAPTER = 100004;
    public static final int MSG_RETRY_LOAD = 100012;

    public static final String TAG = "TextViewerActivity";

    public final static String BUTTON_ID_KEY = "ButtonId";

    public static final int DIALOG_BUY_CHAPTER = 458;
    public static final int DIALOG_EXIT_SHELF = 462;

    /**
     * Time of the last accepted volume-key page turn. Volume up and volume down share it, so they
     * also debounce each other.
     */
    public long lastTouchTime;

    public ChapterLoader.LoadListener chapterLoadListener;

    public AdLoadRequest adController;

    public ReaderInfoPanel readerInfoPanel;

    public PlayerHelper playerHelper;

    public HttpHelper httpHelper;

    public ChapterInfo bookReadConfig;

    public ArrowMessageGroup arrowMessageGroup;

    public ChapterLoader chapterLoader;

    public ChapterChangeListener bookPageLoader;

    public ChapterFileCache bookFileManager;

    public ReadAdPlayer adPlayer;

    public AutoScrollController audioPlayer;

    public ChapterSource chapterSource;

    public ReadingProgressHelper readingProgressHelper;

    public ButtonBroadcastReceiver buttonReceiver;

    public RechargeRetentionHelper retentionManager;

    public boolean hasPendingChapter;

    public AdHelper adHelper;

    public CountDownFloatPresenter autoPageController;

    public CountDownHelper bookPayHelper;

    public ReadMenuManager readerMenu;

    public TextViewerWizardCoordinator dataSaver;

    public RealVoiceReceiver realVoiceReceiver;

    public AdManager adManager;

    public PageInsertPreloadManager pageInsertPreloader;

    public FrameLayout mainLayout;

    public ReadingPageTracker chapterListener;

    public ViewGroup contentContainer;

    public TextViewerViewModel viewModel;

    public androidx.lifecycle.Observer<BookChapterInfo> chapterObserver;

    public StatusBarTrustee bookmarkManager2;

    public BrightnessRegulator brightnessRegulator;

    public AdLoadTask adLoader;

    public WatchAdToastHolder watchAdToastHolder;

    public PayService payBubbleManager;

    public TextDraw textDraw = null;

    public final PermissionCallback clickHandler = new PermissionCallback(
            this);

    public BookPlayer bookPlayer = null;

    /**
     * Keep this non-null. onKeyDown unboxes it with "!cachedBoolean", and a null value would throw
     * there.
     */
    public Boolean cachedBoolean = Boolean.FALSE;

    public boolean isAdLoading = false;

    public HashSet<Integer> loadedChapterIds = new HashSet<Integer>();

    /**
     * When true, onDestroy sends ReportHelper.report(4).
     */
    public boolean isReadAloudOn = false;

    public boolean autoPlayPaused;

    public final DelayedTask flingExitTask;

    /**
     * onPause reads this once: it refreshes the shelf and then clears the flag.
     */
    public boolean isDialogShowing;

    public Boolean cachedFlag;

	/**
	 * onResumeFromPause reads this once: it schedules an auto turn and then clears the flag.
	 */
	public boolean isDirty;

    /**
     * Ids 457 and DIALOG_BUY_CHAPTER build a dialog and return it. DIALOG_EXIT_SHELF shows its own
     * ConfirmDialog and returns null. Any other id gets a loading dialog that cannot be cancelled.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        Resources res;
        switch (id) {
            // both ids show the "other audio playing" dialog; the confirm action differs
            case 457:
            case DIALOG_BUY_CHAPTER: {
                CommonDialog.Builder b = new CommonDialog.Builder(this);
                b.setTitle(
                        R.string.title_listen_dialog);

                ScrollView scroll = new ScrollView(this);

                TextView txt = new TextView(this);
                txt.setTextColor(getResources().getColor(
                        R.color.common_black));
                txt.setTextSize(20.0f);
                txt.setPadding(10, 10, 10, 10);
                txt.setText(
                        getString(R.string.hint_other_audio_palying));
                txt.setScrollContainer(true);
                scroll.addView(txt);

                b.setView(scroll);

                b.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener captures id, so one builder can serve both dialogs and the
                        // confirm action still depends on which id opened it.
                        switch (id) {
                            case 457:
                                // When pageMode is 0 and no listen position is set yet, the
                                // current position is stored before playback starts, so playback
                                // begins from the page being read.
                                if (getSettingContentForPanel(TextViewerActivity.this).pageMode == 0
                                        && !textDraw.isListenPositionSet()) {
                                    textDraw.setListenPosition((int) textDraw.getCurrentPosition());
                                }
                                bookPlayer.startPlay(false, false);
                                clearKeepScreenOn();
                                break;
                            case DIALOG_BUY_CHAPTER:
                                if (getBookPlayerController(TextViewerActivity.this) != null) {
                                    bookPlayer.continuePlay();
                                }
                                clearKeepScreenOn();
                                break;
                        }
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }

                });
                dialog = b.create();
                break;
            }
            case DIALOG_EXIT_SHELF:
                BookChapterInfo info = getCurrentBookChapterInfo();
                // With no current chapter, -1 is passed on as the chapter index.
                int chapIndex = (info == null)? -1 : info.chapterIndex;
                ConfirmDialog dlg = new ConfirmDialog(this,
                        0, R.string.hint_exit_bookshelf_tip, R.string.cancel, R.string.join_the_bookshelf);
                // The dialog is shown only while the activity is alive, which avoids showing it on
                // a window that is going away.
                if (!isFinishing() && !isDestroyed()) {
                    dlg.show();
                }
                dlg.buttonListener = new ConfirmDialog.ButtonListener() {
                    @Override
                    public void doButton1() {
                        // Both buttons end in dispatchChapterLoad. For the add-to-shelf button
                        // this happens only after the shelf action reports success.
                        dispatchChapterLoad(TextViewerActivity.this);
                    }

                    @Override
                    public void doButton2() {
                        NdActionHandler.ActionUrlBuilder dataBuilder = PushToShelfNdAction.createPushData(getBookID(), chapIndex);
                        dataBuilder.putParam("sa_element_id", SaElementIds.EXIT_ADD_SHELF.id);
                        ActionRouter.execute(
                                TextViewerActivity.this,
                                dataBuilder.build(),
                                new ActionCallback(0) {
                                    @Override
                                    public void onExecuteSuccess() {
                                        dispatchChapterLoad(TextViewerActivity.this);
                                    }
                                }
                        );

                        Analytics.getInstance().logEvent("AddToBookshelf");
                    }
                };
                break;
            default:
                res = getResources();
                dialog = new LoadingDialog(this);
                ((LoadingDialog) dialog).setMessage(res
                        .getString(R.string.common_message_isLoading));
                ((LoadingDialog) dialog).setShowProgress(true);
                dialog.setCancelable(false);
                break;
        }
        return dialog;
    }

    /**
     * Teardown order matters. The chapter listener receives the current chapter before fields are
     * cleared. Playback is stopped before the text panel is destroyed and is released only
     * afterwards. super.onDestroy runs near the end, and the static resets come after it.
     */
    @Override
    public void onDestroy() {
        if (bookReadConfig != null) {
            bookReadConfig.release();
            bookReadConfig = null;
        }
        if (chapterListener != null) {
            chapterListener.onReaderDestroy(getCurrentBookChapterInfo());
            chapterListener = null;
        }
        if (this.pageInsertPreloader != null) {
            this.pageInsertPreloader.release();
            this.pageInsertPreloader = null;
        }

        ReadTimeRecorder.reset();

        ChangduAppWidgetManager.INSTANCE.refreshWidgets();

        DeskReadTracker.INSTANCE.unbind(this);

        CallbackRegistry.getInstance().unregister(this);

        if (payBubbleManager != null) {
            payBubbleManager.onDestroy();
        }

        if (arrowMessageGroup != null) {
            arrowMessageGroup.release();
        }

        ReadStatistics.unregister(this);
        CountDownManager.removeListener(this);
        if (this.adLoader != null) {
            AdLoadCenter.INSTANCE.cancel(this.adLoader);
            this.adLoader = null;
        }
        if (novelZoneHelper != null) {
            novelZoneHelper.release();
            novelZoneHelper = null;
        }

        if (bookPageLoader != null) {
            bookPageLoader.release();
            bookPageLoader = null;
        }

        if (bookPayHelper != null) {
            bookPayHelper.cancel();
            bookPayHelper = null;
        }

        if (chapterObserver != null) {
            if (viewModel != null) {
                viewModel.chapterLoadedData.removeObserver(chapterObserver);
            }
            chapterObserver = null;
        }

        // The book info and id are captured now, because the cover is loaded on a background
        // thread that may run after the fields below have been released.
        NdlInfo ndlInfo = createBookInfo();
        String bookId = getBookID();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ViewerActivity.loadCover(ndlInfo, bookId);
            }
        });

        if (readerMenu != null)
            readerMenu.release();

        if (bookFileManager != null)
            bookFileManager.flushAllAsync();

        ViewerStateHolder.getInstance().clear();

        if (chapterLoader != null) {
            chapterLoader.destroy();
            chapterLoader = null;
        }

        if (retentionManager != null) {
            retentionManager.release();
            retentionManager = null;
        }

        PrivateMessageObservable.getInstance().deleteObserver(this);

        if (chapterSource != null) {
            chapterSource.release();
        }

        // Wrapped in a catch so that a failure here cannot skip the rest of the teardown.
        try {
            PayNotifier.clearListener();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        TextPanelManager.getInstance().unregister(this);

        if (this.realVoiceReceiver != null) {
            this.realVoiceReceiver.unregister();
            this.realVoiceReceiver = null;
        }

        if (adManager != null) {
            adManager.release();
            adManager = null;
        }

        BookNoteManager.clearIfCurrent(this);

        if (bookPlayer != null) {
            // Stopped here, before releaseReadResources and textDraw.destroy(). The matching
            // release(true) comes further down.
            bookPlayer.stop(true, false);
        }

        releaseReadResources();

        if (textDraw != null) {
            textDraw.destroy();
            textDraw = null;
        }
        readerInfoPanel = null;

        clickHandler.release();

        if (audioPlayer != null) {
            audioPlayer.release();
        }

        if (brightnessRegulator != null) {
            brightnessRegulator.release();
            brightnessRegulator = null;
        }

        if (bookmarkManager2 != null) {
            bookmarkManager2.release();
            bookmarkManager2 = null;
        }

        if (bookPlayer != null) {
            bookPlayer.release(true);
        }

        bookPlayer = null;

        if (playerHelper != null) {
            playerHelper.release();
            playerHelper = null;
        }

        CoinPackPanel.getInstance().removeListener(this);
        CoinPackPanel.getInstance().dismiss();
        if (httpHelper != null) {
            httpHelper.cancelAll();
            httpHelper = null;
        }

        if (buttonReceiver != null) {
            unregisterReceiver(buttonReceiver);
        }

        PayNotifier.removeListener(this);
        ReaderStyleCache.remove(this);
        releaseListeners();

        if (adController != null) {
            AdLoaderCenter.cancel(adController);
            adController = null;
        }

        removeUpdateWork();

        if (isReadAloudOn) {
            ReportHelper.report(4);
        }

        ContextObjectPoolCenter.onDestroy(this);

        AppStateMonitor.unregister(this);

        if (adHelper != null) {
            adHelper.release();
            adHelper = null;
        }

        if (mainLayout != null) {
            mainLayout = null;
        }

        if (contentContainer != null) {
            contentContainer.removeAllViews();
            contentContainer = null;
        }

        if (dataSaver != null) {
            dataSaver.release();
            dataSaver = null;
        }

        super.onDestroy();
        // These two calls run after super.onDestroy, once the base class has finished its own
        // teardown.
        ClientConfig.reset();

        clearStaticReferences();
    }

    /**
     * The pending exit task is removed first, so a run of flings leaves at most one task
     * scheduled. None is scheduled while auto-scrolling. Returning false leaves the gesture
     * unconsumed.
     */
    @Override
    public boolean onFlingExitExcute() {
        removeWork(flingExitTask);

        if (!isAutoScrolling()) {
            delayWork(flingExitTask, 300L);
        }

        return false;
    }

    /**
     * The order of checks decides which layer gets a key. Open panels and popups are closed before
     * a key turns a page or exits, and while waiting every key is swallowed.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an ad is loading, the menu key is swallowed so the menu cannot open over it.
        if (keyCode == KeyEvent.KEYCODE_MENU && isAdLoading) {
            return true;
        }
        // Returning false leaves the headset key unhandled by this activity.
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            return false;
        }

        if (bookPlayer != null && bookPlayer.handleKeyDown(keyCode, event))
            return true;

        // Any key other than a volume key resets the page state when cachedBoolean is false and a
        // last-page count is pending.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (!cachedBoolean) {
                if (getLastPageCount() != 0) {
                    ToastUtil.show(R.string.display_end_listening);
                    setPageState(0);
                    isLoading = false;
                }
            }
        }
        if (isWaiting()) {
            return true;
        }

        // During auto play or playback, the first non-volume key only stops auto reading and is
        // consumed. Volume keys keep going down the chain.
        if (isAutoPlaying() || isPlayerActive()) {
            if (keyCode != KeyEvent.KEYCODE_VOLUME_UP
                    && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
                stopAutoRead(true);
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (bookPlayer != null && bookPlayer.dismissPanel()) {
                return true;
            }
            // Hiding the brightness panel does not return here. The menu key still goes on to
            // toggle the menu below.
            if (brightnessRegulator != null && brightnessRegulator.isBrightnessShow()) {
                brightnessRegulator.hideBrightnessPanel();
            } else if (clickHandler.dismissPopup(textDraw)) {
                return true;
            }
            if (isPageSelectionActive()) {
                return true;
            }

            if (readerMenu.isShowing()) {
                showWaitingState();
            } else if (readerMenu.isSettingShowing()) {
                resetReaderState();
            } else {
                safelyShowMenu();
            }

            return true;
        }

        // while media is playing the volume keys are left to the system
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (textDraw != null && textDraw.isMediaPlaying()) {
                return super.onKeyDown(keyCode, event);
            }
        }

        // With volume-key turning off, returning false lets the system change the volume.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (!SettingManager.getInstance().volumeKeyTurnPage) {
                return false;
            }
            if (textDraw != null && textDraw.isMediaPlaying()) {
                return true;
            }
            if (!cachedBoolean) {
                return true;
            }
            if (isWaiting() || this.isLoading) {
                return true;
            }
            if (bookPlayer != null && bookPlayer.dismissPanel()) {
                return true;
            }
            if (clickHandler.dismissPopup(textDraw)) {
                return true;
            }
            if (isPageSelectionActive()) {
                return true;
            }

            if (!readerMenu.isShowing()) {
                try {
                    long time = System.currentTimeMillis();
                    // Presses closer than 200 ms are ignored. With the last accepted press at 1000
                    // ms, a press at 1150 is dropped and one at 1250 turns the page. Exactly 200
                    // ms is also dropped, because the test is strictly greater than.
                    if (time - lastTouchTime > 200) {
                        lastTouchTime = time;
                        if (settingContent.pageMode == 0) {
                            textDraw.turnToPreviousPage(true);
                        } else {
                            textDraw.scrollToPrevious(true);
                        }
                    }
                } catch (IOException e) {
                    // A failed turn is swallowed, and the key is still reported as handled.
                    e.getMessage();
                }
                // When the menu is showing, this return is skipped and the key falls through to
                // super.onKeyDown, which changes the volume.
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (!SettingManager.getInstance().volumeKeyTurnPage) {
                return false;
            }
            if (textDraw != null && textDraw.isMediaPlaying()) {
                return true;
            }
            if (!cachedBoolean) {
                return true;
            }
            if (isWaiting() || this.isLoading) {
                return true;
            }
            if (bookPlayer != null && bookPlayer.dismissPanel()) {
                return true;
            }
            if (clickHandler.dismissPopup(textDraw)) {
                return true;
            }
            if (isPageSelectionActive()) {
                return true;
            }

            if (!readerMenu.isShowing()) {
                try {
                    long time = System.currentTimeMillis();
                    if (time - lastTouchTime > 200) {
                        lastTouchTime = time;
                        if (settingContent.pageMode == 0) {
                            textDraw.turnToNextPage(true);
                        } else {
                            // In scroll mode, volume down does nothing at the end of the content.
                            if (!textDraw.isAtEnd()) {
                                textDraw.scrollToNext(false, true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                return true;
            }
        }

        // Any running page animation is cancelled before the turn. This key is not debounced, and
        // it still reaches super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (!readerMenu.isShowing()) {
                textDraw.getAnimator().cancel();
                if (settingContent.pageMode == 0) {
                    textDraw.turnToNextPage(true);
                } else {
                    textDraw.scrollToNext(false, true);
                }
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (!readerMenu.isShowing()) {
                textDraw.getAnimator().cancel();
                try {
                    if (settingContent.pageMode == 0) {
                        textDraw.turnToPreviousPage(true);
                    } else {
                        textDraw.scrollToPrevious(true);
                    }
                } catch (IOException e) {
                    e.getMessage();
                }
                return true;
            }
        }

        // The wizard coordinator gets the back key first. After that, panels, popups and menus are
        // closed one per press. Only when none of them is open can back exit the reader.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dataSaver != null) {
                if (dataSaver.handleBack()) {
                    return true;
                }
            }

            if (bookPlayer != null && bookPlayer.dismissPanel()) {
                return true;
            }
            if (clickHandler.dismissPopup(textDraw)) {
                return true;
            }
            if (isPageSelectionActive()) {
                return true;
            }

            if (brightnessRegulator != null && brightnessRegulator.isBrightnessShow()) {
                brightnessRegulator.hideBrightnessPanel();
            } else {
                if (readerMenu.isShowing()) {
                    showWaitingState();
                } else if (readerMenu.isSettingShowing()) {
                    resetReaderState();
                } else {
                    // The reader exits only if canClickBack(800) allows it, so rapid repeated
                    // presses do not exit more than once. Back is always consumed.
                    if (canClickBack(800)) {
                        exitReader(3);
                    }
                }
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Volume key releases are always consumed, including those whose key down went to the system.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The menu is hidden before the reader is rebuilt. initReader runs before setIntent, so during
     * initReader getIntent() still returns the previous intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (readerMenu != null && readerMenu.isShowing()) {
            hideReadMenu(false);
        }

        this.enterAnimation();
        super.onNewIntent(intent);

        initReader(intent, null);
        setIntent(intent);
    }

    /**
     * Playback sees the pause before super.onPause. Auto reading stops without a full stop. The
     * player is paused only when autoPlayPaused is set.
     */
    @Override
    public void onPause() {
        if (chapterListener != null) {
            chapterListener.onReaderPause(getCurrentBookChapterInfo());
        }

        if (textDraw != null) {
            textDraw.onPause();
        }

        if (autoPageController != null) {
            autoPageController.onPause();
        }

        // Cleared here and set again in onResume, so it is true only while the reader is in the
        // foreground.
        ApplicationInit.inReader = false;

        if (adPlayer != null) {
            adPlayer.pause();
        }

        if (this.readingProgressHelper != null) {
            readingProgressHelper.pause();
        }

        if (this.isDialogShowing) {
            BookShelfUtils.refreshShelf(this);

            this.isDialogShowing = false;
        }

        this.hideWaiting();

        if (this.textDraw != null) {
            this.textDraw.setWaiting(false);
        }
        if (this.bookPlayer != null) {
            this.bookPlayer.onActivityPause(true);
        }
        stopAutoRead(false);
        super.onPause();
        if (this.autoPlayPaused && this.bookPlayer != null) {
            this.bookPlayer.pause();
        }

        if (this.textDraw != null) {
            this.textDraw.stopAnimation();
            this.setVoiceBarVisible(false);
        }

        this.onDelayedWork();

        if (this.brightnessRegulator != null) {
            brightnessRegulator.pause();
        }

        // getStringExtra gives null when the extra is absent.
        this.collectSelectedIds(getIntent().getStringExtra("key_primeval_url"));
        this.hasPendingChapter = false;

    }

    @Override
    public void onResourceChange() {
        SkinApplier.apply(this);

        ReaderStyleCache.reload();
        refreshSkin();
    }

    /**
     * The text panel resumes before super.onResume. A throw from super is logged, and the rest of
     * resume still runs.
     */
    @Override
    public void onResume() {
        if (this.textDraw != null) {
            this.textDraw.onResume();
        }
        try {
            super.onResume();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        if (autoPageController != null) {
            autoPageController.onResume();
        }

        onChapterAvailable(getCurrentBookChapterInfo());

        ApplicationInit.inReader = true;

        if (adPlayer != null) {
            adPlayer.resume();
        }

        if (readingProgressHelper != null) {
            readingProgressHelper.resume();
        }

        // The read config state is initialized lazily, the first time the reader resumes with it
        // not yet set.
        if (!ReadConfigState.isInitialized()) {
            ReadConfigState.initialize();
        }

        applyScreenSettings();

        PlayerNotifier.attach(this);

        if (bookPlayer != null && bookPlayer.isPlaying()) {
            textDraw.setListenSettingShow(true);
        }

        this.applyFullScreenFlags();

        if (readerMenu.isShowing()) {
            hideReadMenu(false);
        }

        if (readerMenu.isSettingShowing()) {
            resetReaderState();
            releaseReadAloud();
        }

        if (settingContent.settingChanged) {
            if (readerInfoPanel != null) {
                readerInfoPanel.refresh();
            }
            this.textDraw.invalidate();
            this.textDraw.setWaiting(false);
        }

        // The config change is handled once. Note editing and the brightness panel are closed, and
        // the flag is cleared so the next resume skips this.
        if (ReadConfigState.changed) {
            if (textDraw != null) {
                if (textDraw.noteState.editing) {
                    textDraw.clearSelection();
                    textDraw.hideNotePanel();
                }
            }
            clickHandler.reset();

            if (brightnessRegulator != null && brightnessRegulator.isBrightnessShow()) {
                brightnessRegulator.hideBrightnessPanel();
            }

            startRobotVoice();

            ReadConfigState.changed = false;
        }

        // While the panel has no layout yet, a message is posted so the remaining layout work
        // happens later on the handler.
        if (textDraw != null && !textDraw.isLayoutReady()) {
            handler.sendEmptyMessage(4);
        }

        updateReadingState();

        refreshBookInfo();

        reportTimingOnCreate(50000000L);

        this.releaseChapterHold();
    }

    /**
     * The isDirty flag triggers one scheduleAutoTurn(0, 3) and is then cleared, so later resumes
     * do not repeat it.
     */
    @Override
    public void onResumeFromPause() {
        super.onResumeFromPause();

        handlePendingPayment();

        if (this.isDirty) {
            this.scheduleAutoTurn(0, 3);
            this.isDirty = false;
        }
        showBatteryCompartment(getCurrentBookChapterInfo());
    }

}
