package com.tormelin.bookread.text;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.tormelin.bookread.text.advertise.PageInsertPreloadManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterContent;
import com.tormelin.bookread.text.readfile.ChapterLoadListener;
import com.tormelin.bookread.text.readfile.ChapterUpdateListener;
import com.tormelin.bookread.text.readfile.PageEventHandler;
import com.tormelin.bookread.text.readfile.PageSwitchListener;
import com.tormelin.bookread.text.readfile.WatchAdToastHolder;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.netprotocol.data.ReturnPush;
import com.tormelin.netprotocol.response.Response_80009;
import com.tormelin.notification.NotificationListener;
import com.tormelin.viewmodel.TextViewerViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Observer;
import java.util.concurrent.Future;
import util.ActivityUtils;

/**
 * Reading screen that is itself the listener for most reader components. Many other callbacks are
 * held as anonymous fields created in the constructor.
 */
@analytics.PageTrack(pageId = "10007")
public class TextViewerActivity extends ViewerActivity implements gesture.ReaderGesture.Listener, Observer, readview.ReadViewCallback, ReadingRecorder.Callback, com.tormelin.frame.pay.PayHelper.PayCallback, ChapterLoadListener, com.tormelin.mainutil.AppStateHelper.Listener, ReaderHost, ReaderActions, com.tormelin.bookread.text.rewards.RewardsManager.Callback, countdown.CountDownListener, com.tormelin.frame.activity.ActivityCallback, state.StateListener, PageSwitchListener, ChapterUpdateListener, com.tormelin.bookread.text.readfile.ChapterReadListener, textviewer.forbid.ForbidCrossHost, layer.LayerHost, com.tormelin.common.WindowHelper.Listener, NotificationListener {

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished reader in memory.
     * Messages that arrive after the activity is gone or collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<TextViewerActivity> activityRef;

        public ActivityHandler(TextViewerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TextViewerActivity activity = activityRef.get();
            // This check also covers a cleared reference, because activityRef.get() returns null
            // once the activity has been collected.
            if (ActivityUtils.isActivityGone(activity)) {
                return;
            }
            TextViewerActivity.handleReaderMessage(activity, msg);
        }
    }

    public static final int ACTION_2 = 2;

    public static final int ACTION_NEG_2 = -2;

    public static final int ACTION_6 = 6;

    public static final int ACTION_NEG_6 = -6;

    public static final int ACTION_NEG_8 = -8;

    public static final int CODE_9 = 9;

    public static final int ACTION_12 = 12;

    public static final int ACTION_NEG_12 = -12;

    public static final int CODE_113 = 113;

    public static final int CODE_100000 = 100000;

    public static final int CODE_100001 = 100001;

    public static final int CODE_100002 = 100002;

    public static final int CODE_100003 = 100003;

    public static final int CODE_100004 = 100004;

    public static final int CODE_100005 = 100005;

    public static final int CODE_100006 = 100006;

    public static final int CODE_100007 = 100007;

    public static final int CODE_100008 = 100008;

    public static final int CODE_100009 = 100009;

    public static final int CODE_100010 = 100010;

    public static final int CODE_100011 = 100011;

    public static final int CODE_100012 = 100012;

    public static final int CODE_3328 = 3328;

    public static final short CODE_15 = 15;

    public static final long TIMEOUT_200 = 200L;

    public static final int CODE_76 = 76;

    public static final String LISTEN_BOOK_ACTION = "listen_book";

    public static final String KEY_CLOSE_LINK_EXECUTED = "KEY_CLOSE_LINK_EXECUTED";

    public static final String INVITE_CODE_LINK = "INVITE_CODE_LINK";

    public static final String TAG = "TextViewerActivity";

    public static final String SAVE_INSTANCE_SUCCESS = "SAVE_INSTANCE_SUCCESS";

    /**
     * 2 * 1000 ms, that is two seconds.
     */
    public static final long DELAY_MS = 2 * 1000L;

    /**
     * The extra key the notification broadcasts use. The literal "ButtonId" in
     * showListenNotification must stay equal to it.
     */
    public static final String BUTTON_ID_KEY = "ButtonId";

    public static final int CODE_231 = 231;

    public static final int MODE_PLAYING = 2;

    public static final int DIALOG_457 = 457;

    public static final int MODE_IDLE = 3;

    public static final int DIALOG_BUY_CHAPTER = 458;

    public static final int DIALOG_EXIT_SHELF = 462;

    public static final int CODE_1236 = 1236;

    public static final int CODE_989 = 989;

    public static final int CODE_100 = 100;

    public static final int REQUEST_CODE_PAY = 101;

    public static final int CODE_NEG_1001 = -1001;

    public static final int MAX_AUTO_RETRY = 5;

    public static final int LISTEN_MODE_ON = 1;

    public static final int CODE_1111 = 1111;

    public static final int ANY_REQUEST_CODE = 11111;

    public static final int REQUEST_CODE_1112 = 1112;

    public static final int CODE_11121 = 11121;

    public static final int NEG_5 = -5;

    public static final int NO_VALUE2 = -1;

    public static final int CHANNEL_ID = com.tormelin.AppConfig.listenNotifyId;

    public static final String ACTION_BUTTON = com.tormelin.AppConfig.actionButtonText;

    public long lastTouchTime;

    public com.tormelin.bookread.text.ReadStatistics.LoadListener chapterLoadListener;

    public com.tormelin.bookread.text.advertise.AdProvider.Controller adController;

    public com.tormelin.frame.activity.WeakTask readyTask;

    public com.tormelin.frame.activity.WeakTask resumeTask;

    public com.tormelin.frame.activity.WeakTask exitTask;

    public readview.ScrollReadView scrollReadView;

    public readsetting.SettingPanel settingPanel;

    public boolean pendingReload;

    public com.tormelin.bookread.text.rewards.RewardsManager rewardsManager;

    public BookChapterInfo currentChapter;

    public com.tormelin.frame.activity.WeakTask chargeTask;

    public boolean hasPendingChapter;

    public HttpHelper httpHelper;

    public ChapterInfo bookReadConfig;

    public com.tormelin.frame.activity.WeakTask pushTask;

    public Response_80009 bookResponse;

    public com.tormelin.bookdetail.BookDetailHelper bookDetailHelper;

    public com.tormelin.bookread.text.ReadStatistics chapterLoader;

    public PageLoader bookPageLoader;

    public com.tormelin.frame.activity.WeakTask pendingTask;

    public readview.BookFileManager bookFileManager;

    public ChapterProvider chapterProvider;

    public ListenPlayer audioPlayer;

    public app.tracking.ChapterSource chapterSource;

    public ReadTimer readingProgressHelper;

    public forbid.ForbidHelper forbidHelper;

    public boolean isDirty;

    public dialog.ReaderDialog bookShelfHelper;

    public ButtonBroadcastReceiver buttonReceiver;

    public com.tormelin.recharge.retention.RetentionManager retentionManager;

    public boolean isRefreshPending;

    public readsetting.BookDataHelper bookDataHelper;

    public charge.DownloadTask downloadTask;

    public PageEventHandler pageEventHandler;

    public charge.fetch.ChargeInfoHolder chargeInfoHolder;

    public boolean epubReturned;

    public com.tormelin.bookread.text.advertise.AdHelper adHelper;

    public countdown.CountDownController autoPageController;

    public countdown.CountDownHelper bookPayHelper;

    public View btnRealVoice;

    public readmenu.ReaderMenu readerMenu;

    public menu.MenuDataSaver dataSaver;

    public com.tormelin.realvoice.receiver.RealVoiceReceiver realVoiceReceiver;

    public media.MediaSessionHelper mediaSessionHelper;

    public PageInsertPreloadManager pageInsertPreloader;

    public FrameLayout mainLayout;

    public ChapterListener chapterListener;

    public ReturnPush returnPush;

    public ViewGroup contentContainer;

    public TextViewerViewModel viewModel;

    public androidx.lifecycle.Observer<BookChapterInfo> chapterObserver;

    public StatusBarHelper bookmarkManager2;

    public WeakReference<TextViewerActivity> activityRef;

    public BrightnessRegulator brightnessRegulator;

    public tracker.ReadTracker readTracker;

    public WatchAdToastHolder watchAdToastHolder;

    public com.tormelin.bookread.text.advertise.AdManager adManager2;

    public com.tormelin.pay.PayBubbleManager payBubbleManager;

    public int chapterIndex;

    public com.tormelin.frame.activity.WeakTask menuTask;

    public TextDraw textDraw = null;

    public View bottomBarView = null;

    public Animation showAnimation = null;

    public Animation hideAnimation = null;

    /**
     * Exposes this activity to the menu data saver. Every answer is read live from the activity,
     * so it reflects the current menu and book id.
     */
    public final menu.MenuDataSaver.Host bookMenuCallback = new menu.MenuDataSaver.Host() {
        @Nullable
        @Override
        public BaseActivity getActivity() {
            return TextViewerActivity.this;
        }

        @Nullable
        @Override
        public readmenu.ReaderMenu getReaderMenu() {
            return TextViewerActivity.this.readerMenu;
        }

        @Nullable
        @Override
        public String getBookId() {
            return getBookID();
        }

        @Override
        public boolean isActivityGone() {
            return ActivityUtils.isActivityGone(TextViewerActivity.this);
        }

        @Override
        public int getViewMode() {
            // Reads the global setting, not a value kept per activity.
            return com.tormelin.setting.SettingContent.getInstance().viewMode;
        }

        @Nullable
        @Override
        public ViewGroup getContainer() {
            return getContentContainer(TextViewerActivity.this);
        }
    };

    /**
     * Callbacks that chapter info uses to reach back into the reader. Statistics are flushed only
     * when a loader exists.
     */
    public final ChapterInfo.Callback chapterCallback = new ChapterInfo.Callback() {
        @Override
        public Activity getActivity() {
            return TextViewerActivity.this;
        }

        @Override
        public void flushStatistics() {
            com.tormelin.bookread.text.ReadStatistics statistics = TextViewerActivity.this.chapterLoader;
            if (statistics != null) {
                statistics.flush();
            }
        }

        // Returns true only when a new load was started. It returns false when the view model or
        // catalog is missing, or when the chapter is already loaded, and then nothing is
        // requested.
        @Override
        public boolean requestChapter(int index) {
            if (TextViewerActivity.this.viewModel != null && TextViewerActivity.this.chapterCatalog != null && !TextViewerActivity.this.viewModel.isChapterLoaded(index, TextViewerActivity.this.chapterCatalog)) {
                trace.TraceInfo traceInfo = TextViewerActivity.this.buildTraceInfo(true, 128);
                TextViewerActivity.this.viewModel.loadChapter(TextViewerActivity.this.chapterCatalog, index, traceInfo);
                return true;
            }

            return false;
        }

        @Override
        public void onReload() {
            TextViewerActivity.this.reloadChapter();
        }
    };

    public final PageStateHelper pageStateHelper = new PageStateHelper(0);

    public final PageStateHelper.Host pageStateHost = new PageStateHelper.Host() {
        @Override
        @Nullable
        public BookInfo getBookInfo() {
            return TextViewerActivity.this.bookInfo;
        }

        @Override
        @NonNull
        public Activity getActivity() {
            return TextViewerActivity.this;
        }

        @Override
        @Nullable
        public page.PageInfo getPageInfo() {
            return TextViewerActivity.this.getPageInfo();
        }

        @Override
        @Nullable
        public TextDraw getTextDraw() {
            return TextViewerActivity.getTextDraw(TextViewerActivity.this);
        }

        @Override
        public void onStateChanged(boolean show) {
            TextViewerActivity.notifyStateChanged(TextViewerActivity.this, 4, show);
        }

        @Override
        @Nullable
        public com.tormelin.setting.SettingContent getSettings() {
            return TextViewerActivity.getSettings(TextViewerActivity.this);
        }

        @Override
        @NonNull
        public String getBookId() {
            return TextViewerActivity.this.getBookID();
        }

        @Override
        @Nullable
        public BookChapterInfo getCurrentBookChapterInfo() {
            return TextViewerActivity.this.getCurrentBookChapterInfo();
        }
    };

    public final ChapterContentLoader clickHandler = new ChapterContentLoader(this);

    /**
     * Gives the chapter content loader access to the book file and the shelf dialog. Each call
     * checks its own nulls.
     */
    public final ChapterContentLoader.Host chapterContentHost = new ChapterContentLoader.Host() {
        @Override
        @Nullable
        public BookInfo getBookInfo() {
            return TextViewerActivity.this.bookInfo;
        }

        // Returns null when there is no file manager or the read throws IOException. Callers must
        // treat null as content that could not be read.
        @Override
        @Nullable
        public ChapterContent readChapter(@NonNull BookChapterInfo chapter) {
            readview.BookFileManager fileManager = TextViewerActivity.this.bookFileManager;
            if (fileManager == null) {
                return null;
            }
            try {
                return fileManager.readChapter(chapter);
            } catch (IOException e) {
                e.getMessage();
                return null;
            }
        }

        // Clears the field after dismissing, so a second call does nothing.
        @Override
        public void dismissDialog() {
            if (TextViewerActivity.getBookShelfHelper(TextViewerActivity.this) != null) {
                TextViewerActivity.this.bookShelfHelper.dismiss();
                TextViewerActivity.this.bookShelfHelper = null;
            }
        }

        // Does nothing when there is no file manager, so the content is not recycled at all in
        // that case.
        @Override
        public void recycleChapter(@Nullable ChapterContent content) {
            readview.BookFileManager fileManager = TextViewerActivity.this.bookFileManager;
            if (fileManager != null) {
                fileManager.recycle(content);
            }
        }
    };

    public SparseArray<Boolean> buttonStates = new SparseArray<>();

    public com.tormelin.bookplayer.BookPlayer bookPlayer = null;

    public int currentPageIndexOffset = 0;

    public Boolean cachedBoolean = Boolean.FALSE;

    public long lastActionTime = 0L;

    public boolean adClicked = false;

    public HashSet<Integer> loadedChapterIds = new HashSet<>();

    public boolean isAdLoading = false;

    public boolean hasPendingLoad = false;

    public boolean isNightMode = false;

    public boolean isExitAdShown = false;

    public boolean bookPushed = false;

    public Boolean defaultTrue = Boolean.TRUE;

    public int listenMode = 0;

    public final String activityHashKey;

    public boolean disableExitRecommend;

    public boolean bookChanged;

    public boolean isFirstLoad;

    public long lastRefreshTime;

    public final com.tormelin.frame.activity.WeakTask freeEndWork;

    public Future<?> loadFuture;

    public readsetting.SettingPanel.Callback settingCallback;

    public boolean isScrolling;

    public final com.tormelin.frame.activity.WeakTask delayCheckTask;

    public boolean autoScrolling;

    public com.tormelin.frame.activity.WeakTask scheduledTask;

    public int retryCount;

    public LinkedList<Integer> pendingChapters;

    public boolean resumePending;

    public ActivityHandler messageHandler;

    public state.StateHolder stateHolder;

    public boolean exitHandled;

    public BrightnessRegulator.Listener brightnessListener;

    public listen.ListenCallback listenListener;

    public final View.OnClickListener styleClickListener;

    public Boolean cachedPushState;

    public boolean stateRestored;

    public TextViewerActivity() {
        activityHashKey = "act_hash";
        disableExitRecommend = true;
        bookChanged = false;
        isFirstLoad = false;
        lastRefreshTime = 0L;
        // Failures are logged and reported here and not rethrown, so a failing free-end step
        // cannot crash whatever runs this task.
        freeEndWork = new com.tormelin.frame.activity.WeakTask() {
            @Override
            public void doWork() {
                try {
                    TextViewerActivity.runFreeEndWork(TextViewerActivity.this);
                } catch (Exception e) {
                    log.LogUtils.error(e);
                    report.CrashReporter.report(e);
                }
            }
        };
        loadFuture = null;
        // View mode 1 draws through textDraw. Every other mode goes through scrollReadView, so
        // both branches must stay in step when a new mode is added.
        settingCallback = new readsetting.SettingPanel.Callback() {
            @Override
            public void onReset() {
                com.tormelin.bookread.text.textpanel.TextPanelConfig.getInstance().reset();
                if (com.tormelin.setting.SettingContent.getInstance().viewMode == 1) {
                    if (TextViewerActivity.getTextDraw(TextViewerActivity.this) != null) {
                        TextViewerActivity.this.textDraw.redraw();
                    }
                } else if (TextViewerActivity.getScrollReadView(TextViewerActivity.this) != null) {
                    TextViewerActivity.this.scrollReadView.invalidatePage();
                }
            }

            @Override
            public void onValueChanged(float value) {
                com.tormelin.bookread.text.textpanel.TextPanelConfig.getInstance().setScale(value);
                if (com.tormelin.setting.SettingContent.getInstance().viewMode == 1) {
                    if (TextViewerActivity.getTextDraw(TextViewerActivity.this) != null) {
                        TextViewerActivity.this.textDraw.redraw();
                    }
                } else if (TextViewerActivity.getScrollReadView(TextViewerActivity.this) != null) {
                    TextViewerActivity.this.scrollReadView.invalidatePage();
                }
            }
        };
        isScrolling = false;
        delayCheckTask = new com.tormelin.frame.activity.WeakTask() {
            @Override
            public void doWork() {
                TextViewerActivity.callRunDelayedCheck(TextViewerActivity.this);
            }
        };
        autoScrolling = false;
        scheduledTask = null;
        retryCount = 0;
        pendingChapters = new LinkedList<>();
        resumePending = false;
        // The Handler is created inside the activity constructor, so it binds to the Looper of the
        // thread that builds the activity. Its messages run on that thread.
        messageHandler = new ActivityHandler(this);
        stateHolder = new state.StateHolder();
        exitHandled = false;
        brightnessListener = new BrightnessRegulator.Listener() {
            // Only show and hide change state. Progress, dismiss and auto changes are ignored.
            @Override
            public void onProgressChanged(View view, int value) {}

            @Override
            public void onDismiss() {}

            @Override
            public void onHide(View view) {
                if (TextViewerActivity.getTextDraw(TextViewerActivity.this) != null) {
                    TextViewerActivity.this.textDraw.setBrightShow(false);
                }
            }

            @Override
            public void onAutoChanged(View view) {}

            // onBrightnessShown runs before textDraw is flagged, and it runs even when there is no
            // textDraw.
            @Override
            public void onShow(View view) {
                TextViewerActivity.this.onBrightnessShown();
                TextDraw draw = TextViewerActivity.this.textDraw;
                if (draw != null) {
                    draw.setBrightShow(true);
                }
            }
        };
        listenListener = new listen.ListenCallback() {
            @Override
            public void onStart() {
                TextViewerActivity.this.startListening();
            }

            // A play event while the player is already playing and the page is already in listen
            // mode is ignored. This avoids refreshing the page again for the same session.
            @Override
            public void onPlay(boolean fromUser) {
                if (TextViewerActivity.getBookPlayer(TextViewerActivity.this) != null && TextViewerActivity.this.bookPlayer.isPlaying()) {
                    TextDraw draw = TextViewerActivity.this.textDraw;
                    if (draw != null && draw.isInListenMode()) {
                        return;
                    }
                }
                TextViewerActivity activity = TextViewerActivity.this;
                // Only a listenMode of 0 is raised to 1. A mode that is already non-zero is kept.
                if (activity.listenMode == 0) {
                    activity.listenMode = 1;
                }
                activity.refreshListenPage(0);
                BookChapterInfo chapter = TextViewerActivity.this.currentChapter;
                // The restricted-chapter toast comes after the refresh, so the listen page is
                // shown even for a restricted chapter.
                if (chapter != null && chapter.isRestricted()) {
                    ToastUtil.showToast(com.tormelin.R.string.listen_toast1);
                }
            }

            // Tear-down order: restore the page unless shouldHoldPage says to keep it, pause the
            // timer, deactivate the chapter provider, then stop the receiver and release the media
            // session.
            @Override
            public void onStop() {
                if (!TextViewerActivity.shouldHoldPage(TextViewerActivity.this)) {
                    TextViewerActivity.this.refreshListenPage(0);
                }
                ReadTimer timer = TextViewerActivity.this.readingProgressHelper;
                if (timer != null) {
                    timer.pause();
                }
                TextViewerActivity.this.chapterProvider.setActive(false);
                com.tormelin.realvoice.receiver.RealVoiceReceiver receiver = TextViewerActivity.this.realVoiceReceiver;
                if (receiver != null) {
                    receiver.stop();
                }
                media.MediaSessionHelper sessionHelper = TextViewerActivity.this.mediaSessionHelper;
                if (sessionHelper != null) {
                    sessionHelper.release();
                }
            }

            // Showing a dialog is skipped once the activity is finishing or destroyed. A late
            // callback therefore cannot open a dialog on a dying window.
            @Override
            public void onShowPlayDialog() {
                if (!TextViewerActivity.this.isFinishing() && !TextViewerActivity.this.isDestroyed()) {
                    // 457 is the same value as DIALOG_457.
                    TextViewerActivity.this.showDialog(457);
                }
            }

            @Override
            public void onProgress(float progress) {
                TextViewerActivity.onListenProgress(TextViewerActivity.this, progress);
            }

            @Override
            public void onShowOptionDialog() {
                if (!TextViewerActivity.this.isFinishing() && !TextViewerActivity.this.isDestroyed()) {
                    // 458 is the same value as DIALOG_BUY_CHAPTER.
                    TextViewerActivity.this.showDialog(458);
                }
            }

            @Override
            public void onComplete() {
                TextViewerActivity.callOnListenFinished(TextViewerActivity.this);
            }

            @Override
            public void onResume() {
                if (TextViewerActivity.getReadTimer(TextViewerActivity.this) != null) {
                    TextViewerActivity.this.readingProgressHelper.resume();
                }
            }

            @Override
            public void onPause() {
                if (TextViewerActivity.getReadTimer(TextViewerActivity.this) != null) {
                    TextViewerActivity.this.readingProgressHelper.pause();
                }
            }
        };
        styleClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A click that ClickUtils rejects for this view id and the 800 ms window still
                // gets tracked but runs no action.
                if (!click.ClickUtils.isValidClick(view.getId(), 800)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Object tag = view.getTag(com.tormelin.R.id.style_click_wrap_data);
                // Only a String tag under style_click_wrap_data is executed. A missing tag or a
                // tag of any other type is ignored.
                if (tag instanceof String) {
                    String action = (String) tag;
                    TextViewerActivity.this.executeNdAction(action);
                }
                // Tracking runs on both the early-return path and this one, so every click is
                // reported exactly once.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        cachedPushState = null;
        stateRestored = false;
    }

    /**
     * These static helpers only read or write fields and forward calls for other classes. They add
     * no checks of their own.
     */
    public static void setBookPushed(TextViewerActivity activity, boolean value) {
        activity.bookPushed = value;
    }

    public static void callUpdateChapterIndex(TextViewerActivity activity, int index) {
        activity.updateChapterIndex(index);
    }

    public static void setHasPendingChapter(TextViewerActivity activity, boolean value) {
        activity.hasPendingChapter = value;
    }

    public static void callRefreshChapterList(TextViewerActivity activity) {
        activity.refreshChapterList();
    }

    public static void setBookShelfHelper(TextViewerActivity activity, dialog.ReaderDialog readerDialog) {
        activity.bookShelfHelper = readerDialog;
    }

    /**
     * This overload passes false as the second argument of onChapterChanged.
     */
    public static void callOnChapterChanged(TextViewerActivity activity, BookChapterInfo chapter) {
        activity.onChapterChanged(chapter, false);
    }

    /**
     * Any exception, including a null book or chapter dereferenced below, ends in the catch and
     * leaves no notification posted. Callers get no signal that it failed.
     */
    public static void showListenNotification(Activity activity, BookInfo bookInfo, BookChapterInfo chapter, int state) {
        try {
            String chapterName = chapter.chapterName;
            String bookName = bookInfo.bookName;
            // An empty or null book name falls back to the app name, so the title is never empty.
            String title = TextUtils.isEmpty(bookName) ? res.ResUtils.getString(com.tormelin.R.string.app_name) : bookName;
            Intent intent = new Intent(ACTION_BUTTON);
            intent.setPackage(activity.getPackageName());
            intent.putExtra("ButtonId", 2);
            // The two broadcasts share one Intent and differ only in the ButtonId extra, so their
            // request codes 2 and 3 are what keep them apart; PendingIntent matching ignores
            // extras, and equal request codes would let one button reuse the other's
            // PendingIntent.
            PendingIntent button2Intent = PendingIntent.getBroadcast(activity, 2, intent, 201326592);
            // The extra is overwritten after the first PendingIntent is built. Both PendingIntents
            // must be created before anything else changes this Intent.
            intent.putExtra("ButtonId", 3);
            PendingIntent button3Intent = PendingIntent.getBroadcast(activity, 3, intent, 201326592);
            Intent openIntent = new Intent(activity, TextViewerActivity.class);
            openIntent.setPackage(activity.getPackageName());
            openIntent.setFlags(603979776);
            // This action string is the same literal as LISTEN_BOOK_ACTION. Code that checks the
            // action on arrival must see the same value.
            openIntent.setAction("listen_book");
            PendingIntent contentIntent = PendingIntent.getActivity(activity, 1, openIntent, 1140850688);
            // Only states 2 and 5 show the notification as playing. Every other state, including
            // unknown ones, shows it as not playing.
            boolean isPlaying = state == 2 || state == 5;
            // The ButtonId 3 PendingIntent is passed before the ButtonId 2 one. Keep this argument
            // order unless the ListenNotification constructor changes with it.
            listennotify.ListenNotification notification = new listennotify.ListenNotification(activity, button3Intent, button2Intent, contentIntent, CHANNEL_ID);
            notification.title = title;
            notification.content = chapterName;
            notification.playing = isPlaying;
            notification.show(null, contentIntent);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static void setLoadFuture(TextViewerActivity activity, Future future) {
        activity.loadFuture = future;
    }

    public static void callOnChapterChanged(TextViewerActivity activity, BookChapterInfo chapter, boolean flag) {
        activity.onChapterChanged(chapter, flag);
    }

    public static void setPendingTask(TextViewerActivity activity, com.tormelin.frame.activity.WeakTask task) {
        activity.pendingTask = task;
    }

    public static void callRunDelayedCheck(TextViewerActivity activity) {
        activity.runDelayedCheck();
    }

    public static void setListenMode(TextViewerActivity activity, int mode) {
        activity.listenMode = mode;
    }

    public static void callUpdateProgress(TextViewerActivity activity, int value) {
        activity.updateProgress(value);
    }

    /**
     * Returns before any other work when there is no menu, so the bottom bar is not updated in
     * that case either.
     */
    private void hideMenu(boolean animate) {
        readmenu.ReaderMenu currentMenu = readerMenu;
        if (currentMenu == null) {
            return;
        }
        currentMenu.hide(animate);
        try {
            View view = findViewById(com.tormelin.R.id.btn_right);
            // The right button is hidden only when a book id is present.
            if (view != null && !TextUtils.isEmpty(getBookID())) {
                view.setVisibility(8);
                // The hide animation is loaded once and then reused, with its duration fixed at
                // 200 ms.
                if (hideAnimation == null) {
                    (hideAnimation = AnimationUtils.loadAnimation(this, com.tormelin.R.anim.hide_left_anim)).setDuration(200L);
                }
                if (animate) {
                    Animation animation = hideAnimation;
                    if (animation != null) {
                        view.startAnimation(animation);
                    }
                }
            }
            TextDraw draw = textDraw;
            if (draw != null) {
                draw.setAction(true);
            }
            TextDraw menuDraw = textDraw;
            if (menuDraw != null) {
                menuDraw.setMenuShow(false);
            }
            // The bar state follows the menu's immersive flag together with the full-screen
            // setting.
            if (bookmarkManager2 != null) {
                boolean immersive = readerMenu.isImmersive();
                bookmarkManager2.updateBars(immersive, settingContent.isFullScreen(), animate);
            }
        } catch (Exception e) {
            log.LogUtils.error(e);
            report.CrashReporter.report(e);
        }
        updateBottomBar();
    }

    public static void setDisableExitRecommend(TextViewerActivity activity, boolean value) {
        activity.disableExitRecommend = value;
    }

    public static void callRefreshReadState(TextViewerActivity activity) {
        activity.refreshReadState();
    }

    public static void callApplyLockState(TextViewerActivity activity, boolean value) {
        activity.applyLockState(value);
    }

    public static void callShowBookPush(TextViewerActivity activity, ArrayList list) {
        activity.showBookPush(list);
    }

    public static void callRefreshPage(TextViewerActivity activity, boolean first, boolean second) {
        activity.refreshPage(first, second);
    }

    public static void callUpdatePushView(TextViewerActivity activity) {
        activity.updatePushView();
    }

    public static void callOnListenFinished(TextViewerActivity activity) {
        activity.onListenFinished();
    }
}
