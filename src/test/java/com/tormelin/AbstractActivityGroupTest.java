/*
 * Drives AbstractActivityGroup under Robolectric. One test records the order of the content hooks
 * from setup to the first idle. The other starts child screens inside a group, finishes the top
 * one, and then brings the group back after a long stay in the background. Hooked appends each
 * hook's name to one string, so a single assertion checks the whole order. allowLocalActivities
 * patches the test host so that a group can launch children, and it must run before the group
 * starts any child.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.IPackageManager;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormelin.common.ActivityStack;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.time.Duration;
import java.lang.reflect.Proxy;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AbstractActivityGroupTest {
    /**
     * Group whose content container is a plain FrameLayout set as its content view. It counts
     * onActivityChanged calls so the test can check how many switches happened.
     */
    public static class Home extends AbstractActivityGroup {
        FrameLayout container;
        int changes;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            container = new FrameLayout(this);
            setContentView(container);
        }

        @Override
        public ViewGroup getContentContainer() {
            return container;
        }

        @Override
        public void onActivityChanged() {
            changes++;
        }
    }

    /**
     * Empty child screen, used only to be launched inside the group.
     */
    public static class Shelf extends BaseActivity {
    }

    /**
     * Records the order in which the base calls its hooks.
     */
    public static class Hooked extends AbstractActivityGroup {
        /**
         * Each hook appends its name and a comma, which gives a string such as
         * init,bind,all,resume,idle, to compare.
         */
        final StringBuilder calls = new StringBuilder();
        FrameLayout container;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The view passed here is the one initViews receives, which is how the container field
            // gets set.
            setContentView(0, new FrameLayout(this));
        }

        @Override
        public ViewGroup getContentContainer() {
            return container;
        }

        @Override
        public void initViews(android.view.View contentView) {
            container = (FrameLayout) contentView;
            calls.append("init,");
        }

        @Override
        public void bindViewHolder(android.view.View container) {
            // Appends bind only when the base passes the same view that initViews stored, so the
            // string also shows both hooks saw one container.
            calls.append(container == this.container ? "bind," : "other,");
        }

        @Override
        public void onRefreshAll() {
            calls.append("all,");
        }

        @Override
        public void onRefreshRequested() {
            calls.append("resume,");
        }

        @Override
        public void onIdle() {
            calls.append("idle,");
        }
    }

    @Test
    public void contentSetUpThenRefreshAtResumeThenIdle() {
        Hooked hooked = Robolectric.buildActivity(Hooked.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Expected order: set up and bind the views, refresh everything, refresh at resume, and
        // run the idle hook once the looper drains.
        assertEquals("init,bind,all,resume,idle,", hooked.calls.toString());
        // The view given to setContentView ends up as the first child of the window's content
        // frame.
        assertSame(hooked.container, ((ViewGroup) hooked.findViewById(android.R.id.content)).getChildAt(0));
    }

    public static class Store extends BaseActivity {
    }

    /**
     * Host set-up: on a device, LocalActivityManager launches a child through ActivityThread, which
     * asks the system context's package manager for the SDK sandbox package. Robolectric's package
     * manager proxy does not answer that call, so here it answers "none".
     */
    public static void allowLocalActivities() {
        // Takes the package manager of the system context, the one that a child launch goes
        // through.
        Context system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
        PackageManager packageManager = system.getPackageManager();
        // mPM holds the IPackageManager binder proxy, which the dynamic proxy below wraps.
        final Object pm = ReflectionHelpers.getField(packageManager, "mPM");
        Object wrapper = Proxy.newProxyInstance(IPackageManager.class.getClassLoader(),
                new Class<?>[]{IPackageManager.class}, (proxy, method, args) -> {
                    // This method alone gets its own answer; null means there is no sandbox
                    // package.
                    if (method.getName().equals("getSdkSandboxPackageName")) {
                        return null;
                    }
                    try {
                        // Every other call goes to the old proxy. InvocationTargetException is
                        // unwrapped so callers see the real exception.
                        return method.invoke(pm, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        // Installs the wrapper in the field, so later lookups through this package manager pass
        // through it.
        ReflectionHelpers.setField(packageManager, "mPM", wrapper);
        // Host set-up: a tab child's attach gives it its group (mParent); Robolectric's
        // getParent() answers from its shadow, so the shadow is told the same.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                // Pre-create runs after attach has set mParent, so a child launched by a group
                // already has its parent here.
                Activity parent = ReflectionHelpers.getField(activity, "mParent");
                // Top-level activities have no parent and are left as they are.
                if (parent != null) {
                    shadowOf(activity).setParent(parent);
                }
            }

            // No other lifecycle stage needs any work.
            @Override public void onActivityCreated(Activity activity, Bundle state) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    @Test
    public void childrenStackInTheirGroupAndFinishBackToTheOneBelow() {
        // Must run before the group launches any child.
        allowLocalActivities();
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        // The manifest names the app's real screens; the test's children are declared here.
        for (Class<?> child : new Class<?>[]{Shelf.class, Store.class}) {
            ActivityInfo info = new ActivityInfo();
            info.name = child.getName();
            info.packageName = home.getPackageName();
            // Registers each child class with the shadow package manager so that its intent
            // resolves.
            shadowOf(home.getPackageManager()).addOrUpdateActivity(info);
        }
        // Earlier tests may leave pages on the shared ActivityStack, so the counts below are
        // relative to this one.
        int pagesBefore = ActivityStack.getInstance().size();

        home.startActivityNoAnim(Shelf.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        assertTrue(home.getCurrentActivity() instanceof Shelf);
        // isActivityOnTop is false with one child on the group's stack and true once a second
        // child is pushed.
        assertFalse(home.isActivityOnTop());
        Shelf shelf = (Shelf) home.getCurrentActivity();

        Bundle extras = new Bundle();
        extras.putString("code_visit_url", "x");
        home.startActivityNoAnim(Store.class, extras, 0);
        Store store = (Store) home.getCurrentActivity();
        // Extras passed to startActivityNoAnim reach the child's intent.
        assertEquals("x", store.getIntent().getStringExtra("code_visit_url"));
        assertTrue(home.isActivityOnTop());
        // The names of both children are kept on the current group's stack.
        assertEquals(2, home.getActivityNameStack(home.getCurrentGroupKey()).size());
        // Children also join the app-wide ActivityStack, with the newest on top.
        assertSame(store, ActivityStack.getInstance().getTopActivity());
        assertEquals(pagesBefore + 2, ActivityStack.getInstance().size());

        // Host set-up: on a device the child's attach gives it its parent; Robolectric keeps the
        // parent in its shadow.
        shadowOf(store).setParent(home);
        AbstractActivityGroup.ActivityCloser.finishNow(store);
        // The finish completes on the main looper, so the looper is drained before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shelf, home.getCurrentActivity());
        assertFalse(home.isActivityOnTop());
        // Only Shelf's view remains in the container.
        assertEquals(1, home.container.getChildCount());
        // By this point three changes have been counted, after two starts and one finish.
        assertEquals(3, home.changes);
        // The finished child has also left ActivityStack.
        assertEquals(pagesBefore + 1, ActivityStack.getInstance().size());

        // Back after a long time in the background, the group shows its bottom child again.
        home.startActivityNoAnim(Store.class, null, 0);
        home.setBackgroundTimeout(1000);
        controller.pause().stop();
        assertTrue(home.isInBackground());
        // The wait must be longer than the 1000 ms set above for the reset to apply on return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        controller.restart().start().resume();
        assertFalse(home.isInBackground());
        assertSame(shelf, home.getCurrentActivity());
    }
}
