package com.tormelin.frame.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.InputEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.ActivityType;
import com.tormelin.ErrorReporter;
import com.tormelin.R;

import java.util.ArrayList;
import java.util.List;

import router.ActionRouter;
import com.tormelin.frame.inflate.AsyncViewInflater;

/**
 * The base of the app's screens. It runs work on the main thread for as long as the screen lives
 * (delayWork, postWork, workOnIdle; all dropped in onDestroy), shows a waiting overlay, inflates
 * its content after onCreate (inflateAsync, then onContentCreate), lets a fast swipe to the right
 * close the screen, and tells whether it is resumed and how long it was away.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * The app's lifecycle listener; its onActivityInit runs at the start of every onCreate.
     */
    public static ActivityLifecycleListener activityLifecycleListener;

    private final Handler workHandler = new Handler(Looper.getMainLooper());
    private final List<MessageQueue.IdleHandler> idleWorks = new ArrayList<>();
    private boolean destroyed;
    private boolean activityResumed;
    private boolean paused;
    private long createTime;
    private long pauseTime;
    private long resumeFromPauseInMillis;
    private boolean timingReported;
    private String pageId;
    private View waitingView;
    private boolean waitingCancelable;
    private boolean flingExitEnabled = true;
    private GestureDetector flingDetector;

    public static void setActivityLifecycleListener(ActivityLifecycleListener listener) {
        activityLifecycleListener = listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        createTime = SystemClock.elapsedRealtime();
        ActivityLifecycleListener listener = activityLifecycleListener;
        if (listener != null) {
            listener.onActivityInit(this);
        }
        super.onCreate(savedInstanceState);
        enterAnimation();
        applyStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
        if (paused) {
            paused = false;
            resumeFromPauseInMillis = SystemClock.elapsedRealtime() - pauseTime;
            onResumeFromPause();
        }
        if (shouldUpdateBarStatueAfterResume()) {
            applyStatusBar();
        }
    }

    @Override
    protected void onPause() {
        activityResumed = false;
        paused = true;
        pauseTime = SystemClock.elapsedRealtime();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        activityResumed = false;
        workHandler.removeCallbacksAndMessages(null);
        for (MessageQueue.IdleHandler idle : idleWorks) {
            Looper.myQueue().removeIdleHandler(idle);
        }
        idleWorks.clear();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        exitAnimation();
    }

    /**
     * Back first goes to the page (handBackPress), then closes a cancelable waiting overlay,
     * then closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (handBackPress()) {
            return;
        }
        if (isWaiting()) {
            if (waitingCancelable) {
                hideWaiting();
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * A page that handles back itself returns true; a group screen asks its current child.
     */
    public boolean handBackPress() {
        return false;
    }

    protected void enterAnimation() {
        overridePendingTransition(R.anim.in_from_right, R.anim.hold);
    }

    protected void exitAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }

    // Work on the main thread, for the life of the screen.

    public void delayWork(Runnable work, long delayMillis) {
        if (work == null || destroyed) {
            return;
        }
        workHandler.postDelayed(work, delayMillis);
    }

    public void postWork(Runnable work) {
        delayWork(work, 0);
    }

    public void removeWork(Runnable work) {
        if (work != null) {
            workHandler.removeCallbacks(work);
        }
    }

    /**
     * Runs the work once, when the main thread next has nothing else to do.
     */
    public void workOnIdle(final Runnable work) {
        if (work == null || destroyed) {
            return;
        }
        MessageQueue.IdleHandler idle = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                idleWorks.remove(this);
                if (!destroyed) {
                    work.run();
                }
                return false;
            }
        };
        idleWorks.add(idle);
        Looper.myQueue().addIdleHandler(idle);
    }

    /**
     * Opens an action link (ndaction:...) from this screen through the app's launcher.
     */
    public void executeNdAction(String action) {
        ActionRouter.ActivityLauncher launcher = ActionRouter.launcher;
        if (launcher != null && action != null && !action.isEmpty()) {
            launcher.launch(this, action);
        }
    }

    // Content.

    /**
     * Inflates the layout after onCreate has returned, so the screen starts without waiting for
     * it; the view then becomes the content and goes to onContentCreate. afterContent, if given,
     * runs last.
     */
    public void inflateAsync(@LayoutRes final int layoutId, @Nullable final Runnable afterContent) {
        postWork(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = findViewById(android.R.id.content);
                View content = LayoutInflater.from(BaseActivity.this).inflate(layoutId, parent, false);
                preInitContent(content);
                setContentView(content);
                onContentCreate(content);
                if (afterContent != null) {
                    afterContent.run();
                }
            }
        });
    }

    /**
     * Called with the inflated view before it becomes the content.
     */
    public void preInitContent(@NonNull View contentView) {
    }

    /**
     * Called once the view from inflateAsync is the content.
     */
    public void onContentCreate(@NonNull View contentView) {
    }

    public <T extends ViewModel> T getActivityViewModel(@NonNull Class<T> modelClass) {
        return new ViewModelProvider(this).get(modelClass);
    }

    // Waiting overlay.

    public void showWaiting(int style) {
        showWaiting(true, style);
    }

    /**
     * Covers the screen with a progress overlay that takes all touches. Style 0 dims the screen;
     * any other style leaves it clear. A cancelable overlay closes on back.
     */
    public void showWaiting(boolean cancelable, int style) {
        if (destroyed || isFinishing()) {
            return;
        }
        waitingCancelable = cancelable;
        View view = getLoadingView();
        view.setBackgroundColor(style == 0 ? Color.argb(0x66, 0, 0, 0) : Color.TRANSPARENT);
        if (view.getParent() == null) {
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            decor.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
    }

    /** The waiting overlay over the whole screen (a screen with more to cover overrides it). */
    public void showWaitingAll() {
        showWaiting(0);
    }

    public void hideWaitingAll() {
        hideWaiting();
    }

    public void hideWaiting() {
        View view = waitingView;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public boolean isWaiting() {
        View view = waitingView;
        return view != null && view.getParent() != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * The waiting overlay, made on first use.
     */
    public View getLoadingView() {
        if (waitingView == null) {
            waitingView = LayoutInflater.from(this).inflate(R.layout.layout_waiting, null, false);
        }
        return waitingView;
    }

    // State.

    /**
     * Whether the screen is neither closing nor destroyed.
     */
    public boolean isActive() {
        return !destroyed && !isFinishing();
    }

    public boolean isActivityResumed() {
        return activityResumed;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * How long the screen was paused before its latest resume; 0 before any pause.
     */
    public long getResumeFromPauseInMillis() {
        return resumeFromPauseInMillis;
    }

    /**
     * Called in onResume when the screen comes back after a pause (not on its first resume).
     */
    public void onResumeFromPause() {
    }

    public ActivityType getActivityType() {
        return ActivityType.none;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    /**
     * Reports once, under the page's code, how many milliseconds passed from onCreate to now.
     */
    public void reportTimingOnCreate(long pageCode) {
        if (timingReported) {
            return;
        }
        timingReported = true;
        ErrorReporter.reportEvent(pageCode, String.valueOf(SystemClock.elapsedRealtime() - createTime));
    }

    /**
     * True when the activity is a child screen of the home screen's activity group.
     */
    public static boolean isInChangduActivityGroup(Activity activity) {
        return activity instanceof AbstractActivityGroup && ((AbstractActivityGroup) activity).isHomeGroup();
    }

    // Status bar.

    /**
     * Dark status bar icons, for a light page.
     */
    public boolean isUseDarkStatueBarForDefault() {
        return true;
    }

    public boolean shouldUpdateBarStatueAfterResume() {
        return true;
    }

    private void applyStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isUseDarkStatueBarForDefault()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    // Swipe to close.

    public void disableFlingExit() {
        flingExitEnabled = false;
    }

    public boolean isNeedExecuteFlingExit() {
        return isNeedExcuteFlingExit();
    }

    /**
     * The older name of isNeedExecuteFlingExit.
     */
    public boolean isNeedExcuteFlingExit() {
        return true;
    }

    public boolean canHandleFlingInput(InputEvent event) {
        return true;
    }

    /**
     * A swipe to close was made; true lets the screen finish now. A page that closes in its own
     * way (or not at all) returns false.
     */
    public boolean onFlingExitExcute() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (flingExitEnabled && isNeedExecuteFlingExit() && canHandleFlingInput(ev)) {
            if (flingDetector == null) {
                flingDetector = new GestureDetector(this, new FlingExitListener());
            }
            flingDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private final class FlingExitListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || isFinishing()) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            int minVelocity = ViewConfiguration.get(BaseActivity.this).getScaledMinimumFlingVelocity();
            float minDistance = getResources().getDisplayMetrics().density * 100;
            if (dx > minDistance && Math.abs(dx) > 2 * Math.abs(dy) && velocityX > minVelocity * 4) {
                if (onFlingExitExcute()) {
                    finish();
                }
                return true;
            }
            return false;
        }
    }

    private AsyncViewInflater asyncLayoutInflater;

    /** The screen's inflater that builds layouts off the main thread; made on first use. */
    public AsyncViewInflater getAsyncLayoutInflater() {
        if (asyncLayoutInflater == null) {
            asyncLayoutInflater = new AsyncViewInflater(this);
        }
        return asyncLayoutInflater;
    }

    /** Shows a short message over the screen. */
    public void showMessage(String message) {
        com.tormelin.common.ToastUtil.showText(message);
    }
}
