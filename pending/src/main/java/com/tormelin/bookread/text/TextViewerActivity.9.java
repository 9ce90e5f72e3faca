package com.tormelin.bookread.text;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import com.tormelin.ActivityTracker;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookplayer.BookPlayer;
import com.tormelin.bookread.text.advertise.AdvertiseManager;
import com.tormelin.bookread.text.advertise.PageInsertPreloadManager;
import com.tormelin.bookread.text.advertise.ReadTaskPanel;
import com.tormelin.bookread.text.advertise.config.AdLoadListener;
import com.tormelin.bookread.text.advertise.config.AdResult;
import com.tormelin.bookread.text.advertise.config.AdvertiseConfig;
import com.tormelin.bookread.text.menu.ChapterDiscountInfoDialog;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PayInfoView;
import com.tormelin.bookread.text.readfile.PayParaView;
import com.tormelin.bookread.text.readfile.ReadEventListener;
import com.tormelin.bookread.text.readfile.ReadPageListener;
import com.tormelin.bookread.text.readfile.ReadStateListener;
import com.tormelin.bookread.text.readfile.ShopScreenCallback;
import com.tormelin.bookread.text.readfile.WatchAdToastHolder;
import com.tormelin.bookread.text.rewards.ReturnPushManager;
import com.tormelin.bookread.text.textpanel.PageInfo;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelManager;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.StatusBarTrustee;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.ContextObjectPoolCenter;
import com.tormelin.common.data.ObjectFactory;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.activity.ActivityHelper;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.dialogfragment.BaseDialogFragment;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.mainutil.AppStateMonitor;
import com.tormelin.netprotocol.data.PopPriceDiscountVo;
import com.tormelin.netprotocol.response.GetChaptersResponse;
import com.tormelin.netprotocol.response.Response202;
import com.tormelin.netprotocol.response.Response_500431;
import com.tormelin.notification.LiveActivityProvider;
import com.tormelin.pay.PayService;
import com.tormelin.realvoice.receiver.RealVoiceReceiver;
import com.tormelin.recharge.retention.RechargeRetentionHelper;
import com.tormelin.setting.SettingManager;
import com.tormelin.splash.SplashHelper;
import com.tormelin.viewmodel.TextViewerViewModel;
import com.tormelin.widgets.FloatWindow;
import com.tormelin.zone.personal.PrivateMessageObservable;
import java.lang.ref.WeakReference;
import java.util.Observer;

import adload.AdLoader;
import admanager.AdManager;
import app.reader.text.ChapterFileCache;
import chapterload.ChapterLoader;
import chapterload.ChapterLoaderHost;
import app.tracking.ChapterSource;
import chargefetch.ChargeFetchTask;
import charge.fetch.ChargeInfoHolder;
import commonutil.ResourceUtils2;
import commonutil.ViewUtil;
import countdown.CardLimitFreeHolder;
import countdown.CountDownFloatPresenter;
import countdown.CountDownListener;
import countdown.CountDownManager;
import crash.CrashReporter;
import textviewer.forbid.ForbidCrossHost;
import textviewer.forbid.ForbiddenCrossHandler;
import frameutil.ActivityNavigator;
import frameutil.ActivityUtils;
import layoutcheck.LayoutChecker;
import listen.ListenListener;
import pagetrack.PageIdTrack;
import prefs.PreferenceManager;
import host.ReaderHost;
import readevent.ReadEventObserver;
import screen.DimenUtils;
import bookread.textmenu.ReadMenuManager;
import textpage.PageInvalidator;
import textpage.PlayerHelper;
import textpage.WaterMarkPaintHelper;
import textpage.WindowHelper;
import tracking.ErrorLogger;
import app.tracking.ExecutorProvider;
import app.tracking.TrackingHelper;
import typeset.ChapterReader;
import app.wizard.TextViewerWizardCoordinator;

/**
 * This is the text reading screen. It acts as the listener or host for loading, payment, ads,
 * listening, countdown and settings events.
 */
@PageIdTrack(pageId = "10007")
public class TextViewerActivity extends ViewerActivity
        implements ReaderHost.FromBookstoreCheck,
        Observer,
        ChapterLoaderHost,
        CoinPackPanel.Listener,
        PayNotifier.PayListener, ReadEventListener, AppStateMonitor.Listener, ChapterPayListener, PaymentListener, ReturnPushManager.MonitorProvider, CountDownListener, ActivityCallback, ReadEventObserver, ReadStateListener, ShopScreenCallback, ReadPageListener, ForbidCrossHost, ReadStatistics.StatisticsHost, CallbackRegistry.BundleCallback, LiveActivityProvider {

    public static final int NO_VALUE2 = -1;

    public static final String BUTTON_ID_KEY = "ButtonId";

    public static final String ACTION_BUTTON = AppConfig.ACTION_BUTTON;
    public static final String TAG = "TextViewerActivity";
    public static final int DIALOG_BUY_CHAPTER = 458;
    public static final int DIALOG_CHAPTER_PAY = 462;
    public static final int CHANNEL_ID = AppConfig.CHANNEL_ID;
    public ReadTaskPanel adHelper;
    public CardLimitFreeHolder cardLimitViewController;
    public CountDownFloatPresenter autoPageController;
    public int currentSortMode = 0;
    public ReadingProgressHelper readingProgressHelper;
    /** 文本排版显示 */
    public TextDraw textDraw = null;
    /** 翻页处理器 */
    public ChapterChangeListener bookPageLoader;
    /** 语音阅读 */
    public BookPlayer bookPlayer = null;
    public AdPlayer adPlayer;
    public AdManager adManager;
    public RealVoiceReceiver realVoiceReceiver;
    public ReadingPageTracker chapterListener;
    public final TextBookmarkCoordinator chapterTracker = new TextBookmarkCoordinator(0);
    /** 工具栏 */
    public ReadMenuManager readerMenu;
    public SparseArray<Boolean> buttonStates = new SparseArray<>();
    public TextViewerViewModel viewModel;
    public StatusBarTrustee bookmarkManager2;
    public WeakReference<TextViewerActivity> activityRef;
    public androidx.lifecycle.Observer<BookChapterInfo> chapterObserver;
    public long lastAdTime;
    public PageInsertPreloadManager pageInsertPreloader;
    public RechargeRetentionHelper retentionManager;
    public BrightnessRegulator brightnessRegulator;
    public PlayerHelper.Listener pageRenderer;

    public static final int MAX_AUTO_RETRY = 5;

    public BrightnessRegulator.Listener brightnessListener;

    /** 朗读事件监听 */
    public ListenListener listenListener;

    public ChapterActionRecorder chapterRecorder;
    public FrameLayout mainLayout;
    public ViewGroup contentContainer;
    public TextViewerWizardCoordinator wizardCoordinator;
    public ChapterLoader chapterLoader;
    public WatchAdToastHolder watchAdToastHolder;
    public PayService payBubbleManager;
    public ChapterSource chapterSource;
    public ChapterFileCache bookFileManager;
    public WaterMarkPaintHelper bookDataHelper;
    public ReturnPushManager rewardsManager;
    public PlayerHelper playerHelper;
    public AdLoadListener adController;
    public ForbiddenCrossHandler voiceListener;
    public Boolean cachedFlag;
    public AdLoader adLoader;
    public AdvertiseManager adManager2;
    public HttpHelper httpHelper;
    public ChargeInfoHolder adTaskHolder;
    public ChargeFetchTask downloadTask;
    public boolean isCreated = false;

    @Override
    public void onCreate(Bundle inState) {
        try {
            FrameLayout fLayout;
            PreferenceManager.prepare("web_book_timer", "sp_name");
            viewModel = getDefaultViewModelProviderFactory().create(TextViewerViewModel.class);
            // Callbacks handed to long-lived objects look the activity up through this reference.
            // Each one returns once the reference is cleared or the activity is no longer valid.
            WeakReference<TextViewerActivity> textViewerActivityWeakReference = new WeakReference<>(this);
            activityRef = textViewerActivityWeakReference;
            wizardCoordinator = new TextViewerWizardCoordinator(wizardCallback);
            chapterRecorder = new ChapterActionRecorder(chapterActionCallback);
            // Observers added with observe(this) receive values only while this activity is at
            // least started. They are dropped when it is destroyed.
            viewModel.bookUpdateData.observe(this, new androidx.lifecycle.Observer<BookChapterInfo>() {
                @Override
                public void onChanged(BookChapterInfo chapterInfo0) {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    if (chapterInfo0 == null) {
                        return;
                    }
                    onBookUpdate(activity, chapterInfo0);
                }
            });

            CallbackRegistry.getInstance().register(this,
                    "comment_callback",
                    this);

            viewModel.buyInfoData.observe(this, new androidx.lifecycle.Observer<BuyNowData>() {
                @Override
                public void onChanged(BuyNowData data) {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    onBuyInfo(activity, data);
                }
            });

            viewModel.discountData.observe(this, new androidx.lifecycle.Observer<PopPriceDiscountVo>() {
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
                            onDiscountDialogClosed(activity);
                        }
                    });
                }
            });

            viewModel.chapterInitData.observe(this, new androidx.lifecycle.Observer<BookChapterInfo>() {
                @Override
                public void onChanged(BookChapterInfo chapterInfo0) {
                    if (chapterInfo0 == null) {
                        return;
                    }
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    onChapterInit(activity, chapterInfo0);
                }
            });

            viewModel.chapterSwitchData.observe(this, new androidx.lifecycle.Observer<BookChapterInfo>() {
                @Override
                public void onChanged(BookChapterInfo chapterInfo0) {
                    if (chapterInfo0 == null) {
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

            viewModel.response202Data.observe(this, new androidx.lifecycle.Observer<Response202>() {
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
                    showLimitFreeCard(activity, data.limitFreeCard);
                }
            });

            viewModel.authorWordData.observe(this, new androidx.lifecycle.Observer<BookChapterInfo>() {
                @Override
                public void onChanged(BookChapterInfo chapterInfo0) {
                    if (chapterInfo0 == null) {
                        return;
                    }
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    onAuthorWord(activity, chapterInfo0);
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

            viewModel.messageData.observe(this, new androidx.lifecycle.Observer<String>() {
                @Override
                public void onChanged(String msg) {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    ToastUtil.show(msg);
                }
            });

            viewModel.chapterUpdateData.observe(this, new androidx.lifecycle.Observer<BookChapterInfo>() {
                @Override
                public void onChanged(BookChapterInfo chapterInfo0) {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    // Unlike the other chapter observers, this one also passes null values on.
                    activity.onChapterUpdate(chapterInfo0);
                }
            });

            // This observer is kept in a field because it is added with observeForever, which is
            // not tied to the lifecycle. Only this same instance can be passed to removeObserver.
            chapterObserver = new androidx.lifecycle.Observer<BookChapterInfo>() {
                @Override
                public void onChanged(BookChapterInfo chapterInfo0) {
                    if (chapterInfo0 == null) {
                        return;
                    }
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    // The recorder gets the chapter shown now and the incoming chapter before any
                    // load starts. A load happens only when needLoad() is true.
                    if (getChapterRecorder(activity) != null) {
                        activity.chapterRecorder.update(activity.getCurrentBookChapterInfo(), chapterInfo0);
                    }
                    if (!chapterInfo0.needLoad()) return;
                    activity.loadChapter(chapterInfo0, false);
                }
            };

            viewModel.chapterLoadedData.observeForever(chapterObserver);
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

            ChapterReader.setTypesetMode(ResourceUtils2.getBoolean(R.bool.typeset_chinese) ? 3 : 4);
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
                    ErrorLogger.logError(TAG, Log.getStackTraceString(e2), ExecutorProvider.get(), null, null);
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
            super.onCreate(inState);

            // Tracking state is restored only when the activity is being recreated.
            if (inState != null) {
                TrackingHelper.restoreState(inState, getIntent());
            }

            chapterListener = new ReadingPageTracker(this, true);
            CoinPackPanel.getInstance().prepare();
            // The notifier is shared beyond this activity. Statistics are reset as soon as the
            // change arrives, but the chapter reload is posted and skipped if the activity has
            // been cleared by then.
            ConfigChangeNotifier.getInstance()
                    .addListener(new ConfigChangeNotifier.Listener() {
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
            ActivityTracker.track(this);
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

                    GetChaptersResponse response0 = null;
                    if (novelZoneHelper != null && (novelZoneHelper.getChapterList() != null)) {
                        response0 = novelZoneHelper.getChaptersResponse();
                    }

                    if (response0 == null) {
                        return;
                    }

                    if (response0.coolingRule == null || !response0.coolingRule.isOpenCooling) {
                        return;
                    }

                    if (response0.readPageActivityInfo == null) {
                        return;
                    }

                    // The finishing check is repeated right before the popup is shown.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    new ActivationPopupWindow(activity, response0.readPageActivityInfo).show();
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

            adManager2 = new AdvertiseManager();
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
                    handleChargeResponse(activity, data);
                }
            });
            // The retention helper is created with type 1 and loads data for this book
            // immediately.
            RechargeRetentionHelper manager = new RechargeRetentionHelper(TextViewerActivity.this, 1);
            retentionManager = manager;
            manager.load(getBookId(), "half");
            applyReadMode(0);
            bookPageLoader = new ChapterChangeListener(TextViewerActivity.this);

            // 初始化文本绘制界面
            TextDraw.SizeChangeListener sizeListener = new TextDraw.SizeChangeListener() {
                @Override
                public void onSizeChanged(int w, int h) {
                    ChapterLoader chapterLoaderRef2 = chapterLoader;
                    if (chapterLoaderRef2 != null) {
                        chapterLoaderRef2.onSizeChanged(w, h);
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
                        showPanel(2);
                        return;
                    }

                    exitAutoMode(true);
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

            // A failure in status bar or brightness setup does not stop creation. bookmarkManager2
            // or brightnessRegulator may then stay null.
            try {
                bookmarkManager2 = StatusBarTrustee.create(this);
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

            // Playback resumes only when play mode is 4 and listening is already on.
            if (getPlayMode() == 4 && isListening()) {
                bookPlayer.resumePlay();
            }

            initListenState();
            PayNotifier.addListener(this);
            voiceListener = new ForbiddenCrossHandler(this);
            PrivateMessageObservable.getInstance().addObserver(this);
            AppStateMonitor.register(this);
            adTaskHolder = new ChargeInfoHolder(0);
            downloadTask = new ChargeFetchTask(0);
            // The intent is handled only after the listeners above are registered and the chapter
            // loader exists.
            handleIntent(intent, inState);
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
                    BookChapterInfo chapterInfo0 = activity.getCurrentBookChapterInfo();
                    if (chapterInfo0 == null) {
                        return;
                    }
                    activity.openChapter(chapterInfo0.chapterIndex, 2);
                }
            });

            rewardsManager = new ReturnPushManager(TextViewerActivity.this, retentionManager, adTaskHolder);

            // The float presenter's listener holds the card holder only weakly. While the
            // countdown window is playing, the card is not allowed to show, and it is refreshed on
            // each state change.
            WeakReference<CardLimitFreeHolder> reference1 = new WeakReference<>(cardLimitViewController);

            autoPageController = new CountDownFloatPresenter(TextViewerActivity.this, new FloatWindow.StateListener() {
                @Override
                public void onStateChanged(boolean playing) {
                    CardLimitFreeHolder cardLimit = reference1.get();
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
                public void onPayStart() {
                }

                @Override
                public void onPayResult(PayNotifier.PayResult result) {
                    TextViewerActivity activity = textViewerActivityWeakReference.get();
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    activity.reloadChapter(false, 16);
                }
            });
            CountDownManager.addListener(this);
            registerChapterRefresh();
            // Settings are applied last, once every component they touch has been created.
            onSettingChanged();
        } catch (Throwable throwable) {
            CrashReporter.record(throwable);
            ErrorLogger.report(throwable, 6);
            finish();
        }

        // This runs after normal completion and after the catch below. It does not run after the
        // inflation-failure return, which leaves onCreate from inside the try.
        SplashHelper.onActivityCreated(activityRef);
    }
}
