package com.tormelin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.common.DeferredActionQueue;
import com.tormelin.common.data.DataRequester;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.net.utils.ExecutorHolder;

import java.util.UUID;

import callback.ActionCallback;
import resource.NdActionExecutor;
import z4.ActionRouter;

/**
 * The application. Holds the app-wide context, main-thread handler and start flags that the code
 * reads statically, and runs the start-up work once: InitTask on the main thread, then
 * InitSecondaryTask on the shared executor, beside the fetch of the advertising id
 * (GoogleIdLoader) that the requests carry. At its creation it registers the app's link launcher
 * (ActivityDelegate) and the lifecycle handler that sees every screen.
 */
public class ApplicationInit extends Application implements androidx.work.Configuration.Provider {
    public static final String PREFS_NAME = "ApplicationInit";
    public static final String KEY_LAUNCH_COUNT = "launchCount";
    public static final String KEY_INSTALL_ID = "installId";
    public static final String META_CHANNEL = "CHANNEL";

    public static ApplicationInit application;
    public static ApplicationInit app;
    public static Context appContext;
    public static Context context;
    public static Context applicationContext;
    public static Context baseContext;
    public static Context f;
    public static Handler mainHandler;
    public static Handler handler;
    public static DataRequester dataRequester;
    public static String packageName;
    public static String deviceId;
    public static boolean isFirstInstall;
    public static boolean inReader;
    /**
     * True until the home screen has run its first-start work.
     */
    public static boolean firstInit = true;
    public static int appOpenCount;
    /**
     * How many times the process has started, this start included.
     */
    public static int launchCount;
    /**
     * The name of the process this runs in.
     */
    public String processName;

    private static boolean initStarted;
    private static boolean initTaskDone;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A new application is a new start.
        initStarted = false;
        initTaskDone = false;
        application = this;
        app = this;
        appContext = this;
        context = this;
        applicationContext = this;
        baseContext = base;
        f = this;
        packageName = base.getPackageName();
        // Application.getProcessName() is there from API 28; before it the app runs in its package's process.
        processName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? getProcessName() : packageName;
        mainHandler = new Handler(Looper.getMainLooper());
        handler = mainHandler;
        dataRequester = new DataRequester();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityDelegate delegate = new ActivityDelegate();
        ActionRouter.launcher = delegate;
        // The screens (BaseActivity.executeNdAction) open links through router.ActionRouter's.
        router.ActionRouter.launcher = delegate;
        ActivityLifecycleHandler lifecycleHandler = new ActivityLifecycleHandler(new MyProcessLifeObserver());
        BaseActivity.setActivityLifecycleListener(lifecycleHandler);
        registerActivityLifecycleCallbacks(lifecycleHandler);
        ensureInit(this, false);
    }

    /**
     * Starts the init once. The main-thread part is posted so that start-up returns quickly; an
     * activity that is created before it ran (fromActivity) runs it at once, as it needs it.
     */
    public static void ensureInit(Application application, boolean fromActivity) {
        if (fromActivity) {
            runInitTask();
        } else if (!initStarted) {
            initStarted = true;
            mainHandler.post(new InitTask());
        }
    }

    /**
     * The main-thread part of the start; runs once, then hands the rest to the executor.
     */
    public static void runInitTask() {
        if (initTaskDone) {
            return;
        }
        initTaskDone = true;
        ThreadPoolConfigurer.configureThreadPool();
        AppContextHolder.getInstance().init(appContext);
        DataInitHelper.initConfig(application);
        AppConfig.initConstants();
        AppSettings.reloadConfig();
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_LAUNCH_COUNT, launchCount).apply();
        RefreshTextInitializer.applyRefreshTexts();
        AppInitializer.initAsync(application);
        GoogleIdLoader.fetchGaidAsync(application);
        ExecutorHolder.getExecutor().execute(new InitSecondaryTask());
        DeferredActionQueue.runPending();
    }

    /**
     * The user accepted the privacy terms on the launch gate: the start, if it has not run yet,
     * runs now, before the gate goes on.
     */
    public void onPrivacyAgreed() {
        ensureInit(this, true);
    }

    public static boolean isInitTaskDone() {
        return initTaskDone;
    }

    /**
     * The background part of the start.
     */
    public static void runSecondaryInitTask() {
        getInstallId();
    }

    /**
     * A random id made at the first start and kept for the life of the install.
     */
    public static synchronized String getInstallId() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String installId = prefs.getString(KEY_INSTALL_ID, null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, installId).apply();
        }
        return installId;
    }

    /**
     * The distribution channel, from the manifest's meta-data.
     */
    public static String getChannel() {
        return AppInfoHelper.getMetaData(appContext, META_CHANNEL);
    }

    /**
     * Opens an ndaction link from activity, as the app's ActionRouter launcher; callback, if any,
     * hears the action's outcome.
     */
    public static void openLink(Activity activity, String link, ActionCallback callback) {
        NdActionExecutor.open(activity, link, callback);
    }

    /**
     * WorkManager (PushMessageWorker) starts on its first use with this configuration: its work
     * runs in the app's process, the one named after its package.
     */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().setDefaultProcessName(packageName).build();
    }
}
