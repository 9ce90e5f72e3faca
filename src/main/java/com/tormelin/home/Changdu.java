/*
 * The home shell: an activity group that hosts child screens (shelf, store, personal, welfare,
 * style pages) above a bottom tab bar, with a side drawer menu. onCreate picks the starting tab,
 * runs cold-launch setup and sets the layout. initViews builds the binding and parks a
 * ChangduViewHolder as a tag on the content view; bindViewHolder later adopts it, which is when
 * viewHolder stops being null and the many null-guarded methods start doing work. Tab bars are
 * rebuilt off the UI thread by buildTabList from the "CIRCLE" preferences, which handleUserInfo
 * rewrites from each user-info response. Background callbacks reach the activity only through a
 * WeakReference and re-check it before touching views.
 */
package com.tormelin.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.startup.AppLinkHandler;
import startup.ChangduActivityViewHolder;
import startup.ChangduViewHolder;
import startup.FirstRunGuide;
import startup.InstallReporter;
import startup.LaunchReporter;
import startup.ModuleRegistry;
import startup.NavHelper;
import app.startup.ReportHelper;
import startup.SignPushHelper;
import startup.StartupHelper;
import startup.StartupRunner;

import helper.DimenUtils;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.ActivityUtils;
import com.tormelin.AppConfig;
import com.tormelin.AppSettings;
import com.tormelin.AppStartupTasks;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.BundleEventListener;
import com.tormelin.DataInitHelper;
import com.tormelin.ExpiryChecker;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.UserTagger;
import com.tormelin.activity_center.HttpHelperCreator;
import com.tormelin.advertise.AdConfigHolder;
import com.tormelin.advertise.AdInitHelper;
import com.tormelin.advertise.AdManager;
import com.tormelin.advertise.RewardAdvertiseWareHouse;
import com.tormelin.bookread.text.CacheBuilders;
import com.tormelin.bookread.text.ReadStatistics;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.ShelfCache;
import com.tormelin.bookshelf.usergrade.GenderSelectTask;
import com.tormelin.bookshelf.usergrade.GiftMoneyDetailsActivity;
import com.tormelin.bookshelf.usergrade.MailBindingActivity;
import com.tormelin.bookshelf.usergrade.PhoneBindingActivity;
import com.tormelin.bookshelf.usergrade.UserEditActivity;
import com.tormelin.changdutab.ChangduActivityTab;
import com.tormelin.common.ActivityHelper;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.CommonUtil;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataCacheUtil;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.ErrorWarner;
import com.tormelin.component.webviewcache.CDWebView;
import com.tormelin.databinding.LayoutShellBinding;
import com.tormelin.desk.DeskShortcut;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.favorite.FavoritesActivity;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.frame.window.InfoDialog;
import com.tormelin.mainutil.ChangduCallback;
import com.tormelin.mainutil.TimeFormatUtil;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.mainutil.mutil.DataMigrator;
import com.tormelin.mvp.personal.PersonActivity;
import com.tormelin.mvp.personal2.Personal2Activity;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.net.utils.NetworkHelper;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.LimitFreeCardAdReductionVo;
import com.tormelin.netprotocol.data.MsgInfo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.netprotocol.response.GetUserInfoResponse;
import com.tormelin.netprotocol.response.Response_10011;
import com.tormelin.netprotocol.response.Response_1214;
import com.tormelin.netprotocol.response.Response_1304;
import com.tormelin.netprotocol.response.Response_3709;
import com.tormelin.netprotocol.response.Response_601;
import com.tormelin.netprotocol.response.TopicQuickResponse;
import com.tormelin.notification.NotificationHelper;
import com.tormelin.pay.RenewalReminderController;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;
import com.tormelin.recommend.RecommendBookDataHelper;
import com.tormelin.resources.ResourceUtils;
import com.tormelin.sdkpush.PushListener;
import com.tormelin.sdkpush.PushManager;
import com.tormelin.setting.SettingFirstPageActivity;
import com.tormelin.setting.SettingHelper;
import com.tormelin.splash.SplashHelper;
import com.tormelin.utils.dialog.DialogListeners;
import com.tormelin.utils.dialog.ToastDialog;
import com.tormelin.welfare.WelfareActivity;
import com.tormelin.widgets.MyDrawerLayout;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.CDWebViewActivity;
import com.tormelin.zone.adapter.creator.ExposeUtils;
import com.tormelin.zone.adapter.creator.ItemBinder;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.LastReadNdAction;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.PushToShelfNdAction;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.personal.MyCommentActivity;
import com.tormelin.zone.search.SearchActivity;
import com.tormelin.zone.sessionmanage.action.AutoLoginHandle;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.StyleHelper;
import com.ralmetix.util.PayInit;
import com.ralmetix.util.PayUtil;

import account.UserInfo;
import account.UserInfoFactory;
import account.UserSession;

import autologin.AutoLoginCallback;

import bookmark.BookmarkStoreHolder;

import cache.ImageCache;

import countdown.CountDownEvent;
import countdown.CountDownFloatPresenter;
import countdown.CountDownListener;
import countdown.CountDownManager;
import countdown.CountDownSession;

import diagnostics.ErrorLogger;
import diagnostics.SettingKeys;
import diagnostics.TestConfig;

import fileutil.FileUtils;

import floatlayer.HomeFloatLayerManager;

import holder.ItemHolder;

import homelayer.HomeLayerHelper;

import imageloader.ImageLoaderHelper;

import login.LoginManager;
import login.SessionInit;

import preload.PreloadTask;

import prefs.PreferenceManager;

import receiver.ReceiverCompat;

import resource.NdActionExecutor;
import resources.ResourceUtils2;

import router.IntentRouter;

import sensors.SensorsEvents;
import sensors.TrackParams;

import storage.StoragePaths;

import sync.SyncTask;

import task.BackgroundExecutor;

import text.StringUtils;

import threading.ActivityChecker;
import threading.ActivityNavigator;

import app.tracking.Analytics;
import app.tracking.PayConstants;
import tracking.StatReporter;
import app.tracking.TrackingHelper;

import vip.VipHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * 主入口
 */
public class Changdu extends AbstractActivityGroup implements ChangduCallback, PayNotifier.PayListener,
        CountDownListener, CountDownSession.Callback, PushListener, ActivityCallback, HomeLayerHelper.Listener {
    /** Told (locally) when the user starts a touch scroll of a style page; the value is chosen here. */
    public static final String ACTION_TOUCH_SCROLL = "com.tormelin.action.TOUCH_SCROLL";
    /**
     * Sentinel value of pendingUrl: it means "open the store activity" rather than a style page
     * for that URL (see openStoreOrDefault and reselectTab).
     */
    public static final String BOOK_SHOP_ACTION = "BOOK_SHOP";
    /**
     * Intent extra that onCreate and onNewIntent copy into pendingUrl; when present at creation it
     * forces the store tab.
     */
    public static final String INTENT_URL_EXTRA = "intent_url";
    public static final String LAST_VERSION_URL_KEY = "lastVersionUrl";
    /**
     * Window for the double back press in handleExit: a second press within 2000 ms of the first
     * exits the app.
     */
    public static final int DELAY_MS_2000 = 2000;
    public static final int REQUEST_CODE_TEN = 10;
    public static final int REQUEST_CODE_ONE = 1;
    /**
     * Computed when the class is loaded, so ApplicationInit.appContext must already be set by then
     * or this initializer throws.
     */
    public static final String HIDE_FLAG_NAME = ApplicationInit.appContext.getPackageName() + ".hide";
    /**
     * Set in onCreate before super.onCreate and cleared in onDestroy, so it is null outside that
     * span.
     */
    public static Changdu instance;
    public final boolean debugMode = false;
    /**
     * Request code for UserEditActivity; onActivityResult refreshes the user whether or not result
     * data came back.
     */
    public static final int REQUEST_CODE_USER_EDIT = 9;
    public static final int REQUEST_CODE_SWITCH_ACCOUNT = 1100;

    /**
     * Set by onNewIntent when a URL arrives; reselectTab consumes and clears it on the next
     * store-tab reselect.
     */
    public boolean pendingBookStore = false;
    /**
     * When true, openStoreOrDefault leaves the store tab's red dot untouched; read once in
     * onCreate.
     */
    public boolean firstTabLoad = true;

    /**
     * Time of the last unconfirmed back press; 0 means none, which makes the first press always
     * fall outside the 2000 ms window.
     */
    public long lastBackPressTime;
    /**
     * Id of the highlighted tab; saved in onSaveInstanceState. The selection paths never store the
     * middle activity tab or the last-read tab here, because those open something without staying
     * selected.
     */
    public int selectedTabId = R.id.changdu_tab_book_shelf;

    /**
     * True only after applyLoginState saw an OK response or initViewWhenUserLoginSuccess ran;
     * openUserEdit and the sign-in menu item branch on it together with UserSession.
     */
    public boolean userLoggedIn = false;

    public static final String TAB_INDEX_KEY = "tab_index";
    public static final String SHOW_NOVICE_ENTRANCE_KEY = "SHOWNOVICEENTRANCE";
    public static final String SHOW_PERSONAL_TAB_KEY = "SHOW_PERSONAL_TAB";
    public static final String SHOW_LAST_READ_TAB_KEY = "SHOW_LAST_READ_TAB";
    public static final int REQUEST_CODE_PHONE_BIND = 11100;
    public static final int REQUEST_CODE_MESSAGE = 1000;
    /**
     * Count-down float shown over the tabs; created in onCreate and fed by the count-down,
     * ad-reduction and tab-change callbacks.
     */
    public CountDownFloatPresenter pageController;
    public @Nullable HomeFloatLayerManager homeFloatLayerManager;
    public @Nullable RenewalReminderController renewalReminderController;
    /**
     * Set by showBookStoreTab; the next openStoreOrDefault that finds this activity on top then
     * restarts the store activity instead of finishing the top child.
     */
    public boolean openBookStoreOnResume = false;
    public SignNotificationReceiver signNotificationReceiver;
    public @Nullable ChangduViewHolder viewHolder;

    /**
     * Mirrors whether the unread-message count was above zero; updateDrawerStatus ORs it into the
     * drawer dot.
     */
    public boolean personalBadgeShown = false;


    /**
     * URL from the launching intent; consumed and reset to null by openStoreOrDefault.
     */
    public String pendingUrl = null;
    public HttpHelper httpHelper;
    public NavHelper bottomNavHelper;

    public static final String LOG_TAG = "Changdu";

    /**
     * Cleared by handleTabRequest while a pending tab switch is posted; while false onTabSwitch
     * does nothing. It is set back to true only by a later handleTabRequest that finds no pending
     * tab.
     */
    public boolean tabClickEnabled = true;

    /**
     * isAssignableFrom is called on the argument, so this returns false for StyleActivity and for
     * any of its supertypes, and true for everything else.
     */
    @Override
    public boolean isActivityAllowed(Class<? extends Activity> activityClass)
    {
        return !activityClass.isAssignableFrom(StyleActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Warms these preference stores before the many reads that follow in onCreate and the
        // cold-launch path.
        PreferenceManager.preload("READ_SCHEME",
                "coupon_dialog",
                "deeplink",
                "HANDLE_INSTALL_LINK");
        lastBackPressTime = 0;
        // The static instance and the decor tweak are applied before super.onCreate, so code that
        // runs during the parent's creation already sees them.
        Changdu.instance = this;
        {
            DimenUtils.applyDecor(getWindow().getDecorView());
        }
        super.onCreate(savedInstanceState);


        UserInfoHolder.register(this);
        DataInitHelper.init();
        registerSignReceiver();
        httpHelper = HttpHelperCreator.create(HttpHelper.Companion);
        // Logs a link between user id, stored identity and install id; a missing session logs 0 in
        // place of the user id.
        UserInfo user_sess = UserSession.current;
        if (user_sess != null) {
            String codePrefix = String.valueOf(user_sess.getUserId());
            Analytics.getInstance().logEvent("IdentityLink", codePrefix + "," + AppSettings.getIdentity() + "," + ApplicationInit.getInstallId());
        } else {
            Analytics.getInstance().logEvent("IdentityLink", "0," + "," + ApplicationInit.getInstallId());
        }
        PayUtil.context = ApplicationInit.appContext;
        LaunchReporter.reportCreate();

        // Some launch intents end the activity at once (see isFinishingIntent); returning here
        // skips all the setup below.
        if (isFinishingIntent()) {
            finish();
            return;
        }
        firstTabLoad = DimenUtils.getFirstTabLoad();

        // Starting tab, in rising priority: the last visited page from preferences, then the store
        // if a URL came in or the default-store flag is set, then the saved tab from a recreated
        // instance. Example: lastVisitPage is the personal tab and intent_url is present, so the
        // store is chosen; after a rotation the saved value wins.
        pendingUrl = getIntent().getStringExtra(INTENT_URL_EXTRA);
        PreferenceManager setting = PreferenceManager.get("setting");
        selectedTabId = setting.getInt("lastVisitPage", R.id.changdu_tab_book_shelf);

        if (pendingUrl != null) {
            selectedTabId = R.id.changdu_tab_book_store;
        } else if (PreferenceManager.get("setting").getBoolean("KEY_NEXT_OPEN_DEFAULT_STORE", false)) {
            selectedTabId = R.id.changdu_tab_book_store;
        }
        if (savedInstanceState != null) {
            selectedTabId = savedInstanceState.getInt(TAB_INDEX_KEY);
        }
        PayNotifier.addListener(this);

        // Only a fresh start runs the cold-launch setup; a recreated instance just reports the
        // recreate event.
        if (savedInstanceState == null) {
            initOnColdLaunch();
        } else {
            StatReporter.reportEvent("ChangduRecreate", new HashMap<>());
        }

        // Count-down float and both count-down registrations are undone in onDestroy; the
        // reward-ad listener set next is cleared there too.
        pageController = new CountDownFloatPresenter(this, null);
        CountDownManager.register(this);
        CountDownSession.register(this);
        //这里初始化一下广告管理界面的监听
        RewardAdvertiseWareHouse.getInstance().setListener(this);

        // One-time app setup runs before the layout is set, so it is done before initViews and
        // bindViewHolder build the UI.
        initAppOnce();
        setContentView(R.layout.layout_shell, null);
        // Session setup waits for an idle moment; each session event bundle is copied key by key
        // into a map, and events with a null or empty bundle are not reported.
        ActivityNavigator.runOnIdle(new Runnable() {
            @Override
            public void run() {
                SessionInit.init(Changdu.this, new BundleEventListener() {
                    @Override
                    public void onEvent(String eventName, Bundle bundle) {
                        HashMap<String, Object> args = new HashMap<>();
                        if (bundle != null) {
                            for (String key : bundle.keySet()) {
                                args.put(key, bundle.get(key));
                            }
                        }
                        if (!args.isEmpty()) {
                            StatReporter.reportEvent(eventName, args);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs only when the intent carries cold_launch=true; any other start skips all of it,
     * including creation of bottomNavHelper, so that helper can stay null (refreshInfoFlow and
     * onActivityResult allow for that).
     */
    public final void initOnColdLaunch() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("cold_launch", false)) {
            initGenderSelection();
            updateNotificationCancel(true);

            // Replays any action the splash screen stored; showSplashAction defers it until the
            // activity resumes.
            showSplashAction(this);
            ActivityNavigator.postToUi(this, () -> DeskShortcut.INSTANCE.update(ApplicationInit.appContext));

            LaunchReporter.reportColdLaunch();

            // Starts the recommendation load at retry 0; it polls for a logged-in user (see
            // loadRecommendWithRetry).
            loadRecommendWithRetry(0);

            InstallReporter.reportWeekly();

            handleIntentLinks(getIntent());

            showDebugConfig();
            SplashHelper.prepare(this);

            SyncTask.start();

            SettingHelper.init();

            reportAndroidId();
            StatReporter.init();
            new AppLinkHandler(false).handle(this);
            PreloadTask.run();
            StyleHelper.loadStyles();
            //隐藏google play渠道
            fetchHideGoogleFlag();
            StartupRunner.run();

            bottomNavHelper = new NavHelper(this, ModuleRegistry.DEFAULT_CONFIG);

            clearCaches();

            // Resource preloading is guarded so a failure is logged and reported but does not stop
            // the rest of the cold launch.
            try {
                ResourceUtils.preload();
            } catch (Throwable e) {
                ErrorLogger.log(e);
                StatReporter.reportError(e);
            }
            NotificationHelper.INSTANCE.refresh();
        }
    }

    /**
     * True on any launch after the first, or when the startup helper reports its work done.
     */
    public final boolean isFirstLaunchDone() {
        return ApplicationInit.launchCount > 1 || StartupHelper.isStartupDone();
    }


    /**
     * The flag is cleared before the tasks run, so they run once while the flag stays false, even
     * if a later activity instance reaches this method.
     */
    public final void initAppOnce() {
        if (ApplicationInit.firstInit) {
            ApplicationInit.firstInit = false;
            AppStartupTasks.run();
            AdConfigHolder.load();
            PayInit.init();
        }
    }

    /**
     * Re-fetches the renewal reminder and routes it to the current child screen; a no-op before
     * initViews creates the controller.
     */
    @Override
    public void onResourceChange() {
        if (renewalReminderController == null) {
            return;
        }
        renewalReminderController.refreshReminder(response -> {
            dispatchRenewal(response);
            return Unit.INSTANCE;
        });
    }

    /**
     * Gender chosen on first run, from the default preference store; 3 is returned when none was
     * saved.
     */
    public final int getSelectedGender() {
        return PreferenceManager.getDefault().getInt("first_select_gender", 3);
    }

    /**
     * Container that hosts the child activities' views; null until bindViewHolder has adopted the
     * view holder.
     */
    @Override
    public ViewGroup getContentContainer() {
        if (viewHolder == null) {
            return null;
        }
        return viewHolder.binding.contentLayout;
    }

    /**
     * Sends the Android id with request code 8104; the response is not read. Skipped when the HTTP
     * helper is gone (after onDestroy).
     */
    public final void reportAndroidId() {
        if (httpHelper == null) {
            return;
        }

        NetWriter nw = new NetWriter();
        nw.append("androidId", DimenUtils.getAndroidId());
        httpHelper.newBuilder().setResponseClass(BaseResponse.class)
                .setCacheable(true)
                .setWriter(nw)
                .setCode(8104)
                .request();
    }

    /**
     * Polls for a logged-in user every 3000 ms. Retry counts 0 through 5 each check once, so there
     * are at most six checks over about 15 seconds; the call with count 6 returns at once. Once a
     * user id above zero is seen, recommendations load and the poll stops.
     */
    public final void loadRecommendWithRetry(int retryCount) {
        if (retryCount > 5) {
            return;
        }

        // The delayed retry holds only a weak reference, so a destroyed activity ends the chain
        // instead of being kept alive.
        WeakReference<Changdu> reference = new WeakReference<>(this);

        UserInfo userInfo = UserSession.current;
        if (userInfo != null && userInfo.getUserId() > 0) {
            // 用户已登录，加载推荐书籍
            RecommendBookDataHelper.INSTANCE.load(this);

            ReportHelper.report(1);
            return;
        }

        // 用户未登录，延迟3秒后重试
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Changdu changdu = reference.get();

                if (null == changdu)
                    return;

                // 递归调用，增加重试次数
                changdu.loadRecommendWithRetry(retryCount + 1);
            }
        }, 3000);
    }

    /**
     * Applies a freshly built tab list: one grid column per tab (at least 1, since a grid layout
     * manager rejects a span count below 1), then re-selects selectedTabId if it is still among
     * the tabs, else falls back to the shelf. Example: the personal tab is selected but the server
     * hid it, so the shelf is selected.
     */
    public final void applyTabList(List<ChangduTabAdapter.TabData> tabList) {
        if (viewHolder == null) {
            return;
        }
        if (tabList == null) {
            return;
        }
        viewHolder.layoutManager.setSpanCount(Math.max(1, tabList.size()));
        viewHolder.tabAdapter.setDataArray(tabList);
        boolean match = false;
        for (ChangduTabAdapter.TabData data : tabList) {
            if (selectedTabId == data.id) {
                match = true;
                break;
            }
        }
        if (match) {
            selectTab(selectedTabId);
        } else {
            selectTab(R.id.changdu_tab_book_shelf);
        }
        // Exposure tracking is checked after the next layout pass so the rebuilt tab views are
        // measured.
        post(new Runnable() {
            @Override
            public void run() {
                ExposeUtils.checkExpose(viewHolder.binding.tabRecycler);
            }
        });
    }

    /**
     * 更新用户抽屉信息
     */
    public void updateDrawerStatus() {
        // The drawer dot starts on and is turned off for a signed-in user, then forced back on by
        // an unread-message badge or unread replies. Example: signed in, no badge, 0 replies gives
        // false; signed out gives true whatever the counts.
        boolean needShowRed = true;

        UserInfo userInfo = UserSession.current;
        if (userInfo != null && userInfo.signedIn) {
            needShowRed = false;
        }

        boolean hasCoin = false;
        if (userInfo != null && userInfo.newReplyCount > 0) {
            hasCoin = true;
        }

        needShowRed = personalBadgeShown || hasCoin || needShowRed;
        postDrawerVisible(needShowRed);
    }

    /**
     * Shows or hides the new-user entry in the menu; hiding it also triggers loading the coin shop
     * title.
     */
    private void setNewPeopleVisible(boolean needShowRed) {
        if (viewHolder == null) {
            return;
        }
        viewHolder.menuView.setNewPeopleVisible(needShowRed);
        if (!needShowRed) {
            loadCoinShopTitle();
        }
    }

    /**
     * 加载币商城标题
     */
    public final void loadCoinShopTitle() {

        // The title request runs on a background executor with caching; only a non-empty title,
        // and only when the is_use_service_title resource is on, is posted back to the menu, and
        // the activity and its view holder are re-checked on the UI thread first.
        WeakReference<Changdu> reference = new WeakReference<>(this);

        ExecutorHolder.getExecutor().execute(() -> {

            String url = StyleHelper.getCoinShopUrl();

            Response_10011 response = CacheBuilders.create(HttpCacheHelper.Companion, Response_10011.class)
                    .setUrl(url)
                    .setUseCache(true)
                    .execute();
            String title = null;
            if (response != null && ResourceUtils2.getBoolean(R.bool.is_use_service_title)) {
                title = response.coinShopTitle;
            }

            if (StringUtils.isEmpty(title)) {
                return;
            }

            String finalTitle = title;
            ActivityNavigator.postToUi(reference.get(), () -> {

                Changdu changdu = reference.get();

                if (ActivityChecker.isInvalid(changdu)) {
                    return;
                }
                if (changdu.viewHolder == null) {
                    return;
                }
                changdu.viewHolder.menuView.setCoinShopTitle(finalTitle);
            });
        });
    }


    /**
     * 刷新过期续费
     */
    public final void fetchRenewalReminder() {
        // Requests the reminder (refreshReminder is used on resource change and full refresh) and
        // hands the result to dispatchRenewal.
        if (renewalReminderController == null) {
            return;
        }
        renewalReminderController.requestReminder(response -> {
            dispatchRenewal(response);
            return Unit.INSTANCE;
        });
    }

    /**
     * 1214监听不同页面刷新
     */
    public final void dispatchRenewal(Response_1214 response) {
        // Only a store or Personal2 screen on top receives the reminder; any other current child
        // ignores it.
        Activity activity = getCurrentActivity();
        if (activity instanceof BookStoreActivity) {
            ((BookStoreActivity) activity).showRenewalReminder(response);
        } else if (activity instanceof Personal2Activity) {
            ((Personal2Activity) activity).showRenewalReminder(response);
        }
    }

    public final void fetchHideGoogleFlag() {
        // Request 601, uncached; a non-null response stores its hide flag under IS_HIDE_GOOGLE,
        // while a null response or an error leaves the stored value as it was.
        NetWriter nw = new NetWriter();
        if (httpHelper == null) {
            return;
        }
        httpHelper.<Response_601>newBuilder()
                .setResponseClass(Response_601.class)
                .setWriter(nw)
                .setCode(601)
                .setCacheable(false)
                .setCallback(new ResponseCallback<Response_601>(0) {
                    @Override
                    public void onPulled(@Nullable Response_601 response) {
                        if (response == null) return;
                        PreferenceManager.getDefault().putBoolean("IS_HIDE_GOOGLE", response.isHideGoogle);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable error) {
                    }
                })
                .request();
    }

    /**
     * 初始化视图
     *
     * @param contentView 全局布局
     */
    @Override
    public void initViews(View contentView) {

        // Builds every view-side object once per layout and stores them as a ChangduViewHolder tag
        // on the content view; bindViewHolder later picks that tag up. Callbacks that can outlive
        // the activity use the weak reference.
        WeakReference<Changdu> reference = new WeakReference<>(this);

        LayoutShellBinding bind = LayoutShellBinding.bind(contentView);
        // Four-column grid for the tab bar whose items default to full height; applyTabList later
        // resets the column count to the tab count.
        GridLayoutManager menuLayoutManager = new GridLayoutManager(this, 4) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams params = super.generateDefaultLayoutParams();
                params.height = RecyclerView.LayoutParams.MATCH_PARENT;
                return params;
            }
        };

        ImageLoaderHelper.setBackground(bind.drawerMenu, ResourceUtils2.getDrawable(R.drawable.bg_shelf_menu));

        // The float layer manager and the activity view holder are wired both ways before the view
        // holder is built.
        homeFloatLayerManager = new HomeFloatLayerManager(0);
        renewalReminderController = new RenewalReminderController(KotlinUtils.INSTANCE.getScope(this));
        ChangduActivityViewHolder activityViewHolder = new ChangduActivityViewHolder(bind.activityStub);
        activityViewHolder.floatLayerManager = homeFloatLayerManager;
        homeFloatLayerManager.attach(activityViewHolder);

        // 侧边抽屉导航
        setupDrawerListener(bind);

        // 底部导航栏
        bind.tabRecycler.setLayoutManager(menuLayoutManager);

        // When the activity tab's data changes, the whole tab list is rebuilt after a short delay
        // via scheduleTabReload.
        ChangduActivityTab activityTab = new ChangduActivityTab(this, new ChangduActivityTab.TabInfoListener() {
            @Override
            public void onTabInfoUpdated() {
                Changdu changdu = reference.get();
                if (ActivityChecker.isInvalid(changdu)) {
                    return;
                }
                changdu.scheduleTabReload();
            }
        });
        ImageLoaderHelper.setBackground(bind.tabBackground, ResourceUtils2.getDrawable(R.drawable.changdu_tab_bg));
        ChangduTabAdapter adapter = new ChangduTabAdapter(this, null);
        bind.tabRecycler.setAdapter(adapter);


        // A tap is ignored within 500 ms of the last one on this recycler. Tapping the already
        // selected tab while the adapter has a selection counts as a reselect (refresh or pop
        // back); any other tap switches tabs as a user action. Either way, a missing session
        // triggers auto login.
        adapter.setItemClickListener(new ItemBinder<ChangduTabAdapter.TabData, ItemHolder<ChangduTabAdapter.TabData>>() {
            @Override
            public void onItemClick(ItemHolder<ChangduTabAdapter.TabData> holder) {
                // 防止连续点击
                if (!DimenUtils.isClickAllowed(bind.tabRecycler.getId(), 500))
                    return;
                ChangduTabAdapter.TabData selected = holder.getData();
                if (null != selected) {
                    final List<?> selectItems = adapter.getSelectItems();

                    if (selectedTabId == selected.id && !selectItems.isEmpty()) {
                        reselectTab(selected.id);
                    } else {
                        selectTabData(selected, true);
                    }
                }
                autoLoginIfNeeded();
            }

            @Override
            public void onItemLongClick(ItemHolder<ChangduTabAdapter.TabData> holder) {
            }
        }, false, false);

        // Drawer menu callbacks; each maps a menu item to a screen or an action string read from
        // preferences or the cached user info.
        HomeMenuView menuView = new HomeMenuView(bind.slideMenu, new HomeMenuView.MenuListener() {
            @Override
            public void onMenuItemClick(int menuId) {
                onMenuClick(menuId);
            }

            @Override
            public void onExpClick(View expImageView) {
                sendTestPush(expImageView);
            }

            @Override
            public void onFreeCoinClick(View v) {
                // A FREE_COIN_ACTION string from preferences takes priority; without one the gift
                // money detail screen opens.
                String url = PreferenceManager.getDefault().getString("FREE_COIN_ACTION", "");
                if (!StringUtils.isEmpty(url)) {
                    NdActionExecutor.open(Changdu.this, url, null);
                } else {
                    Intent giftMoneyIntent = new Intent(Changdu.this, GiftMoneyDetailsActivity.class);
                    startActivity(giftMoneyIntent);
                }
            }

            @Override
            public void onCoinClick(View v) {
                ActionDispatcher.with(Changdu.this).openRecharge();
            }

            @Override
            public void onBindClick(View v) {
                // A resource flag picks phone binding or email binding. Both paths use
                // REQUEST_CODE_PHONE_BIND, so onActivityResult refreshes the bind state for either
                // once it returns RESULT_OK.
                boolean showPhoneBind = getResources().getBoolean(R.bool.show_slide_bind_phone);
                Intent bindIntent = new Intent(Changdu.this, PhoneBindingActivity.class);
                if (showPhoneBind) {
                    bindIntent.setClass(Changdu.this, PhoneBindingActivity.class);
                    UserInfo userInfo = UserSession.current;
                    bindIntent.putExtra("from", true);
                    if (userInfo != null) {
                        bindIntent.putExtra("phone", userInfo.phone);
                        bindIntent.putExtra("account", userInfo.getAccount());
                    }
                    startActivityForResult(bindIntent, REQUEST_CODE_PHONE_BIND);
                } else {
                    // Email binding prefers a server-supplied BIND_EMAIL_ACTION and only falls
                    // back to the built-in mail binding screen when that is empty.
                    String url = PreferenceManager.getDefault().getString("BIND_EMAIL_ACTION", "");
                    if (!StringUtils.isEmpty(url)) {
                        NdActionExecutor.INSTANCE.execute(Changdu.this, url);
                    } else {
                        Intent mailIntent = new Intent(Changdu.this, MailBindingActivity.class);
                        UserInfo userInfo2 = UserSession.current;
                        if (userInfo2 != null) {
                            mailIntent.putExtra("eMail", userInfo2.getEmail());
                        }
                        startActivityForResult(mailIntent, REQUEST_CODE_PHONE_BIND);
                    }
                }
            }

            @Override
            public void onSettingClick(View v) {
                // Routes through the menu-click path as item 5, which onMenuClick maps to the
                // settings page.
                onMenuItemClick(5);
            }

            @Override
            public void onAvatarClick(View v) {
                // The avatar view may carry an action string in its style_click_wrap_data tag; a
                // non-empty one is executed from the view, otherwise the personal page opens.
                Object tag = v.getTag(R.id.style_click_wrap_data);
                String desc;
                if (tag == null) {
                    desc = "";
                } else {
                    desc = tag.toString();
                }
                if (!StringUtils.isEmpty(desc)) {
                    NdActionExecutor.openFromView(v, desc, null);
                } else {
                    PersonActivity.start(Changdu.this);
                }
            }

            @Override
            public void onRechargeClick(View v) {
                ActionDispatcher.with(Changdu.this).openRecharge();
            }

            @Override
            public void onSignInClick(View v) {
                // Taken when a session is logged in or this activity has not yet marked a login;
                // otherwise the switch-account screen opens. The action comes from the cached user
                // info's bonus link, then from SIDEBAR_ACTION_SIGN_IN; with neither, a local
                // check-in runs and the session is marked signed in so the menu and drawer dot
                // refresh.
                if (UserSession.isLoggedIn() || !userLoggedIn) {
                    GetUserInfoResponse userInfo = UserInfoHolder.getCachedUserInfo();
                    String ndAction = "";
                    if (userInfo != null && userInfo.bonusLink != null) {
                        ndAction = userInfo.bonusLink.userCenterActionPointCenter;
                    }
                    if (TextUtils.isEmpty(ndAction)) {
                        ndAction = PreferenceManager.getDefault().getString("SIDEBAR_ACTION_SIGN_IN", "");
                    }
                    if (!TextUtils.isEmpty(ndAction)) {
                        NdActionExecutor.INSTANCE.execute(Changdu.this, ndAction);
                    } else {
                        performCheckIn();
                        UserInfo userInfo2 = UserSession.current;
                        if (userInfo2 != null) {
                            userInfo2.signedIn = true;
                            bindNovice();
                        }
                    }
                } else {
                    Intent intent = new Intent(Changdu.this, SwitchAccountActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SWITCH_ACCOUNT);
                }
            }
        });


        // The holder is stored as a view tag rather than assigned to viewHolder here;
        // bindViewHolder adopts it.
        menuView.setStyle(new HomeMenuView.MenuStyle(0));
        contentView.setTag(R.id.style_view_holder, new ChangduViewHolder(this, activityTab, activityViewHolder, menuView, adapter, menuLayoutManager, bind));
    }

    public final void performCheckIn() {
        // The analytics event is sent even offline; marking the sign and running
        // POINT_CENTER_ACTION happen only with a network connection, and the action only when one
        // is stored.
        Analytics.getInstance().onEvent(this, "check_in", null);
        if (NetworkHelper.isConnected()) {
            SignPushHelper.markSigned();

            PreferenceManager prefs = PreferenceManager.getDefault();

            String ndAction = prefs.getString("POINT_CENTER_ACTION", "");

            if (!StringUtils.isEmpty(ndAction)) {
                NdActionExecutor.INSTANCE.execute(this, ndAction);
            }
        }
    }

    /**
     * 刷新菜单用户信息
     */
    private void bindNovice() {
        // Refreshes user and sign rows in the menu, then the drawer dot shows when the session
        // user has not signed in; with no session only the menu rows refresh.
        if (viewHolder == null) {
            return;
        }
        viewHolder.menuView.refreshUser();
        viewHolder.menuView.refreshSign();
        UserInfo userInfo = UserSession.current;
        if (userInfo == null) {
            return;
        }

        postDrawerVisible(!userInfo.signedIn);
    }

    public final void postDrawerVisible(final boolean b) {
        // Deferred to the next resume so the shelf screen that shows the dot is in the foreground.
        Changdu changdu = this;
        runOnResume(() -> changdu.notifyShelfStyle(b));
    }

    public final void updateFloatLayerForActivity() {
        Activity currentActivity = null;
        // Any failure while reading the current child is swallowed, leaving the float layer
        // unchanged.
        try {
            currentActivity = getCurrentActivity();
        } catch (Exception ignored) {
        }

        if (currentActivity != null) {
            HomeLayerHelper.updateForActivity(viewHolder, currentActivity);
        }
    }


    public HomeFloatLayerManager getHomeFloatLayerManager() {
        return homeFloatLayerManager;
    }

    public final void refreshViewsAfterLogin() {
        // Unread count first (asynchronous), then the drawer dot, which reads personalBadgeShown
        // as it stands at call time.
        refreshMessageCount();
        updateDrawerStatus();
    }

    public final void refreshMessageCount() {
        WeakReference<Changdu> reference = new WeakReference<>(this);

        // The unread count comes from the database on a background thread; the activity is checked
        // for destruction before hopping to the UI thread and re-read there before setting the
        // badge.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int count = MessageMetaDBHelper.countNoRead();
                Activity activity = reference.get();
                if (null == activity || activity.isDestroyed()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Changdu changdu = reference.get();
                        if (changdu == null) return;

                        // 更新个人中心的未读消息红点
                        changdu.setPersonalBadge(count);
                    }
                });
            }
        });
    }

    public final void notifyShelfStyle(boolean b) {
        // Finds the first BookShelfActivity on the activity stack, wherever it sits, and sets its
        // message dot; nothing happens if none is open.
        BaseActivity activity = ActivityStack.getInstance().find(new ActivityStack.Filter() {
            @Override
            public boolean accept(BaseActivity it) {
                return it instanceof BookShelfActivity;
            }
        });

        if (activity instanceof BookShelfActivity) {
            ((BookShelfActivity) activity).setMessageDot(b);
        }
    }

    /**
     * Both stubs are null until the view holder is bound, so callers must allow for a null result.
     */
    public AsyncViewStub getShelfMenuViewStub() {
        if (viewHolder == null) {
            return null;
        }
        return viewHolder.binding.shelfMenuStub;
    }

    public AsyncViewStub getStoreLastReadMenuViewStub() {
        if (viewHolder == null) {
            return null;
        }
        return viewHolder.binding.storeLastReadMenuStub;
    }

    public void setWelfareRedDot(boolean hasRed) {
        if (viewHolder == null) {
            return;
        }
        // Only clears the welfare tip and dot; passing true changes nothing.
        if (!hasRed) {
            viewHolder.tabAdapter.setTabTip(R.id.changdu_tab_welfare, "", false);
        }
    }

    @NonNull
    public static List<ChangduTabAdapter.TabData> buildTabList() {

        // Static and reading only preferences and resources, so reloadTabs can run it on a
        // background executor. The last-read and personal tabs are dropped unless their CIRCLE
        // switches are on, and the personal tab's dot comes from the VIP helper.
        List<ChangduTabAdapter.TabData> tabList = createTabs();

        PreferenceManager prefs = PreferenceManager.get("CIRCLE");

        // Activity end time, in seconds; without a stored value it defaults to now, which
        // ExpiryChecker then judges.
        long actEndTime = prefs.getLong("changdu_tab_act_end_time_info", System.currentTimeMillis() / 1000);

        String actImgInfo = prefs.getString("changdu_tab_img_info", "");

        String actActionInfo = prefs.getString("changdu_tab_action_info", "");

        String actSensorsDataInfo = prefs.getString("changdu_tab_sa_data_info", "");

        boolean showPersonalTab = prefs.getBoolean("SHOW_PERSONAL_TAB", false);
        boolean showLastRead = prefs.getBoolean("SHOW_LAST_READ_TAB", false);
        boolean tabSignStatus = prefs.getBoolean("KEY_TAB_SIGN_STATUS", true);

        List<ChangduTabAdapter.TabData> tabDataList = new ArrayList<>();
        for (ChangduTabAdapter.TabData data : tabList) {
            int tabId = data.id;

            if (tabId == R.id.changdu_tab_last_read && !showLastRead) {
                continue;
            }

            if (tabId == R.id.changdu_tab_personal && !showPersonalTab) {
                continue;
            }

            // Welfare tab marker: nothing while signed in. When not signed in and today's date
            // differs from KEY_TAB_SIGN_TIP_DATE, it shows a red dot if an activity image and
            // action both exist, else a sign-details text tip. Example: not signed, date stored
            // yesterday, no activity image, so the text tip shows.
            if (tabId == R.id.changdu_tab_welfare) {
                data.showRed = false;
                data.tipStr = "";
                if (!tabSignStatus) {
                    String today = prefs.getString("KEY_TAB_SIGN_TIP_DATE", "");
                    if (!TimeFormatUtil.DATE.formatter.format(Calendar.getInstance().getTime()).equalsIgnoreCase(today)) {
                        data.showRed = !TextUtils.isEmpty(actImgInfo) && !TextUtils.isEmpty(actActionInfo);
                        if (!data.showRed) {
                            data.tipStr = ResourceUtils2.getString(R.string.sign_details_title);
                        }
                    }
                }
            }

            if (data.id == R.id.changdu_tab_personal) {
                //展示个人中心Tab小红点
                data.showRed = VipHelper.hasPersonalRedDot();
            }

            tabDataList.add(data);
        }

        // An activity tab is added only when image and action are both set and the end time has
        // not passed; it uses view type 1, while normal tabs use 0.
        if (!TextUtils.isEmpty(actImgInfo) && !TextUtils.isEmpty(actActionInfo)
                && ExpiryChecker.isNotExpired(actEndTime)) {
            ChangduTabAdapter.TabData actData = new ChangduTabAdapter.TabData();
            actData.id = R.id.changdu_tab_middle_act;
            actData.href = actActionInfo;
            actData.imgUrl = actImgInfo;
            actData.sensorsData = actSensorsDataInfo;
            actData.viewType = 1;

            // Inserted at the middle: with 4 tabs (4+1)/2 = 2, giving two tabs on each side; with
            // 3 tabs the index is also 2, after the first two.
            int insertIndex = (tabDataList.size() + 1) / 2;

            tabDataList.add(insertIndex, actData);
        }
        return tabDataList;
    }

    @NonNull
    public static List<ChangduTabAdapter.TabData> createTabs() {
        List<ChangduTabAdapter.TabData> tabList = new ArrayList<>();

        // Tab order comes from the changdu_tabs_ids array resource; a null array gives an empty
        // list.
        int[] tabIds = ResourceUtils2.getIntArray(R.array.changdu_tabs_ids);

        int maxTabs = tabIds != null ? tabIds.length : 0;

        for (int index = 0; index < maxTabs; index++) {
            int drawableId = 0;
            int darkDrawableId = 0;

            String title = null;
            // An id not listed here still becomes a tab, with a null title and drawable ids of 0;
            // the last-read tab sets no dark drawable, so that one stays 0.
            switch (tabIds[index]) {
                case R.id.changdu_tab_book_shelf:
                    title = ResourceUtils2.getString(R.string.label_bookcase);
                    drawableId = R.drawable.tab_shelf_selector;
                    darkDrawableId = R.drawable.tab_shelf_dark_selector;
                    break;
                case R.id.changdu_tab_book_store:
                    title = ResourceUtils2.getString(R.string.pad_text_shop);
                    drawableId = R.drawable.tab_shop_selector;
                    darkDrawableId = R.drawable.tab_shop_dark_selector;
                    break;
                case R.id.changdu_tab_last_read:
                    title = ResourceUtils2.getString(R.string.label_last);
                    drawableId = R.drawable.tab_last_selector;
                    break;
                case R.id.changdu_tab_personal:
                    title = ResourceUtils2.getString(R.string.personal_label);
                    drawableId = R.drawable.tab_personal_selector;
                    darkDrawableId = R.drawable.tab_personal_dark_selector;
                    break;
                case R.id.changdu_tab_welfare:
                    title = ResourceUtils2.getString(R.string.welfare_center);
                    drawableId = R.drawable.tab_welfare_selector;
                    darkDrawableId = R.drawable.tab_welfare_dark_selector;
                    break;
            }

            ChangduTabAdapter.TabData data = new ChangduTabAdapter.TabData();

            data.id = tabIds[index];
            data.text = title;
            data.drawableId = drawableId;
            data.darkDrawableId = darkDrawableId;
            data.viewType = 0;
            tabList.add(data);
        }
        return tabList;
    }

    /**
     * Any count above zero lights the personal tab dot and menu dot 3 and sets personalBadgeShown;
     * zero or a negative count clears all three.
     */
    public final void setPersonalBadge(int v) {
        if (viewHolder != null) {
            viewHolder.tabAdapter.setTabRedDot(R.id.changdu_tab_personal, v > 0);
        }

        if (v > 0) {
            personalBadgeShown = true;
        } else {
            personalBadgeShown = false;
        }

        if (viewHolder != null) {
            viewHolder.menuView.setDot(personalBadgeShown, 3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The navigation helper sees every result first, whatever the code; it is absent on
        // non-cold launches.
        if (bottomNavHelper != null) {
            bottomNavHelper.onActivityResult(requestCode, resultCode, data);
        }

        // Request and result code 4081 both have to match; the menu user row is refreshed and user
        // info re-fetched, and the result still falls through to the branches below.
        if (requestCode == 4081 && resultCode == 4081) {
            if (viewHolder != null) {
                viewHolder.menuView.refreshUser();
            }
            fetchUserInfo();
        }

        // Any user-edit result refreshes user info; data present means the edit saved, so a
        // success toast is shown.
        if (requestCode == REQUEST_CODE_USER_EDIT) {
            if (data != null) {
                ToastUtil.show(R.string.usergrade_edit_success);
                fetchUserInfo();
            } else {
                if (viewHolder != null) {
                    viewHolder.menuView.refreshUser();
                }
                fetchUserInfo();
            }
        } else if (REQUEST_CODE_PHONE_BIND == requestCode) {
            if (resultCode == RESULT_OK) {
                if (viewHolder != null) {
                    viewHolder.menuView.refreshBindState();
                }
                fetchUserInfo();
            }
        } else {
            // Codes other than user edit and binding, including 4081, also reach the parent group.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 抽屉是否打开
     *
     * @return true 打开 false 关闭
     */
    public boolean isDrawerOpenSafe() {
        // Same check as isDrawerOpen, but any exception from the drawer layout is logged and
        // reported as closed.
        if (viewHolder == null) {
            return false;
        }
        try {
            return viewHolder.binding.drawerLayout.isDrawerOpen(viewHolder.binding.drawerMenu);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public final boolean isDrawerOpen() {
        if (viewHolder == null) {
            return false;
        }
        LayoutShellBinding binding = viewHolder.binding;
        return binding.drawerLayout.isDrawerOpen(binding.drawerMenu);
    }

    public final boolean closeDrawerIfOpen() {
        if (viewHolder == null) {
            return false;
        }
        LayoutShellBinding binding = viewHolder.binding;
        // Returns true only when it actually closed the drawer, which lets toggleDrawer and
        // onOptionsItemSelected tell "was open" from "was closed".
        if (binding.drawerLayout.isDrawerOpen(binding.drawerMenu)) {
            binding.drawerLayout.closeDrawer(binding.drawerMenu);
            return true;
        }
        return false;
    }

    public void setDrawerEnabled(boolean enabled) {
        if (viewHolder == null) {
            return;
        }
        // Locked closed blocks swipe opening; onRefreshRequested and switchToTab leave it unlocked
        // only on the shelf.
        viewHolder.binding.drawerLayout.setDrawerLockMode(!enabled ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }



    @Override
    public void onTabSwitch(boolean system, int tabId) {
        // While a pending tab switch is posted (see handleTabRequest), tab sync is off so this
        // callback cannot override it.
        if (!tabClickEnabled) {
            return;
        }
        if (viewHolder == null) {
            return;
        }

        // A system request selects the tab outright; otherwise the highlight follows the child now
        // on top, with search and style pages counting as the store tab.
        if (system) {
            selectTab(tabId);
            return;
        }

        Activity currentActivity = getCurrentActivity();

        if (currentActivity == null)
            return;

        ChangduTabAdapter adapter = viewHolder.tabAdapter;
        if (currentActivity instanceof BookShelfActivity) {
            // 书架
            adapter.selectTab(R.id.changdu_tab_book_shelf);
            adapter.notifyDataSetChanged();
        } else if (currentActivity instanceof BookStoreActivity) {
            // 书城
            adapter.selectTab(R.id.changdu_tab_book_store);
            adapter.notifyDataSetChanged();
        } else if (currentActivity instanceof SearchActivity) {
            adapter.selectTab(R.id.changdu_tab_book_store);
            adapter.notifyDataSetChanged();
        } else if (currentActivity instanceof StyleActivity) {
            adapter.selectTab(R.id.changdu_tab_book_store);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first; then a child that handles back itself keeps the event;
        // only then does the exit logic run.
        if (isDrawerOpenSafe()) {
            toggleDrawer(true);
        } else {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity instanceof com.tormelin.frame.activity.BaseActivity && ((com.tormelin.frame.activity.BaseActivity)currentActivity).handBackPress()) {
                return;
            }
            handleExit();
        }
    }

    public final void handleExit() {
        // With the is_exit_app resource on, two presses within 2000 ms exit. Example: press at
        // 10000 ms stores it and shows a toast; press at 11500 ms (1500 ms later) exits; a press
        // at 12500 ms instead counts as a new first press. With the resource off, back sends the
        // user to the launcher home screen and the app keeps running.
        if (getResources().getBoolean(R.bool.is_exit_app)) {
            if (System.currentTimeMillis() - lastBackPressTime < DELAY_MS_2000) {
                lastBackPressTime = 0;
                exitApp();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtil.show(R.string.exit_tip);
            }
        } else {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            startActivity(intent);
        }
    }

    public final void exitApp() {
        // Clears the desktop shortcut and all pending-tab flags so no tab switch replays if the
        // process survives.
        DeskShortcut.INSTANCE.remove(getApplicationContext());
        ActivityHelper.setPendingStore(false);
        ActivityHelper.setPendingShelf(false);
        ActivityHelper.setPendingWelfare(false);

        // The size is read once before popping because each pop shrinks the stack; the exiting
        // flag is set first, before the screens finish.
        int l = ActivityStack.getInstance().size();
        ActivityStack.getInstance().exiting = true;
        for (int i = 0; i < l; i++) {
            BaseActivity activity = ActivityStack.getInstance().pop();
            if (activity != null) {
                activity.finish();
            }
        }
        DrawablePulloverFactory.destroyCache();
        // Stack clearing, bookmark release and notification removal run through
        // ActivityNavigator.execute before the process is ended with System.exit; any failure
        // there is logged and reported instead.
        ActivityNavigator.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityStack.getInstance().clear();
                    BookmarkStoreHolder.release();
                    cancelNotification();
                    if (AppConfig.DEBUG) {
                        String tag = LOG_TAG;
                    }
                    System.exit(0);
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                    StatReporter.reportError(e);
                }
            }
        });
    }

    @Override
    public void onLaunchPay() {

    }


    /** 登录用户： 获取用户信息 */
    public final void fetchUserInfo() {
        // Only for a logged-in session: user info loads on an IO coroutine, then onUserInfoLoaded
        // runs on the UI thread, with the activity checked before and after the thread hop.
        if (!UserSession.isLoggedIn()) return;
        WeakReference<Changdu> reference = new WeakReference<>(this);
        KotlinUtils.INSTANCE.launchIo(null, new Runnable() {
            @Override
            public void run() {
                GetUserInfoResponse uf = UserInfoHolder.loadUserInfo();
                Changdu activity = reference.get();
                if (ActivityChecker.isInvalid(activity)) return;
                ActivityNavigator.runOnUi(activity, new Runnable() {
                    @Override
                    public void run() {
                        Changdu activity = reference.get();
                        if (ActivityChecker.isInvalid(activity)) return;
                        activity.onUserInfoLoaded(uf);
                    }
                });
            }
        });
    }

    public final void fetchPushTime() {
        NetWriter w = new NetWriter();
        // Request 1304 is cached under the path DataCacheUtil derives for it. On an OK result with
        // sign push enabled and a push time different from the stored one, a non-empty time is
        // saved and the sign notification rescheduled; a non-OK result shows its error message,
        // and a network error shows its code's message.
        String cacheKey = DataCacheUtil.getNdDataPath(1304, null, null, Response_1304.class);
        HttpHelperFactory.createBuilder(HttpHelper.Companion)
                .setResponseClass(Response_1304.class)
                .setCode(1304)
                .setWriter(w)
                .setCachePath(cacheKey)
                .setCacheable(true)
                .setCallback(new ResponseCallback<Response_1304>(0) {
                    @Override
                    public void onPulled(@Nullable Response_1304 response) {
                        if (null == response) {
                            return;
                        }
                        if (response.resultState == NetReader.RESULT_OK) {
                            if (DimenUtils.isSignPushEnabled()) {
                                if (!response.pushTime.equals(DimenUtils.getPushTime())) {
                                    if (!TextUtils.isEmpty(response.pushTime)) {
                                        DimenUtils.setPushTime(response.pushTime);
                                    }
                                    SignPushHelper.updateSignNotification();
                                }
                            }
                        } else {
                            ToastUtil.show(response.errMsg);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable error) {
                        ErrorWarner.showMessage(errorCode);
                    }
                }).request();
    }


    /**
     * 发送测试推送消息
     */
    public final void sendTestPush(final View view) {
        // Shows a fixed sample push message through the push manager, then opens the user edit
        // screen; reached from the menu's exp image.
        PushManager.getInstance(view.getContext()).showMessage(PushManager.parse("{\"act\":\"ndaction:readmsg(userid=112056314&nick=\u6d88\u606f\u52a9\u624b&headurl=https://cdn.example/reader_pro_ft/4/112056314.jpg%3f1595244176,"
                + "TrackPosition=%7b%22position%22%3a15240000%2c%22index%22%3a0%2c%22moduleid%22%3a%22SystemPushMessage%22%2c%22modulename%22%3a%22SystemPushMessage%22%2c%22type%22%3a0%2c"
                + "%22serial%22%3a0%2c%22sendid%22%3a%22%22%2c%22extData%22%3a%22%7b%5c%22push%5c%22%3a7%2c%5c%22id%5c%22%3a3%2c%5c%22logId%5c%22%3a1099954351109046272%7d%22%2c%22"
                + "style%22%3a%22%22%2c%22bookname%22%3a%22%22%2c%22bookid%22%3a0%2c%22chapterid%22%3a0%2c%22itemcount%22%3a0%7d)\",\"badge\":\"1\",\"badgeCount\":1,\"head\":\"https://cdn.example/"
                + "reader_pro_ft/4/112056314.jpg?1595244176\",\"isvip\":0,\"msg\":\"\u7c64\u5230\u6210\u529f\uff0110\u79ae\u5238\u5df2\u5230\u8cec\uff0c\u53ef\u524d\u5f80\u80cc\u5305\u67e5\u6536\","
                + "\"msgid\":142813532,\"newMsg\":\"\",\"nick\":\"\u6d88\u606f\u52a9\u624b\",\"source\":0,\"touid\":0,\"ts\":\"2023-04-24 15:05:53\",\"ts2\":638179455534639488,\"type\":1,\"uid\":112056314}"), true, "\u6d4b\u8bd5");

        openUserEdit();
    }

    @Override
    public void onPause() {
        // The push listener added in onResume is removed here, so messages are only observed while
        // this activity is resumed.
        if (pageController!=null) {
            pageController.onPause();
        }
        PushManager.getInstance(ApplicationInit.appContext).removeListener(this);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(TAB_INDEX_KEY, selectedTabId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity tab re-checks its data each time the activity becomes visible.
        if (viewHolder != null) {
            viewHolder.activityTab.checkDataValid();
        }

        WeakReference<Changdu> reference = new WeakReference<>(this);

        // One second after start, recommendations are checked unless the activity has died or gone
        // to the background in the meantime.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Changdu activity = reference.get();
                if (ActivityChecker.isInvalid(activity)) return;
                if (activity.isInBackground()) {
                    return;
                }
                RecommendBookDataHelper.INSTANCE.check(activity);
            }
        }, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        RecommendBookDataHelper.INSTANCE.onStop();
    }

    @Override
    public void onResume() {
        // Extends the group's background timeout before the parent's resume runs; exceptions from
        // the parent's resume are logged rather than thrown.
        setBackgroundTimeout(10000000L);
        try {
            super.onResume();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        if (pageController != null) {
            pageController.onResume();
        }
        PushManager.getInstance(ApplicationInit.appContext).addListener(this);

        // Float layers and the renewal reminder are re-applied to whatever child is now on top,
        // then any pending tab request is served.
        HomeLayerHelper.onResume(viewHolder);
        if (renewalReminderController != null) {
            dispatchRenewal(renewalReminderController.getCachedReminder());
        }
        handleTabRequest();
        // The play-state receiver is registered except when the is_ereader_spain_product resource
        // is set.
        if (!ResourceUtils2.getBoolean(R.bool.is_ereader_spain_product)) {
            RequestPlayStateReceiver.register(this);
        }
    }

    public void handleTabRequest() {
        // Pending flags are checked in the order store, shelf, personal, welfare, and only the
        // first set one is consumed per resume; the rest wait for later resumes.
        int tabId = 0;
        if (ActivityHelper.isPendingStore()) {
            ActivityHelper.setPendingStore(false);
            tabId = R.id.changdu_tab_book_store;
        } else if (ActivityHelper.isPendingShelf()) {
            ActivityHelper.setPendingShelf(false);
            tabId = R.id.changdu_tab_book_shelf;
        } else if (ActivityHelper.isPendingPersonal()) {
            ActivityHelper.setPendingPersonal(false);
            tabId = R.id.changdu_tab_personal;
        } else if (ActivityHelper.isPendingWelfare()) {
            ActivityHelper.setPendingWelfare(false);
            tabId = R.id.changdu_tab_welfare;
        }

        if (tabId != 0) {
            // 切换期间暂停tab同步
            tabClickEnabled = false;
            // 需要关闭抽屉
            closeDrawerIfOpen();

            // The switch is posted so it runs after the current resume completes, with tab sync
            // paused and the drawer closed.
            WeakReference<Changdu> reference = new WeakReference<>(this);
            int finalTabId = tabId;
            post(() -> selectTabIfAlive(reference, finalTabId));
        } else {
            tabClickEnabled = true;
        }
    }

    /**
     * Static so the posted task holds only the weak reference, not the activity.
     */
    public static void selectTabIfAlive(WeakReference<Changdu> reference, int tabId) {
        Changdu changdu = reference.get();
        if (changdu != null) {
            changdu.selectTab(tabId);
        }
    }

    /**
     * 账号提示Dialog，可跳转切换账号
     *
     * @param desc 提示文案
     */
    public final void showSwitchAccountDialog(final String desc) {
        // Confirm just closes; the second button opens account switching and passes the message on
        // as show_logout_tip.
        ToastDialog.show(this, "", desc, getString(R.string.common_btn_confirm), getString(R.string.switch_account), new DialogListeners.ButtonCallback() {
            @Override
            public void doButton2() {
                Intent intent = new Intent(Changdu.this, SwitchAccountActivity.class);
                intent.putExtra("show_logout_tip", desc);
                Changdu.this.startActivity(intent);
            }

            @Override
            public void doButton1() {
            }
        });
    }


    /**
     * 菜单跳转页面
     */
    public void onMenuClick(int id) {
        // Menu item ids: 4 comments (clears menu dot 4 when logged in), 1 favorites, 5 settings, 3
        // messages (logged in only, else account switching), 6 help page. Other ids do nothing.
        if (viewHolder == null)
            return;

        switch (id) {
            case 4:
                //跳转到书评页面
                Intent intent = new Intent(this, MyCommentActivity.class);
                startActivity(intent);
                if (UserSession.isLoggedIn() && viewHolder != null) {
                    viewHolder.menuView.setDot(false, 4);
                }
                break;
            case 1:
                Intent favoritesIntent = new Intent(this, FavoritesActivity.class);
                startActivity(favoritesIntent);
                break;
            case 5:    //设置界面
                SettingFirstPageActivity.start(this);
                break;
            case 3:
                //跳转到消息页面
                if (UserSession.isLoggedIn()) {
                    // The message screen is built with the auto template, code "Message", and the
                    // user's corrected head image URL as its icon; its result comes back under
                    // REQUEST_CODE_MESSAGE.
                    Intent msgIntent = new Intent(this, MetaDetailActivity.class);
                    UserInfo person = UserSession.current;
                    MetaDetailHelper.Entry entry = new MetaDetailHelper.Entry();
                    entry.templet = MetaDetailHelper.Entry.Templet.auto;
                    entry.code = "Message";
                    entry.title = ResourceUtils2.getString(R.string.userCenter_message);
                    entry.iconResURL = DimenUtils.fixImageUrl(person.getHeadUrl());
                    msgIntent.putExtra("meta_data", entry);
                    msgIntent.putExtra("newfans", false);
                    msgIntent.putExtra("isFriendModule", true);
                    startActivityForResult(msgIntent, REQUEST_CODE_MESSAGE);
                } else {
                    Intent switchIntent = new Intent(this, SwitchAccountActivity.class);
                    startActivityForResult(switchIntent, REQUEST_CODE_SWITCH_ACCOUNT);
                }
                break;
            case 6:
                try {
                    CDWebViewActivity.start(this, AppConfig.getHelpUrl());
                } catch (Throwable e) {
                    e.getMessage();
                }
                break;
        }
    }

    /**
     * 跳转到用户详情界面
     */
    public final void openUserEdit() {
        // Needs both a logged-in session and the local login flag; otherwise account switching
        // opens. The edit screen gets every profile field as an extra and reports back under
        // REQUEST_CODE_USER_EDIT.
        if (UserSession.isLoggedIn() && userLoggedIn) {
            Intent intent = new Intent(this, UserEditActivity.class);
            UserInfo userInfo = UserSession.current;
            intent.putExtra("name", userInfo.nickName);
            intent.putExtra("gender", getSelectedGender());
            intent.putExtra("account", userInfo.getAccount());
            intent.putExtra("money", userInfo.getMoney());
            intent.putExtra("giftMoney", userInfo.getGiftMoney());
            intent.putExtra("vipscore", userInfo.getVipScore());
            intent.putExtra("viplv", userInfo.getVipLevel());
            intent.putExtra("infoUrl", userInfo.getInfoUrl());
            intent.putExtra("eMail", userInfo.getEmail());
            intent.putExtra("EMAIL_BIND_STATE", userInfo.getEmailBindState());
            intent.putExtra("facebook", userInfo.getFacebook());
            intent.putExtra("isAutoAccount ", userInfo.isAutoAccount());
            intent.putExtra("explv", userInfo.getExpLevel());
            intent.putExtra("userImg", DimenUtils.fixImageUrl(userInfo.getHeadUrl()));
            intent.putExtra("phone", userInfo.phone);
            intent.putExtra("expImg", userInfo.getExpImg());
            intent.putExtra("birthday", userInfo.getBirthday());
            intent.putExtra("province", userInfo.getProvince());
            intent.putExtra("city", userInfo.getCity());
            intent.putExtra("country", userInfo.getCountry());
            intent.putExtra("introduce", userInfo.getIntroduce());
            startActivityForResult(intent, REQUEST_CODE_USER_EDIT);
        } else {
            Intent intent = new Intent(this, SwitchAccountActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SWITCH_ACCOUNT);
        }
    }

    /**
     * 是否完善性别
     */
    public final void initGenderSelection() {
        // When a gender was marked as chosen and the stored value is 0 or more, a gender task
        // sends it on a background executor; failures are logged and reported.
        boolean hasSelected = PreferenceManager.getDefault().getBoolean("is_gender_first_tag", false);

        if (hasSelected) {
            try {
                int selectedGender = PreferenceManager.get("setting").getInt("first_select_gender", -1);
                if (selectedGender >= 0) {
                    final GenderSelectTask genderTask = new GenderSelectTask(this, getIntent(), null, null, selectedGender, null, null, null, null, false);

                    genderTask.executeOnExecutor(ExecutorHolder.getExecutor());
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
                StatReporter.reportError(e);
            }
        }

        // On the first launch (count 1 or less) stored data is migrated on an IO coroutine.
        if (ApplicationInit.launchCount <= 1) {
            KotlinUtils.INSTANCE.launchIo(null, new Runnable() {
                @Override
                public void run() {
                    DataMigrator.migrate(DataMigrator.load());
                }
            });
        }
    }

    /**
     * 开关抽屉
     *
     * @param focus 未使用
     */
    public void toggleDrawer(boolean focus) {
        if (viewHolder == null) {
            return;
        }
        // Taps within 350 ms are ignored. closeDrawerIfOpen is evaluated only when the tap passes,
        // so an open drawer is just closed; a closed one opens and the open is tracked as a
        // side-menu click at position 10.
        if (DimenUtils.isClickAllowed(viewHolder.binding.drawerLayout.hashCode(), 350) && !closeDrawerIfOpen()) {
            openDrawer();
            MyDrawerLayout drawerLayout = viewHolder.binding.drawerLayout;
            String page = PayConstants.SIDE_MENU.code;
            TrackParams params = new TrackParams.Builder().params;
            params.position = 10;
            TrackingHelper.trackViewClick(drawerLayout, page, null, false, params);
        }
    }

    //打开抽屉
    public final void openDrawer() {
        if (viewHolder == null) {
            return;
        }
        LayoutShellBinding binding = viewHolder.binding;
        // After opening, the menu is told the drawer changed so it can refresh its contents.
        binding.drawerLayout.openDrawer(binding.drawerMenu);
        viewHolder.menuView.onDrawerChanged();
    }

    /**
     * 书架页拦截菜单键开关抽屉
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final Activity activity = getCurrentActivity();
        // The menu key toggles the drawer only on the shelf, on key down, and both down and up are
        // consumed; on other screens it passes through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (activity instanceof BookShelfActivity) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    toggleDrawer(true);
                }
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 点击书城Tab
     */
    public void showBookStoreTab() {
        // The tab switch runs first and synchronously, so the flag set after it is seen by the
        // next openStoreOrDefault, not this one.
        selectTab(R.id.changdu_tab_book_store);
        openBookStoreOnResume = true;
    }

    public static void cancelNotification() {
        // Removes the push notification by its fixed id; failures are only printed.
        try {
            ((NotificationManager) ApplicationInit.appContext.getSystemService("notification")).cancel(PushManager.NOTIFICATION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateNotificationCancel(boolean async) {
        // true moves the cancel onto a background executor; false cancels on the calling thread.
        if (async) {
            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    cancelNotification();
                }
            });
        } else {
            cancelNotification();
        }
    }

    @Nullable
    public ChangduActivityViewHolder getChangduActivityViewHolder() {
        return viewHolder == null ? null : viewHolder.getActivityViewHolder();
    }

    @Override
    public void onRefreshRequested() {
        if (viewHolder == null) {
            return;
        }
        // Re-checks tab exposure and the unread count, and allows the drawer only when the shelf
        // is the current child.
        ExposeUtils.checkExpose(viewHolder.binding.tabRecycler);
        refreshMessageCount();
        setDrawerEnabled(getCurrentActivity() instanceof BookShelfActivity);
    }

    public void updateFloatLayer(boolean needHide) {
        HomeLayerHelper.setHidden(viewHolder, needHide);
    }

    @Override
    public void bindViewHolder(View container) {
        // Only a ChangduViewHolder tag is adopted; from then on the null-guarded methods work.
        // Adoption starts login or user-info fetch, a tab rebuild and the renewal reminder
        // request.
        Object tag = container.getTag(R.id.style_view_holder);
        if (tag instanceof ChangduViewHolder) {
            viewHolder = (ChangduViewHolder) tag;
            ensureLoggedIn();
            scheduleTabReload();
            // 过期续费显示
            fetchRenewalReminder();
        }
    }

    public void refreshViewHolder() {
        if (viewHolder == null) {
            return;
        }
        viewHolder.refresh();
    }

    /**
     * 初始化数据
     */
    @Override
    public void onRefreshAll() {
        // Clears setting and temp caches and, on an IO coroutine, the web view cache; reminders
        // refresh for everyone, and the user-specific steps below stop when there is no session.
        clearCaches();
        KotlinUtils.INSTANCE.launchIo(null, new Runnable() {
            @Override
            public void run() {
                // 清扫webview的缓存
                try {
                    CDWebView.Companion.clearCache(ApplicationInit.appContext);
                } catch (Exception error) {
                    ErrorLogger.log(error);
                }
            }
        });

        ReportHelper.report(8);

        if (renewalReminderController != null) {
            renewalReminderController.refreshReminder(response -> {
                dispatchRenewal(response);
                return Unit.INSTANCE;
            });
        }

        UserInfo userInfo = UserSession.current;
        if (userInfo == null)
            return;

        InstallReporter.reportForUser(userInfo.getUserId());

        RecommendBookDataHelper.INSTANCE.refresh();

        // 刷新用户信息
        GetUserInfoResponse response = UserInfoHolder.getCachedUserInfo();
        applyUserInfoToViews(response);
    }

    public void updateUserSection(GetUserInfoResponse response) {
        // Binds user info to the home layers, updates layers for the current child, then refreshes
        // the float layer manager if present.
        HomeLayerHelper.bindUserInfo(viewHolder, response);
        updateFloatLayerForActivity();
        if (viewHolder != null) {
            HomeFloatLayerManager floatLayerManager = getHomeFloatLayerManager();
            if (floatLayerManager != null)
                floatLayerManager.refresh();
        }
    }

    public final void openLastRead() {
        NdActionExecutor.INSTANCE.execute(this, LastReadNdAction.getLastReadAction());
    }

    /**
     * 启动跳转书城
     */
    public final void openStoreOrDefault() {
        if (viewHolder == null) return;
        // A pending URL wins: BOOK_SHOP opens the store, any other value opens a style page for
        // it, and the URL is then cleared. Without one, the store opens unless this activity is on
        // top; then openBookStoreOnResume restarts the store, otherwise the top child is finished.
        // The store dot is cleared on the first two opens and set on the restart, all only when
        // firstTabLoad is false.
        if (pendingUrl != null) {
            if (pendingUrl.equals(BOOK_SHOP_ACTION)) {
                startActivityNoAnim(BookStoreActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if (!firstTabLoad) {
                    viewHolder.tabAdapter.setTabRedDot(R.id.changdu_tab_book_store, false);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("code_visit_url", pendingUrl);
                startActivityNoAnim(null, StyleActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, false);
            }
            pendingUrl = null;
        } else {
            if (!isActivityOnTop()) {
                startActivityNoAnim(BookStoreActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if (!firstTabLoad) {
                    viewHolder.tabAdapter.setTabRedDot(R.id.changdu_tab_book_store, false);
                }
            } else {
                try {
                    if (openBookStoreOnResume) {
                        finishChild();
                        startActivityNoAnim(BookStoreActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        openBookStoreOnResume = false;
                        if (!firstTabLoad) {
                            viewHolder.tabAdapter.setTabRedDot(R.id.changdu_tab_book_store, true);
                        }
                    } else {
                        finishTop();
                    }
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    public final void showDebugConfig() {
        // Shows the test configuration and its file path in a dialog only when a test config file
        // was loaded.
        TestConfig config = TestConfig.getInstance();
        JSONObject json = config.getConfig();
        if (json != null) {
            ActivityNavigator.postToUi(this, new Runnable() {
                @Override
                public void run() {
                    new InfoDialog(Changdu.this, "\u6d4b\u8bd5\u6587\u4ef6\u914d\u7f6e",
                            "\u914d\u7f6e\u5185\u5bb9:" + json.toString() + "\n\u6587\u4ef6\u8def\u5f84:" + config.getSource().path, true)
                            .show();
                }
            });
        }
    }

    public void handleIntentLinks(Intent it) {
        IntentRouter.route(this, it);
    }

    public void refreshActivityTab() {
        HomeLayerHelper.refreshActivityTab(viewHolder);
    }

    @Override
    public void onIdle() {
        // Its pop-ups show over the tab it shows (AppAdvertDialog: the shelf or the store), so
        // before one shows they wait for a later idle.
        if (getCurrentActivity() == null) {
            android.os.Looper.myQueue().addIdleHandler(() -> {
                if (isFinishing()) {
                    return false;
                }
                if (getCurrentActivity() == null) {
                    return true;
                }
                onIdle();
                return false;
            });
            return;
        }
        // The home screen's pop-ups, one at a time: its ad pop-up (40034).
        popup.PopupQueue.add(this, AppAdvertDialog.class, () -> AppAdvertDialog.requestAdvert(this));
    }


    /**
     * 执行启动页保存的跳转
     */
    public final void showSplashAction(Activity self) {
        // An action stored by the splash screen is executed on the next resume through a weak
        // reference, so a destroyed activity skips it.
        final String action = PreferenceManager.getDefault().getString("splash_key", "");
        if (!TextUtils.isEmpty(action)) {
            PreferenceManager setting = PreferenceManager.get("setting");

            setting.putString("splash_key", "");

            WeakReference<Activity> reference = new WeakReference<Activity>(self);

            runOnResume(new Runnable() {
                @Override
                public void run() {
                    Activity activity = reference.get();
                    if (activity != null) {
                        NdActionExecutor.INSTANCE.execute(activity, action);
                    }
                }
            });
        }
    }

    public final void adjustSoftInput() {
        // Hides the soft keyboard and pans instead of resizing; used when switching to the shelf
        // and last-read tabs.
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public boolean isBookStoreEntry(AbstractActivityGroup.ActivityEntry entry) {
        // As in isActivityAllowed, true for BookStoreActivity and for its supertypes.
        return entry.activityClass.isAssignableFrom(BookStoreActivity.class);
    }

    public void clearRenewalReminders() {
        // Walks every child entry of the current group and clears the reminder on store and
        // Personal2 screens; nothing happens if the group has no stack.
        AbstractCollection activityNameStack = getActivityNameStack(getCurrentGroupKey());
        if (activityNameStack == null) {
            return;
        }
        for (AbstractActivityGroup.ActivityEntry entry : (AbstractCollection<AbstractActivityGroup.ActivityEntry>) activityNameStack) {
            Activity activity = getLocalActivityManager().getActivity(entry.id);
            if (activity instanceof BookStoreActivity) {
                ((BookStoreActivity) activity).showRenewalReminder(null);
                continue;
            }
            if (activity instanceof Personal2Activity) {
                ((Personal2Activity) activity).showRenewalReminder(null);
            }
        }
    }

    public static void setBottomBarHidden(View view, boolean hidden) {
        setBottomBarVisibleFor(ActivityUtils.getActivity(view), hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Acts only when the given activity is a child of this group. Hiding the bar also sets the
     * content bottom margin to 0; showing it restores the uniform bottom panel height. Example:
     * GONE gives margin 0, VISIBLE gives the dimension value. The cast assumes the container sits
     * in a FrameLayout.
     */
    public static void setBottomBarVisibleFor(Activity activity, int visibility) {
        if (activity == null) {
            return;
        }
        Activity parent = activity.getParent();
        if (!(parent instanceof Changdu)) {
            return;
        }
        Changdu changdu = (Changdu) parent;
        ChangduViewHolder holder = changdu.viewHolder;
        if (holder == null) {
            return;
        }
        LayoutShellBinding binding = holder.binding;
        if (binding == null) {
            return;
        }
        binding.tabRecycler.setVisibility(visibility);
        binding.tabBackground.setVisibility(visibility);
        View container = changdu.getContentContainer();
        if (container == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.bottomMargin = visibility == View.GONE ? 0
                : (int) ResourceUtils2.getDimension(R.dimen.uniform_bottom_panel_height);
        container.setLayoutParams(layoutParams);
    }

    public synchronized void showFirstRunGuide(final long uid) {
        // The first-run flag is cleared before the guide shows; the method is synchronized on this
        // activity.
        PreferenceManager.getDefault().putBoolean("is_first_in", false);
        FirstRunGuide firstRunGuide = new FirstRunGuide(0);
        firstRunGuide.show(this);
    }

    public final void clearCaches() {
        SettingHelper.clearCache();
        CommonUtil.clearTempData(null);
    }

    public final void fetchTopicQuick() {
        if (httpHelper == null) {
            return;
        }
        // Request 10004 cached under its derived path; the result is delivered to onTopicQuick
        // only while the activity is valid, and errors are ignored.
        String cacheKey = DataCacheUtil.getNdDataPath(10004, null, null, TopicQuickResponse.class);
        WeakReference<Changdu> reference = new WeakReference<>(this);
        httpHelper.<TopicQuickResponse>newBuilder()
                .setResponseClass(TopicQuickResponse.class)
                .setCode(10004)
                .setWriter(new NetWriter())
                .setCacheable(true)
                .setCachePath(cacheKey)
                .setCallback(new ResponseCallback<TopicQuickResponse>(0) {
                    @Override
                    public void onPulled(TopicQuickResponse response) {
                        Changdu changdu = reference.get();
                        if (ActivityChecker.isInvalid(changdu)) return;

                        changdu.onTopicQuick(response);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable error) {

                    }
                })
                .request();
    }

    public void onTopicQuick(TopicQuickResponse response) {
        if (this.viewHolder == null) {
            return;
        }
        viewHolder.menuView.bindTopicQuick(response);
    }

    /**
     * 应用用户信息到 UI 视图
     */
    private void applyUserInfoToViews(GetUserInfoResponse response) {
        // No-op until user info and the view holder both exist; the new-user entry follows
        // showNewPeople.
        if (response == null)
            return;
        if (this.viewHolder == null)
            return;
        viewHolder.menuView.bindUserInfo(response);
        setNewPeopleVisible(response.showNewPeople);
    }

    /**
     * 应用登录状态
     */
    public final void applyLoginState(GetUserInfoResponse response) {
        // Without a response but with a session, a response is built from the session and marked
        // OK, so the menu still shows the logged-in user.
        if (response == null && UserSession.current != null) {
            response = UserInfoFactory.fill(new GetUserInfoResponse(null), UserSession.current);
            response.resultState = NetReader.RESULT_OK;
            response.userHeadImg = DimenUtils.fixImageUrl(response.userHeadImg);
        }

        if (response != null) {
            // Only an OK result is passed to the login manager and marks the local login; a failed
            // or missing response clears it. bindNovice runs in every case.
            if (response.resultState == NetReader.RESULT_OK) {
                LoginManager.getInstance().onUserInfo(response);
                bindNovice();
                this.userLoggedIn = true;
            } else {
                this.userLoggedIn = false;
                bindNovice();
            }
        } else {
            this.userLoggedIn = false;
            bindNovice();
        }

        if (viewHolder != null) {
            applyUserInfoToViews(response);
            // Menu dot 5 follows the VIP helper's personal red dot.
            viewHolder.menuView.setDot(VipHelper.hasPersonalRedDot(), 5);
        }
    }

    /**
     * 处理用户信息接口返回
     */
    public final void handleUserInfo(GetUserInfoResponse response) {
        if (response == null) {
            return;
        }
        int resultState = response.resultState;
        // Result 10012 clears the cached user info and shows the server message in the
        // switch-account dialog; any other non-OK result is ignored.
        if (resultState == 10012) {
            UserInfoHolder.clear();
            showSwitchAccountDialog(response.errMsg);
            return;
        }
        if (resultState != NetReader.RESULT_OK) {
            return;
        }
        ReadStatistics.updateBalance(response.money, response.giftMoney);
        // defaultPage equal to 2 stores the next-open-store flag in the default store; any other
        // value stores false.
        boolean defaultStore = response.defaultPage == 2;
        PreferenceManager.getDefault().putBoolean("KEY_NEXT_OPEN_DEFAULT_STORE", defaultStore);
        // A negative server index is restored from the saved setting, or from the default when
        // none is saved.
        if (AppSettings.getServerIndex() < 0) {
            AppSettings.setServerIndex(PreferenceManager.get("setting").getInt(SettingKeys.SERVER_INDEX, AppSettings.DEFAULT_SERVER_INDEX));
        }
        PreferenceManager setting = PreferenceManager.get("setting");
        ProtocolData.SearchEndEnter searchEndEnter = response.searchEndEnter;
        // Search-end icon and action are stored as empty strings when the response has no entry.
        setting.putString("KEY_BOOK_STORE_SEARCH_END_ICON", searchEndEnter == null ? "" : searchEndEnter.iconUrl);
        PreferenceManager setting1 = PreferenceManager.get("setting");
        ProtocolData.SearchEndEnter searchEndEnter1 = response.searchEndEnter;
        setting1.putString("KEY_BOOK_STORE_SEARCH_END_ACTION", searchEndEnter1 != null ? searchEndEnter1.ndAction : "");
        UserTagger.setUserId(String.valueOf(response.userId));
        DimenUtils.setSignPushOpen(response.isOpenSignPush);
        fetchPushTime();
        updateUserSection(response);
        // The first-run guide shows once; showFirstRunGuide clears the flag it writes.
        if (PreferenceManager.get("setting").getBoolean("is_first_in", false)) {
            showFirstRunGuide(response.userId);
        }
        refreshViewsAfterLogin();
        if (viewHolder != null) {
            viewHolder.tabAdapter.setTabRedDot(R.id.changdu_tab_personal, response.myPageRedPoint == 1);
        }
        DimenUtils.refreshConfig();
        // With sign push on, a signed-in response records now as the last sign time before the
        // sign notification is rescheduled.
        if (DimenUtils.isSignPushEnabled()) {
            if (response.signIn) {
                NdDataHelper.setLastSignTime(response.userId, System.currentTimeMillis());
            }
            SignPushHelper.updateSignNotification();
        }
        // Users who are not VIP have the VIP download folder deleted on an IO coroutine.
        if (!response.isVip) {
            KotlinUtils.INSTANCE.launchIo(null, new Runnable() {
                @Override
                public void run() {
                    String path = StoragePaths.getPath("/download/vip");
                    FileUtils.deleteDir(new File(path));
                }
            });
        }
        PreferenceManager.get("setting").putInt("KEY_USER_GROUP_TYPE", response.userGroupType);
        applyLoginState(response);
        PreferenceManager circle = PreferenceManager.get("CIRCLE");
        // The novice, personal and last-read switches and the sign status are compared with their
        // stored CIRCLE values; only a change is written and triggers a tab rebuild, since
        // buildTabList reads these keys.
        boolean tabsChanged = false;
        boolean showNovice = circle.getBoolean(SHOW_NOVICE_ENTRANCE_KEY, false);
        if (showNovice != response.isShowNoviceEntrance) {
            circle.putBoolean(SHOW_NOVICE_ENTRANCE_KEY, response.isShowNoviceEntrance);
            tabsChanged = true;
        }
        boolean showPersonal = circle.getBoolean(SHOW_PERSONAL_TAB_KEY, false);
        boolean showLastRead = circle.getBoolean(SHOW_LAST_READ_TAB_KEY, false);
        if (showPersonal != response.personalMainPage || showLastRead != response.lastFunction) {
            circle.putBoolean(SHOW_PERSONAL_TAB_KEY, response.personalMainPage);
            circle.putBoolean(SHOW_LAST_READ_TAB_KEY, response.lastFunction);
            tabsChanged = true;
        }
        boolean signStatus = circle.getBoolean("KEY_TAB_SIGN_STATUS", true);
        if (signStatus != response.signIn) {
            circle.putBoolean("KEY_TAB_SIGN_STATUS", response.signIn);
            tabsChanged = true;
        }
        if (tabsChanged) {
            scheduleTabReload();
        }
        PreferenceManager.get("setting").putInt("USER_SHOP_TYPE", response.userShopType);
    }

    public final void onUserInfoLoaded(@Nullable GetUserInfoResponse response) {
        // Only an OK response sets the stats user id, starts ad setup with the response's type and
        // loads recommendations; a failure to load is logged.
        if (response != null && response.resultState == NetReader.RESULT_OK) {
            StatReporter.setUserId(String.valueOf(response.userId));
            AdInitHelper.init(response.adInitType);
            try {
                RecommendBookDataHelper.INSTANCE.load(this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * 自动登录
     */
    public final void autoLoginIfNeeded() {
        // Silent variant of ensureLoggedIn: it does nothing with a session, and a failed auto
        // login is ignored rather than reported.
        if (UserSession.current != null) {
            return;
        }
        WeakReference<Changdu> reference = new WeakReference<>(this);
        AutoLoginHandle.INSTANCE.autoLogin(this, false, new AutoLoginCallback(0) {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(GetUserInfoResponse userInfo) {
                Changdu activity = reference.get();

                if (ActivityChecker.isInvalid(activity)) return;
                // 登录成功，需要刷新菜单页
                activity.initViewWhenUserLoginSuccess();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one so the link handlers and pendingUrl read it; a
        // non-empty URL closes the drawer and switches to the store, marking pendingBookStore for
        // reselectTab.
        setIntent(intent);
        new AppLinkHandler(false).handle(this);
        handleIntentLinks(intent);
        pendingUrl = getIntent().getStringExtra(INTENT_URL_EXTRA);

        if (!TextUtils.isEmpty(pendingUrl)) {
            if (isDrawerOpenSafe()) {
                toggleDrawer(false);
            }
            pendingBookStore = true;
            selectTab(R.id.changdu_tab_book_store);
        }
    }

    @Override
    public void onNewMessageReceive(MsgInfo info, boolean notified) {
        // Waits one second before refreshing the unread count and drawer dot.
        ApplicationInit.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshViewsAfterLogin();
            }
        }, 1000L);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumed without action before binding, and consumed by closing the drawer when it was
        // open.
        if (viewHolder == null) {
            return true;
        }
        if (closeDrawerIfOpen()) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Listener and count-down registrations from onCreate are removed first so no callback
        // reaches a destroyed activity; helper teardown is wrapped so one failure does not stop
        // the rest.
        RewardAdvertiseWareHouse.getInstance().setListener(null);
        CountDownManager.unregister(this);
        CountDownSession.unregister(this);
        RecommendBookDataHelper.INSTANCE.release();
        try {
            AdManager.release();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            if (httpHelper != null) {
                httpHelper.destroy();
                httpHelper = null;
            }
            DrawablePulloverFactory.destroyCache();
            HomeLayerHelper.release(viewHolder);
            homeFloatLayerManager = null;
            if (renewalReminderController != null) {
                renewalReminderController.clearCache();
                renewalReminderController = null;
            }
            if (bottomNavHelper != null) {
                bottomNavHelper.destroy();
                bottomNavHelper = null;
            }
            ModuleRegistry.onDestroy(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        UserInfoHolder.unregister(this);
        ImageCache.getInstance().clear();
        // The static instance is cleared and the receiver unregistered before the parent's
        // onDestroy; analytics are told afterwards.
        instance = null;
        unregisterSignReceiver();
        ActivityNavigator.cancelTag("");
        PayNotifier.removeListener(this);
        ShelfCache.clear();
        super.onDestroy();
        Analytics.getInstance().onDestroy(this);
    }

    @Override
    public void onError() {
    }

    public final void setupDrawerListener(@NonNull LayoutShellBinding drawerLayoutBinding) {
        drawerLayoutBinding.drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // Passes the uncovered share of the content to the home layers. Example: slide
                // offset 0.5 gives 0.5; 0.95 gives 0.05, which is below 0.1 and so becomes 0.
                float reverseIntersectRatio = 1.0f - slideOffset;
                if (reverseIntersectRatio < 0.1f) {
                    reverseIntersectRatio = 0;
                }
                HomeLayerHelper.onDrawerSlide(viewHolder, reverseIntersectRatio);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (viewHolder == null) {
                    return;
                }
                // Every drawer state change refreshes the menu, whether opening, closing or
                // dragging.
                viewHolder.menuView.onDrawerChanged();
            }
        });
    }

    public @Nullable RenewalReminderController getRenewalReminderController() {
        return renewalReminderController;
    }

    public final void ensureLoggedIn() {
        // With a session, user info and topic data are fetched; without one, auto login runs and
        // either finishes setup on success or shows a network error toast.
        if (UserSession.current != null) {
            fetchUserInfo();
            fetchTopicQuick();
            return;
        }
        WeakReference<Changdu> reference = new WeakReference<>(this);
        AutoLoginHandle.INSTANCE.autoLogin(this, false, new AutoLoginCallback(0) {
            @Override
            public void onFailure() {
                Changdu activity = reference.get();

                if (ActivityChecker.isInvalid(activity)) return;

                activity.showNetworkError();

            }

            @Override
            public void onSuccess(GetUserInfoResponse userInfo) {
                Changdu activity = reference.get();

                if (ActivityChecker.isInvalid(activity)) return;

                activity.initViewWhenUserLoginSuccess();
            }
        });
    }

    public final void showNetworkError() {
        ToastUtil.show(R.string.common_message_netConnectFail);
    }

    public final void initViewWhenUserLoginSuccess() {
        // No-op without a session. Otherwise login is marked, the reply dot (menu dot 4) set,
        // unread count refreshed and the first-run guide possibly shown, before user info and
        // topic data are fetched.
        UserInfo info = UserSession.current;
        if (info == null)
            return;
        LoginManager.getInstance().onUserLogin(info);
        bindNovice();
        ReadStatistics.updateBalance(info.getMoney(), info.getGiftMoney());
        userLoggedIn = true;
        if (viewHolder != null) {
            viewHolder.menuView.setDot(info.newReplyCount > 0, 4);
        }
        refreshViewsAfterLogin();
        if (PreferenceManager.getDefault().getBoolean("is_first_in", false)) {
            showFirstRunGuide(info.getUserId());
        }
        fetchUserInfo();
        fetchTopicQuick();
    }

    public void refreshInfoFlow() {
        // Without the helper (created only on cold launch) the module registry starts a new one.
        if (bottomNavHelper != null) {
            bottomNavHelper.refresh();
        } else {
            ModuleRegistry.start(NavHelper.class, this);
        }
    }

    @Override
    public void onHomeFragmentSelected() {
        ModuleRegistry.onHomeShown(this);
    }

    public final void registerSignReceiver() {
        // Listens for the sign broadcast; registration failures are logged and reported, and
        // unregisterSignReceiver in onDestroy undoes it.
        try {
            signNotificationReceiver = new SignNotificationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(SignPushHelper.ACTION_SIGN);
            ReceiverCompat.register(this, signNotificationReceiver, filter, false);
        } catch (Throwable e) {
            ErrorLogger.log(e);
            StatReporter.reportError(e);
        }
    }

    public final void unregisterSignReceiver() {
        try {
            SignNotificationReceiver receiver = signNotificationReceiver;
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final boolean isFinishingIntent() {
        Intent intent = getIntent();
        // A VIEW intent whose bookid parses to a value above zero adds that book through a
        // push-to-shelf action; a non-numeric bookid is logged and treated as 0. Any failure here,
        // including a null intent, is logged.
        try {
            if ("android.intent.action.VIEW".equals(intent.getAction())) {
                Uri data = intent.getData();
                if (data != null) {
                    String queryParameter = data.getQueryParameter("bookid");
                    long bookId;
                    try {
                        if (!TextUtils.isEmpty(queryParameter)) {
                            bookId = Long.parseLong(queryParameter);
                        } else {
                            bookId = 0L;
                        }
                    } catch (NumberFormatException e) {
                        ErrorLogger.log(e);
                        bookId = 0L;
                    }
                    if (bookId > 0L) {
                        NdActionExecutor.open(this, PushToShelfNdAction.buildPushUrlWithToast(queryParameter, false), null);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Flags are compared as whole values, so an intent with any extra flag does not match. One
        // value records that the app was opened; once that is recorded, three other exact values
        // finish this activity.
        if (intent != null && intent.getFlags() == 268435456) {
            PreferenceManager.get("APPINFO").putBoolean("hasOpened", true);
        }
        if (PreferenceManager.get("APPINFO").getBoolean("hasOpened", false) && intent != null
                && (intent.getFlags() == 274726912 || intent.getFlags() == 274857984 || intent.getFlags() == 272760832)) {
            finish();
            return true;
        }
        return false;
    }

    public final void scheduleTabReload() {
        // Each call posts its own reload after 300 ms; calls are not merged.
        ApplicationInit.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadTabs();
            }
        }, 300L);
    }

    public final void reloadTabs() {
        if (viewHolder == null) {
            return;
        }
        WeakReference<Changdu> reference = new WeakReference<>(this);
        // The list is built on a background executor and applied on the UI thread only if the
        // activity is still valid.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<ChangduTabAdapter.TabData> list = buildTabList();
                ActivityNavigator.runOnUi(reference.get(), new Runnable() {
                    @Override
                    public void run() {
                        Changdu changdu = reference.get();
                        if (ActivityChecker.isInvalid(changdu)) {
                            return;
                        }
                        changdu.applyTabList(list);
                    }
                });
            }
        });
    }

    @Override
    public boolean allowSlideBack() {
        Activity currentActivity = getCurrentActivity();
        // Slide-back is allowed except on a store screen that is intercepting slides.
        return !(currentActivity instanceof BookStoreActivity) || !((BookStoreActivity) currentActivity).isSlideIntercepted();
    }

    @Override
    public int getCurrentTabId() {
        return selectedTabId;
    }

    @Override
    public void onUserInfoChanged(GetUserInfoResponse response) {
        handleUserInfo(response);
    }

    @Override
    public void onAdReduction(long id, PayConstants.Source source, LimitFreeCardAdReductionVo reduction) {
        if (pageController == null) {
            return;
        }
        // Wraps the ad reduction as a count-down event of type 2 for the float; ignored before
        // onCreate sets up the float.
        CountDownEvent event = new CountDownEvent(0);
        event.type = 2;
        event.id = id;
        event.source = source;
        event.reduction = reduction;
        pageController.show(event);
    }

    /**
     * The count-down of the recharge offer changed; the float shows it as a response would.
     */
    @Override
    public void onCountDownUpdate(long countDownEndTime, Response_3709 recharge) {
        onCountDownResponse(countDownEndTime, recharge);
    }

    @Override
    public void onCountDownResponse(long id, Response_3709 response) {
        if (pageController == null) {
            return;
        }
        pageController.onDataLoaded(id, response);
    }

    @Override
    public void onActivityChanged() {
        // Layers update only when a child is current.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        HomeLayerHelper.onActivityChanged(viewHolder, currentActivity);
    }

    @Override
    public void onPaySuccess(PayNotifier.PayResult result) {
        // A successful payment refreshes the user info, which returns through handleUserInfo.
        UserInfoHolder.refresh();
    }

    @Override
    public boolean isWebActivity(Activity activity) {
        return activity instanceof CDWebViewActivity;
    }

    @Override
    public boolean needSlideBack() {
        return false;
    }

    @Override
    public boolean isHomeGroup() {
        return true;
    }

    /**
     * 再次点击当前tab
     */
    public final void reselectTab(@IdRes int id) {
        // Shelf: the shelf on top is told of the reselect, else the shelf opens. Store: a pending
        // URL from onNewIntent is consumed first; otherwise this activity on top finishes its
        // child, and a store on top refreshes. Welfare opens unless already on top. Other tabs do
        // nothing.
        if (viewHolder == null) return;
        switch (id) {
            case R.id.changdu_tab_book_shelf: {
                Activity topActivity = getCurrentActivity();
                if (null != topActivity && topActivity instanceof BookShelfActivity) {
                    ((BookShelfActivity) topActivity).onTabReselected();
                    break;
                }
                startActivityNoAnim(BookShelfActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            }
            case R.id.changdu_tab_book_store: {
                DimenUtils.onStoreTabClick(this);
                Activity top = getCurrentActivity();
                if (pendingBookStore) {
                    pendingBookStore = false;
                    // BOOK_SHOP drops a search screen at once, then replaces a style page with the
                    // store (finishing it later) or refreshes a store already on top; any other
                    // URL opens a style page for it.
                    if (!TextUtils.isEmpty(pendingUrl) && pendingUrl.equals(BOOK_SHOP_ACTION)) {
                        if (top instanceof SearchActivity) {
                            AbstractActivityGroup.ActivityCloser.finishNow(top);
                            top = getCurrentActivity();
                        }

                        if (top instanceof StyleActivity) {
                            startActivityNoAnim(BookStoreActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            AbstractActivityGroup.ActivityCloser.finishLater(top);
                        } else if (top instanceof BookStoreActivity) {
                            ((BookStoreActivity) top).refreshStore();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("code_visit_url", pendingUrl);
                        startActivityNoAnim(StyleActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    }
                    return;
                }
                if (isActivityOnTop()) {
                    finishChild();
                    break;
                }
                if (top instanceof BookStoreActivity) {
                    ((BookStoreActivity) top).refreshStore();
                }
                break;
            }
            case R.id.changdu_tab_welfare: {
                Activity activity = getCurrentActivity();
                if (activity != null && activity instanceof WelfareActivity) {
                    break;
                }
                startActivityNoAnim(WelfareActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 点击不同的tab跳转指定的Activity
     */
    public final void switchToTab(ChangduTabAdapter.TabData data, boolean interact) {
        if (viewHolder == null) {
            return;
        }
        // The activity tab is refreshed and the drawer unlocked only for the shelf before the
        // tab's screen opens.
        refreshActivityTab();
        setDrawerEnabled(data.id == R.id.changdu_tab_book_shelf);
        switch (data.id) {
            case R.id.changdu_tab_book_shelf:
                try {
                    startActivityNoAnim(BookShelfActivity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                if (interact) {
                    // On a user tap, user info is refreshed when the last refresh is known and
                    // more than 60000 ms old. Example: last refresh 90 s ago refreshes; 0 (never)
                    // does not.
                    long checkTime = UserInfoHolder.getLastRefreshTime();
                    if (checkTime != 0 && SystemClock.elapsedRealtime() - checkTime > DateUtils.MINUTE_IN_MILLIS) {
                        UserInfoHolder.refresh();
                    }
                }
                adjustSoftInput();
                break;
            case R.id.changdu_tab_book_store:    //书城
                openStoreOrDefault();
                break;
            case R.id.changdu_tab_last_read:                     //最近阅读
                openLastRead();
                adjustSoftInput();
                break;
            case R.id.changdu_tab_middle_act: {                    //运营活动
                // The activity tab runs its action string and is tracked twice: a page event and a
                // sensors report with the URL taken from the action.
                NdActionExecutor.open(this, data.href, null);
                TrackingHelper.trackPageEvent(this, "", data.sensorsData, PayConstants.TAB_ACTIVITY.code);

                String url = NdActionHandler.extractUrl(data.href);
                TrackParams.Builder builder = new TrackParams.Builder();
                TrackParams params = builder.params;
                params.sensorsData = data.sensorsData;

                SensorsEvents.report(this, url, PayConstants.TAB_ACTIVITY.code, false, params);
                break;
            }
            case R.id.changdu_tab_personal:
                //跳转到我的界面
                startActivityNoAnim(Personal2Activity.class, null, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case R.id.changdu_tab_welfare: {        //福利
                Bundle extras = new Bundle();
                Activity activity = getCurrentActivity();
                // Welfare does not reopen when it is already the current child.
                if (activity != null && activity instanceof WelfareActivity) {
                    break;
                }
                startActivityNoAnim(WelfareActivity.class, extras, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            }
            default:
                break;
        }
        // User taps also notify the module registry and re-check the activity tab; every switch
        // tells the count-down float about the tab change.
        if (interact) {
            ModuleRegistry.onTabClicked(this);
            viewHolder.activityTab.checkDataValid();
        }
        if (pageController != null) {
            pageController.onTabChanged();
        }
    }

    /**
     * 选择Tab
     *
     * @param id tab_id
     */
    public void selectTab(@IdRes int id) {
        // Programmatic selection: treated as not user-initiated, so no refresh-on-tap or module
        // tap callback.
        selectTabInternal(id, false);
    }

    /**
     * Opens the store tab, as a tap on it would.
     */
    public void showBookStore() {
        selectTabInternal(R.id.changdu_tab_book_store, true);
    }

    /**
     * Builds the tab bar again (its switches, dots and the activity tab).
     */
    public void refreshTab() {
        scheduleTabReload();
    }

    /**
     * Shows or hides the tab bar (a page's edit mode hides it).
     */
    public void setToolbarVisible(boolean visible) {
        if (viewHolder == null) {
            return;
        }
        // Unlike setBottomBarVisibleFor, this leaves the content container's bottom margin
        // unchanged.
        int visibility = visible ? View.VISIBLE : View.GONE;
        viewHolder.binding.tabRecycler.setVisibility(visibility);
        viewHolder.binding.tabBackground.setVisibility(visibility);
    }

    /**
     * 选择Tab
     *
     * @param data tab_data
     */
    public void selectTabData(ChangduTabAdapter.TabData data, boolean interactive) {
        if (viewHolder == null) {
            return;
        }
        // The adapter highlight and selectedTabId move only for tabs that stay selected; the
        // activity and last-read tabs just run their action.
        if (data.id != R.id.changdu_tab_middle_act && data.id != R.id.changdu_tab_last_read) {
            ChangduTabAdapter adapter = viewHolder.tabAdapter;
            adapter.selectTab(data.id);
            adapter.notifyDataSetChanged();

            selectedTabId = data.id;
        }

        switchToTab(data, interactive);
    }

    /**
     * 切换Tab
     *
     * @param id          tab_id
     * @param interactive 是否由用户点击触发
     */
    public void selectTabInternal(@IdRes int id, boolean interactive) {
        // Before binding only the id is remembered, so applyTabList can select it once the tabs
        // are built.
        if (viewHolder == null) {
            if (id != R.id.changdu_tab_middle_act && id != R.id.changdu_tab_last_read) {
                selectedTabId = id;
            }
            return;
        }
        // A bare TabData with just the id is enough for switchToTab on normal tabs; the activity
        // tab would lack its href and tracking data on this path.
        ChangduTabAdapter.TabData data = new ChangduTabAdapter.TabData();
        data.id = id;

        if (id != R.id.changdu_tab_middle_act && id != R.id.changdu_tab_last_read) {
            ChangduTabAdapter adapter = viewHolder.tabAdapter;
            adapter.selectTab(id);
            adapter.notifyDataSetChanged();

            selectedTabId = id;
        }

        switchToTab(data, interactive);
    }
}
