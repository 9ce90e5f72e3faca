package com.tormelin;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.tormelin.frame.activity.AbsActivityGroup;

import java.util.AbstractCollection;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A screen that shows other activities inside its content container (the home screen's tabs).
 * Each group (one per tab) keeps its own stack of child activities; the top child of the current
 * group is the one shown. A child's finish() removes it from its stack and shows the one below.
 */
public abstract class AbstractActivityGroup extends AbsActivityGroup implements LifecycleOwner {
    public static final String DEFAULT_GROUP = "default";

    /**
     * One child activity in a group's stack.
     */
    public static class ActivityEntry {
        public final String id;
        public final Class<? extends Activity> activityClass;
        /**
         * Brought to the front (FLAG_ACTIVITY_REORDER_TO_FRONT): a page of the group's own, such as
         * a tab's, which the pages opened over it stand above.
         */
        public boolean root;

        public ActivityEntry(String id, Class<? extends Activity> activityClass) {
            this.id = id;
            this.activityClass = activityClass;
        }
    }

    /**
     * Closes a child activity through its group, now or after the current work on the main thread.
     */
    public static final class ActivityCloser {
        private ActivityCloser() {
        }

        public static void finishNow(Activity activity) {
            if (activity == null) {
                return;
            }
            Activity parent = activity.getParent();
            if (parent instanceof AbstractActivityGroup) {
                parent.finishFromChild(activity);
            } else {
                activity.finish();
            }
        }

        public static void finishLater(final Activity activity) {
            if (activity == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finishNow(activity);
                }
            });
        }
    }

    private final Map<String, ArrayDeque<ActivityEntry>> groups = new HashMap<>();
    private final List<Runnable> resumeWorks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String currentGroupKey = DEFAULT_GROUP;
    private int entryCount;
    private boolean resumed;
    private long backgroundTimeout = Long.MAX_VALUE;
    private long stopTime;
    private boolean inBackground;
    private boolean idleQueued;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private GestureDetector slideBackDetector;

    /**
     * The view that shows the current child's window.
     */
    public abstract ViewGroup getContentContainer();

    /**
     * Whether the class may run inside the group; any other class starts as a normal activity.
     */
    public boolean isActivityAllowed(Class<? extends Activity> activityClass) {
        return true;
    }

    public boolean isBookStoreEntry(ActivityEntry entry) {
        return false;
    }

    /**
     * Called whenever another child comes to the front.
     */
    public void onActivityChanged() {
    }

    /**
     * Sets the layout (or the given view, when not null) as the screen's content, then lets the
     * subclass find its views (initViews), take up the holder it made (bindViewHolder) and load
     * its first data (onRefreshAll).
     */
    public void setContentView(int layoutResID, View contentView) {
        View view = contentView != null ? contentView : getLayoutInflater().inflate(layoutResID, null);
        setContentView(view);
        initViews(view);
        bindViewHolder(view);
        onRefreshAll();
    }

    /**
     * Finds the views of the content that setContentView(int, View) set.
     */
    public void initViews(View contentView) {
    }

    /**
     * Takes up what initViews left on the content view.
     */
    public void bindViewHolder(View container) {
    }

    /**
     * Loads the screen's data: once its content is set.
     */
    public void onRefreshAll() {
    }

    /**
     * Brings the screen's own views up to date: at each resume.
     */
    public void onRefreshRequested() {
    }

    /**
     * Runs once the main thread has nothing left to do after the first resume.
     */
    public void onIdle() {
    }

    /**
     * The configuration (language, night mode, font) changed.
     */
    public void onResourceChange() {
    }

    /**
     * A child came to the front. system is false for these calls, and tabId the current tab: the
     * subclass moves its tab highlight to the child shown.
     */
    public void onTabSwitch(boolean system, int tabId) {
    }

    /**
     * The tab whose group is shown; 0 for a screen without tabs.
     */
    public int getCurrentTabId() {
        return 0;
    }

    /**
     * The bottom child of the current group came to the front.
     */
    public void onHomeFragmentSelected() {
    }

    /**
     * Whether a swipe to the right closes the top child (see allowSlideBack).
     */
    public boolean needSlideBack() {
        return true;
    }

    /**
     * Asked at each swipe: whether the current child lets it close now.
     */
    public boolean allowSlideBack() {
        return true;
    }

    /**
     * A web page goes back in its own history, so a swipe does not close it.
     */
    public boolean isWebActivity(Activity activity) {
        return false;
    }

    /**
     * True for the app's home screen, whose children the pages treat as tabs.
     */
    public boolean isHomeGroup() {
        return false;
    }

    public String getCurrentGroupKey() {
        return currentGroupKey;
    }

    /**
     * The stack of a group, bottom first; null for a group that never had a child.
     */
    public AbstractCollection<ActivityEntry> getActivityNameStack(String groupKey) {
        return groups.get(groupKey);
    }

    public void startActivityNoAnim(Class<? extends Activity> activityClass, Bundle extras, int flags) {
        startActivityNoAnim(null, activityClass, extras, flags, false);
    }

    /**
     * Shows the class in a group (null: the current one) and makes that group current. With
     * FLAG_ACTIVITY_REORDER_TO_FRONT or FLAG_ACTIVITY_BROUGHT_TO_FRONT a child of the same class
     * already in the group is brought to the top; otherwise a new child is pushed. clearGroup
     * first closes every child of the group.
     */
    public void startActivityNoAnim(String groupKey, Class<? extends Activity> activityClass, Bundle extras,
                                    int flags, boolean clearGroup) {
        Intent intent = new Intent(this, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!isActivityAllowed(activityClass)) {
            startActivity(intent.addFlags(flags));
            return;
        }
        String key = groupKey == null ? currentGroupKey : groupKey;
        currentGroupKey = key;
        ArrayDeque<ActivityEntry> stack = groups.get(key);
        if (stack == null) {
            stack = new ArrayDeque<>();
            groups.put(key, stack);
        }
        if (clearGroup) {
            while (!stack.isEmpty()) {
                getLocalActivityManager().destroyActivity(stack.removeLast().id, true);
            }
        }
        ActivityEntry entry = null;
        boolean toFront = (flags & (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)) != 0;
        if (toFront) {
            for (Iterator<ActivityEntry> it = stack.descendingIterator(); it.hasNext(); ) {
                ActivityEntry candidate = it.next();
                if (candidate.activityClass == activityClass) {
                    it.remove();
                    entry = candidate;
                    break;
                }
            }
        }
        if (entry == null) {
            entry = new ActivityEntry(activityClass.getName() + "#" + (++entryCount), activityClass);
            entry.root = (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0;
        }
        stack.addLast(entry);
        // The local manager keeps the child running; SINGLE_TOP hands the new intent to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        showWindow(getLocalActivityManager().startActivity(entry.id, intent));
    }

    /**
     * The top child of the current group; null when the group has none.
     */
    @Override
    public Activity getCurrentActivity() {
        ArrayDeque<ActivityEntry> stack = groups.get(currentGroupKey);
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        return getLocalActivityManager().getActivity(stack.peekLast().id);
    }

    /**
     * True when the current child is a page opened over the group's own pages (the tabs' pages,
     * which share the stack, don't count).
     */
    public boolean isActivityOnTop() {
        ArrayDeque<ActivityEntry> stack = groups.get(currentGroupKey);
        return stack != null && stack.size() > 1 && !stack.peekLast().root;
    }

    /**
     * Closes the top child of the current group.
     */
    public void finishTop() {
        ArrayDeque<ActivityEntry> stack = groups.get(currentGroupKey);
        if (stack != null && !stack.isEmpty()) {
            removeEntry(stack, stack.peekLast().id);
        }
    }

    /**
     * Closes every page of the current group opened over its own pages.
     */
    public void finishChild() {
        ArrayDeque<ActivityEntry> stack = groups.get(currentGroupKey);
        while (stack != null && isActivityOnTop()) {
            removeEntry(stack, stack.peekLast().id);
        }
    }

    @Override
    public void finishFromChild(Activity child) {
        LocalActivityManager manager = getLocalActivityManager();
        for (ArrayDeque<ActivityEntry> stack : groups.values()) {
            for (ActivityEntry entry : stack) {
                if (manager.getActivity(entry.id) == child) {
                    removeEntry(stack, entry.id);
                    return;
                }
            }
        }
        super.finishFromChild(child);
    }

    private void removeEntry(ArrayDeque<ActivityEntry> stack, String id) {
        boolean wasTop = !stack.isEmpty() && stack.peekLast().id.equals(id);
        for (Iterator<ActivityEntry> it = stack.iterator(); it.hasNext(); ) {
            if (it.next().id.equals(id)) {
                it.remove();
                break;
            }
        }
        getLocalActivityManager().destroyActivity(id, true);
        if (wasTop && stack == groups.get(currentGroupKey) && !stack.isEmpty()) {
            ActivityEntry top = stack.peekLast();
            Intent intent = new Intent(this, top.activityClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            showWindow(getLocalActivityManager().startActivity(top.id, intent));
        }
    }

    private void showWindow(Window window) {
        ViewGroup container = getContentContainer();
        if (window == null || container == null) {
            return;
        }
        View decor = window.getDecorView();
        if (decor.getParent() != container) {
            container.removeAllViews();
            if (decor.getParent() instanceof ViewGroup) {
                ((ViewGroup) decor.getParent()).removeView(decor);
            }
            container.addView(decor, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        onActivityChanged();
        onTabSwitch(false, getCurrentTabId());
        ArrayDeque<ActivityEntry> stack = groups.get(currentGroupKey);
        if (stack != null && stack.size() == 1) {
            onHomeFragmentSelected();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (needSlideBack()) {
            if (slideBackDetector == null) {
                slideBackDetector = new GestureDetector(this, new SlideBackListener());
            }
            slideBackDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private final class SlideBackListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || !isActivityOnTop() || !allowSlideBack() || isWebActivity(getCurrentActivity())) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            int minVelocity = ViewConfiguration.get(AbstractActivityGroup.this).getScaledMinimumFlingVelocity();
            float minDistance = getResources().getDisplayMetrics().density * 100;
            if (dx > minDistance && Math.abs(dx) > 2 * Math.abs(dy) && velocityX > minVelocity * 4) {
                finishTop();
                return true;
            }
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onResourceChange();
    }

    /**
     * Runs the work now if the screen is resumed, else at its next resume.
     */
    public void runOnResume(Runnable work) {
        if (resumed) {
            work.run();
        } else {
            resumeWorks.add(work);
        }
    }

    public void post(Runnable work) {
        handler.post(work);
    }

    public void postDelayed(Runnable work, long delayMillis) {
        handler.postDelayed(work, delayMillis);
    }

    /**
     * After the screen was in the background longer than this, its current group goes back to
     * the bottom child when it comes back.
     */
    public void setBackgroundTimeout(long timeoutMillis) {
        backgroundTimeout = timeoutMillis;
    }

    /**
     * True from onStop until the screen is started again.
     */
    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * Work started for this screen (its coroutine scope) ends when it is destroyed.
     */
    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        inBackground = false;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (stopTime > 0 && SystemClock.elapsedRealtime() - stopTime > backgroundTimeout) {
            finishChild();
        }
        stopTime = 0;
        List<Runnable> works = new ArrayList<>(resumeWorks);
        resumeWorks.clear();
        for (Runnable work : works) {
            work.run();
        }
        onRefreshRequested();
        if (!idleQueued) {
            idleQueued = true;
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    if (!isFinishing()) {
                        onIdle();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        stopTime = SystemClock.elapsedRealtime();
        inBackground = true;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        resumeWorks.clear();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
