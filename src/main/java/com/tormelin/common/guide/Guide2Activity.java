/*
 * Runs the launch screen. Once the activity is idle it either shows a privacy dialog or goes
 * straight to initAppState, which counts app opens, logs identity and open events, starts a
 * background database migration and walks the guide steps toward the splash. Three flags gate the
 * move to the main screen: dataPrepared is set on the UI thread after the IO task ends,
 * splashFinished is set by step 3, and adFinished is set by the ad start callback, by the timeout,
 * or at once when the ad factory is already initialised. Each of these events calls tryStartMain.
 * A call that finds all three satisfied launches the main activity with this intent's extras and
 * finishes.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tormelin.ActivityHelper;
import com.tormelin.ActivityHost;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsTracker;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.frame.ActivityUtils;
import com.tormelin.frame.ThreadUtil;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeState;
import com.tormelin.home.PrivacyDialog;
import com.tormelin.control.function.StartCallback;
import com.tormelin.control.start.StartController;
import com.tormelin.db.DatabaseNames;
import com.tormelin.libutil.AppExecutors;
import com.tormelin.mainutil.tutil.MainUtils;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.resources.ResourcesInit;
import com.tormelin.splash.SimpleSplashFragment;
import com.tormelin.storage.PrefsStorage;
import com.tormelin.taghandler.HtmlTagHandler;
import com.tormelin.tracking.PageTrack;
import com.tormelin.zone.CDWebViewActivity;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.File;
import java.lang.ref.WeakReference;

@PageTrack(pageId= "10005")
public class Guide2Activity extends BaseActivity implements ActivityHost, GuideStepCallback {

    private static final boolean DEBUG = false;
    /**
     * Key of the persisted open count, read and rewritten once per initAppState.
     */
    public static final String APP_OPEN_COUNT_KEY = "appOpenCount";
    private static final String LOG_TAG = "Guide2Activity";
    /**
     * Becomes true on the UI thread once prepareDatabase's IO task has finished.
     */
    private boolean dataPrepared = false;
    /**
     * Becomes true in step 3, either after the splash fragment or straight away on a first open.
     */
    private boolean splashFinished = false;
    /**
     * Becomes true through onAdResult, or directly in initAppState when the ad factory is already
     * initialised.
     */
    private boolean adFinished = false;
    private Fragment currentFragment;
    /**
     * Set when the ad wait starts. It stays 0 when no wait is needed, but adFinished is already
     * true in that case.
     */
    private long startTime = 0;
    /**
     * Limit in milliseconds for the ad wait. The delayed runnable and the elapsed-time check in
     * tryStartMain both use it.
     */
    private long timeoutMillis = 6000;
    /**
     * Non-null only while the ad timeout is pending; cancelTimeout removes it and resets it.
     */
    private Runnable timeoutRunnable = null;

    private void showSplash() {
        // initAppState has already incremented the count, so a fresh install reads 1 here and
        // skips the splash fragment.
        boolean isFirstOpen = ApplicationInit.appOpenCount <= 1;
        if (isFirstOpen) {
            goToStep(3);
            return;
        }
        Bundle args = new Bundle();
        Fragment fragment = new SimpleSplashFragment();
        args.putBoolean("cold_launch", true);
        fragment.setArguments(args);
        // If the fragment cannot be shown, showFragment moves on to step 3 itself.
        showFragment(fragment, 3);
    }

    /**
     * Static and given a weak reference, so the idle callback queued in onCreate does not keep a
     * destroyed activity alive. It does nothing if the activity has been collected.
     */
    private static void runOnIdle(WeakReference<Guide2Activity> activity, Bundle savedInstanceState) {
        Guide2Activity guide2Activity = activity.get();
        if (guide2Activity != null)
            guide2Activity.initAfterIdle(savedInstanceState);
    }

    private void initAfterIdle(Bundle savedInstanceState) {
        // Until the privacy terms are accepted, the dialog asks first; its accept goes on with the start.
        if (!PrefsStorage.getDefault().getBoolean("hasAgreePrivacyOnDialog", false)) {
            // Returning here holds initAppState back until the dialog's accept callback runs it
            // with the same bundle.
            ThreadUtil.mainHandler.post(new PrivacyDialogRunnable(new WeakReference<>(this), savedInstanceState));
            return;
        }
        initAppState(savedInstanceState);
    }

    private void reportIdentity() {
        UserSession session = SessionManager.getUserInfo();
        String userId = session == null ? "not registered" : String.valueOf(session.getUserId());
        String deviceIdFlag = StringUtil.isEmpty(ApplicationInit.deviceId) ? "not granted" : ApplicationInit.deviceId;
        String channel = ApplicationInit.getChannel();
        AnalyticsTracker.getInstance().logEvent("IdentityLink", userId + "," + deviceIdFlag + "," + channel);
    }

    final void showPrivacyDialog(Bundle bundle) {
        // Puts the app name in place of the placeholder in the message before it is parsed as
        // HTML.
        String privacy = ResourceUtil.getString(R.string.privacy_alert_msg).replace("xxxx", ResourceUtil.getString(R.string.app_name));
        Spanned spanned = Html.fromHtml(privacy, null, new HtmlTagHandler(new HtmlTagHandler.HtmlTagHandlerListener() {
            @Override
            public void onLinkClick(View widget, final int tag) {
                // Ignores a second click on the same widget, keyed by its hash code, if it comes
                // within 1000 ms.
                if (!MainUtils.checkClickInterval(widget.hashCode(), 1000))
                    return;
                switch (tag) {
                    case 1:
                        CDWebViewActivity.openUrl(widget.getContext(), ActivityHelper.getUserAgreementUrl());
                        break;
                    case 2:
                        CDWebViewActivity.openUrl(widget.getContext(), ActivityHelper.getPrivacyPolicyUrl());
                        break;
                    default:
                        break;
                }
            }
        }));

        WeakReference<Guide2Activity> ref = new WeakReference<>(this);
        PrivacyDialog privacyDlg = new PrivacyDialog(this, spanned, new PrivacyDialog.PrivacyDialogCallback() {
            @Override
            public void onReject() {
                Guide2Activity self = ref.get();
                if (self == null)
                    return;
                // Records action 2 (rejected). Finishing leaves the app without running
                // initAppState.
                MainUtils.setPrivacyAction(2);
                self.finish();
            }

            @Override
            public void onAccept() {
                Guide2Activity self = ref.get();
                if (self == null)
                    return;
                // Persisting the agreement makes initAfterIdle skip the dialog on later launches.
                PrefsStorage.getDefault().putBoolean("hasAgreePrivacyOnDialog", true);
                // Action 1 is reported once and reset to 0 by initAppState.
                MainUtils.setPrivacyAction(1);
                Application app = getApplication();
                if (app instanceof ApplicationInit) {
                    ((ApplicationInit) app).onPrivacyAgreed();
                }
                self.initAppState(bundle);
            }
        });
        privacyDlg.show();
    }

    private void startAdTimeout() {
        WeakReference<Guide2Activity> ref = new WeakReference<>(this);
        startTime = System.currentTimeMillis();
        // Two paths race: this timeout reports no ad after timeoutMillis, and the start controller
        // callback reports the real result. Whichever reaches onAdResult first cancels the timeout
        // and clears the callback, so the other is dropped.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Guide2Activity activity = ref.get();
                if (ActivityUtils.isInvalid(activity))
                    return;
                activity.onAdResult(false);
            }
        };
        ThreadUtil.mainHandler.postDelayed(timeoutRunnable, timeoutMillis);

        StartController.getInstance().setCallback(new StartCallback() {
            @Override
            public void onStartResult(boolean adDisplayed) {
                Guide2Activity activity = ref.get();
                if (ActivityUtils.isInvalid(activity))
                    return;
                activity.onAdResult(adDisplayed);
            }
        });
    }

    private void showFragment(Fragment fragment, int nextStep) {
        // commit() throws once the state has been saved, so a paused activity skips the fragment
        // and advances straight to nextStep. The catch does the same, which keeps the launch from
        // stalling.
        if (!isPaused()) {
            try {
                FragmentManager manager = getSupportFragmentManager();
                if (manager != null && !manager.isDestroyed()) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    // Kept so onActivityResult can forward results to the fragment on screen.
                    currentFragment = fragment;
                    transaction.replace(R.id.content, fragment);
                    transaction.commit();
                }
                // Returns even when the manager is missing or destroyed, so only a paused state or
                // an exception reaches goToStep below.
                return;
            } catch (Exception e) {
                e.getMessage();
            }
        }
        goToStep(nextStep);
    }

    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            ThreadUtil.mainHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    private void onAdResult(boolean adDisplayed) {
        cancelTimeout();
        StartController.getInstance().setCallback(null);
        adFinished = true;
        // The state is true when no ad was displayed. When an ad was displayed it follows whether
        // the controller reports ready.
        AdvertiseFactory.setSplashAdState(!adDisplayed || StartController.getInstance().isReady());
        this.ensureAdInit();
        tryStartMain();
    }

    private void ensureAdInit() {
        if (!AdvertiseFactory.isInitialized()) {
            AdvertiseFactory.init();
        }
    }

    private void prepareDatabase() {
        WeakReference<Guide2Activity> ref = new WeakReference<>(this);
        // Runs on the IO executor. Migration happens only when the database file does not exist
        // yet.
        AppExecutors.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {

                File dbFile = getDatabasePath(DatabaseNames.getDatabaseName(ApplicationInit.appContext));
                if (dbFile == null || !dbFile.exists()) {
                    try {
                        // Shelf and history migrate in separate try blocks, so a failure in one
                        // still lets the other run. Either success sets the async flag, and the
                        // migrated mark is written in any case.
                        if (CloudShelfSync.migrateShelf(ApplicationInit.appContext))
                            PrefsStorage.getDefault().putBoolean("KEY_CLOUD_SHELF_ASYNC", true);
                    } catch (Throwable e) {
                        e.getMessage();
                    }
                    try {
                        if (CloudShelfSync.migrateHistory(ApplicationInit.appContext))
                            PrefsStorage.getDefault().putBoolean("KEY_CLOUD_SHELF_ASYNC", true);
                    } catch (Throwable e) {
                        e.getMessage();
                    }
                    CloudShelfSync.setMigrated(ApplicationInit.appContext, true);
                }

                Guide2Activity activity = ref.get();
                if (activity == null)
                    return;

                // The flag and tryStartMain belong to the UI thread, so the result is posted back
                // there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fetched again because the activity may be collected between posting and
                        // running.
                        final Guide2Activity activity = ref.get();
                        if (activity == null)
                            return;
                        activity.dataPrepared = true;
                        activity.tryStartMain();
                    }
                });
            }
        });
    }

    /**
     * Marks the gender step as done and starts the step chain at 1.
     */
    public void completeGenderStep() {
        PrefsStorage.getDefault().putBoolean("is_gender_first_tag", true);
        goToStep(1);
    }

    public void tryStartMain() {
        // Example: with data and splash done, adFinished still false, startTime 1000 and now 7000,
        // the elapsed 6000 is at least 6000, so the launch goes ahead without the ad result.
        if (!(dataPrepared && splashFinished && (adFinished || System.currentTimeMillis() - startTime >= timeoutMillis)))
            return;

        if (ActivityUtils.isInvalid(this))
            return;

        ensureAdInit();

        // Removes the pending timeout so it does not fire once the main activity is under way.
        cancelTimeout();

        try {
            Intent intent = new Intent(this, Changdu.class);
            // -1 stands for no gender chosen yet.
            int first_select_gender = PrefsStorage.getDefault().getInt("first_select_gender", -1);
            intent.putExtra("first_select_gender", first_select_gender);

            Intent previousIntent = getIntent();
            Bundle extras = previousIntent == null ? null : previousIntent.getExtras();
            if (extras != null) {
                // Added after the gender extra, so an extra with the same name in the incoming
                // intent replaces it.
                intent.putExtras(extras);
            }
            startActivity(intent);
            finish();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goToStep(int nextStep) {
        // Steps run in order: 1 forwards to 2, 2 shows the splash or skips it, and 3 ends the
        // guide.
        switch (nextStep) {
            case 1:
                proceedToSplash();
                break;
            case 2:
                // A non-zero gender on the session is copied into preferences, so the main
                // activity receives it as first_select_gender.
                if (SessionManager.getUserInfo() != null && SessionManager.getUserInfo().getGender() != 0) {
                    PrefsStorage.getDefault().putBoolean("is_gender_first_tag", true);
                    PrefsStorage.getDefault().putInt("first_select_gender", SessionManager.getUserInfo().getGender());
                }
                showSplash();
                break;
            case 3:
                splashFinished = true;
                // Clears the first-install flag in memory and in the PushInfo preferences.
                // initAppState read it earlier in this launch, so this launch still counted as a
                // first install.
                if (ApplicationInit.isFirstInstall) {
                    ApplicationInit.isFirstInstall = false;
                    PrefsStorage.getByName("PushInfo").putBoolean("isFirstInstall", false);
                }
                tryStartMain();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        try {
            // Exceptions from normal dispatch are swallowed, and the event is then reported as not
            // handled.
            flag = super.dispatchKeyEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected void enterAnimation() {
        overridePendingTransition(0, 0);
    }

    @Override
    protected void exitAnimation() {
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSplashCallback(String aftermath, int from) {
        // Only the splash with source 3 stores its result.
        if (from == 3) {
            PrefsStorage.getDefault().putString(SimpleSplashFragment.SPLASH_RESULT_KEY, aftermath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the shown fragment before the default handling.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.BookShelfActivity);
        setContentView(R.layout.guide_layout);

        SmartBarUtils.hideBottomUIMenu(this);

        Analytics.onAppLaunch();

        WeakReference<Guide2Activity> ref = new WeakReference<>(this);
        // The heavy start work is deferred to workOnIdle, and the lambda holds only the weak
        // reference.
        workOnIdle(() -> runOnIdle(ref, savedInstanceState));
    }

    @Override
    protected void onDestroy() {
        currentFragment = null;
        // Stops the timeout and the controller callback from reaching this instance after
        // destruction.
        cancelTimeout();
        StartController.getInstance().setCallback(null);
        super.onDestroy();
    }

    protected void initAppState(Bundle bundle) {
        HomeState.init();
        // Marks the home state as not ready while the start is in progress.
        HomeState.ready = false;

        try {
            ResourcesInit.init(getApplicationContext());
        } catch (Throwable e) {
            e.getMessage();
        }

        // A privacy action pending from the dialog is reported once and then reset to 0, so it is
        // not reported again.
        if (MainUtils.getPrivacyAction() == 1) {
            PrivacyDialog.reportPrivacyResult(true);
            MainUtils.setPrivacyAction(0);
        } else if (MainUtils.getPrivacyAction() == 2) {
            PrivacyDialog.reportPrivacyResult(false);
            MainUtils.setPrivacyAction(0);
        }

        // The device id is filled only when empty, and the session id is set together with it.
        if (TextUtils.isEmpty(ApplicationInit.deviceId)) {
            ApplicationInit.deviceId = ActivityUtils.getDeviceId();
            NetWriter.setSessionID(MainUtils.getSessionId(ApplicationInit.appContext));
        }

        ApplicationInit.isFirstInstall = PrefsStorage.getByName("PushInfo").getBoolean("isFirstInstall", true);
        // Example: on an update where the PushInfo flag is already false but no count is stored,
        // the count starts at 99 and becomes 100, so the splash is shown. A fresh install starts
        // at 0 and becomes 1.
        if (!ApplicationInit.isFirstInstall && !PrefsStorage.getDefault().contains(APP_OPEN_COUNT_KEY)) {
            ApplicationInit.appOpenCount = 99; // not a fresh install but no count stored yet: treat as a returning user
        } else {
            ApplicationInit.appOpenCount = PrefsStorage.getDefault().getInt(APP_OPEN_COUNT_KEY, 0);
        }

        ApplicationInit.appOpenCount++;

        PrefsStorage.getDefault().putInt(APP_OPEN_COUNT_KEY, ApplicationInit.appOpenCount);

        reportIdentity();

        AnalyticsTracker.getInstance().onEvent(this, "open_app", null);

        prepareDatabase();

        // Starts the step chain at 1, which ends in splashFinished.
        completeGenderStep();

        if (AdvertiseFactory.isInitialized()) {
            // An already initialised ad factory needs no wait, so no timeout is armed.
            adFinished = true;
        } else {
            startAdTimeout();
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing to shield back
    }

    public void proceedToSplash() {
        goToStep(2);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }
}
