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
import com.tormelin.bookread.text.readfile.CoinPackPanel;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.readfile.WatchAdToastHolder;
import com.tormelin.bookread.text.readfile.WatchAdHost;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.netprotocol.data.ReturnPush;
import com.tormelin.netprotocol.response.Response_80009;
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
import uiutil.ActivityUtils;
import account.Account;
import account.AccountHolder;
import account.UserInfo;
import account.UserSession;
import adload.AdLoadCenter;
import adunlock.AdUnlockCache;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import app.data.dao.HistoryDao;
import app.data.dao.ShelfDao;
import app.reader.text.ChapterFileCache;
import app.reader.text.ReaderInfoPanel;
import app.startup.ReportHelper;
import app.tracking.Analytics;
import app.tracking.ChapterSource;
import app.tracking.LiveActivities;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;
import app.tracking.ViewVisibilityUtils;
import app.wizard.TextViewerWizardCoordinator;
import assist.ReaderAssist;
import bookcache.BookIdCache;
import bookdata.BookDataStore;
import ndl.NdlInfo;
import bookread.textmenu.ReadMenuManager;
import bookrecord.BookSettingRecord;
import bookreq.BookRequestHelper;
import bookshelf.BookShelfHelper;
import callback.ActionCallback;
import chapterload.BookStateManager;
import chapterload.ChapterLoader;
import chapterload.ChapterLoaderHost;
import chapterrefresh.ChapterRefreshListener;
import chapterrefresh.ChapterRefreshManager;
import charge.fetch.ChargeInfoHolder;
import chargefetch.ChargeFetchTask;
import clicks.ClickThrottle;
import com.alibaba.fastjson.JSONObject;
import com.tormelin.ActivityType;
import com.tormelin.AnalyticsTracker;
import com.tormelin.ClientConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BookNoteManager;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.ReadingState;
import com.tormelin.advertise.AdConfigHolder;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.WatchAdFreezeTimer;
import com.tormelin.bookdetail.BookDetailActivity;
import com.tormelin.bookplayer.BookPlayer;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.epub.EpubRechargeActivity;
import com.tormelin.bookread.epub.EpubResultHelper;
import com.tormelin.bookread.text.advertise.AdManager;
import com.tormelin.bookread.text.advertise.AdvertiseFlags;
import com.tormelin.bookread.text.advertise.AdvertiseManager;
import com.tormelin.bookread.text.advertise.AdvertiseState;
import com.tormelin.bookread.text.advertise.ReadTaskPanel;
import com.tormelin.bookread.text.advertise.SpecialTaskHolder;
import com.tormelin.bookread.text.advertise.UnlockPopInfo;
import com.tormelin.bookread.text.advertise.WatchAdDialogManager;
import com.tormelin.bookread.text.advertise.config.AdLoadListener;
import com.tormelin.bookread.text.advertise.config.AdResult;
import com.tormelin.bookread.text.advertise.config.AdvertiseConfig;
import com.tormelin.bookread.text.advertise.loader.AdLoaderCenter;
import com.tormelin.bookread.text.menu.ChapterDiscountInfoDialog;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.readfile.BookInfoHolder;
import com.tormelin.bookread.text.readfile.ChapterTextInfo;
import com.tormelin.bookread.text.readfile.CommentHolder;
import com.tormelin.bookread.text.readfile.PayInfoView;
import com.tormelin.bookread.text.readfile.PayParaView;
import com.tormelin.bookread.text.readfile.ReadEventListener;
import com.tormelin.bookread.text.readfile.ReadPageListener;
import com.tormelin.bookread.text.readfile.ReadStateListener;
import com.tormelin.bookread.text.readfile.ShopScreenCallback;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.rewards.LimitFreeCardDialog;
import com.tormelin.bookread.text.rewards.ReturnPushManager;
import com.tormelin.bookread.text.textpanel.ChargeBuyNowDialog;
import com.tormelin.bookread.text.textpanel.PageInfo;
import com.tormelin.bookread.text.textpanel.TextPanelHost;
import com.tormelin.bookread.text.textpanel.TextPanelManager;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.bookshelf.BookshelfShortcut;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.PageRouter;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StatusBarTrustee;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.ViewPictureActivity;
import com.tormelin.common.data.ContextObjectPoolCenter;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.ObjectFactory;
import com.tormelin.common.widget.dialog.CommonDialog;
import com.tormelin.desk.ChangduAppWidgetManager;
import com.tormelin.desk.DeskReadTracker;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.favorite.BookNoteEditListActivity;
import com.tormelin.favorite.data.BookNoteBean;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.ActivityHelper;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.dialogfragment.BaseDialogFragment;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;
import com.tormelin.frame.dialogfragment.DialogFragmentHelper;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.frame.pay.PayResultConfirmHelper;
import com.tormelin.mainutil.AppStateMonitor;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.mainutil.mutil.TtsTipState;
import com.tormelin.mvp.endrecommend.EndRecommenActivity;
import com.tormelin.mvp.gift.GiftSendActivity;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.AdmobAdDto20018;
import com.tormelin.netprotocol.data.AndroidRealTimeActVo;
import com.tormelin.netprotocol.data.BatteryCompartmentDto;
import com.tormelin.netprotocol.data.BuyNowPopVo;
import com.tormelin.netprotocol.data.BookPushInfo;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.MulityWMLInfo;
import com.tormelin.netprotocol.data.PopPriceDiscountVo;
import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;
import com.tormelin.netprotocol.data.TagChargeInfoDto;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.netprotocol.response.GetChaptersResponse;
import com.tormelin.netprotocol.response.Response200184;
import com.tormelin.netprotocol.response.Response200185;
import com.tormelin.netprotocol.response.Response202;
import com.tormelin.netprotocol.response.Response_1014;
import com.tormelin.netprotocol.response.Response_200186;
import com.tormelin.netprotocol.response.Response_31002_Item;
import com.tormelin.netprotocol.response.Response_31003;
import com.tormelin.netprotocol.response.Response_3709;
import com.tormelin.netprotocol.response.Response_400262_BookInfo;
import com.tormelin.netprotocol.response.Response_500431;
import com.tormelin.netprotocol.response.Response_7001;
import com.tormelin.netprotocol.response.Response_8004_Book;
import com.tormelin.notification.LiveActivityData;
import com.tormelin.notification.LiveActivityProvider;
import com.tormelin.notification.ReadingLiveData;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
import com.tormelin.pay.PayService;
import com.tormelin.realvoice.receiver.RealVoiceReceiver;
import com.tormelin.recharge.retention.RechargeRetentionHelper;
import com.tormelin.resources.ResourceUtils;
import com.tormelin.setting.LocaleSetting;
import com.tormelin.setting.ReadThemeHelper;
import com.tormelin.setting.SettingContent;
import com.tormelin.setting.SettingEvent;
import com.tormelin.setting.SettingManager;
import com.tormelin.setting.SettingUpdater;
import com.tormelin.splash.SplashHelper;
import com.tormelin.utils.dialog.ConfirmDialog;
import com.tormelin.utils.dialog.DialogHelper;
import com.tormelin.utils.dialog.ToastDialog;
import com.tormelin.viewmodel.BatteryActiveHelper;
import com.tormelin.zone.ChapterUrlHelper;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.PushToShelfNdAction;
import com.tormelin.zone.ndaction.ReadOnlineNdAction;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.novelzone.ChapterDownloadUtil;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.ROBookChapter;
import com.tormelin.zone.personal.PrivateMessageObservable;
import com.tormelin.zone.style.StyleConfig;
import com.tormelin.zone.style.StyleHelper;
import comment.CommentConfig;
import commonutil.ResourceUtils2;
import commonutil.ViewUtil;
import countdown.CardLimitFreeHolder;
import countdown.CountDownFloatPresenter;
import countdown.CountDownListener;
import countdown.CountDownManager;
import countdown.LimitFreeListener;
import countdown.ViewClickListener;
import crash.CrashReporter;
import dao.BookDao;
import database.DatabaseHelper;
import dialog.TtsSettingDialog;
import epub.EpubBookInfo;
import epub.EpubDocument;
import epub.EpubParser;
import executor.BackgroundExecutor;
import exitconfirm.ExitConfirm;
import exitreading.ExitRecommendManager;
import feature.FeatureFlags;
import frameutil.ActivityNavigator;
import freetype.FreeTypeParser;
import host.ReaderHost;
import immersive.WindowStyler;
import itempopup.ItemPopup;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Set;
import layoutcheck.LayoutChecker;
import limitfree.BookPayHelper;
import loading.LoadingCoordinator;
import loading.LoadingDialog;
import log.ExceptionPrinter;
import log.LogUtils;
import novelread.NovelReadParam;
import org.jetbrains.annotations.NotNull;
import panel.ReaderPanelHelper;
import player.PlayerControl;
import player.PlayerNotifier;
import prefs.PrefStore;
import prefs.PreferenceManager;
import purchase.ChapterPurchaser;
import readconfig.ReadConfigState;
import readevent.ReadEventObserver;
import readstat.ReadTimeRecorder;
import receiver.ReceiverCompat;
import render.BookDataHelper;
import render.ReadAloudMark;
import res.ResUtil;
import screen.DimenUtils;
import sensors.ElementTracker;
import sensors.SensorsElement;
import skin.SkinApplier;
import speech.SpeechHelper;
import stats.ReadStats;
import strutil.StringUtils;
import support.ActionRouter;
import support.ExceptionLogger;
import support.LoadingIndicator;
import support.LocaleUtil;
import textpage.PageInvalidator;
import playback.PlayerHelper;
import textpage.WaterMarkPaintHelper;
import textpage.WindowHelper;
import textviewer.forbid.ForbidCrossHost;
import textviewer.forbid.ForbiddenCrossHandler;
import textviewer.forbid.ForbiddenCrossListener;
import tracking.ErrorLogger;
import tracking.ExceptionTracker;
import tracking.SaElementIds;
import tracking.Tracker;
import tracking.TrackingLogger;
import tts.TtsPrefs;
import typeset.TypesetMode;
import unlock.ChapterUnlocker;
import unlock.UnlockCallbackDefaults;
import urlutil.UrlBuilder;
import viewstate.ViewStateCache;
import viewstate.ViewStateHost;
import widget.WidgetParams;
import wml.WmlDialogs;

/**
 * Reading screen that is itself the listener for most reader components. Many other callbacks are
 * held as anonymous fields created in the constructor.
 */
@com.tormelin.tracking.PageTrack(pageId = "10007")
public class TextViewerActivity extends ViewerActivity
        implements ReaderHost.FromBookstoreCheck,
        Observer,
        ChapterLoaderHost,
        CoinPackPanel.Listener,
        PayNotifier.PayListener, ReadEventListener, AppStateMonitor.Listener, ChapterPayListener, PaymentListener, ReturnPushManager.MonitorProvider, CountDownListener, ActivityCallback, ReadEventObserver, ReadStateListener, ShopScreenCallback, ReadPageListener, ForbidCrossHost, WatchAdHost, ReadStatistics.StatisticsHost, CallbackRegistry.BundleCallback, LiveActivityProvider, ViewStateHost, AdConfigHolder.PositionProvider {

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
            if (ActivityUtils.isInvalid(activity)) {
                return;
            }
            activity.dispatchMessage(msg);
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

    public static final int MSG_REFRESH_TEXT_PANEL = 100000;

    public static final int MSG_REFRESH_TEXT_DRAW = 100001;

    public static final int MSG_RESUME_READING = 100002;

    public static final int MSG_CLOSE_SELECTION = 100003;

    public static final int MSG_CLOSE_MENU = 100004;

    public static final int MSG_SHOW_SELECTION_START_MENU = 100005;

    public static final int MSG_SHOW_SELECTION_END_MENU = 100006;

    public static final int MSG_OPEN_NOTE_LIST = 100007;

    public static final int MSG_HIDE_BRIGHTNESS_PANEL = 100008;

    public static final int CODE_100009 = 100009;

    public static final int CODE_100010 = 100010;

    public static final int MSG_AUTO_BRIGHTNESS_OFF = 100011;

    public static final int MSG_OPEN_GIFT_SEND = 100012;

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
     * The extra key the notification broadcasts use.
     */
    public static final String BUTTON_ID_KEY = "ButtonId";

    public static final int CODE_231 = 231;

    public static final int MODE_PLAYING = 2;

    public static final int DIALOG_START_LISTEN = 457;

    public static final int MODE_IDLE = 3;

    public static final int DIALOG_CONTINUE_LISTEN = 458;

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

    /**
     * Time of the last accepted volume-key page turn. Volume up and volume down share it, so they
     * also debounce each other.
     */
    public long lastTouchTime;

    /** The reader's settings; assigned in onCreate before super.onCreate runs. */
    public SettingManager settingContent;

    // ----------------------------------------------------------------------
    // Collaborators
    // ----------------------------------------------------------------------

    public ChapterLoader.ChapterLoadOptions chapterLoadListener;
    public AdLoadListener adController;

    public DelayedTask readyTask;

    public DelayedTask resumeTask;

    public DelayedTask exitTask;

    public readview.ScrollReadView scrollReadView;

    public readsetting.SettingPanel settingPanel;

    public boolean pendingReload;
    public ReturnPushManager rewardsManager;

    public BookChapterInfo currentChapter;

    public DelayedTask chargeTask;

    /**
     * Set together with pageEventHandler. flushPendingChapter clears both.
     */
    public boolean hasPendingChapter;

    public HttpHelper httpHelper;

    public ChapterSwitchWatcher bookReadConfig;

    public DelayedTask pushTask;

    /**
     * 缓存书籍信息
     */
    public Response_80009 bookResponse;

    public com.tormelin.bookdetail.BookDetailHelper bookDetailHelper;
    /** Handles chapter requests. */
    public ChapterLoader chapterLoader;
    /** 翻页处理器 */
    public ChapterChangeListener bookPageLoader;

    public DelayedTask pendingTask;
    public ChapterFileCache bookFileManager;

    public ChapterProvider chapterProvider;
    public AutoScrollController audioPlayer;
    public ChapterSource chapterSource;
    public ReadingProgressHelper readingProgressHelper;

    public forbid.ForbidHelper forbidHelper;

	/**
	 * onResumeFromPause reads this once: it schedules an auto turn and then clears the flag.
	 */
    public boolean isDirty;

    public dialog.ReaderDialog bookShelfHelper;

    public ButtonBroadcastReceiver buttonReceiver;
    public RechargeRetentionHelper retentionManager;

    public boolean isRefreshPending;
    public WaterMarkPaintHelper bookDataHelper;
    public ChargeFetchTask downloadTask;
    public ChapterTextInfo pageEventHandler;

    public charge.fetch.ChargeInfoHolder chargeInfoHolder;

    public boolean epubReturned;
    public ReadTaskPanel adHelper;
    /** The reading page's activity banner of the chapter on screen (its response3907). */
    public ReadingBannerActiveView readingBanner;
    /** The reader closed the banner: it stays away while this book is open. */
    public boolean readingBannerClosed;
    public CountDownFloatPresenter autoPageController;

    public BookPayHelper bookPayHelper;

    public View btnRealVoice;
    /** 工具栏 */
    public ReadMenuManager readerMenu;

    public TextViewerWizardCoordinator dataSaver;

    public com.tormelin.realvoice.receiver.RealVoiceReceiver realVoiceReceiver;

    public media.MediaSessionHelper mediaSessionHelper;

    public PageInsertPreloadManager pageInsertPreloader;

    public FrameLayout mainLayout;
    public ReadingPageTracker chapterListener;

    public ReturnPush returnPush;

    public ViewGroup contentContainer;

    /** Central ViewModel for holding state and business logic. */
    public TextViewerViewModel viewModel;

    public androidx.lifecycle.Observer<BookChapterInfo> chapterObserver;
    public StatusBarTrustee statusBarTrustee;

    /**
     * Shared by schedulePercentUpdate, scheduleProgressUpdate and showWmlInfo. It must be set
     * before the first two run: the percent task reads it without a null check.
     */
    public WeakReference<TextViewerActivity> activityRef;

    public BrightnessRegulator brightnessRegulator;

    public tracker.ReadTracker readTracker;

    public WatchAdToastHolder watchAdToastHolder;
    public AdvertiseManager advertiseManager;
    public PayService payBubbleManager;

    public int chapterIndex;

    public DelayedTask menuTask;

    // ----------------------------------------------------------------------
    // Reading state
    // ----------------------------------------------------------------------

    public TextDraw textDraw = null;

    public View bottomBarView = null;

    public Animation showAnimation = null;

    public Animation hideAnimation = null;

    /**
     * Exposes this activity to the wizard coordinator. Every answer is read live from the activity,
     * so it reflects the current menu and book id.
     */
    public final TextViewerWizardCoordinator.WizardHost bookMenuCallback = new TextViewerWizardCoordinator.WizardHost() {
        @Nullable
        @Override
        public BaseActivity getActivity() {
            return TextViewerActivity.this;
        }

        @Nullable
        @Override
        public ReadMenuManager getConfig() {
            return TextViewerActivity.this.readerMenu;
        }

        @Nullable
        public String getBookId() {
            return getBookID();
        }

        @Override
        public boolean isInvalid() {
            return ActivityUtils.isInvalid(TextViewerActivity.this);
        }

        @Override
        public int getMode() {
            // Reads the global setting, not a value kept per activity.
            return com.tormelin.setting.SettingContent.getInstance().viewMode;
        }

        @Nullable
        @Override
        public ViewGroup getContainer() {
            return getContentContainer(TextViewerActivity.this);
        }

        @Nullable
        @Override
        public String getWizardText() {
            return getString(R.string.w5_menu_wizard);
        }
    };

    /**
     * The reader as the bookmark coordinator's host: the page shown, its chapter and book, and
     * the menu's bookmark item, checked where the page shown holds a bookmark.
     */
    public final TextBookmarkCoordinator.BookmarkHost dataListener = new TextBookmarkCoordinator.BookmarkHost() {
        @Nullable
        @Override
        public TextDraw getTextDraw() {
            return TextViewerActivity.this.textDraw;
        }

        @Nullable
        @Override
        public SettingManager getReadSettings() {
            return TextViewerActivity.this.settingContent;
        }

        @Nullable
        @Override
        public BookChapterInfo getCurrentBookChapterInfo() {
            return TextViewerActivity.this.getCurrentBookChapterInfo();
        }

        @Nullable
        @Override
        public TextOpenInfo getChapterLocation() {
            return TextViewerActivity.this.openInfo;
        }

        @Nullable
        @Override
        public NdlInfo getReadingRecord() {
            return TextViewerActivity.this.createBookInfo();
        }

        @NonNull
        @Override
        public String getBookId() {
            String bookId = getBookID();
            return bookId == null ? "" : bookId;
        }

        @NonNull
        @Override
        public Activity getActivity() {
            return TextViewerActivity.this;
        }

        @Override
        public void onBookmarkResult(boolean success) {
            if (TextViewerActivity.this.readerMenu != null) {
                // 4: the bookmark item of the menu's top items.
                TextViewerActivity.this.readerMenu.setTopItemChecked(4, success);
            }
        }
    };

    /** A jump to another chapter (from the contents or a link) takes the menu off the page. */
    public final ChapterActionRecorder.Callback chapterActionCallback = new ChapterActionRecorder.Callback() {
        @Override
        public void onChapterAction(int action, BookChapterInfo from, BookChapterInfo to) {
            if (action == ChapterActionRecorder.ACTION_JUMP && TextViewerActivity.this.readerMenu != null) {
                TextViewerActivity.this.hideMenu(false);
            }
        }
    };

    /**
     * Callbacks that chapter info uses to reach back into the reader. Statistics are flushed only
     * when a loader exists.
     */
    public final ChapterSwitchWatcher.Callback chapterCallback = new ChapterSwitchWatcher.Callback() {
        @Override
        public Activity getActivity() {
            return TextViewerActivity.this;
        }

        @Override
        public void flushStatistics() {
            ChapterLoader statistics = TextViewerActivity.this.chapterLoader;
            if (statistics != null) {
                statistics.flush();
            }
        }

        // Returns true only when a new load was started. It returns false when the view model or
        // catalog is missing, or when the chapter is already loaded, and then nothing is
        // requested.
        @Override
        public boolean requestChapter(int index) {
            if (TextViewerActivity.this.viewModel != null && TextViewerActivity.this.novelZoneHelper != null && !TextViewerActivity.this.viewModel.isChapterLoaded(index, TextViewerActivity.this.novelZoneHelper)) {
                NovelReadParam traceInfo = TextViewerActivity.this.createReadingState(true, 128);
                TextViewerActivity.this.viewModel.jumpChapter(TextViewerActivity.this.novelZoneHelper, index, traceInfo);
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
        public TextOpenInfo getBookInfo() {
            return TextViewerActivity.this.openInfo;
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
        public TextOpenInfo getBookInfo() {
            return TextViewerActivity.this.openInfo;
        }

        // Returns null when there is no file manager or the read throws IOException. Callers must
        // treat null as content that could not be read.
        @Override
        @Nullable
        public ChapterFile readChapter(@NonNull BookChapterInfo chapter) {
            ChapterFileCache fileManager = TextViewerActivity.this.bookFileManager;
            if (fileManager == null) {
                return null;
            }
            try {
                return fileManager.load(chapter);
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
        public void recycleChapter(@Nullable ChapterFile content) {
            ChapterFileCache fileManager = TextViewerActivity.this.bookFileManager;
            if (fileManager != null) {
                fileManager.release(content);
            }
        }
    };

    public SparseArray<Boolean> buttonStates = new SparseArray<>();

    /** 语音阅读 */
    public com.tormelin.bookplayer.BookPlayer bookPlayer = null;

    public int currentPageIndexOffset = 0;

    /**
     * Keep this non-null. onKeyDown unboxes it with "!cachedBoolean", and a null value would throw
     * there.
     */
    public Boolean cachedBoolean = Boolean.FALSE;

    /**
     * Time of the last accepted detail-screen action, used for the 2000 ms tap guard.
     */
    public long lastActionTime = 0L;

    public boolean adClicked = false;

    /**
     * Chapter indices joined by collectSelectedIds. Negative entries are kept here but skipped
     * there.
     */
    public HashSet<Integer> loadedChapterIds = new HashSet<>();

    public boolean isAdLoading = false;

    public boolean hasPendingLoad = false;

    public boolean isNightMode = false;

    public boolean isExitAdShown = false;

    public boolean bookPushed = false;

    /**
     * 是否支持获取语音模式
     */
    public Boolean defaultTrue = Boolean.TRUE;

    public int listenMode = 0;

    public final String activityHashKey;

    public boolean disableExitRecommend;

    public boolean bookChanged;

    public boolean isFirstLoad;

    public long lastRefreshTime;

    public DelayedTask freeEndWork;

    public Future<?> loadFuture;

    public readsetting.SettingPanel.Callback settingCallback;

    public boolean isScrolling;

    public final DelayedTask delayCheckTask;

    public boolean autoScrolling;

    public DelayedTask scheduledTask;

    public int retryCount;

    public LinkedList<Integer> pendingChapters;

    public boolean resumePending;

    public ActivityHandler messageHandler;

    public state.StateHolder stateHolder;

    public boolean exitHandled;

    public BrightnessRegulator.Listener brightnessListener;

    /** 朗读事件监听 */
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
        freeEndWork = new DelayedTask() {
            @Override
            public void doWork() {
                try {
                    TextViewerActivity.this.loadChapterAsync();
                } catch (Exception e) {
                    log.LogUtils.error(e);
                    CrashReporter.report(e);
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
        delayCheckTask = new DelayedTask() {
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
                if (chapter != null && chapter.isBuyPage()) {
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
                ReadingProgressHelper timer = TextViewerActivity.this.readingProgressHelper;
                if (timer != null) {
                    timer.pause();
                }
                if (TextViewerActivity.this.chapterProvider != null) {
                    TextViewerActivity.this.chapterProvider.setActive(false);
                }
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
                    TextViewerActivity.this.showDialog(DIALOG_START_LISTEN);
                }
            }

            @Override
            public void onProgress(float progress) {
                TextViewerActivity.onListenProgress(TextViewerActivity.this, progress);
            }

            @Override
            public void onShowOptionDialog() {
                if (!TextViewerActivity.this.isFinishing() && !TextViewerActivity.this.isDestroyed()) {
                    TextViewerActivity.this.showDialog(DIALOG_CONTINUE_LISTEN);
                }
            }

            @Override
            public void onComplete() {
                TextViewerActivity.callOnListenFinished(TextViewerActivity.this);
            }

            @Override
            public void onResume() {
                if (TextViewerActivity.getReadingProgressHelper(TextViewerActivity.this) != null) {
                    TextViewerActivity.this.readingProgressHelper.resume();
                }
            }

            @Override
            public void onPause() {
                if (TextViewerActivity.getReadingProgressHelper(TextViewerActivity.this) != null) {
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
        // A swipe away from the head page leaves the reader as back does.
        flingExitTask = new DelayedTask() {
            @Override
            public void doWork() {
                TextViewerActivity.this.exitReading();
            }
        };
        // The reader's toast (the watch-ad note) goes a while after it is asked to.
        hideToastTask = new DelayedTask() {
            @Override
            public void doWork() {
                if (TextViewerActivity.this.watchAdToastHolder != null) {
                    TextViewerActivity.this.watchAdToastHolder.dismiss();
                }
            }
        };
    }

    /**
     * These static helpers only read or write fields and forward calls for other classes. They add
     * no checks of their own.
     */
    public static void setBookPushed(TextViewerActivity activity, boolean value) {
        activity.bookPushed = value;
    }

    public static void callUpdateChapterIndex(TextViewerActivity activity, int index) {
        activity.jumpToChapter(index);
    }

    public static void setHasPendingChapter(TextViewerActivity activity, boolean value) {
        activity.hasPendingChapter = value;
    }

    public static void callRefreshChapterList(TextViewerActivity activity) {
        activity.refreshChapterData();
    }

    public static void setBookShelfHelper(TextViewerActivity activity, dialog.ReaderDialog readerDialog) {
        activity.bookShelfHelper = readerDialog;
    }

    /**
     * This overload passes false as the second argument of onChapterChanged.
     */
    public static void callOnChapterChanged(TextViewerActivity activity, BookChapterInfo chapter) {
        activity.onChapterChanged(activity.currentChapter, chapter);
    }

    /**
     * Any exception, including a null book or chapter dereferenced below, ends in the catch and
     * leaves no notification posted. Callers get no signal that it failed.
     */
    public static void showListenNotification(Activity activity, TextOpenInfo bookInfo, BookChapterInfo chapter, int state) {
        try {
            String chapterName = chapter.chapterName;
            String bookName = bookInfo.bookName;
            // An empty or null book name falls back to the app name, so the title is never empty.
            String title = TextUtils.isEmpty(bookName) ? res.ResUtils.getString(com.tormelin.R.string.app_name) : bookName;
            Intent intent = new Intent(ACTION_BUTTON);
            intent.setPackage(activity.getPackageName());
            intent.putExtra(BUTTON_ID_KEY, 2);
            // The two broadcasts share one Intent and differ only in the ButtonId extra, so their
            // request codes 2 and 3 are what keep them apart; PendingIntent matching ignores
            // extras, and equal request codes would let one button reuse the other's
            // PendingIntent.
            PendingIntent button2Intent = PendingIntent.getBroadcast(activity, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The extra is overwritten after the first PendingIntent is built. Both PendingIntents
            // must be created before anything else changes this Intent.
            intent.putExtra(BUTTON_ID_KEY, 3);
            PendingIntent button3Intent = PendingIntent.getBroadcast(activity, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Intent openIntent = new Intent(activity, TextViewerActivity.class);
            openIntent.setPackage(activity.getPackageName());
            openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            openIntent.setAction(LISTEN_BOOK_ACTION);
            PendingIntent contentIntent = PendingIntent.getActivity(activity, 1, openIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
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
        activity.onChapterChanged(activity.currentChapter, chapter);
    }

    public static void setPendingTask(TextViewerActivity activity, DelayedTask task) {
        activity.pendingTask = task;
    }

    public static void callRunDelayedCheck(TextViewerActivity activity) {
        activity.checkAutoJump();
    }

    public static void setListenMode(TextViewerActivity activity, int mode) {
        activity.listenMode = mode;
    }

    public static void callUpdateProgress(TextViewerActivity activity, int value) {
        activity.updateReadingProgress();
    }

    /**
     * Returns before any other work when there is no menu, so the bottom bar is not updated in
     * that case either.
     */
    private void hideMenu(boolean animate) {
        ReadMenuManager currentMenu = readerMenu;
        if (currentMenu == null) {
            return;
        }
        currentMenu.hide(animate);
        try {
            View view = findViewById(com.tormelin.R.id.btn_right);
            // The right button is hidden only when a book id is present.
            if (view != null && !TextUtils.isEmpty(getBookID())) {
                view.setVisibility(View.GONE);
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
            if (statusBarTrustee != null) {
                boolean immersive = readerMenu.isImmersive();
                statusBarTrustee.updateBars(immersive, settingContent.isFullScreen(), animate);
            }
        } catch (Exception e) {
            log.LogUtils.error(e);
            CrashReporter.report(e);
        }
        applyFullScreenFlags();
    }

    public static void setDisableExitRecommend(TextViewerActivity activity, boolean value) {
        activity.disableExitRecommend = value;
    }

    public static void callRefreshReadState(TextViewerActivity activity) {
        activity.refreshReadState();
    }

    public static void callApplyLockState(TextViewerActivity activity, boolean value) {
        activity.setPowerEnabled(value);
    }

    public static void callShowBookPush(TextViewerActivity activity, ArrayList list) {
        activity.checkBookPush(list);
    }

    public static void callRefreshPage(TextViewerActivity activity, boolean first, boolean second) {
        activity.refreshPages();
    }

    public static void callUpdatePushView(TextViewerActivity activity) {
        activity.requestPushInfo(activity.getBookID());
    }

    public static void callOnListenFinished(TextViewerActivity activity) {
        activity.onListenFinished();
    }

    public static final int NO_VALUE = -1;
    /** Handles bookmarks and labels. */
    public app.reader.text.ReaderInfoPanel bookmarkManager;
    public com.tormelin.bookdetail.CommentMessageArrow arrowMessageGroup;
    public AdPlayer adPlayer;
    public AdManager adManager;
    public ChapterRefreshListener adLoader;
    public Boolean fromBookStore;

    public static void dispatchResponse80009(TextViewerActivity activity, Response_80009 chapterInfo) {
        activity.applyBookResponse(chapterInfo);
    }

    public static void dispatchStartReader(TextViewerActivity activity, ChapterDownloadUtil reader,
            BookChapterInfo chapterInfo) {
        activity.viewModel.loadChapterWithActivity(activity, reader, chapterInfo);
    }

    public static void dispatchSetIndexFlag(TextViewerActivity viewer, int pageIndex, boolean needRequestServerData) {
        viewer.reloadPage(pageIndex, needRequestServerData);
    }

    public static void dispatchHandleIntent(TextViewerActivity activity, Intent intent, Bundle bundle) {
        activity.initReader(intent, bundle);
    }

    public static void dispatchSetFlag(TextViewerActivity activity, boolean index) {
        activity.applyNightMode(index);
    }

    public static void dispatchRefreshCurrent(TextViewerActivity activity) {
        activity.refreshReadState();
    }

    public static void dispatchFetchBookCover(TextOpenInfo info) {
        fetchBookCover(info);
    }

    public static void dispatchMessage(TextViewerActivity activity, Message msg) {
        activity.dispatchMessage(msg);
    }

    public static Bundle dispatchBuildResumeBundle(Intent intent) {
        return buildResumeBundle(intent);
    }

    public static void dispatchIndex(TextViewerActivity viewer, int position) {
        viewer.notifyVoicePosition(position);
    }

    public static void dispatchLoadCover(WeakReference weakRef, String bookId, String coverFile, String filePath,
            BookShelfItem item, String netUrl) {
        loadCover(weakRef, bookId, coverFile, filePath, item, netUrl);
    }

    public static void dispatchExitReader(TextViewerActivity viewer) {
        viewer.exitReading();
    }

    public static com.tormelin.setting.SettingManager getSettingContent(TextViewerActivity activity) {
        return activity.settingContent;
    }

    public static void dispatchTextPanelIndex(TextViewerActivity activity, PageInfo textPanel, int offset) {
        activity.retryDrawPage(textPanel, offset);
    }

    public static com.tormelin.setting.SettingManager dispatchGetSettingContent(TextViewerActivity activity) {
        return activity.settingContent;
    }

    public static int getPageCount(TextViewerActivity activity) {
        return activity.getCurrentPageCount();
    }

    /**
     * A null info does nothing at all, so the reader does not exit. A book that is not on the
     * shelf and has been read at least once shows dialog 462 instead of closing right away.
     */
    public static void onExitRequest(TextViewerActivity activity, TextOpenInfo info, int readCount) {
        if (info == null) {
            return;
        }
        if (!info.inBookShelf && readCount >= 1) {
            activity.showDialog(462);
        } else {
            activity.exitReading();
        }
    }

    public static void dispatchProgressRefresh(TextViewerActivity activity) {
        activity.updateReadProgress();
    }

    public static void dispatchAdInfo(TextViewerActivity viewer,
            com.tormelin.bookread.text.advertise.AdvertiseInfo advertiseInfo) {
        // The ad information belongs to the chapter on screen, whose pages are drawn again with it.
        BookChapterInfo chapter = viewer.getCurrentBookChapterInfo();
        if (chapter != null) {
            chapter.setAdvertiseInfo(advertiseInfo);
            viewer.refreshTextDraw();
        }
    }

    public static void dispatchLoadContent(TextViewerActivity activity) {
        activity.clearKeepScreenOn();
    }

    /**
     * Fills in the cover url of the book, from the shelf or, failing that, from the server.
     */
    @WorkerThread
    public static void fetchBookCover(final TextOpenInfo info) {
        if (null == info) {
            return;
        }
        if (!util.StringUtils.isEmpty(info.coverUrl)) {
            return;
        }

        String bookId = info.bookId;
        ShelfDao shelfDao = data.DataCenter.getShelfDao();
        BookShelfItem item = null;
        String netUrl = null;
        if (null != shelfDao) {
            // A book with no id is found on the shelf by its primeval url. A book with an id uses
            // the first shelf entry for that id, and an empty url stands for "no entry" so the
            // server fallback below still runs.
            if (util.StringUtils.isEmpty(bookId)) {
                BookShelfItem pathItem = shelfDao.getByPath(info.primevalUrl);
                if (null != pathItem) {
                    netUrl = pathItem.bookCover;
                }
            } else {
                List<BookShelfItem> items = shelfDao.getByBookId(bookId);
                if (null != items && !items.isEmpty()) {
                    item = items.get(0);
                }
                netUrl = (null == item) ? "" : item.imgUrl;
            }
        }
        // The server is asked only when the shelf gave nothing. The request is synchronous, which
        // is why this method must run off the main thread. cacheFirst lets a stored response
        // answer before the network does. Only resultState 10000 counts as success; any other
        // state leaves netUrl as it was.
        if (util.StringUtils.isEmpty(netUrl)) {
            NetWriter netWriter = new NetWriter();
            netWriter.append("BookId", bookId);
            String url = netWriter.url(8004);
            HttpHelper.Builder builder = com.tormelin.HttpHelperFactory.createBuilder(HttpHelper.Companion);
            builder.requestCode = 8004;
            builder.responseClass = Response_8004_Book.class;
            builder.sync = true;
            builder.url = url;
            builder.cacheFirst = true;
            Response_8004_Book book = (Response_8004_Book) builder.execute();
            if (null != book && book.resultState == 10000) {
                netUrl = book.imgUrl;
            }
        }
        // This runs even when every lookup failed, so coverUrl can end up null or empty; the
        // isEmpty check at the top then lets a later call try again.
        info.coverUrl = netUrl;
    }

    public static void dispatchRefreshContent(TextViewerActivity viewer) {
        viewer.refreshReaderViews();
    }

    public static boolean isPageStyleThree(BookChapterInfo chapterInfo) {
        if (null == chapterInfo) {
            return false;
        }

        // A chapter without a new shop screen never counts as page style 3.
        Response_20002_NewShopScreen newShopScreen = chapterInfo.getNewShopScreen();
        return null != newShopScreen && newShopScreen.pageStyle == 3;
    }

    public static void dispatchBuyChapterFromAd(TextViewerActivity viewer, BookChapterInfo chapter,
            ProtocolData.BuyChapterFromAd chapterInfo) {
        viewer.onBuyChapterFromAd(chapter, chapterInfo);
    }

    /**
     * Builds the bundle for reopening a book from its read history, or else from its shelf entry.
     */
    @Nullable
    @WorkerThread
    public static Bundle buildResumeBundle(Intent intent) {
        if (intent == null) {
            return null;
        }
        String bookId = intent.getStringExtra("bookID");
        String absolutePath = intent.getStringExtra("absolutePath");
        HistoryDao historyDao = data.DataCenter.getHistoryDao();
        List<entity.ChapterRecord> list;
        // The book id is preferred as the lookup key. The absolute path is used only when the
        // intent carries no id.
        if (!util.StringUtils.isEmpty(bookId)) {
            list = historyDao.findActiveByBookId(bookId);
        } else {
            list = historyDao.findByPath(absolutePath);
        }
        entity.ChapterRecord readHistory;
        if (list != null && !list.isEmpty()) {
            readHistory = list.get(0);
        } else {
            readHistory = null;
        }
        Bundle bundle;
        // A read history entry wins over the shelf because it keeps the exact position: file
        // location, section offset and offset within the chapter.
        if (readHistory != null) {
            bundle = new Bundle();
            bundle.putInt("key_jump_state", 0);
            bundle.putString("key_primeval_url", readHistory.chapterURL);
            bundle.putLong("file_location", readHistory.markExcursion);
            bundle.putInt("sectOffset", readHistory.sectOffset);
            bundle.putInt("actualOffset", readHistory.offset);
            bundle.putString("absolutePath", fileutil.FilePathHelper.toAbsolutePath(readHistory.filePath));
            bundle.putString("chapterName", readHistory.chapterName);
            bundle.putInt("chapterIndex", readHistory.chapterIndex);
            bundle.putString("chapterId", readHistory.getChapterId());
            bundle.putString("siteID", readHistory.siteID);
            bundle.putString("bookID", readHistory.bookID);
            bundle.putInt("siteFlag", readHistory.siteFlag);
        } else {
            bundle = null;
        }
        // The shelf fallback only knows the last read chapter, so all offsets restart at zero and
        // the chapter url is rebuilt from the book id, file name and chapter index. If neither
        // history nor shelf has the book, or the shelf's book was never read (index -1), null is
        // returned.
        if (bundle == null) {
            ShelfDao shelfDao = data.DataCenter.getShelfDao();
            BookShelfItem item;
            if (!util.StringUtils.isEmpty(bookId)) {
                List<BookShelfItem> items = shelfDao.getByBookId(bookId);
                if (items != null && !items.isEmpty()) {
                    item = items.get(0);
                } else {
                    item = null;
                }
            } else {
                item = shelfDao.getByPath(absolutePath);
            }
            if (item != null && item.lastReadChapterIndex >= 0) {
                bundle = new Bundle();
                bundle.putInt("key_jump_state", 0);
                bundle.putString("key_primeval_url",
                        ReadOnlineNdAction.buildChapterUrl(bookId, item.fileName, item.lastReadChapterIndex));
                bundle.putLong("file_location", 0L);
                bundle.putInt("sectOffset", 0);
                bundle.putInt("actualOffset", 0);
                bundle.putString("bookID", item.bookId);
                bundle.putString("absolutePath", fileutil.FilePathHelper.toAbsolutePath(item.absolutePath));
                bundle.putString("chapterName", item.lastReadChapterName);
                bundle.putInt("chapterIndex", item.lastReadChapterIndex);
            }
        }
        return bundle;
    }

    public static void dispatchPageAction(TextViewerActivity activity, BuyNowData buyNowData) {
        activity.applyBuyNowEntrance(buyNowData);
    }

    public static void dispatchBookDetail(TextViewerActivity view, String coverFile, Rect rect, String filePath,
            Response_31002_Item albumEntity, Response_31003 extensionInfoBean) {
        view.onCommentsLoaded(coverFile, rect, filePath, albumEntity, extensionInfoBean);
    }

    public static void dispatchTextPanelAction(TextViewerActivity activity, PageInfo textPanel) {
        activity.onPageShown(textPanel);
    }

    public static void dispatchShowSetting(TextViewerActivity viewer) {
        viewer.showSettingPanel();
    }

    public static void dispatchSetBooleanIndex(TextViewerActivity viewer, boolean reverse, int offset) {
        viewer.updateFreeCard(reverse, offset);
    }

    public static void dispatchResponse500431(TextViewerActivity viewer, Response_500431 response_500431) {
        viewer.applyTaskResponse(response_500431);
    }

    public static void dispatchChapterLocation(TextViewerActivity activity, BookChapterInfo chapterInfo, long num) {
        activity.reportReadTime(chapterInfo, num);
    }

    @WorkerThread
    public static void loadCover(final WeakReference<TextViewerActivity> weakRef, final String bookId,
                                 final String coverFile, final String filePath, final BookShelfItem item,
                                 final String netUrl) {
        // Without a cover file nothing is loaded or posted, so no shortcut is created.
        if (util.StringUtils.isEmpty(coverFile))
            return;
        Bitmap scaled = null;
        Bitmap bitmap;
        if (!util.StringUtils.isEmpty(netUrl)) {
            bitmap = DrawablePulloverFactory.createDrawablePullover().pullDrawabeSync(ApplicationInit.baseContext, netUrl);
        } else {
            bitmap = null;
        }
        // A bitmap is kept as it is only when both sides fit within the icon size. One oversized
        // side is enough to scale it to the square iconSize by iconSize. A missing or recycled
        // bitmap leaves result null, and it is still posted.
        if (null != bitmap && !com.tormelin.common.BitmapUtils.isRecycled(bitmap)) {
            int iconSize = shortcut.ShortcutConfig.ICON_SIZE;
            if (bitmap.getWidth() <= iconSize && bitmap.getHeight() <= iconSize) {
                scaled = bitmap;
            } else {
                scaled = com.tormelin.common.BitmapUtils.scaleAndCenter(bitmap, iconSize, iconSize);
            }
            if (scaled == bitmap)
                scaled = Bitmap.createBitmap(bitmap);
        }
        final Bitmap result = scaled;
        // The activity is held weakly because this runs in the background and may finish after the
        // reader has closed. A destroyed activity gets the bitmap recycled instead of shown.
        ui.ActivityNavigator.post(weakRef.get(), new Runnable() {
            @Override
            public void run() {
                TextViewerActivity activity = weakRef.get();
                if (ui.ActivityUtils.isDestroyed(activity)) {
                    com.tormelin.common.BitmapUtils.recycleBitmap(result);
                    return;
                }
                // Failures while creating the shortcut are logged and reported rather than thrown
                // on the main thread.
                try {
                    dispatchShowCover(activity, result, coverFile, filePath);
                } catch (Exception e) {
                    log.ErrorLogger.logError(e);
                    app.tracking.ErrorReporter.report(e);
                }
            }
        });
    }

    public static void dispatchSetFlagIndex(TextViewerActivity view, int depth, boolean animated) {
        view.notifyShelfUpdate(depth, animated);
    }

    public static void dispatchShowState(TextViewerActivity viewer) {
        viewer.checkAutoJump();
    }

    public static void dispatchChapterCheck(TextViewerActivity viewer, BookChapterInfo file) {
        viewer.setCurrentChapter(file);
    }

    public static boolean dispatchIsPending(TextViewerActivity activity) {
        return activity.isPlayerActive();
    }

    public static void dispatchPageRange(TextViewerActivity viewer, int start, int end) {
        viewer.requestChapterPage(start, end);
    }

    private void initView() {
        mainLayout = (FrameLayout) findViewById(com.tormelin.R.id.main);
        (bottomBarView = findViewById(com.tormelin.R.id.padding_top_part)).getLayoutParams().height = SmartBarUtils.getNavigationBarPaddingTop(this);
        View view = findViewById(com.tormelin.R.id.btn_real_voice);
        btnRealVoice = view;
        if (view != null) {
            view.setOnClickListener(styleClickListener);
        }
        arrowMessageGroup = new com.tormelin.bookdetail.CommentMessageArrow((AsyncViewStub) findViewById(com.tormelin.R.id.arrow_message_group), 0);
    }

    public static void dispatchChapterVisible(TextViewerActivity viewer, BookChapterInfo chapter) {
        viewer.showChapter(chapter);
    }

    public static void dispatchChapterWatch(TextViewerActivity viewer, BookChapterInfo chapter) {
        viewer.loadChapter(chapter, false);
    }

    private void clearLoadingWork() {
        // The field is nulled after removal, so a repeated call does not remove the task twice.
        if (null != freeEndWork) {
            removeWork(freeEndWork);
            freeEndWork = null;
        }
    }

    private void releaseReadAloud() {
        if (null != readerMenu) {
            readerMenu.startSettings();
        }
    }

    public static void dispatchChapterTimed(TextViewerActivity activity, BookChapterInfo chapter, boolean node,
            long position) {
        activity.loadChapterInternal(chapter, node, position);
    }

    public static void dispatchRefreshTimed(TextViewerActivity activity) {
        activity.refreshChapterData();
    }

    public static void dispatchChapterState(TextViewerActivity viewer, TextOpenInfo index) {
        viewer.loadBook(index);
    }

    public static ChapterSwitchWatcher getCatalogHelper(TextViewerActivity viewer) {
        return viewer.bookReadConfig;
    }

    public static void dispatchChapterTail(TextViewerActivity activity, BookChapterInfo chapterInfo) {
        activity.updateLayoutForChapter(chapterInfo);
    }

    /**
     * info and its fileExtension must be non-null. The extension is lowercased, so ".EPUB" matches
     * too. Any extension not listed falls back to the general reader built from the book id,
     * primeval url and local path.
     */
    public static ChapterDownloadUtil createNovelZoneReader(TextOpenInfo info, ChapterDownloadUtil.DownloadListener listener) {
        String extension = info.fileExtension.toLowerCase();
        ChapterDownloadUtil reader;
        switch (extension) {
            case ".umd":
                reader = new localbook.UmdReader(info, listener);
                break;
            case ".zip":
                reader = new localbook.ZipReader(info, listener);
                break;
            case ".epub":
                reader = new localbook.EpubReader(info, listener);
                break;
            default:
                reader = null;
                break;
        }
        return reader == null
                ? com.tormelin.zone.novelzone.NovelZoneReaders.create(info.bookId, info.primevalUrl, info.localPath, listener)
                : reader;
    }

    public static com.tormelin.bookplayer.BookPlayer getBookPlayerController(TextViewerActivity viewer) {
        return viewer.bookPlayer;
    }

    public static void dispatchFreeBearLimit(TextViewerActivity viewer, CardFreeBearLimit limit) {
        viewer.showLimitFreeCard(limit);
    }

    public static ViewGroup getContentContainer(TextViewerActivity viewer) {
        return viewer.contentContainer;
    }

    public static void dispatchSetRange(TextViewerActivity viewer, int start, int end) {
        viewer.scheduleAutoTurn(start, end);
    }

    public static com.tormelin.realvoice.receiver.RealVoiceReceiver getRealVoiceReceiver(TextViewerActivity viewer) {
        return viewer.realVoiceReceiver;
    }

    public static void dispatchRefreshTail(TextViewerActivity activity) {
        activity.reportChapterLoaded();
    }

    public static ReadingProgressHelper getReadingProgressHelper(TextViewerActivity activity) {
        return activity.readingProgressHelper;
    }

    public static void dispatchRefreshGroup(TextViewerActivity activity) {
        activity.refreshTextDraw();
    }

    /**
     * A shortcut needs both open info and a current chapter. A book without an id links to its
     * local file, and one with an id links to its online book url. The cover work runs in the
     * background and holds the activity only weakly.
     */
    public static void addBookShortcut(TextViewerActivity activity, TextOpenInfo info) {
        if (null == info) {
            return;
        }
        if (null == activity.getCurrentBookChapterInfo()) {
            return;
        }
        String localPath = info.localPath;
        String netUrl = util.StringUtils.isEmpty(info.bookId)
                ? info.absolutePath
                : ReadOnlineNdAction.buildBookUrl(activity.getBookID(), activity.getCurrentBookName());
        String coverUrl = info.coverUrl;
        String bookId = activity.getBookID();
        WeakReference weakRef = new WeakReference<>(activity);
        data.DataCenter.runInBackground(new CoverShortcutTask(bookId, netUrl, weakRef, localPath, coverUrl));
    }

    public static dialog.ReaderDialog getBookShelfHelper(TextViewerActivity viewer) {
        return viewer.bookShelfHelper;
    }

    public static void dispatchMainView(TextViewerActivity activity) {
        activity.initView();
    }

    public static boolean isAdLoading(TextViewerActivity viewer) {
        return viewer.isAdLoading;
    }

    public static void dispatchShowCover(TextViewerActivity viewer, Bitmap bitmap, String coverFile, String filePath) {
        viewer.createShortcut(bitmap, coverFile, filePath);
    }

    public static AdManager getAdManager(TextViewerActivity viewer) {
        return viewer.adManager;
    }

    public static void dispatchSetIndex(TextViewerActivity viewer, int index) {
        viewer.openEndRecommend(index);
    }

    public static int getReadState(TextViewerActivity activity) {
        return activity.listenMode;
    }

    public static void dispatchSetPending(TextViewerActivity viewer, boolean isPending) {
        viewer.enterListenMode(isPending);
    }

    public static app.reader.text.ReaderInfoPanel getPageHelper(TextViewerActivity viewer) {
        return viewer.bookmarkManager;
    }

    public static void dispatchSetFlagAndIndex(TextViewerActivity activity, boolean current, int index) {
        activity.retryScrollStart(current, index);
    }

    public static TextDraw dispatchGetTextDraw(TextViewerActivity activity) {
        return activity.textDraw;
    }

    public static void dispatchSetVisible(TextViewerActivity viewer, boolean isPending) {
        viewer.setVoiceBarVisible(isPending);
    }

    public static AdPlayer getTextPanelHelper(TextViewerActivity viewer) {
        return viewer.adPlayer;
    }

    public static void dispatchSetScale(TextViewerActivity activity, float scale) {
        activity.applyScale(scale);
    }

    /**
     * The pending state is always cleared, even when the flag was set but no handler was stored. A
     * second call is then a no-op.
     */
    public final void flushPendingChapter() {
        if (hasPendingChapter) {
            ChapterTextInfo pending = pageEventHandler;
            if (pending != null) {
                dispatchReadAction(pending, true);
            }
        }
        pageEventHandler = null;
        hasPendingChapter = false;
    }

    public void toggleTextDraw() {
        // A missing textDraw makes this do nothing. It is never created here, only shown or
        // hidden.
        if (null == textDraw || textDraw.isShowing()) {
            if (null != textDraw) {
                textDraw.hide();
            }
        } else {
            showTextDraw();
        }
    }

    public void openBookDetailByFormat() {
        TextOpenInfo info = openInfo;
        if (null == info)
            return;
        BookChapterInfo chapterInfo = getCurrentBookChapterInfo();
        if (null == chapterInfo)
            return;
        // Repeated taps within 2000 ms are ignored. The timestamp is updated only when an action
        // goes through, and the early returns above never touch it.
        if (System.currentTimeMillis() - lastActionTime < 2000L) {
            return;
        } else {
            lastActionTime = System.currentTimeMillis();
        }
        this.hideMenu(false);
        final TextViewerActivity activity = this;
        final String bookId = getBookID();
        final int chapterIndex = chapterInfo.chapterIndex;
        final String chapterName = chapterInfo.chapterName;

        // Each local format opens its own contents screen. Only the epub screen is started for a
        // result, with request code 10010. Any other format opens the comment editor, and only
        // when the book has an id.
        if (".epub".equalsIgnoreCase(openInfo.fileExtension)) {
            Intent intent = new Intent(activity, EpubInfoActivity.class);
            intent.putExtra("absolutePath", info.absolutePath);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("code_request_info_content", 1);
            intent.putExtra("bookID", bookId);
            intent.putExtra("key_primeval_url", info.primevalUrl);
            intent.putExtra("chapterName", chapterName);
            activity.startActivityForResult(intent, 10010);
        } else if (isFormatEqual(".rar") || isFormatEqual(".zip")) {
            Intent intent = new Intent(activity, CompressFileActivity.class);
            intent.putExtra("absolutePath", info.absolutePath);
            intent.putExtra("bookID", info.bookId);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("key_primeval_url", info.primevalUrl);
            intent.putExtra("chapterName", chapterName);
            activity.startActivity(intent);
        } else if (isFormatEqual(".umd")) {
            Intent intent = new Intent(activity, UMDContents.class);
            intent.putExtra("absolutePath", info.absolutePath);
            intent.putExtra("bookID", info.bookId);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("key_primeval_url", info.primevalUrl);
            intent.putExtra("chapterName", chapterName);
            activity.startActivity(intent);
        } else {
            if (hasBookId()) {
                openCommentEditor();
            }
        }
    }

    /**
     * 收集已选择的项
     */
    public void collectSelectedIds(String name) {
        if (TextUtils.isEmpty(stat.Network.getParam(name, stat.ReaderConstants.STAT_KEY)))
            getIntent().getStringExtra("epub_dstat");
        StringBuffer stringBuffer = new StringBuffer();
        // Only non-negative indices are joined, each followed by a comma. For example {3, -1, 7}
        // gives "3,7," in the set's iteration order, which is unspecified.
        for (int chapterIndex : loadedChapterIds) {
            if (chapterIndex >= 0) {
                stringBuffer.append(chapterIndex);
                stringBuffer.append(",");
            }
        }
        // Nothing happens when no usable chapter index was collected.
        if (TextUtils.isEmpty(stringBuffer.toString())) {
            return;
        }
        getBookID();
        String eventCode = stat.ReaderConstants.EVENT_CODE;
        String eventId = stat.ReaderConstants.EVENT_ID;
    }

    public final void refreshActivityInfo() {
        updateAdInfo(getReadPageActivityInfo());
    }

    public final TextBookmarkCoordinator chapterTracker = new TextBookmarkCoordinator();

    public DelayedTask percentUpdateWork;

    public DelayedTask progressUpdateWork;
    public int currentPageIndex;// 已加载的章节id
    public boolean progressUpdatePending = false;
    public ChargeInfoHolder adTaskHolder;

    /**
     * 上次应用的夜间模式状态
     */
    public Boolean cachedFlag;

    public PageRefreshHelper pageRefreshHelper;

    public BookDataHelper.Listener bookDataListener;

    public ReadAloudMark pageRenderer;

    public boolean chapterChanged;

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

        if (currentChapter != null && currentChapter.isBuyPage()) {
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
            uiutil.ActivityNavigator.runDelayed(this, new Runnable() {
                @Override
                public void run() {
                    TextViewerActivity activity = ref.get();
                    if (uiutil.ActivityUtils.isFinished(activity)) {
                        return;
                    }

                    setDirtyState(activity, false);
                }
            }, 1000L);
        }

        if (isActive() && isPlayerActive() && !isAutoPlaying()) {
            if (audioPlayer != null) {
                audioPlayer.startScrollTimer(true);
            }
        }

        // hasPendingLoad is consumed once: the scroll state is set 800 ms later, and the flag is
        // cleared right away so that a second load does not schedule it again.
        if (hasPendingLoad) {
            WeakReference<TextViewerActivity> ref = new WeakReference<>(this);
            uiutil.ActivityNavigator.runLater(this, new Runnable() {
                @Override
                public void run() {
                    TextViewerActivity activity = ref.get();
                    if (uiutil.ActivityUtils.isFinished(activity)) {
                        return;
                    }

                    activity.isScrolling = true;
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

    public void updateListenNotification() {
        int playState = getBookPlayerMode();

        showListenNotification(this, openInfo, getCurrentBookChapterInfo(), playState);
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
                    if (uiutil.ActivityUtils.isFinished(activity)) {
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
            updateListenNotification();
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
                if (uiutil.ActivityUtils.isFinished(activity)) {
                    return;
                }
                if (!result) {
                    ToastUtil.showText(msg);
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
        requestCurrentChapter(new ReloadPageTask(this, ref, pageIndex, needRequestServerData));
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
                textDraw.redraw();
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
                if (uiutil.ActivityUtils.isFinished(activity)) {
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
        hideMenu(true);
    }

    public void restartReading() {
        stopAutoPlay();
        clearAdPage();
        loadChapterChecked(true, 1, null);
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
                    if (uiutil.ActivityUtils.isFinished(activity)) {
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
        loadChapterChecked(false, isLucky ? 26 : 10, null);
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
                downloader.loadPage(page);
                BookRequestHelper.requestBookChapter(loadTarget.bookId, loadTarget.chapterIndex);

                uiutil.ActivityNavigator.runOnUi((Activity) ref.get(), new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = ref.get();
                        if (uiutil.ActivityUtils.isFinished(activity)) {
                            return;
                        }

                        dispatchRefreshTimed(activity);
                        activity.reloadCurrentPage();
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
            ActionDispatcher.dispatchAction(this, url, UrlBuilder.appendFlag(UrlBuilder.build("", getBookID(), getZoneId()), isOpen ? 1 : 0)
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
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (!autoScrolling) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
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
                        activity.updateReadingProgress();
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
        HttpHelper.Builder builder = httpHelper.newBuilder();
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

        if (currentChapter != null && !currentChapter.isBuyPage()) {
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
        boolean wasLoaded = newChapter.isBuyPage();

        if (rewardsManager != null) {
            rewardsManager.bindReader(newChapter);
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
                startAutoPlayer();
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
        showReadingBanner(newChapter);

        // 切换章节后更新听书通知栏
        if (isBookPlayerPlayingFlag()) {
            updateListenNotification();
        }

        if (wasLoaded) {
            // The special flag is only ever set here, never cleared.
            if (!hasEnoughMoney) {
                dimen.DimenUtils.setSpecialFlag(true);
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
                        reloadCurrentPage();
                        clearAdPage();
                        // Returning here skips the rest of the chapter setup (ads, widget, extras)
                        // for this switch, because the charge page is shown instead.
                        return;
                    }
                }
            }

            if (ReadStatistics.isExpired(time)) {
                reloadCurrentPage();
                return;
            }
        }

        //语言切换新设置
        if (wasLoaded && newChapter.responseCacheTime > -1 && newChapter.responseCacheTime < PreferenceManager.getDefault().getLong("LAST_LANGUAGE_CHANGE_TIME", -1)) {
            // When LAST_LANGUAGE_CHANGE_TIME was never stored, its default of -1 keeps this
            // condition false, since responseCacheTime must also be above -1.
            reloadCurrentPage();
            return;
        }
        // An unloaded free chapter goes straight to the payment flow instead of the ad, widget and
        // view updates below.
        if (newChapter.hasBookId() && !isEpub() && !wasLoaded && ChapterDownloadUtil.isFree(newChapter.fileModifiedTime)) {
            loadChapterChecked(dimen.DimenUtils.isSpecialFlag(), 256, null);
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
        data.playerPlaying = isBookPlayerPlayingFlag();

        ChangduAppWidgetManager.Companion.updateWidget(this, newChapter, data);

        if (adTaskHolder != null) {
            adTaskHolder.bindChapter(newChapter);
        }

        refreshReaderViews();

        checkBatteryActive(newChapter);

        updateChapterInfo();

        if (null != bookReadConfig) {
            bookReadConfig.onChapterSwitch(oldChapter, newChapter);
        }
    }

    public final void applyReadStyle(String content) {
        readerMenu.setCommentText(content);
    }

    public int currentSortMode = 0;

    public final void scheduleChapterReport() {
        WeakReference activityRef = this.activityRef;
        if (activityRef == null) return;

        // Chapter and open info are read on the calling thread, so the background task works on
        // this snapshot even if the fields change later.
        BookChapterInfo chapter = this.currentChapter;
        TextOpenInfo openInfo = this.openInfo;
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
                thread.ActivityNavigator.runOnUiThread((Activity) activityRef.get(), new Runnable() {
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
        // A next chapter past the last index means the end of the book. Reading is paused
        // instead of loading.
        if (null != novelZoneHelper && chapter > novelZoneHelper.getChapterCount() - 1) {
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

    public void onPageChanged(PageInfo textPage) {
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

    public boolean isFullScreenEnabled() {
        return SettingManager.getInstance().isDayMode();
    }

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

        // Playing pauses and enters listen mode; paused stops and releases the player. Other
        // states do nothing.
        switch (getBookPlayerMode()) {
            case BookPlayer.PLAY_STATE_PLAYING: {
                if (bookPlayer != null) {
                    enterListenMode(true);
                    bookPlayer.pause();
                    updateListenNotification();
                }
                break;
            }
            case BookPlayer.PLAY_STATE_PAUSED: {
                if (bookPlayer != null) {
                    bookPlayer.stop();
                    bookPlayer.release();
                    bookPlayer.setPlaying(false);
                    clearKeepScreenOn();
                    updateListenNotification();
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

        if (!viewModel.isChapterOutOfRange(count, novelZoneHelper)) {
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
        refreshActivityInfo();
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
        if (!isActive()) {
            if (msg.what != 15) {
                return;
            }
        }

        switch (msg.what) {
            case 12:
                refreshReaderViews();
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
                refreshDisplaySettings();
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
                    updateListenNotification();
                }
                break;
            }
            default:
                switch (msg.what) {
                    case MSG_CLOSE_SELECTION: {
                        clickHandler.closeSelection(textDraw);
                    }
                    break;
                    case MSG_CLOSE_MENU: {
                        clickHandler.closeMenu();
                    }
                    break;
                    case MSG_SHOW_SELECTION_START_MENU: {
                        clickHandler.closeSelection(textDraw);
                        clickHandler.showStartMenu(textDraw, chapterContentHost);
                        break;
                    }
                    case MSG_SHOW_SELECTION_END_MENU: {
                        clickHandler.closeSelection(textDraw);
                        clickHandler.showEndMenu(textDraw, chapterContentHost);
                        textDraw.setPopWndShowing(true);
                        break;
                    }
                    case MSG_OPEN_NOTE_LIST: {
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
                    case MSG_HIDE_BRIGHTNESS_PANEL: {
                        BrightnessRegulator regulator3 = brightnessRegulator;
                        if (regulator3 != null) {
                            Object obj = msg.obj;
                            if (obj != null && obj instanceof MotionEvent) {
                                MotionEvent event = (MotionEvent) obj;
                                regulator3.hideBrightnessPanel();
                            } else {
                                regulator3.hideBrightnessPanel();
                            }
                        }
                        break;
                    }
                    case MSG_AUTO_BRIGHTNESS_OFF: {
                        settingContent.setAutoBrightness(false);
                        BrightnessRegulator regulator4 = brightnessRegulator;
                        if (regulator4 != null) {
                            regulator4.setAutoBrightnessOutside(false);
                        }
                        break;
                    }
                    case MSG_OPEN_GIFT_SEND: {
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

    public final void initPageView(TextPanelHost.Callback listener) {
        bookmarkManager = new ReaderInfoPanel((AsyncViewStub) findViewById(com.tormelin.R.id.display_ud), 0);
        bookmarkManager.setListener(listener);
    }

    /**
     * The info strip over the page comes with the page view: a tap on its chapter banner goes to
     * the listener as a chapter tap, its back button leaves as back does. Both info strip fields
     * hold it.
     */
    public final void bindDisplayInfoListener(final TextPanelManager.DisplayInfoListener listener) {
        initPageView(new TextPanelHost.Callback() {
            @Override
            public void onBannerClick(View view) {
                listener.onChapterClick(view);
            }

            @Override
            public void onBackClick(View view) {
                exitReading();
            }
        });
        readerInfoPanel = bookmarkManager;
    }

    public void postChapterToPager(final TextParagraph textChapter) {
        thread.ActivityNavigator.runOnMainThread(new Runnable() {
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
            updateListenNotification();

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
        final boolean isPaidUser = currentInfo.isCharge();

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
            viewModel.reloadChapters(novelZoneHelper, currentInfo == null ? 0 : currentInfo.chapterIndex, null);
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

    public static final int MAX_RETRY_COUNT = 9;
    public static final int NOTIFY_REQUEST_CODE = 100008;

    public BookStateManager bookStateManager = new BookStateManager();
    public ReaderController readerController;
    public boolean refreshRequested;
    public SpeechHelper speechHelper;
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

        TextOpenInfo readInfo = openInfo;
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
        textDraw.setToolControlHandler(messageHandler);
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

        // The page's paragraph is reported through the report window (8100, 8101) as a selection's
        // is; a page without one (a pay page) through the report screen.
        BookNoteBean page = new BookNoteBean();
        page.setNoteBeginLocation(textDraw == null ? 0 : textDraw.getPageStartLocation());
        page.setNoteEndLocation(textDraw == null ? 0 : textDraw.getPageEndLocation());
        if (textDraw != null && textDraw.findParagraph(page) != null) {
            clickHandler.reportTranslateError(page, textDraw);
            return;
        }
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
            handleChapterDialog(this, openInfo, chapterIndex);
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
        requestCurrentChapter(new ChapterDownloadUtil.DownloadListener() {
            @Override
            public void onFinish() {
                TextViewerActivity p = ref.get();
                // The request can finish after the activity is gone, so all work on it is skipped
                // once it is destroyed.
                if (ActivityUtils.isDestroyed(p))
                    return;
                dispatchRefreshTimed(p);
                ChapterLoader loader = p.chapterLoader;
                if (loader != null) {
                    // Cached pages are dropped so the next render picks up the refreshed chapter
                    // data and ads.
                    loader.clearCache();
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
        if (openInfo == null) {
            return;
        } else if (StringUtils.isEmpty(openInfo.bookId)) {// 书籍id为空的情况不能进入阅读后推荐列表
            ToastUtil.show(R.string.last_chapter);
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
            hideMenu(false);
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
            exitAfterCheck();
            return;
        }
        if (downloadTask != null && downloadTask.isShowing()) {
            return;
        }
        BookChapterInfo chapterInfo = getCurrentBookChapterInfo();
        if (chapterInfo == null) {
            exitAfterCheck();
            return;
        }
        boolean isChapterPayed = chapterInfo.isCharge();
        if (epubReturned) {
            exitAfterCheck();
            return;
        }
        if (isChapterPayed && isPageStyleThree(chapterInfo)) {
            exitAfterCheck();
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
        exitAfterCheck();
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
        applyScale(size);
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
        int mode = getBookPlayerMode();
        // The full menu opens only while listening is off. In other states, a pending refresh
        // switches to listen mode instead.
        if (mode == BookPlayer.PLAY_STATE_OFF) {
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
            readerMenu.bindBookInfo(openInfo, hasGift,
                    novelZoneHelper == null ? null : novelZoneHelper.getChaptersResponse());
            chapterTracker.queryBookmarkAsync(dataListener);
            textDraw.setMenuShow(true);
            if (statusBarTrustee != null) {
                statusBarTrustee.showAdjusted(settingContent.isFullScreen());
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
            updateListenNotification();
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
           viewModel.handleOnNewChapter(novelZoneHelper, chapterInfo);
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

    public final void redrawWhenReady(final PageInfo pageBitmap, final int retryCount) {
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
                    PageInfo currentPageBitmap = p.getCurrentPageBitmap();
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
            return chapterInfo.isCharge();
        return false;
    }

    @Override
    public final void setBookInfo(TextOpenInfo readInfo) {
        super.setBookInfo(readInfo);
        if (readInfo == null)
            return;
        viewModel.updateTextOpenInfo(readInfo);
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
        if (openInfo == null)
            return;
        // 书的id为空，直接返回
        if (StringUtils.isEmpty(getBookID()))
            return;
        // 如果这本书已经在书架，直接返回了
        if (openInfo.inBookShelf)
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
        NdActionHandler.ActionUrlBuilder builder = PushToShelfNdAction.createPushDataWithToast(getBookID(), index, isPageEnd);
        builder.putParam("sa_element_id", SensorsElement.ADD_TO_SHELF.id);
        executeNdAction(builder.build());

        if (readerMenu != null) {
            readerMenu.onPushToShelf();
        }
    }

    /**
     * Archive and EPUB files are recognised only by these three extensions.
     */
    public boolean isBookFile() {
        return isFormatEqual(".epub") ||
                isFormatEqual(".rar") ||
                isFormatEqual(".zip");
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
        final Response_31002_Item paraItem = chapterInfo.getCommentItem(paraIndex);

        if (paraItem == null)
            return;
        if (textDraw != null && textDraw.isPopupShowing()) {
            textDraw.dismissPopup();
        }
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
                    setBookPushed(p, newState != 0);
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

    public static final int REQUEST_CODE_CHAPTER = 113;

    public static final int MSG_REFRESH_CHAPTER = 100004;

    public static final int MSG_RETRY_LOAD = 100012;

    public static final short MAX_CHAPTER_GAP = 15;
    public DelayedTask autoTurnTask;
    public ReaderAssist readerAssist;
    public LoadingCoordinator loadingCoordinator = new LoadingCoordinator();
    public boolean isPendingReload;

    public void updateReadPosition() {
        // A pending chapter is skipped so the stored reading state is never updated from it.
        BookChapterInfo chapterInfo = currentChapter;
        if (chapterInfo != null && chapterInfo.isPendingChapter()) {
            return;
        }
        try {
            NovelReadParam state = createReadingState(true, readState);
            viewModel.saveHistory(getReadPosition(), textDraw.getReadPosition());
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
        final int readMode = display.DimenUtils.getReadMode();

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
                tools.ActivityNavigator.runOnActivity(activityHolder.get(), new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = activityHolder.get();
                        if (ActivityUtils.isInvalid(activity)) {
                            return;
                        }

                        try {
                            activity.handleLoadResult(musicPlaying, initAuto);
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
     * Auto-scroll started (true) or stopped (false): the screen stays on while pages scroll by
     * themselves, and after that only while the voice reads.
     */
    public final void updateAutoScrollState(boolean active) {
        autoScrolling = active;
        if (active) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (!isReadAloudOn) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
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
        if (openInfo != null) {
            if (!StringUtils.isEmpty(openInfo.bookId) && !StringUtils.isEmpty(info.bookId)) {
                resetCache = !openInfo.bookId.equals(info.bookId);
            } else if (StringUtils.isEmpty(openInfo.filePath) || StringUtils.isEmpty(info.filePath)) {
                resetCache = true;
            } else {
                resetCache = !openInfo.filePath.equals(info.filePath);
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

        ChapterDownloadUtil chapterManager = novelZoneHelper;
        // The chapter manager is rebuilt for a new book or when absent. The old one is released
        // before it is replaced.
        if (chapterManager == null || resetCache) {
            if (chapterManager != null) {
                chapterManager.release();
            }

            final WeakReference<TextViewerActivity> ref = new WeakReference<>(this);

            novelZoneHelper = createNovelZoneReader(info, new ChapterDownloadUtil.DownloadListener() {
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

        syncBookSetting(info.bookId);

        AdvertiseState.reset();

        // For the same book, the loader is reloaded only after the new info and view model are in
        // place.
        if (chapterLoader != null && !resetCache) {
            chapterLoader.reload();
        }
    }

    /**
     * Another book opens: the open chapter files of the last one are closed and the page listener
     * forgets its chapter, so the new book's first chapter is reported.
     */
    public final void initChapterLoader(String bookId) {
        if (bookFileManager != null) {
            bookFileManager.flushAllAsync();
        }
        if (bookPageLoader != null) {
            bookPageLoader.reset();
        }
    }

    /** Another book opens: the reading guide over the page shows where it is still due. */
    public final void showBookTips(String bookId) {
        if (dataSaver != null && !StringUtils.isEmpty(bookId)) {
            dataSaver.showWizardView();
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
     * Either shows dialog DIALOG_START_LISTEN and clears the ad-loading flag, or starts scrolling
     * from retry 0. Any Throwable from that start is logged and reported, then passed to
     * listenListener.onError.
     */
    public final void handleLoadResult(boolean showDialog, boolean initAuto) {
        if (showDialog) {
            showDialog(DIALOG_START_LISTEN);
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
        if (!utils.DimenUtils.isClickAllowed(65809, 1000))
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
            String py = utils.DimenUtils.getUrlParam(url, "dstat");
            readingProgressHelper.startVoice(getBookID(), py);
        }

        // Auto scrolling is stopped so it does not run alongside the voice.
        if (isAutoPlaying() || isPlayerActive()) {
            stopAutoScroll(false);
            hideRollingPanel();
        }

        boolean shouldThrough = isBookPlayerPlayingFlag() && isWaiting();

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
        int mode = settingContent.getScrollType();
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
                    activity.reloadChapter();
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
        boolean result = !mBookChapterInfo.isBuyPage();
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
                    holder.setData(element);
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
                readerMenu.showSettings(brightnessRegulator.getBrightData(), chapterInfo.isBuyPage());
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

    /** The settings panel opened: it shows the brightness and the day or night mode now. */
    public final void onSettingPanelShown() {
        if (readerMenu != null && brightnessRegulator != null) {
            readerMenu.updateSettings(brightnessRegulator.getBrightData(), !settingContent.isDayMode());
        }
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
            tools.ActivityNavigator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryScrollStart(isStart, retryCount + 1);
                }
            }, 300L);
        } else {
            if (listenListener != null) {
                listenListener.onFinish(true);
            }
        }
    }

    /**
     * The app came back to the foreground: the battery may have changed while it was away, so the
     * low-battery tip of the chapter shown is checked again.
     */
    @Override
    public void onAppStateChanged(boolean foreground) {
        if (foreground) {
            checkBatteryActive(getCurrentBookChapterInfo());
        }
    }

    public final void checkBatteryActive(final BookChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return;
        }
        // Data already marked handled is not queried again.
        final BatteryActiveHelper.BatteryActiveData activeData = chapterInfo.getBatteryActiveData();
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
                chapterInfo.setBatteryActiveData(info);

                tools.ActivityNavigator.runOnActivity(activityHolder.get(), new Runnable() {
                    @Override
                    public void run() {
                        TextViewerActivity activity = activityHolder.get();

                        if (ActivityUtils.isInvalid(activity)) {
                            return;
                        }

                        activity.showBatteryCompartment(chapterInfo);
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
     * steps over two minutes. The latest task is kept in autoTurnTask.
     */
    public final void scheduleAutoTurn(final int startCount, final int maxCount) {
        if (startCount >= maxCount) {
            return;
        }

        final WeakReference<TextViewerActivity> activityHolder = new WeakReference<>(this);
        delayWork(autoTurnTask = new DelayedTask() {

            @Override
            public void doWork() {
                TextViewerActivity activity = activityHolder.get();
                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }

                setPendingState(activity, null);
                ReportHelper.report(7);
                activity.scheduleAutoTurn(startCount + 1, maxCount);
            }
        }, 30000L);
    }

    public void updateViewModel() {
        TextViewerViewModel model = viewModel;
        if (model == null) {
            return;
        }

        model.startRecognize(novelZoneHelper);
    }

    @Override
    public void handleMessage2(Message msg) {
        Object obj = msg.obj;
        switch (msg.what) {
            case 4:
                showWaiting(false, 0);
                break;
            case MSG_REFRESH_TEXT_PANEL:
                refreshTextPanel();
                break;
            case MSG_REFRESH_TEXT_DRAW:
                refreshTextDraw();
                break;
            case MSG_RESUME_READING:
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
        if (chapterInfo.isBuyPage()) {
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

        tools.ActivityNavigator.getExecutor().execute(new Runnable() {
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
                if (!isPendingPass && (chapterInfo.isBuyPage()
                        || !ChapterDownloadUtil.isChapterFileReady(new File(chapterInfo.filePath)))) {
                    return;
                }

                final ProtocolData.BuyChapterFromAd finalAdProgram = adProgram;
                tools.ActivityNavigator.runOnActivity(activityHolder.get(), new Runnable() {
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
        boolean isPending = mBookChapterInfo != null && mBookChapterInfo.isBuyPage();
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
            stopAutoScroll(false);
        }
        loadNextChapter();
    }

    public static final int NO_VALUE1 = -1001;

    public DelayedTask discountTimerTask;
    public ForbiddenCrossHandler voiceListener;
    public boolean returnToMain;
    public boolean isLoadingChapter = false;
    private DelayedTask refreshTailWork;
    private ConfigChangeNotifier.Listener configChangeListener;
    public ViewStateCache viewStateCache = new ViewStateCache();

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
        if (refreshTailWork != null)
            removeWork(refreshTailWork);

        if (refreshTailWork == null) {
            // The task holds only a weak reference, so a queued run does not keep a finished
            // activity alive. It does nothing once the activity is invalid.
            final WeakReference<TextViewerActivity> weakSelf = activityRef;
            refreshTailWork = new DelayedTask() {
                @Override
                public void doWork() {
                    TextViewerActivity activity = weakSelf.get();
                    if (frameutil.ActivityUtils.isInvalid(activity))
                        return;

                    TextViewerActivity.dispatchRefreshTail(activity);
                }
            };
        }
        delayWork(refreshTailWork, 800L);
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
        super.onContentChanged();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The display metrics are read again every time the content view changes, so page-turn
        // settings follow the current display.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        PageTurnHelper.apply(displayMetrics);
    }

    /**
     * Only free chapters with a real index are reported. Paid chapters and index -1 are skipped.
     */
    public final void reportCurrentPage() {
        if (textDraw == null) {
            return;
        }

        PageInfo pageBitmap = textDraw.getPageBitmap(true);
        if (pageBitmap == null) {
            return;
        }

        BookChapterInfo chapterInfo = pageBitmap.getChapterInfo();
        if (chapterInfo == null) {
            return;
        }

        if (chapterInfo.isBuyPage()) {
            return;
        }

        if (chapterInfo.chapterIndex == -1) {
            return;
        }

        ReadingPageTracker.reportPageInfo(chapterInfo, pageBitmap);
    }

    public final int getBookPlayerMode() {
        // Returns PLAY_STATE_OFF when no player exists, otherwise the player's own state.
        return null == bookPlayer ? BookPlayer.PLAY_STATE_OFF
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

    /** A payment started from the reader: auto scrolling stops while the pay screen is up. */
    @Override
    public void onLaunchPay() {
        stopAutoScroll(false);
    }

    public final void dispatchIndexAsync() {
        // The orientation is read on a worker thread. Dispatch happens on the UI thread only if
        // the activity is still valid. Landscape passes 4, portrait passes 2.
        final WeakReference<TextViewerActivity> weakSelf = new WeakReference<TextViewerActivity>(this);

        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final boolean landscape = frameutil.ActivityUtils.isLandscape();
                ActivityNavigator.runOnUi(weakSelf.get(), new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TextViewerActivity activity = weakSelf.get();
                        if (frameutil.ActivityUtils.isInvalid(activity))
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
                if (settingContent.scrollMode) {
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
        if (viewModel != null) {
            viewModel.cancelAllJobs();
        }
        BookChapterInfo chapter = currentChapter;
        // The intro page has no chapter of its own to reload, so it restarts at chapter 0 from
        // offset 0 instead of reloading the current chapter.
        if (chapter != null && chapter.isPendingChapter()) {
            chapterLoader.cancel();
            ChapterLoader.ChapterLoadOptions opts = new ChapterLoader.ChapterLoadOptions();
            opts.resumeFromPosition = true;
            opts.resumeOffset = 0L;
            this.chapterLoadListener = opts;
            viewModel.jumpChapter(novelZoneHelper, 0, null);
        } else if (chapter != null && chapter.isBuyPage()) {
            // A pay page is asked of the back end again: the chapter may be bought now.
            loadChapterAt(false, 1, chapter);
        } else if (chapterLoader != null) {
            chapterLoader.reloadCurrent();
        }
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
        String url = utils.DimenUtils.parseUrl(getIntent().getStringExtra("key_primeval_url"));
        String bookID = getBookID();

        // Uses the id parsed from the intent's url when getBookID is empty. The detail page opens
        // only if one of them is non-empty.
        String detailId = TextUtils.isEmpty(bookID) ? ViewerActivity.getBookId(url) : bookID;
        if (!TextUtils.isEmpty(detailId)) {
            BookDetailActivity.start(getActivity(), detailId, isLog, 0);
        }
    }

    public boolean isParaCommentSupported() {
        return getResources().getBoolean(R.bool.support_para_comment) && !TextUtils.isEmpty(getBookID());
    }

    @Override
    public void finish() {
        // The parent finish runs first. The cleanup below happens as the activity closes.
        super.finish();
        if (null != currentChapter && currentChapter.isFreeChapter() && !StringUtils.isEmpty(currentChapter.bookId)) {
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
            utils.DimenUtils.onExit(this, true);

        // The exit event is reported only when a read source exists. The type is empty when there
        // is no current chapter.
        if (null != adPlayer) {
            BookChapterInfo chapterInfo = currentChapter;
            String type = "";
            String readSourcePageName = adPlayer == null ? "" : adPlayer.getPageName();
            if (null != chapterInfo) {
                if (chapterInfo.isBuyPage()) {
                    type = chapterInfo.isMoneyEnough() ? "余额足" : "余额不足";
                } else {
                    type = "阅读器";
                }
            }
            TrackingHelper.sendElementEvent(this, PayConstants.READER_EXIT.eventId, null, chapterInfo, null, false, new Pair<>("read_source_page_name", readSourcePageName),
                    new Pair<>("type", type), new Pair<>("subtype", type),
                    new Pair<>("click_content", ExitSource.describe(retryCount)));
        }
    }

    @Override
    public void onPayAction(ChapterTextInfo textInfo) {
        if (!StringUtils.isEmpty(textInfo.name)) {
            pageEventHandler = textInfo;
            executeNdAction(textInfo.name);
        }
    }

    public void loadCurrentChapter(boolean auto, int flag) {
        loadChapterChecked(auto, flag, currentChapter);
    }

    public final void scheduleDiscountTimer(final GetChaptersResponse chaptersResponse) {
        // Any earlier discount timer is dropped first, so only the latest response's limit
        // triggers the chapter reload.
        clearDiscountTimerTask();

        // discountLimitTime is in seconds and the delay is in milliseconds. For example, 90
        // becomes 90000 ms. A null response or a limit of zero or less posts no timer.
        long time = chaptersResponse == null ? 0L : chaptersResponse.discountLimitTime * 1000L;

        if (time > 0L) {
            final WeakReference<TextViewerActivity> weakSelf = new WeakReference<>(this);
            delayWork(discountTimerTask = new DelayedTask() {
                @Override
                public void doWork() {
                    TextViewerActivity activity = weakSelf.get();
                    if (frameutil.ActivityUtils.isInvalid(activity))
                        return;

                    activity.requestCurrentChapter();
                }
            }, time);
        }

        if (readerMenu != null && readerMenu.isMenuShowing()) {
            boolean shouldPrompt = shouldPromptExit();
            readerMenu.updateChapters(shouldPrompt, chaptersResponse);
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

    public PageInfo getCurrentPageBitmap() {
        return textDraw == null ? null : textDraw.getPageBitmap(true);
    }

    public String getFilePath() {
        return openInfo == null ? "" : openInfo.filePath;
    }

    @Override
    public ForbiddenCrossListener getForbidCrossProvider() {
        return voiceListener;
    }

    /** A pay panel's row asks for its ad offer: its watch dialog shows for the chapter shown. */
    @Override
    public void watchAd(View view, AdmobAdDto20018 ad) {
        if (WatchAdDialogManager.INSTANCE.canShowWatchAd(ad)) {
            WatchAdDialogManager.INSTANCE.showDialog(this, UnlockPopInfo.fromDto(ad), true, getCurrentBookChapterInfo(), null);
        }
    }

    @Override
    public void onWatchAdClick(View view, AdmobAdDto20018 ad) {
        watchAd(view, ad);
    }

    public String getFromId() {
        if (openInfo == null)
            return "";

        return openInfo.readFrom;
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

        TextOpenInfo info = openInfo;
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

        if (checkRepeated(current.chapterIndex)) {
            return;
        }

        // With flag bit 0x10, a paid chapter that can be bought directly starts a purchase instead
        // of loading.
        if ((flag & 0x10) == 16 && current.isBuyPage() && current.isMoneyEnough()) {
            // The purchase names the chapter shown (its id is the pay data the back end takes).
            if (openInfo != null) {
                openInfo.bookData = current.getChapterId();
            }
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
        refreshLayout();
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
        if (handler != null) {
            // Passing null removes every pending callback and message on both handlers.
            handler.removeCallbacksAndMessages(null);
        }
        Handler handler = messageHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void interruptStopLayout() {
    }

    public final void clearDiscountTimerTask() {
        if (discountTimerTask != null) {
            removeWork(discountTimerTask);
            // Nulled so that the next scheduleDiscountTimer creates a fresh task instead of
            // reposting a removed one.
            discountTimerTask = null;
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

        GetChaptersResponse chaptersResponse = novelZoneHelper.getChaptersResponse();

        if (chaptersResponse == null)
            return;

        ProtocolData.CoolingRule coolingRule = chaptersResponse.coolingRule;
        if (coolingRule == null || !coolingRule.isOpenCooling)
            return;

        ProtocolData.ReadPageActivityInfo readPageActivityInfo = chaptersResponse.readPageActivityInfo;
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

        requestNovelChapter(chapterInfo.chapterIndex);
    }

    public void setRetryCount(int count) {
        retryCount = count;
        onRetryCountChanged();
    }

    @Override
    public boolean isUseDarkStatueBarForDefault() {
        return SettingManager.getInstance().isDayMode();
    }

    public void onCheckDialog() {
        // Validity is checked now and again when the runnable runs, since the activity may finish
        // in between.
        if (frameutil.ActivityUtils.isInvalid(this))
            return;

        final WeakReference<TextViewerActivity> weakSelf = new WeakReference<>(this);
        ActivityNavigator.runIfAlive(this, new Runnable() {
            @Override
            public void run() {
                TextViewerActivity activity = weakSelf.get();
                if (frameutil.ActivityUtils.isInvalid(activity))
                    return;

                TextViewerActivity.show1042Dialog(activity, -1);
            }
        });
    }

    /**
     * The exit check: a book read but not on the shelf asks whether to add it (dialog 462), any
     * other leaves. A negative read count is not known yet and is read from the read records.
     */
    public static void show1042Dialog(TextViewerActivity activity, int readCount) {
        if (readCount < 0) {
            activity.checkAndShowDialog();
        } else {
            onExitRequest(activity, activity.openInfo, readCount);
        }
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

    public static final int REQUEST_CODE = 11111;

    public DelayedTask adFreeEndTask;

    public TextViewerWizardCoordinator wizardCoordinator;

    public WeakReference<TextViewerActivity> selfRef;

    public LinkedList<Integer> recentClickTimes;

    public final void requestChapterPage(int chapterIndex, int pageInChapter) {
        if (viewModel != null) {
            viewModel.jumpChapter(novelZoneHelper, chapterIndex, null);
        }
    }

    public void requestNovelChapter(int chapterIndex) {
        if (novelZoneHelper == null) return;
        loadNovelChapter(chapterIndex, novelZoneHelper.downloadListener);
    }

    public void loadChapterWithOptions(int chapterIndex,
                                       int targetStatus,
                                       ChapterLoader.ChapterLoadOptions options) {
        if (viewModel == null) return;
        this.chapterLoadListener = options;
        NovelReadParam param = createReadingState(true, targetStatus);
        viewModel.jumpChapter(novelZoneHelper, chapterIndex, param);
    }

    public final void loadNovelChapter(int chapterIndex, ChapterDownloadUtil.DownloadListener listener) {
        ChapterDownloadUtil novel = novelZoneHelper;
        if (novel == null) {
            return;
        }
        if (viewModel != null) {
            viewModel.reloadChapters(novel, chapterIndex, listener);
        }
    }

    public final void stopAdPlayback() {
        if (wizardCoordinator == null) {
            return;
        }
        wizardCoordinator.stop();
    }

    @Override
    public void onPayInfo(ChapterTextInfo chapterInfo) {
        if (chapterInfo == null) {
            return;
        }

        String url = chapterInfo.actionUrl;
        if (!StringUtils.isEmpty(url) && !chapterInfo.actionDone) {
            // The callback can run after the activity is gone, so it keeps only a weak reference
            // and checks it is still valid before use.
            final WeakReference<TextViewerActivity> activityRef = this.activityRef;
            ActionRouter.instance.dispatch(this, url, new ActionCallback(0) {
                @Override
                public void handleMessage(Message msg) {
                    TextViewerActivity activity = activityRef.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    int result = msg.what;
                    // Only message 9089 continues to the read action, and then the action counts
                    // as done. Any other result drops the chapter.
                    if (result != 9089) {
                        return;
                    }
                    activity.dispatchReadAction(chapterInfo, true);
                }
            });
        } else {
            // When there is no URL or the action is already done, the read action runs straight
            // away with the chapter's own flag.
            dispatchReadAction(chapterInfo, chapterInfo.actionDone);
        }

    }

    public final void removePendingWork() {
        if (adFreeEndTask == null) {
            return;
        }

        removeWork(adFreeEndTask);
        // The field is cleared so that a second call does nothing.
        adFreeEndTask = null;
    }

    public final void handleChapterResult(Intent data) {
        if (data == null) {
            return;
        }

        BookChapterInfo current = currentChapter;
        GetChaptersResponse chapters = novelZoneHelper == null ? null : novelZoneHelper.getChapters();
        if (chapters != null) {
            // The index is -1 when the result carries none. The reader jumps only to a different
            // chapter, only when the chapter list has a free card, and always to page 1.
            int nextChapter = data.getIntExtra("chapterIndex", -1);
            if (nextChapter != -1 && (current == null || current.chapterIndex != nextChapter)) {
                if (chapters.hasFreeCard) {
                    requestChapterPage(nextChapter, 1);
                }
            }
        }

        Intent startIntent = getIntent();
        if (startIntent != null) {
            // The launching intent's "receptpage" is copied into the result, so initReader sees
            // the value the activity started with. It defaults to 0.
            data.putExtra("receptpage", startIntent.getIntExtra("receptpage", 0));
        }

        initReader(data, null);
    }

    /**
     * Records the value and returns true once more than five values in a row were the same.
     */
    public boolean checkRepeated(int value) {
        // Each value is appended, and once the list holds more than five, the whole list is
        // compared with the new value. If all six match, the list is cleared and true is returned.
        // Otherwise the oldest value is dropped, so at most five are kept. For example, 3,3,3,3,3
        // returns false five times, a sixth 3 returns true, and the count starts over.
        // pendingChapters must already be created.
        pendingChapters.add(Integer.valueOf(value));
        if (pendingChapters.size() > 5) {
            Iterator<Integer> iterator = pendingChapters.iterator();
            do {
                if (!iterator.hasNext()) {
                    pendingChapters.clear();
                    return true;
                }
            } while (value == iterator.next().intValue());
            pendingChapters.remove();
        }
        return false;
    }

    public final void requestCurrentChapter(ChapterDownloadUtil.DownloadListener listener) {
        BookChapterInfo current = getCurrentBookChapterInfo();
        if (current == null) return;
        if (novelZoneHelper == null) return;
        loadNovelChapter(current.chapterIndex, listener);
    }

    public final void openCommentEditor() {
        TextOpenInfo book = this.openInfo;
        if (book == null) return;
        BookChapterInfo chapterInfo = getCurrentBookChapterInfo();
        String bookId = book.bookId;
        String bookUrl = book.primevalUrl;
        if (chapterInfo == null) {
            return;
        }
        try {
            // The book's contents (its chapter list), which answers with the chapter to read.
            Intent intent = new Intent(this, com.tormelin.zone.novelzone.ROChapterActivity.class);
            Set<String> set = BookIdCache.getCached(bookId);
            // When the book has no cached entry, a book request is made first. A failure there is
            // ignored, and the editor still opens.
            if (set == null) {
                try {
                    BookRequestHelper.requestBook(null, bookId, ChapterUrlHelper.extractId(bookUrl), false);
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
            Bundle extras = new Bundle();
            // The intro page is sent as chapter 0.
            extras.putInt("chapterIndex", chapterInfo.isPendingChapter() ? 0 : chapterInfo.chapterIndex);
            extras.putString("siteID", book.siteId);
            extras.putString("bookID", bookId);
            extras.putString("chapterURL", book.primevalUrl);
            extras.putString("book_name", book.bookName);
            extras.putInt("siteFlag", 1);
            extras.putString("key_primeval_url", book.primevalUrl);
            extras.putBoolean("key_from_book_reading", true);
            intent.putExtras(extras);
            intent.putExtra("absolutePath", chapterInfo.filePath);
            intent.putExtra("bookID", bookId);
            intent.putExtra("chapterName", chapterInfo.chapterName);
            String fromId = utils.DimenUtils.getParam(bookUrl, "dstat");
            if (!TextUtils.isEmpty(fromId)) {
                intent.putExtra("from_id", fromId);
            }
            startActivityForResult(intent, 1236);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public void onBookChanged(String bookID) {
        // bookID must not be null, because equals is called on it.
        if (bookID.equals(getBookID())) {
            refreshBookInfo();
        }
    }

    public final void cancelNotification() {
        // The notification is cancelled on a background executor. Any exception is logged and not
        // thrown.
        ExecutorHolder.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    NotificationManager manager = (NotificationManager) ApplicationInit.context.getSystemService(NOTIFICATION_SERVICE);
                    manager.cancel(CHANNEL_ID);
                } catch (Exception e) {
                    ErrorLogger.report(e);
                    TrackingLogger.logException(e);
                }
            }
        });
    }

    public final void pauseViewModel() {
        if (viewModel != null) {
            viewModel.cancelAllJobs();
        }
    }

    public void pushToShelf() {
        if (StringUtils.isEmpty(getBookID())) return;
        BookChapterInfo chapter = getCurrentBookChapterInfo();
        if (chapter == null) return;
        NdActionHandler.ActionUrlBuilder builder = PushToShelfNdAction.buildPushData(
                getBookID(), chapter.chapterIndex, true, -1, true);
        builder.putParam("sa_element_id", PayConstants.SHELF_ELEMENT.id);
        executeNdAction(builder.build());
    }

    /** The reading page's activity banner of the chapter shown (its response3907), unless closed. */
    public final void showReadingBanner(BookChapterInfo chapter) {
        if (readingBanner != null) {
            readingBanner.showResponse(chapter.response3907, !readingBannerClosed);
            readingBanner.expose();
        }
    }

    public void onChapterLoaded(BookChapterInfo chapter) {
        if (chapter == null) {
            return;
        }
        currentChapter = chapter;
        ChapterChangeListener listener = bookPageLoader;
        if (listener != null) {
            listener.onChapterChanged();
        }
        if (!chapter.hasContent()) {
            ChapterDownloadUtil novel = novelZoneHelper;
            if (novel != null) {
                viewModel.loadChapterWithActivity(this, novel, chapter);
            }
            return;
        }
        showReadingBanner(chapter);
        ChapterLoader.ChapterLoadOptions options = chapterLoadListener;
        // The options are used once. They are cleared before being applied, so a second load
        // callback for the same request does nothing. When content is not ready, the method
        // returns above before this point, so the options stay in place for the callback that
        // follows the content load.
        chapterLoadListener = null;
        if (options == null) {
            return;
        }
        // isFirstLoad and listenMode apply only to the first applied load. Both are reset here, so
        // later chapter changes use the defaults.
        setListenDisplay(isFirstLoad);
        isFirstLoad = false;
        setPageState(listenMode);
        listenMode = 0;
        applyChapterLoad(chapter, options);
    }

    /**
     * Attempt to advance to the next chapter. If navigation succeeds the new
     * content is loaded via the {@link ChapterLoader}.
     */
    public final void loadNextChapter() {
        if (isWaiting()) return;

        BookChapterInfo current = chapterLoader != null ? chapterLoader.getCurrentChapter() : null;
        if (current == null) return;

        int nextIndex = current.chapterIndex + 1;

        int totalCount = novelZoneHelper != null ? novelZoneHelper.getChapterCount() : 0;
        // A count of 0 means the chapter count is unknown, and then the end-of-book check is
        // skipped. For example, with 10 chapters and the current index 9, nextIndex is 10, which
        // is greater than 9, so the end of book is handled instead of a load.
        if (totalCount > 0 && nextIndex > totalCount - 1) {
            checkEndOfBook(true);
            return;
        }

        ChapterLoader.ChapterLoadOptions opts = new ChapterLoader.ChapterLoadOptions();
        opts.resumeFromPosition = true;
        opts.resumeOffset = 0L;
        this.chapterLoadListener = opts;
        NovelReadParam param = createReadingState(true, 0);
        viewModel.jumpChapter(novelZoneHelper, nextIndex, param);
    }

    @Override
    public void onCountDownUpdate(long remaining, Response_3709 response) {
        autoPageController.showResponseCountDown(remaining, response);
        autoPageController.adjustForPanel(getCurrentPageBitmap());
    }

    public final void applyAdvertise(ChapterDownloadUtil listener, BookChapterInfo chapter) {
        if (listener == null) {
            return;
        }
        if (chapter == null) {
            return;
        }
        if (advertiseManager != null) {
            advertiseManager.attach(this, listener, chapter);
        }
        // The banner flag is cleared only for the chapter whose index matches the chapter source.
        if (chapterSource != null && chapter.chapterIndex == chapterSource.chapterIndex) {
            chapter.setBannerStateFlag(false);
        }
    }

    public final void onBuyChapterFromAd(BookChapterInfo chapter, ProtocolData.BuyChapterFromAd ad) {
        if (chapter == null) {
            return;
        }
        BookChapterInfo current = currentChapter;
        if (current == null) {
            return;
        }
        if (current.chapterIndex != chapter.chapterIndex) {
            return;
        }
        if (chapter.isPurchased()) {
            return;
        }
        // The chapter is loaded again (flag 256 resumes its place) only when the ad is for the
        // chapter on screen and that chapter is not yet purchased.
        loadChapterChecked(dimen.DimenUtils.isSpecialFlag(), 256, null);
        if (ad != null) {
            // Entries are stored as "bookId_chapterId<" in one string, and the "<" ends each
            // entry. The contains check means the expiry dialog appears at most once per chapter
            // while its entry is kept.
            String entry = chapter.bookId + "_" + chapter.getChapterId() + "<";
            String expired = PreferenceManager.getDefault().getString("key_reward_expire_chapters", "");
            if (!expired.contains(entry)) {
                new ExpireChapterWindow(this, ad).show();
                StringBuilder builder = new StringBuilder(expired);
                builder.append(entry);
                // Keep the stored list bounded by dropping the oldest entry.
                if (builder.length() > 3000) {
                    // This removes everything up to and including the first "<", which is exactly
                    // one entry. For example, "a_1<b_2<c_3<" becomes "b_2<c_3<". Only one entry
                    // goes per call, so the stored string stays close to 3000 characters rather
                    // than below it.
                    builder.delete(0, builder.indexOf("<") + 1);
                }
                PreferenceManager.get("setting").putString("key_reward_expire_chapters", builder.toString());
            }
        }
    }

    public void requestListen() {
        if (support.ResourceUtils2.getBoolean(com.tormelin.R.bool.is_ereader_spain_product) && TtsTipState.shouldShow()) {
            TtsSettingDialog dialog = new TtsSettingDialog(this);
            dialog.titleRes = com.tormelin.R.string.text_2_speech_title;
            dialog.tipRes = com.tormelin.R.string.text_2_speech_bottom_tip;
            dialog.listener = new TtsSettingDialog.OnChoiceListener() {
                @Override
                public void onChoice(int choice) {
                    // Choice 2 maps to play mode 1, and any other choice maps to 2. The tip is
                    // marked shown only after a choice is made.
                    TtsPrefs.setPlayMode(choice == 2 ? 1 : 2);
                    TextViewerActivity.this.startRobotVoice();
                    TtsTipState.markShown();
                }
            };
            // When the activity is finishing, the dialog is skipped and listening does not start.
            if (!isFinishing() && !isDestroyed()) {
                dialog.show();
            }
            return;
        }
        startRobotVoice();
    }

    public final void removeUpdateWork() {
        removeWork(autoTurnTask);
    }

    public final void loadPreviousChapter() {
        BookChapterInfo current = chapterLoader != null ? chapterLoader.getCurrentChapter() : null;
        if (current == null) {
            return;
        }
        ChapterDownloadUtil novel = novelZoneHelper;
        if (novel == null) {
            return;
        }
        TextViewerViewModel model = viewModel;
        if (model == null) {
            return;
        }
        int previousIndex = current.chapterIndex - 1;
        // The page turn is always cancelled when the previous chapter is unavailable. The toast
        // appears only on chapter 0, so other unavailable chapters stop with no message.
        if (model.isChapterOutOfRange(previousIndex, novel)) {
            textDraw.cancelPageTurn();
            if (current.chapterIndex == 0) {
                ToastUtil.show(getString(com.tormelin.R.string.first_chapter));
            }
            return;
        }
        ChapterLoader.ChapterLoadOptions opts = new ChapterLoader.ChapterLoadOptions();
        opts.resumeFromPosition = true;
        opts.resumeOffset = 0L;
        this.chapterLoadListener = opts;
        NovelReadParam param = createReadingState(true, 0);
        viewModel.jumpChapter(novelZoneHelper, previousIndex, param);
    }

    public final void loadChapterAt(boolean resumePosition,
                                    int targetStatus,
                                    BookChapterInfo chapterInfo) {
        if (novelZoneHelper == null) return;
        if (chapterInfo == null) {
            chapterInfo = chapterLoader.peekChapter(true);
        }
        if (chapterInfo == null) return;
        chapterLoader.cancel();

        NovelReadParam param = createReadingState(resumePosition, targetStatus);
        // The options must be set before viewModel.loadChapter, because onChapterLoaded reads and
        // clears chapterLoadListener when the chapter arrives.
        chapterLoadListener = new ChapterLoader.ChapterLoadOptions();
        boolean purchased = chapterInfo.isPurchased();
        // Bit 0x100 of targetStatus forces a resume even for an unpurchased chapter. A purchased
        // chapter always resumes.
        boolean loadNet = purchased || (targetStatus & 0x100) == 256;

        long position = 0L;
        // The saved offset is used only when the resume is forced by 0x100 on an unpurchased
        // chapter. A purchased chapter resumes at offset 0.
        if (loadNet && !purchased) {
            ViewerActivity.ReadPosition readPosition = getReadPosition();
            if (readPosition != null) {
                position = readPosition.offset;
            }
        }
        chapterLoadListener.resumeFromPosition = loadNet;
        chapterLoadListener.resumeOffset = position;
        chapterLoadListener.loading = true;
        chapterLoadListener.notifyOnLoad = true;
        viewModel.jumpChapter(novelZoneHelper, chapterInfo.chapterIndex, param);
        // Bit 0x200 cancels the chapter loader straight after the load is requested.
        if ((targetStatus & 0x200) == 512) {
            if (chapterLoader != null) {
                chapterLoader.cancel();
            }
        }
    }

    /**
     * Opens the recharge page of an EPUB book or shows a toast when it needs none; for other books
     * opens the chapter purchase flow for the current chapter.
     */
    public void downloadOrOpenBook() {
        if (novelZoneHelper == null) return;

        // EPUB scenario
        if (isEpub()) {
            final String filePath = getFilePath();
            showWaiting(0);
            final WeakReference<TextViewerActivity> activityRef = this.activityRef;
            // The EPUB file is parsed on a background executor. The result goes back through a
            // weak reference, so the activity can finish in the meantime.
            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    EpubBookInfo bookInfo = null;
                    EpubDocument epubBook = null;
                    try {
                        epubBook = EpubParser.parse(filePath);
                    } catch (Throwable e) {
                        ErrorLogger.report(e);
                    }
                    if (epubBook != null) {
                        bookInfo = epubBook.getBookInfo();
                    }
                    final EpubBookInfo finalBook = bookInfo;
                    activityutil.ActivityNavigator.runWhenActive((Activity) activityRef.get(), new Runnable() {
                        @Override
                        public void run() {
                            TextViewerActivity activity = activityRef.get();
                            if (ActivityUtils.isInvalid(activity)) {
                                return;
                            }
                            // The indicator is hidden before the null check, so a failed parse
                            // still dismisses it and shows nothing else.
                            LoadingIndicator.hide(activity);
                            EpubBookInfo book = finalBook;
                            if (book == null) return;
                            if (book.needsRecharge()) {
                                Intent intent = new Intent(activity, EpubRechargeActivity.class);
                                intent.putExtra("BookId", finalBook.getBookId());
                                activity.startActivity(intent);
                                activity.showWaitingState();
                            } else {
                                ToastUtil.show(support.ResourceUtils2.getString(com.tormelin.R.string.book_is_downloaded));
                            }
                        }
                    });
                }
            });
            return;
        }

        // Non-EPUB scenario
        BookChapterInfo current = getCurrentBookChapterInfo();
        if (current == null) return;
        ChapterCatalog catalogue = novelZoneHelper.getCatalog();
        if (catalogue == null) return;

        int chapterIndex = current.chapterIndex;
        String chapterId = current.getChapterId();
        // An intro page is bought as chapter 0, using that chapter's id. If there is no chapter 0,
        // nothing opens.
        if (current.isPendingChapter()) {
            ROBookChapter descriptor = novelZoneHelper.getChapter(0);
            if (descriptor == null) return;
            chapterIndex = 0;
            chapterId = descriptor.getChapterId();
        }

        showWaitingState();
        ReaduserdoNdAction.openChapterBuy(
                TextViewerActivity.this,
                current.bookId,
                chapterIndex,
                chapterId,
                getFromId(),
                catalogue);
    }

    public final void reportSensorsData(BatteryCompartmentDto battery) {
        if (battery == null) {
            return;
        }
        View v = getReadView();
        if (v == null || !v.isShown()) {
            return;
        }
        ViewVisibilityUtils.instance.reportExposure(v, true, battery.sensorsData);

    }

    public final void postActivityTask(int delay) {
        final WeakReference<TextViewerActivity> activityRef = this.activityRef;
        activityutil.ActivityNavigator.postDelayed(this, new Runnable() {
            @Override
            public void run() {
                TextViewerActivity activity = activityRef.get();
                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }
                TextViewerActivity.refreshPageState(activity);
            }
        }, delay);
    }

    // ----------------------------------------------------------------------
    // Lifecycle and activity result handling
    // ----------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EpubResultHelper.handleResult(requestCode, resultCode, data);
        if (requestCode == 76) {
            epubReturned = true;
        }
        // A successful result for 333 resets the model and reloads the book. It returns before the
        // pending-payment handling and all later checks.
        if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
            if (viewModel != null) {
                viewModel.clearChapterResult();
            }
            refreshBookInfo();
            return;
        }

        handlePendingPayment();

        if (requestCode == 99) {
            isScrolling = true;
        }

        if (retentionManager != null && isExitAdShown) {
            retentionManager.onActivityResult(requestCode, resultCode, data);
        }

        if (bookPlayer != null) {
            bookPlayer.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 178) {
            reloadCurrentPage();
        }

        if (requestCode == 1654) {
            finish();
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            final ChapterLoader loader = chapterLoader;
            if (loader != null) {
                loader.refresh();
            }
        }


        // A successful result for 1236 applies the chosen chapter and stops here. Any other result
        // for 1236 prefetches the ad for the current chapter and goes on.
        if (requestCode == 1236) {
            if (resultCode == Activity.RESULT_OK) {
                handleChapterResult(data);
                return;
            } else {
                BookChapterInfo chapter = getCurrentBookChapterInfo();
                if (chapter != null) {
                    prefetchChapterAd(chapter);
                }
            }
        }
        // The returned intent is started as the next screen, and this activity finishes.
        if (requestCode == 9990 && resultCode == Activity.RESULT_OK && data != null) {
            showWaitingState();
            startActivity(data);
            finish();
            return;
        }


        // Request 1655 always returns here, but it changes nothing unless the settings actually
        // changed.
        if (requestCode == 1655) {
            if (settingContent.settingChanged) {
                refreshActivityInfo();
                if (adHelper != null) {
                    adHelper.reset();
                }
                if (textDraw != null) {
                    // The cache is cleared before the layout refresh, so pages are laid out again
                    // with the new settings.
                    textDraw.clearCache();
                    textDraw.refreshLayout();
                }
                if (bookmarkManager != null) {
                    bookmarkManager.refresh();
                }
                onSettingChanged();
                handler.sendEmptyMessage(4);
                BookChapterInfo chapter = getCurrentBookChapterInfo();
                // When the chapter file is on disk, only the loader is refreshed. Otherwise the
                // whole book is reloaded.
                if (chapter != null && new File(chapter.filePath).exists()) {
                    chapterLoader.refresh();
                } else {
                    refreshBookInfo();
                }
            }
            return;
        }

        if (requestCode == BookShelfHelper.REQUEST_PARAGRAPH_MARK && resultCode == Activity.RESULT_OK) {
            // This branch assumes a successful result carries extras.
            Bundle bundle = data.getExtras();
            int i = bundle.getInt(ParagraphMarkActivity.KEY_PARAGRAPH_INDEX);
            String chapterName = bundle.getString(ParagraphMarkActivity.KEY_CHAPTER_NAME);
            ProtocolData.PCommentEntity comment = CommentHolder.pendingComment;

            // Paragraph marks are switched on so the newly added comment is visible.
            if (!settingContent.isParagraphMarkOn()) {
                settingContent.enableParagraphMark();
            }
            // Any failure while attaching the comment is logged and not thrown, so the mark view
            // still refreshes below.
            try {
                chapterLoader.getBookChapter(chapterName).addComment(i, comment);
                if (bookShelfHelper != null) {
                    bookShelfHelper.updateComment(comment);
                }

            } catch (Throwable e) {
                ErrorLogger.report(e);
            }

            if (textDraw != null) {
                textDraw.onParagraphMarkChanged();
            }
        }


    }

    public static final int DIALOG_CHAPTER_PAY = 462;
    public CardLimitFreeHolder cardLimitViewController;
    public long lastAdTime;

    public ChapterActionRecorder chapterRecorder;
    public PlayerHelper playerHelper;
    public boolean isCreated = false;

    @Override
    public void onCreate(Bundle inState) {
        boolean superCalled = false;
        try {
            FrameLayout fLayout;
            PreferenceManager.preload("web_book_timer", "sp_name");
            viewModel = getDefaultViewModelProviderFactory().create(TextViewerViewModel.class);
            // Callbacks handed to long-lived objects look the activity up through this reference.
            // Each one returns once the reference is cleared or the activity is no longer valid.
            WeakReference<TextViewerActivity> textViewerActivityWeakReference = new WeakReference<>(this);
            activityRef = textViewerActivityWeakReference;
            wizardCoordinator = dataSaver = new TextViewerWizardCoordinator(bookMenuCallback);
            chapterRecorder = new ChapterActionRecorder(chapterActionCallback);
            // Observers added with observe(this) receive values only while this activity is at
            // least started. They are dropped when it is destroyed.
            viewModel.getBookUpdateLiveData().observe(this, new androidx.lifecycle.Observer<BookChapterInfo>() {
                @Override
                public void onChanged(BookChapterInfo chapter) {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    if (chapter == null) {
                        return;
                    }
                    onBookUpdate(activity, chapter);
                }
            });

            CallbackRegistry.getInstance().register(this,
                    "comment_callback",
                    this);

            viewModel.getBuyInfoLiveData().observe(this, new androidx.lifecycle.Observer<BuyNowData>() {
                @Override
                public void onChanged(BuyNowData data) {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    onBuyInfo(activity, data);
                }
            });

            viewModel.getDiscountLiveData().observe(this, new androidx.lifecycle.Observer<PopPriceDiscountVo>() {
                @Override
                public void onChanged(PopPriceDiscountVo data) {
                    final TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    // The dialog can be dismissed after the activity is gone, so the dismiss
                    // callback looks the activity up again.
                    ChapterDiscountInfoDialog.show(activity, data, new BaseDialogFragment.DismissListener() {
                        @Override
                        public void onDismiss(BaseDialogFragment fragment) {
                            TextViewerActivity activity = textViewerActivityWeakReference.get();
                            if (ActivityUtils.isInvalid(activity)) {
                                return;
                            }
                            activity.viewModel.resetDiscount();
                        }
                    });
                }
            });

            viewModel.getChapterInitLiveData().observe(this, new androidx.lifecycle.Observer<BookChapterInfo>() {
                @Override
                public void onChanged(BookChapterInfo chapter) {
                    if (chapter == null) {
                        return;
                    }
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    dispatchChapterCheck(activity, chapter);
                }
            });

            viewModel.getChapterSwitchLiveData().observe(this, new androidx.lifecycle.Observer<BookChapterInfo>() {
                @Override
                public void onChanged(BookChapterInfo chapter) {
                    if (chapter == null) {
                        return;
                    }
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    // A chapter switch only refreshes the text view when one is found.
                    TextDraw draw = getTextDraw(activity);
                    if (null != draw) {
                        draw.refreshChapter();
                    }
                }
            });

            viewModel.getResponse202LiveData().observe(this, new androidx.lifecycle.Observer<Response202>() {
                @Override
                public void onChanged(Response202 data) {
                    // Responses without a limit-free card are skipped.
                    if (data == null || data.limitFreeCard == null) {
                        return;
                    }
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    dispatchFreeBearLimit(activity, data.limitFreeCard);
                }
            });

            viewModel.getAuthorWordLiveData().observe(this, new androidx.lifecycle.Observer<BookChapterInfo>() {
                @Override
                public void onChanged(BookChapterInfo chapter) {
                    if (chapter == null) {
                        return;
                    }
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    onAuthorWord(activity, chapter);
                }
            });

            adManager = new AdManager(TextViewerActivity.this, new AdManager.Callback() {
                @Override
                public void onStart() {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    activity.onAdStart();
                }

                @Override
                public void onStop() {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    activity.onAdStop();
                }
            });

            realVoiceReceiver = new RealVoiceReceiver(TextViewerActivity.this, new RealVoiceReceiver.Callback() {
                @Override
                public void onPlay() {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    activity.onRealVoicePlay();
                }

                @Override
                public void onPause() {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    activity.onRealVoicePause();
                }

                @Override
                public void onStop() {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    activity.onRealVoiceStop();
                }
            });

            viewModel.loadingData.observe(this, new androidx.lifecycle.Observer<Boolean>() {
                @Override
                public void onChanged(Boolean b) {
                    BaseActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    // The value must not be null, because unboxing a null Boolean throws
                    // NullPointerException.
                    if (b) {
                        activity.showWaiting(0);
                    } else {
                        activity.hideWaiting();
                    }
                }
            });

            viewModel.getMessageLiveData().observe(this, new androidx.lifecycle.Observer<String>() {
                @Override
                public void onChanged(String msg) {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    ToastUtil.show(msg);
                }
            });

            viewModel.getChapterUpdateLiveData().observe(this, new androidx.lifecycle.Observer<BookChapterInfo>() {
                @Override
                public void onChanged(BookChapterInfo chapter) {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    // Unlike the other chapter observers, this one also passes null values on.
                    // The chapter a jump asked for is shown, as its load options say.
                    activity.onChapterLoaded(chapter);
                    activity.updateChapterMenu(chapter);
                }
            });

            // This observer is kept in a field because it is added with observeForever, which is
            // not tied to the lifecycle. Only this same instance can be passed to removeObserver.
            chapterObserver = new androidx.lifecycle.Observer<BookChapterInfo>() {
                @Override
                public void onChanged(BookChapterInfo chapter) {
                    if (chapter == null) {
                        return;
                    }
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    // The recorder gets the chapter shown now and the incoming chapter before any
                    // load starts. A load happens only when needLoad() is true.
                    if (getChapterRecorder(activity) != null) {
                        activity.chapterRecorder.update(activity.getCurrentBookChapterInfo(), chapter);
                    }
                    if (!chapter.hasContent()) return;
                    activity.loadChapter(chapter, false);
                }
            };

            viewModel.getChapterLoadedLiveData().observeForever(chapterObserver);
            // The ad timer starts counting from creation.
            lastAdTime = System.currentTimeMillis();

            // PayInfoView.activityHash is static. On recreation it keeps the value saved under
            // "act_hash", falling back to this instance's hash when the key is absent, so the
            // value survives the new instance.
            if (inState != null) {
                PayInfoView.activityHash = inState.getInt("act_hash", hashCode());
            } else {
                PayInfoView.activityHash = hashCode();
            }

            TypesetMode.setTypesetMode(ResourceUtils2.getBoolean(R.bool.typeset_chinese) ? 3 : 4);
            // This flag is set before the layout is inflated, so it is already true if inflation
            // fails and the activity finishes.
            isCreated = true;

            // The layout is inflated a second time if the first attempt throws. If the retry also
            // fails, the activity finishes and returns early, so nothing below runs. That includes
            // the splash notification at the end of this method.
            try {
                fLayout = (FrameLayout) View.inflate(this, R.layout.textbrowser, null);
                LayoutChecker.check(fLayout);
            } catch (Exception e) {
                e.getMessage();
                try {
                    fLayout = (FrameLayout) View.inflate(this, R.layout.textbrowser, null);
                    LayoutChecker.check(fLayout);
                } catch (Exception e2) {
                    // This must run before the early return, because Android throws
                    // SuperNotCalledException when onCreate returns without calling super.
                    super.onCreate(inState);
                    e2.getMessage();
                    ErrorLogger.logError(TAG, Log.getStackTraceString(e2), LiveActivities.get(), null, null);
                    finish();
                    return;
                }
            }

            // The inflated root doubles as the content container.
            contentContainer = fLayout;
            watchAdToastHolder = new WatchAdToastHolder(this, (ViewStub) fLayout.findViewById(R.id.watch_ad_toast_sub));

            // The offset is given in dp and converted to pixels for the current screen density.
            payBubbleManager = new PayService(
                    TextViewerActivity.this,
                    (AsyncViewStub)fLayout.findViewById(R.id.third_pay_guide_stub),
                    (AsyncViewStub)fLayout.findViewById(R.id.third_pay_bubble_stub),
                    DimenUtils.dp2px(61.0f)
            );

            // super.onCreate runs only after the layout has been inflated and the settings
            // instance is assigned.
            SmartSplitChapter.init();
            settingContent = SettingManager.getInstance();
            superCalled = true;
            super.onCreate(inState);

            // Tracking state is restored only when the activity is being recreated.
            if (inState != null) {
                TrackingHelper.sendReaderRecreate(inState, getIntent());
            }

            chapterListener = new ReadingPageTracker(this, true);
            CoinPackPanel.getInstance().prepare();
            // The notifier is shared beyond this activity. Statistics are reset as soon as the
            // change arrives, but the chapter reload is posted and skipped if the activity has
            // been cleared by then.
            ConfigChangeNotifier.getInstance()
                    .addListener(configChangeListener = new ConfigChangeNotifier.Listener() {
                        @Override
                        public void onChanged() {
                            ReadStatistics.reset();
                            ActivityNavigator.post(textViewerActivityWeakReference.get(), new Runnable() {
                                @Override
                                public void run() {
                                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                                    if (null == activity)
                                        return;

                                    ChapterLoader loader = activity.chapterLoader;
                                    if (loader != null) {
                                        loader.reload();
                                    }
                                }
                            });
                        }
                    });
            ActivityHelper.setup(TextViewerActivity.this, true);
            WindowHelper.apply(this);
            TextPanelManager.getInstance().attach(this);
            // 禁止滑动退出
            disableFlingExit();
            // findViewById on the activity finds nothing before this call, so every activity-level
            // lookup below depends on it. The two holders above search fLayout directly and do
            // not.
            setContentView(fLayout);// 设置布局
            initView();// 初始化界面元素
            tracker.ActivityTracker.INSTANCE.onCreate(this);
            pageInsertPreloader = new PageInsertPreloadManager(TextViewerActivity.this);
            CoinPackPanel.getInstance().register(this);
            readerMenu = new ReadMenuManager(TextViewerActivity.this,
                    (ViewStub) findViewById(R.id.tool_top_stub),
                    (ViewStub) findViewById(R.id.menu_stub),
                    (ViewStub) findViewById(R.id.tool_bottom_stub),
                    (ViewStub) findViewById(R.id.panel_setting_stub));

            httpHelper = new HttpHelper();
            // PayParaView instances are pooled per context. Only create(Context) produces a view,
            // and the no-argument form returns null. Inflating with a null parent means the root's
            // layout_* attributes are not applied.
            ContextObjectPoolCenter.register(this, PayParaView.class, new ObjectFactory() {
                @Override
                public PayParaView create() {
                    return null;
                }

                @Override
                public PayParaView create(Context objectOwner) {
                    return (PayParaView) LayoutInflater.from(objectOwner).inflate(R.layout.layout_chapter_pay, null);
                }

                @Override
                public void release(Object object) {
                    ObjectFactory.super.release(object);
                }
            }, 10);
            // The warehouse is activated before the text panel manager is reset.
            getWareHouse().setActive(true);
            TextPanelManager.getInstance().reset();

            // After the ad result is handled, an activation popup is shown only if every check
            // passes: a chapter list response exists, its cooling rule is present and open,
            // readPageActivityInfo is set, and the activity is not finishing or destroyed.
            adController = new AdLoadListener() {
                @Override
                public void onLoaded(AdResult adData) {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    handleAdResult(activity, adData);

                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    GetChaptersResponse response = null;
                    if (novelZoneHelper != null && (novelZoneHelper.getChapterList() != null)) {
                        response = novelZoneHelper.getChaptersResponse();
                    }

                    if (response == null) {
                        return;
                    }

                    if (response.coolingRule == null || !response.coolingRule.isOpenCooling) {
                        return;
                    }

                    if (response.readPageActivityInfo == null) {
                        return;
                    }

                    // The finishing check is repeated right before the popup is shown.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    new ActivationPopupWindow(activity, response.readPageActivityInfo).show();
                }

                // Failed loads are ignored.
                @Override
                public void onFailed(AdResult adData) {

                }
            };

            // This listener is set on a static config, so it outlives this activity. The body
            // reaches the activity through the weak reference.
            AdvertiseConfig.setLoadListener(adController);

            ReadStatistics.register(this);
            adHelper = new ReadTaskPanel(this,
                    (AsyncViewStub) findViewById(R.id.panel_read_task_stub),
                    (AsyncViewStub) findViewById(R.id.panel_read_special_task_stub),
                    new ReadTaskPanel.Listener() {
                        // In page mode 0 the new mode goes to the scroll page view. In any other
                        // page mode the text view is redisplayed.
                        @Override
                        public void onModeChanged(int modeIndex) {
                            TextPanelManager.getInstance().setMode(modeIndex);
                            if (SettingManager.getInstance().pageMode == 0) {
                                getScrollPageView(TextViewerActivity.this).setTextMode(modeIndex);
                            } else {
                                getTextDraw(TextViewerActivity.this).refreshDisplay();
                            }
                        }

                        // The ad player is enabled again 5000 ms after the task panel finishes.
                        // This is skipped if the activity is gone by then.
                        @Override
                        public void onFinish() {
                            ActivityNavigator.postDelayed(textViewerActivityWeakReference.get(), new Runnable() {
                                @Override
                                public void run() {
                                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                                    if (ActivityUtils.isInvalid(activity)) {
                                        return;
                                    }
                                    if (getAdPlayer(activity) != null) {
                                        activity.adPlayer.setEnabled(true);
                                    }
                                }
                            }, 5000L);
                        }
                    });

            readingBanner = new ReadingBannerActiveView((AsyncViewStub) findViewById(R.id.reading_banner_stub),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            readingBannerClosed = true;
                            readingBanner.showResponse(null, false);
                        }
                    });

            advertiseManager = new AdvertiseManager();
            readingProgressHelper = new ReadingProgressHelper();
            adPlayer = new AdPlayer(this);
            chapterSource = new ChapterSource(TextViewerActivity.this);
            adPlayer.setResponseListener(new AdPlayer.ResponseListener() {
                @Override
                public void onResponse(Response_500431 data) {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    dispatchResponse500431(activity, data);
                }
            });
            // The retention helper is created with type 1 and keeps this book and the "half"
            // page source for its later retain requests.
            RechargeRetentionHelper manager = new RechargeRetentionHelper(TextViewerActivity.this, 1);
            retentionManager = manager;
            manager.setBookInfo(getBookId(), "half");
            applyReadMode(0);
            bookPageLoader = new ChapterChangeListener(TextViewerActivity.this);

            // 初始化文本绘制界面
            TextDraw.SizeChangeListener sizeListener = new TextDraw.SizeChangeListener() {
                @Override
                public void onSizeChanged(int w, int h) {
                    ChapterLoader loader = chapterLoader;
                    if (loader != null) {
                        loader.onSizeChanged(w, h);
                    }
                }
            };

            textDraw = (TextDraw) findViewById(R.id.text_draw);
            TextPanelManager.DisplayInfoListener listener = new TextPanelManager.DisplayInfoListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    showDisplayInfo(visible);
                }

                @Override
                public void onAutoClick(View view) {
                    if (!isAutoPlaying() && !isPlayerActive()) {
                        showReaderPanel(2);
                        return;
                    }

                    stopAutoScroll(true);
                }

                @Override
                public void onChapterClick(View v) {
                    showChapterInfo(getCurrentBookChapterInfo());
                }
            };

            textDraw.setDisplayInfoListener(listener);// 显示信息监听器

            ViewGroup group = (ViewGroup) findViewById(R.id.page_attach_group);
            textDraw.setPageAttachGroup(group);
            textDraw.setPageSwitchListener(bookPageLoader);
            textDraw.setPageInvalidator(new PageInvalidator() {
                @Override
                public void invalidatePage(PageInfo mark) {
                    onPageInvalidated(TextViewerActivity.this, mark);
                }

                // A whole-view invalidate does nothing here. Only page-specific invalidation is
                // passed on.
                @Override
                public void invalidate() {
                }
            });

            WaterMarkPaintHelper helper = new WaterMarkPaintHelper();
            bookDataHelper = helper;
            textDraw.setWaterMarkPaintHelper(helper);
            // 绑定显示组件事件
            textDraw.setSizeChangeListener(sizeListener);
            // A long press selects a paragraph: its note pop-up shows over it, or the list of the
            // notes kept on it where there are several.
            textDraw.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String noteIds = clickHandler.selectedNoteIds(textDraw);
                    messageHandler.sendMessage(noteIds.contains(",")
                            ? messageHandler.obtainMessage(MSG_OPEN_NOTE_LIST, noteIds) : messageHandler.obtainMessage(MSG_SHOW_SELECTION_START_MENU));
                    return true;
                }
            });
            // 变量初始化
            ChapterFileCache fileManager = new ChapterFileCache(TextViewerActivity.this);
            bookFileManager = fileManager;
            // The loader uses the same TextDraw and file cache that were set up just above.
            chapterLoader = new ChapterLoader(TextViewerActivity.this, TextViewerActivity.this, textDraw, fileManager);
            bookPlayer = new BookPlayer(TextViewerActivity.this, textDraw, listenListener, readingProgressHelper);
            initMode();
            bindDisplayInfoListener(listener);

            playerHelper = new PlayerHelper(TextViewerActivity.this);
            playerHelper.setListener(pageRenderer);

            // A failure in status bar or brightness setup does not stop creation. statusBarTrustee
            // or brightnessRegulator may then stay null.
            try {
                statusBarTrustee = StatusBarTrustee.create(this);
                brightnessRegulator = BrightnessRegulator.createBrightnessRegulator(TextViewerActivity.this, mainLayout);

                brightnessRegulator.setOnBrightnessListener(brightnessListener);
            } catch (Throwable e) {
                e.getMessage();
            }

            // The error handler is static, so the most recently created reader activity replaces
            // it.
            ReadErrorHandler.current = new ReadErrorHandler.DefaultHandler(TextViewerActivity.this);

            Intent intent = getIntent();

            // When the activity is recreated from saved state while paused, the jump state is
            // forced to 0. Otherwise it comes from the "key_jump_state" extra, with 0 as the
            // default.
            if (inState != null && isPaused) {
                currentSortMode = 0;
            } else {
                currentSortMode = intent.getIntExtra("key_jump_state", 0);
            }

            // A non-zero jump state clears the paused flag.
            if (currentSortMode != 0) {
                isPaused = false;
            }

            // overridePendingTransition(0, 0) turns off the open animation when a jump state is
            // set.
            if (currentSortMode != 0) {
                overridePendingTransition(0, 0);
            }

            ViewUtil.applyWindowFlags(this, 34);

            DimenUtils.applyImmersive(getWindow().getDecorView());

            // Playback resumes only when the play state is off and listening is already on.
            if (getBookPlayerMode() == BookPlayer.PLAY_STATE_OFF && isListening()) {
                bookPlayer.resumePlay();
            }

            registerButtonReceiver();
            PayNotifier.addListener(this);
            voiceListener = new ForbiddenCrossHandler(this);
            PrivateMessageObservable.getInstance().addObserver(this);
            AppStateMonitor.register(this);
            adTaskHolder = new ChargeInfoHolder(0);
            downloadTask = new ChargeFetchTask(0);
            // The intent is handled only after the listeners above are registered and the chapter
            // loader exists.
            initReader(intent, inState);
            ClientConfig.refresh();
            // Clicking the card reopens the current chapter in mode 2. The click does nothing when
            // no chapter is current.
            cardLimitViewController = new CardLimitFreeHolder((ViewStub) findViewById(R.id.panel_card_limit_free), new CardLimitFreeHolder.Callback() {
                @Override
                public void onClick() {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    BookChapterInfo chapter = activity.getCurrentBookChapterInfo();
                    if (chapter == null) {
                        return;
                    }
                    activity.loadChapterWithOptions(chapter.chapterIndex, 2, null);
                }
            });

            rewardsManager = new ReturnPushManager(TextViewerActivity.this, retentionManager, adTaskHolder);

            // The float presenter's listener holds the card holder only weakly. While the
            // countdown window is playing, the card is not allowed to show, and it is refreshed on
            // each state change.
            WeakReference<CardLimitFreeHolder> cardLimitRef = new WeakReference<>(cardLimitViewController);

            autoPageController = new CountDownFloatPresenter(TextViewerActivity.this, new com.tormelin.widgets.floating.FloatController() {
                @Override
                public void onStateChanged(boolean playing) {
                    CardLimitFreeHolder cardLimit = cardLimitRef.get();
                    if (cardLimit != null) {
                        cardLimit.setAllowShow(!playing);
                        cardLimit.refresh();
                    }
                }
            });

            // Only a finished payment matters here; it reloads the current chapter. The start of a
            // payment is ignored.
            autoPageController.setPayCallback(new PayNotifier.PayListener() {
                @Override
                public void onLaunchPay() {
                }

                @Override
                public void onPaySuccess(PayNotifier.PayResult result) {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    activity.loadChapterChecked(false, 16, null);
                }
            });
            CountDownManager.addListener(this);
            registerChapterRefresh();
            // Settings are applied last, once every component they touch has been created.
            onSettingChanged();
        } catch (Throwable throwable) {
            CrashReporter.record(throwable);
            ErrorLogger.report(throwable, 6);
            if (!superCalled) {
                super.onCreate(inState);
            }
            finish();
        }

        // This runs after normal completion and after the catch below. It does not run after the
        // inflation-failure return, which leaves onCreate from inside the try.
        SplashHelper.onActivityCreated(activityRef);
    }

    public ReaderInfoPanel readerInfoPanel;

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

    /**
     * Ids DIALOG_START_LISTEN and DIALOG_CONTINUE_LISTEN build a dialog and return it.
     * DIALOG_EXIT_SHELF shows its own ConfirmDialog and returns null. Any other id gets a loading
     * dialog that cannot be cancelled.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        Resources res;
        switch (id) {
            // both ids show the "other audio playing" dialog; the confirm action differs
            case DIALOG_START_LISTEN:
            case DIALOG_CONTINUE_LISTEN: {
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
                            case DIALOG_START_LISTEN:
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
                            case DIALOG_CONTINUE_LISTEN:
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
                        exitAfterCheck();
                    }

                    @Override
                    public void doButton2() {
                        NdActionHandler.ActionUrlBuilder dataBuilder = PushToShelfNdAction.createPushData(getBookID(), chapIndex);
                        dataBuilder.putParam("sa_element_id", SaElementIds.EXIT_ADD_SHELF.id);
                        ActionRouter.navigate(
                                TextViewerActivity.this,
                                dataBuilder.build(),
                                new ActionCallback(0) {
                                    @Override
                                    public void onExecuteSuccess() {
                                        exitAfterCheck();
                                    }
                                }
                        );

                        Analytics.getInstance().logEvent("AddToBookshelf", getBookID());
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
            ChapterRefreshManager.INSTANCE.removeListener(this.adLoader);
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
                viewModel.getChapterLoadedLiveData().removeObserver(chapterObserver);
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

        releaseTextDraw();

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

        if (statusBarTrustee != null) {
            statusBarTrustee.release();
            statusBarTrustee = null;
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
            httpHelper.destroy();
            httpHelper = null;
        }

        if (buttonReceiver != null) {
            unregisterReceiver(buttonReceiver);
        }

        PayNotifier.removeListener(this);
        ConfigChangeNotifier.getInstance().removeListener(configChangeListener);
        ReaderStyleCache.remove(this);
        clearHandlers();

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
                stopAutoScroll(true);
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
                } catch (Exception e) {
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
                } catch (Exception e) {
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
                        exitReading();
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
            hideMenu(false);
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
        stopAutoScroll(false);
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

    public void onResourceChange() {
        SkinApplier.apply(this);

        ReaderStyleCache.reload();
        applyNightTheme();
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

        applyFullScreenFlags();

        PlayerNotifier.attach(this);

        if (bookPlayer != null && bookPlayer.isPlaying()) {
            textDraw.setListenSettingShow(true);
        }

        this.applyFullScreenFlags();

        if (readerMenu.isShowing()) {
            hideMenu(false);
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

        updateReadPosition();

        refreshBookInfo();

        reportTimingOnCreate(50000000L);

        this.flushPendingChapter();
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

    public boolean need2JumpNext;
    public AutoScrollController autoScrollController;
    public PlayerControl playerControl;
    public SpecialTaskHolder specialTaskHolder; // 菜单
    public ReadingPageTracker readingPageTracker;
    public ReaderPanelHelper readerPanelHelper;
    public DelayedTask batteryCheckTask;
    public final DataNotifier textDrawCallback = new DataNotifier(0);
    public SparseArray<Boolean> stateFlags = new SparseArray<>();
    public boolean scrollFlag = false;
    public boolean fromResultCode154;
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
        if (isBookPlayerPlayingFlag()) {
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
        savedInstanceState.putString("from", getFromId());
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
        updateReadPosition();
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
        adTaskHolder.chargeInfoResponse = buyNowData == null ? null : buyNowData.response;
        if (buyNowData == null) {
            return;
        }
        boolean shouldShowIconBuy = currentChapter != null && currentChapter.getPageStyle() == 2;
        PageInfo currentPage = getCurrentPageBitmap();
        if (currentPage == null || currentPage.chapter == null || currentPage.chapter.chapterIndex != buyNowData.chapterInfo.chapterIndex) {
            return;
        }

        // For a page style other than 2, null is passed, which takes the entrance off the page and
        // the pay helper.
        final Response_200186 buyNowEntrance = shouldShowIconBuy ? buyNowData.response : null;

        currentPage.setBuyNowEntrance(buyNowEntrance, this);
        if (null != bookPayHelper)
            bookPayHelper.setBuyNowEntrance(buyNowEntrance == null ? null : buyNowEntrance.buyNowEntrance);

        // The offer comes once with the chapter's first buy-now answer (the later ones carry none).
        if (buyNowData.response != null && buyNowData.response.buyNowPop != null) {
            showBuyNowPop(buyNowData.response.buyNowPop);
        }
    }

    /**
     * Pops the buy-now offer of the chapter shown (ChargeBuyNowDialog), reporting under the book's
     * charge answer; a payment made from it comes back to onPayDone, which reloads the chapter.
     */
    public final void showBuyNowPop(final BuyNowPopVo pop) {
        DialogFragmentHelper.show(this, new ChargeBuyNowDialog(), new DialogFragmentHelper.Callback<ChargeBuyNowDialog>() {
            @Override
            public void attach(@NonNull FragmentActivity activity, @NonNull ChargeBuyNowDialog dialog) {
                ChargeBuyNowDialog.ChargeBuyNowHolder holder = new ChargeBuyNowDialog.ChargeBuyNowHolder(activity);
                holder.setPayListener(TextViewerActivity.this);
                holder.setResponse(adTaskHolder == null ? null : adTaskHolder.chargeResponse);
                holder.setData(pop);
                dialog.setViewHolder(holder);
            }
        }, "ChargeBuyNowDialog");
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
            ui.ActivityNavigator.postDelayed(this, () -> reportSensorsData(dto), 800L);
        }
    }

    public final void updateDelAd() {
        if (ActivityUtils.isDestroyed(this)) {
            return;
        }
        ChapterDownloadUtil cacheDownloadUtil = novelZoneHelper;
        GetChaptersResponse chaptersResponse = null;
        if (null != cacheDownloadUtil) {
            chaptersResponse = cacheDownloadUtil.getChaptersResponse();
        }
        readerMenu.onDelAdInfo(chaptersResponse != null ? chaptersResponse.menuDelAd : null);
        chapterSource.setChaptersResponse(chaptersResponse);
    }

    public void refreshReaderViews() {
        TextDraw localTextDraw = textDraw;
        if (localTextDraw != null) {
            localTextDraw.invalidateContent(true);
        }
        ReaderInfoPanel panel = readerInfoPanel;
        if (panel != null) {
            panel.refresh();
        }
        ChapterSource source = chapterSource;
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

                ui.ActivityNavigator.runOnUiThread(activityRef.get(), new Runnable() {
                    @Override
                    public void run() {
                        final TextViewerActivity activity = activityRef.get();
                        if (ActivityUtils.isDestroyed(activity)) {
                            return;
                        }
                        // The future is cleared before the chapter is opened, so a later
                        // loadOrRestore does not cancel a load that has already finished.
                        setLoadFuture(activity, null);

                        activity.loadBook(textOpenInfo);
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
        if (null == chapterInfo || chapterInfo.isBuyPage()) {
            return;
        }

        // The key joins book id and chapter index. Book "42" at chapter 7 gives "42_7". Cached
        // chapters are not recorded.
        Tracker.getInstance().record(chapterInfo.bookId + "_" + chapterInfo.chapterIndex);
    }

    public final void updateInfoPanelProgress() {
        float progress = textDraw.getReadPercent();
        ReaderInfoPanel panel = readerInfoPanel;
        if (panel != null) {
            panel.setPercent(progress);
        }
    }

    public void reloadCurrentChapter() {
        startNovelZoneDownload(this, openInfo);
    }

    public final void onPageShown(PageInfo page) {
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
        updateInfoPanelProgress();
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
                PageInfo currentPage = getCurrentPageBitmap();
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
                loadNextChapter();
            } else {
                loadPreviousChapter();
            }
            scrollFlag = true;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void updateChapterInfo() {
        if (null != adHelper) {
            BookChapterInfo chapterInfo = getCurrentBookChapterInfo();
            ChargeFetchTask downloadTask = this.downloadTask;
            boolean loadingAd = downloadTask != null && downloadTask.isRunning();
            adHelper.update(chapterInfo, loadingAd);
        }
    }

    /**
     * Opens one of the reader's panels over the page: 2 starts auto reading with its bar, 4 the
     * book's contents (a book opened before any of its chapters). Other numbers open nothing.
     */
    public final void showReaderPanel(int panel) {
        switch (panel) {
            case 2:
                startAutoPlayer();
                break;
            case 4:
                openBookDetailByFormat();
                break;
            default:
                break;
        }
    }

    /** A tap on the chapter in the info strip: the menu opens on that chapter. */
    public final void showChapterInfo(BookChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return;
        }
        safelyShowMenu();
        updateChapterMenu(chapterInfo);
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

    public void jumpToChapter(int chapterIndex) {
        BookChapterInfo curr = getCurrentBookChapterInfo();
        // 160 is used when jumping to an earlier chapter than the current one. 32 is used
        // otherwise, including when there is no current chapter.
        NovelReadParam readingState = createReadingState(true, curr != null && chapterIndex < curr.chapterIndex ? 160 : 32);
        try {
            viewModel.prepareChapter(novelZoneHelper, chapterIndex, readingState);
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
        ReadTimeRecorder.reset();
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
        if (null == chapter || !strings.StringUtils.isEqual(chapter.bookId, open.bookId)) {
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
        ChapterDownloadUtil download = novelZoneHelper;
        GetChaptersResponse requestDownloadChapter = null;
        if (null != download) {
            requestDownloadChapter = download.getChaptersResponse();
        }

        if (free) {
            refreshPages();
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
        if (null == novelZoneHelper) {
            return;
        }
        // A chapter with an empty book id skips the book match check.
        if (!strings.StringUtils.isEmpty(chapterInfo.bookId)
                && !chapterInfo.bookId.equals(novelZoneHelper.getBookId())) {
            return;
        }

        ROBookChapter roBookChapter = null;
        try {
            roBookChapter = novelZoneHelper.getChapter(chapterInfo.chapterIndex);
        } catch (Throwable throwable) {
            HashMap<String, Object> values = new HashMap<>();
            values.put("bookName", chapterInfo.bookName);
            values.put("chapterIndex", chapterInfo.chapterIndex);
            ErrorLogger.reportWithExtras(throwable, values);
        }
        if (null != roBookChapter) {
            chapterInfo.bindChapter(roBookChapter);

            if (advertiseManager != null) {
                applyAdvertise(novelZoneHelper, chapterInfo);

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

    public final void applyChapterLoad(BookChapterInfo chapterInfo, ChapterLoader.LoadOptions listener) {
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
            m.handleOnNewChapter(novelZoneHelper, bookChapterInfo);
        }
        updateViewModel(bookChapterInfo);
        m = viewModel;
        if (null != m) {
            m.startLoadParaCommentMessage(bookChapterInfo);
        }
        m = viewModel;
        if (null != m) {
            m.updateWordWaterMarkInfo(novelZoneHelper, bookChapterInfo);
        }
        updateChapterMenu(bookChapterInfo);
        ChapterDownloadUtil di = novelZoneHelper;
        if (null != di) {
            di.onNewChapter(bookChapterInfo);
        }

        // The static recognizing flag is read and cleared only here, for chapters after index 0
        // with a view model. So one refresh uses it once, and it stays set while chapter 0 is
        // shown.
        if (bookChapterInfo.chapterIndex > 0 && viewModel != null) {
            // the flag is consumed once
            boolean recognizing = viewModel.consumeRecognizeFlag();
            if (recognizing) {
                chapterLoader.refreshContent();
            }
        }
    }

    public static final int REQUEST_CODE_CHAPTER_BUY = 100011;
    public Animation menuAnimation = null;
    public HashSet<Integer> chapterIndexSet = new HashSet<>();
    public final DelayedTask hideToastTask;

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
        HttpHelper.Builder httpBuilder = builder.setNetWriter(netWriter);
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

            WatchAdDialogManager.INSTANCE.updateDialog(this, admob20018, false, bookChapterInfo);
        }
    }

    public final void buySingleChapter(ChapterTextInfo chapterTextInfo) {
        // 购买
        Analytics.getInstance().onEvent(this, "single_chapter_buy", null);
        loadChapterChecked(false, 2, null);
    }

    public final void checkAndShowDialog() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        final WeakReference<TextViewerActivity> ref = activityRef;
        // The read count is fetched off the UI thread. Any failure is logged and the count falls
        // back to 0.
        background.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int readCountPerDay = 0;

                try {
                    readCountPerDay = background.BackgroundExecutor.getReadRecordStore().getReadCountPerDay();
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

                        onExitRequest(activity, activity.openInfo, readCountPerDay2);
                    }
                });
            }
        });
    }

    public final void loadChapterInternal(BookChapterInfo bookChapterInfo, boolean asyncLoad, long delay) {
        ChapterLoader.LoadOptions param = new ChapterLoader.LoadOptions();
        param.asyncLoad = asyncLoad;
        param.delay = delay;
        // The third value is the place in the chapter to open at (resumeReading passes the read
        // position), as the loader takes it.
        param.jumpToPosition = delay > 0;
        param.position = delay;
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
            analytics.CrashReporter.report(e2, params);
        }
    }

    public void sendOpenGiftMessage() {
        Message msg = new Message();
        msg.what = MSG_OPEN_GIFT_SEND;
        messageHandler.sendMessage(msg);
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
        TextOpenInfo openInfo = this.openInfo;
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
        refreshActivityInfo();

        GetChaptersResponse chaptersResponse = null;
        if (novelZoneHelper != null) {
            chaptersResponse = novelZoneHelper.getChaptersResponse();
        }
        // rewardsManager gets null when there is no zone helper. The cooling rule and the ad-free
        // task then fall back to null and are skipped.
        rewardsManager.onChaptersLoaded(chaptersResponse);
        ProtocolData.CoolingRule coolingRule = chaptersResponse == null ? null : chaptersResponse.coolingRule;

        com.tormelin.bookread.text.advertise.AdvertiseConfig.instance.setCoolingRule(coolingRule);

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
                adFreeEndTask = new DelayedTask() {
                    @Override
                    public void execute() {
                        TextViewerActivity textViewerActivity = ref.get();
                        if (ActivityUtils.isInvalid(textViewerActivity)) return;

                        textViewerActivity.prepareZoneContent();
                    }
                };
                delayWork(adFreeEndTask, delay);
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
                display.DimenUtils.saveAutoBuyFlag(!chapterChanged);
                loadChapterChecked(false, autoBuy ? 80 : 64, null);
                break;
            case 1:
                // The purchase names the chapter shown (its id is the pay data the back end takes).
                if (openInfo != null && currentChapter != null) {
                    openInfo.bookData = currentChapter.getChapterId();
                }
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
            reloadChapter();
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    /** The reader opens in scroll mode when the read mode setting is 1, else in page mode. */
    public final void initMode() {
        SettingManager.getInstance().scrollMode = display.DimenUtils.getReadMode() == 1;
    }

    public void applyReadModeSetting() {
        // Read mode 1 turns scroll mode on, and any other value turns it off. The auto player is
        // started in both cases.
        if (display.DimenUtils.getReadMode() == 1) {
            SettingManager.getInstance().scrollMode = true;
            showScrollToast(true);
        } else {
            SettingManager.getInstance().scrollMode = false;
            showScrollToast(true);
        }

        startAutoPlayer();
    }

    /**
     * The text panels show the given mode, as a mode chosen on the task panel does: the scroll
     * view takes it in page mode 0, the page view is drawn again in the others. A view not made
     * yet takes the mode from TextPanelManager when it is.
     */
    public final void applyReadMode(int mode) {
        TextPanelManager.getInstance().setMode(mode);
        if (settingContent != null && settingContent.pageMode == 0) {
            if (scrollReadView != null) {
                scrollReadView.setTextMode(mode);
            }
        } else if (textDraw != null) {
            textDraw.refreshDisplay();
        }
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

    // ----------------------------------------------------------------------
    // Members the joined pieces call and none of them held
    // ----------------------------------------------------------------------

    /** Time of the last back press that was let through to exit; see canClickBack. */
    public long lastBackClickTime;

    /** The ad warehouse of this screen, made on first use and kept for the ad slots on its pages. */
    public com.tormelin.advertise.view.AdWareHouse adWareHouse;

    public static TextDraw getTextDraw(TextViewerActivity activity) {
        return activity.textDraw;
    }

    public static com.tormelin.bookplayer.BookPlayer getBookPlayer(TextViewerActivity activity) {
        return activity.bookPlayer;
    }

    public static readview.ScrollReadView getScrollReadView(TextViewerActivity activity) {
        return activity.scrollReadView;
    }

    /** The view that shows the text in page mode 0, where the page scrolls. */
    public static readview.ScrollReadView getScrollPageView(TextViewerActivity activity) {
        return activity.scrollReadView;
    }

    public static AdPlayer getAdPlayer(TextViewerActivity activity) {
        return activity.adPlayer;
    }

    public static ChapterActionRecorder getChapterRecorder(TextViewerActivity activity) {
        return activity.chapterRecorder;
    }

    public static SettingManager getSettingContentForPanel(TextViewerActivity activity) {
        return activity.settingContent;
    }

    /** The global reader settings; every reader shares one instance. */
    public static com.tormelin.setting.SettingContent getSettings(TextViewerActivity activity) {
        return com.tormelin.setting.SettingContent.getInstance();
    }

    public static void setDirtyState(TextViewerActivity activity, boolean dirty) {
        activity.isDirty = dirty;
    }

    /** Records a page state that the page state helper reports, by its id. */
    public static void notifyStateChanged(TextViewerActivity activity, int state, boolean value) {
        activity.stateFlags.put(state, value);
    }

    public static void setPendingState(TextViewerActivity activity, Boolean state) {
        activity.pendingState = state;
    }

    /** The exit popup was left by its exit button: the reader exits now, once. */
    public static void setReadingFlag(TextViewerActivity activity, boolean exit) {
        if (exit && !activity.exitHandled) {
            activity.exitHandled = true;
            activity.exitAfterCheck();
        }
    }

    /** The update-notify switch of the book (request 70006 succeeded); the menu item follows it. */
    public static void setBookLoading(TextViewerActivity activity, boolean notifyOn) {
        if (activity.readerMenu != null) {
            activity.readerMenu.setTopItemChecked(3, notifyOn);
        }
    }

    public static void onListenProgress(TextViewerActivity activity, float progress) {
        ReaderInfoPanel panel = activity.readerInfoPanel;
        if (panel != null) {
            panel.setPercent(progress);
        }
    }

    /** A finishing reader keeps its page when listening stops; a live one shows the reading page again. */
    public static boolean shouldHoldPage(TextViewerActivity activity) {
        return activity.isFinishing();
    }

    public static void pushBookPushInfo(TextViewerActivity activity, ArrayList<BookPushInfo> list) {
        activity.checkBookPush(list);
    }

    public static void onBuyInfo(TextViewerActivity activity, BuyNowData data) {
        activity.applyBuyNowEntrance(data);
    }

    public static void postLoadChapterContent(TextViewerActivity activity, BookChapterInfo chapterInfo, boolean noChapter) {
        activity.loadChapterContent(chapterInfo, noChapter);
    }

    public trace.TraceInfo buildTraceInfo(boolean auto, int flags) {
        return new trace.TraceInfo(auto, flags);
    }

    public boolean isListening() {
        return textDraw != null && textDraw.isInListenMode();
    }

    /** Pages laid out for the chapter on screen; 0 before the first layout. */
    public int getCurrentPageCount() {
        RenderPageGroup group = textDraw == null ? null : textDraw.getPageGroup();
        return group == null ? 0 : group.size();
    }

    public final void showWaitingAll() {
        showWaiting(0);
        if (textDraw != null) {
            textDraw.setWaiting(true);
        }
    }

    public final void hideWaitingAll() {
        hideWaiting();
        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
    }

    /** A chapter was bought: the balance is fetched again and the chapter reloads without its price. */
    public final void onChapterBought() {
        UserInfoHolder.refresh();
        reloadChapter();
    }

    public final void cancelFreeEndWork() {
        if (freeEndWork != null) {
            removeWork(freeEndWork);
        }
    }

    /** Fills the layout overrides from the reader settings, in pixels. */
    public final void buildLayoutParams(TextLayoutParams params) {
        SettingManager settings = settingContent != null ? settingContent : SettingManager.getInstance();
        params.textSize = settings.getTextSize();
        params.lineSpacing = settings.getLineSpacing();
        params.paragraphSpacing = settings.getParagraphSpacing();
        params.leftMargin = settings.getLeftMargin();
        params.rightMargin = settings.getRightMargin();
        params.topMargin = settings.getTopMargin();
        params.bottomMargin = settings.getBottomPadding();
    }

    /**
     * Back presses closer together than the interval are dropped, so one exit runs for a burst of
     * presses.
     */
    public final boolean canClickBack(int intervalMillis) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastBackClickTime != 0 && now - lastBackClickTime < intervalMillis) {
            return false;
        }
        lastBackClickTime = now;
        return true;
    }

    /** Drops the queued progress updates; the next page change queues them again. */
    public final void cancelPageUpdates() {
        removeWork(percentUpdateWork);
        removeWork(progressUpdateWork);
    }

    /** Clears what this reader left in static holders, so none keeps it after destroy. */
    public final void clearStaticReferences() {
        CommentHolder.pendingComment = null;
        AdManager.pendingShow = false;
    }

    public com.tormelin.advertise.view.AdWareHouse getWareHouse() {
        if (adWareHouse == null) {
            adWareHouse = new com.tormelin.advertise.view.AdWareHouse();
        }
        return adWareHouse;
    }

    /** Listening started: the reader keeps the screen on while the voice reads. */
    public final void startListening() {
        isReadAloudOn = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The voice reached the end: the screen may sleep again and the page leaves listen mode. */
    public final void onListenFinished() {
        clearKeepScreenOn();
        refreshListenPage(0);
    }

    /** Shows the page in the given listen state and updates the listen notification. */
    public final void refreshListenPage(int state) {
        setPageState(state);
        updateListenNotification();
    }

    /** The brightness panel opened: the reader menu gives way to it. */
    public final void onBrightnessShown() {
        hideMenu(false);
    }

    public final void showDisplayInfo(boolean visible) {
        ReaderInfoPanel panel = readerInfoPanel;
        if (panel != null) {
            panel.setInfoVisible(visible);
        }
    }

    /** Settings shown: the status bar comes back while they are open (fullScreen false). */
    public final void updateScreenMode(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Exit from a book with an id: a book not on the shelf, read past its first chapter, asks
     * whether to add it (dialog 462, whose buttons end in exitAfterCheck); any other goes through
     * the exit recommendations.
     */
    public static void handleChapterDialog(TextViewerActivity activity, TextOpenInfo info, int chapterIndex) {
        if (info != null && !info.inBookShelf && chapterIndex >= 1) {
            activity.showDialog(DIALOG_EXIT_SHELF);
        } else {
            activity.tryExitWithRecord();
        }
    }

    /** The book's data changed on the server: the chapter's content is loaded again. */
    public static void onBookUpdate(TextViewerActivity activity, BookChapterInfo chapter) {
        activity.refreshChapter(chapter);
    }

    /** The author's words for the chapter arrived: its content is laid out again to hold them. */
    public static void onAuthorWord(TextViewerActivity activity, BookChapterInfo chapter) {
        activity.refreshChapter(chapter);
    }

    /** An ad for the pages arrived: the pages are drawn again to show it. */
    public static void handleAdResult(TextViewerActivity activity, AdResult result) {
        activity.refreshTextDraw();
    }

    public static void refreshPageState(TextViewerActivity activity) {
        activity.refreshActivityInfo();
    }

    /** The audio book started playing: reading aloud by the voice engine stops so both do not play. */
    public final void onRealVoicePlay() {
        if (bookPlayer != null && bookPlayer.isPlaying()) {
            stopListenPlayer();
        }
        if (btnRealVoice != null) {
            btnRealVoice.setSelected(true);
        }
    }

    public final void onRealVoicePause() {
        if (btnRealVoice != null) {
            btnRealVoice.setSelected(false);
        }
    }

    public final void onRealVoiceStop() {
        if (btnRealVoice != null) {
            btnRealVoice.setSelected(false);
        }
    }

    /** A full-screen ad started: chapter loading waits behind it. */
    public final void onAdStart() {
        pauseReading();
    }

    public final void onAdStop() {
        resumeChapterLoading();
    }

    /**
     * Draws the shown page again. While its text is still loading it tries again every 300 ms, up
     * to three times, as retryScrollStart does.
     */
    public final void retryDrawPage(final PageInfo page, final int retry) {
        final TextDraw draw = textDraw;
        if (draw == null) {
            return;
        }
        if (!draw.isLoading()) {
            draw.invalidateContent(false);
            return;
        }
        if (retry < 3) {
            delayWork(new Runnable() {
                @Override
                public void run() {
                    retryDrawPage(page, retry + 1);
                }
            }, 300L);
        }
    }

    /** Before the reader closes: the reading position is saved and reading aloud and auto play stop. */
    public final void prepareExit() {
        updateReadPosition();
        stopAutoPlay();
        if (bookPlayer != null && bookPlayer.isPlaying()) {
            stopListenPlayer();
        }
    }

    /** The load retried once more: up to MAX_AUTO_RETRY retries request the chapter again. */
    public final void onRetryCountChanged() {
        if (retryCount > 0 && retryCount <= MAX_AUTO_RETRY) {
            requestCurrentChapter();
        }
    }

    /** Message 113: a chapter that a load step reports in msg.obj is taken as loaded. */
    public final void handleLoadChange(Message msg) {
        if (msg.obj instanceof BookChapterInfo) {
            onChapterLoaded((BookChapterInfo) msg.obj);
        }
    }

    /** The chapter list came again: the menu's catalog follows it. */
    public final void onChaptersResponse(GetChaptersResponse response) {
        if (readerMenu != null && response != null) {
            readerMenu.updateChapters(false, response);
        }
    }

    /** New open info for the book: the info bar and the menu show it. */
    public final void onBookInfoChanged(TextOpenInfo info) {
        ReaderInfoPanel panel = readerInfoPanel;
        if (panel != null) {
            panel.refresh();
        }
        refreshBookInfo();
    }

    public final void showTextDraw() {
        if (textDraw != null) {
            textDraw.setVisibility(View.VISIBLE);
        }
    }

    /** The tracking page id that this screen's class declares, if it declares one. */
    @Nullable
    public page.PageInfo getPageInfo() {
        return getClass().getAnnotation(page.PageInfo.class);
    }

    /** A page's content changed (its pay view, an ad): the page is drawn again. */
    public static void onPageInvalidated(TextViewerActivity activity, PageInfo page) {
        activity.retryDrawPage(page, 0);
    }

    /**
     * Opens the book's chapters again from the server: a new chapter manager for the open info
     * replaces the old one and asks for the chapter the info names, as loadBook does for a new book.
     */
    public static void startNovelZoneDownload(TextViewerActivity activity, TextOpenInfo info) {
        if (info == null) {
            return;
        }
        if (activity.novelZoneHelper != null) {
            activity.novelZoneHelper.release();
        }
        final WeakReference<TextViewerActivity> ref = new WeakReference<>(activity);
        activity.novelZoneHelper = createNovelZoneReader(info, new ChapterDownloadUtil.DownloadListener() {
            @Override
            public void onFinish() {
                TextViewerActivity current = ref.get();
                if (ActivityUtils.isInvalid(current)) {
                    return;
                }
                dispatchRefreshTimed(current);
            }
        });
        activity.requestNovelChapter(info.chapterIndex);
    }

    public class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_BUTTON)) {
                int buttonId = intent.getIntExtra(BUTTON_ID_KEY, 0);
                switch (buttonId) {
                    case 2:
                        if (bookPlayer != null) {
                            // While playing, playback starts and listen mode is entered. Otherwise
                            // the player is resumed only when it is not already playing.
                            if (getBookPlayerMode() == BookPlayer.PLAY_STATE_PLAYING) {
                                bookPlayer.start();
                                enterListenMode(true);
                            } else if (bookPlayer.isPlaying() == false) {
                                bookPlayer.resume();
                                bookPlayer.setPaused(false);
                            }
                        }
                        // The notification is updated even when there is no player.
                        updateListenNotification();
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
