package com.tormelin.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.AbstractActivityGroupTest;
import com.tormelin.R;
import com.tormelin.common.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import stubs.server.BackEndServer;

/**
 * The host's part of a start, as a device does it: Robolectric creates the Application that the
 * manifest names, then launches the launcher activity, or the activity that an intent names
 * (-Dstart.activity=class, -Dstart.link=uri, -Dstart.extras=key=value,key=value), prints the
 * visible views with their texts and saves a PNG of the screen (-Dstart.png, target/start.png).
 * It can open another screen of the same app after it (-Dstart.then=class) and type and tap there
 * as a person does (-Dstart.input, -Dstart.click), following the screens that the taps open; an
 * extra such as 7001L is a long.
 * Run it with the README's start command; it is no test and the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " created");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        BackEndServer backEnd = BackEndServer.start(app.getString(R.string.request_key));
        CommonConfig.apiUrlHead = backEnd.url();
        System.out.println("Back end (stand-in): " + backEnd.url());

        Intent intent = intent(app);
        ComponentName component = intent.getComponent();
        if (component == null) {
            System.out.println("No activity of the app handles " + intent);
            return;
        }
        Class<? extends Activity> activityClass;
        try {
            activityClass = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Activity " + component.getClassName() + " is not in the build yet");
            return;
        }
        // The home screen shows its tabs as children, which the device's activity thread launches.
        AbstractActivityGroupTest.allowLocalActivities();
        Activity activity = open(activityClass, intent);
        // A screen that the first one opens by itself (e.g. a notification's link) comes on top.
        activity = follow(activity);
        // With -Dstart.then, typing and taps go to that screen, and when it finishes the one under
        // it shows again.
        String then = System.getProperty("start.then", "");
        if (!then.isEmpty()) {
            cover(activity, null);
            activity = follow(open(Class.forName(then).asSubclass(Activity.class), new Intent().setClassName(app, then)));
        }
        if (!System.getProperty("start.input", "").isEmpty() || !System.getProperty("start.click", "").isEmpty()) {
            activity = act(activity);
            show(activity);
        }
        save(activity.getWindow().getDecorView(), System.getProperty("start.png", "target/start.png"));
    }

    /**
     * What a person does on the screen: -Dstart.input=viewId=text,... types into each view once it
     * is on the screen, -Dstart.click=viewId,... taps views, in order. A screen of the app that a
     * tap opens comes on top, as on a device; when it finishes, its result goes back to the screen
     * that opened it. Returns the screen on top at the end.
     */
    private static Activity act(Activity activity) throws Exception {
        List<String> inputs = new ArrayList<>(Arrays.asList(System.getProperty("start.input", "").split(",")));
        type(activity, inputs);
        for (String id : System.getProperty("start.click", "").split(",")) {
            if (!id.isEmpty()) {
                System.out.println("Tap #" + id);
                tap(find(activity, id));
                settle();
                activity = follow(activity);
                type(activity, inputs);
            }
        }
        return activity;
    }

    /**
     * The screens under the one on top, each with the intent that it opened the one above it with
     * (null for -Dstart.then's screen, which expects no result), and each screen's lifecycle.
     */
    private static final Deque<Activity> OPENERS = new ArrayDeque<>();
    private static final Deque<Intent> REQUESTS = new LinkedList<>();
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new IdentityHashMap<>();

    /** Launches the screen, lets it settle and prints it. */
    private static Activity open(Class<? extends Activity> activityClass, Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        settle();
        show(controller.get());
        return controller.get();
    }

    /** Another screen comes over this one, which pauses and stops as on a device. */
    private static void cover(Activity activity, Intent request) {
        OPENERS.push(activity);
        REQUESTS.push(request);
        CONTROLLERS.get(activity).pause().stop();
    }

    /**
     * A screen of the app that the one shown (or one of its child screens) opened comes on top, as
     * on a device; when the one on top finishes, its result goes back to the screen that opened
     * it. Returns the screen on top.
     */
    private static Activity follow(Activity activity) throws Exception {
        ShadowActivity.IntentForResult next = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        ComponentName opened = next == null ? null : next.intent.getComponent();
        if (opened != null && opened.getPackageName().equals(activity.getPackageName())) {
            cover(activity, next.intent);
            activity = open(Class.forName(opened.getClassName()).asSubclass(Activity.class), next.intent);
        }
        while (activity.isFinishing() && !OPENERS.isEmpty()) {
            show(activity);
            ShadowActivity finished = Shadows.shadowOf(activity);
            activity = OPENERS.pop();
            Intent request = REQUESTS.pop();
            CONTROLLERS.get(activity).restart();
            if (request != null) {
                Shadows.shadowOf(activity).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
            }
            CONTROLLERS.get(activity).resume();
            settle();
        }
        return activity;
    }

    /** A tap on a view that takes none goes to the view around it that takes it, as on a device. */
    private static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Types each input whose view is on the screen, and drops it from the list. */
    private static void type(Activity activity, List<String> inputs) {
        for (Iterator<String> it = inputs.iterator(); it.hasNext(); ) {
            String pair = it.next();
            int eq = pair.indexOf('=');
            int id = eq > 0 ? activity.getResources().getIdentifier(pair.substring(0, eq), "id", activity.getPackageName()) : 0;
            View view = id == 0 ? null : find(activity, id);
            if (view instanceof TextView) {
                ((TextView) view).setText(pair.substring(eq + 1));
                it.remove();
            }
        }
    }

    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : find(activity, id);
        if (view == null) {
            throw new IllegalArgumentException("No view #" + idName + " on the screen");
        }
        return view;
    }

    /** The view of the screen with the id, or else one shown in a child screen of a group. */
    private static View find(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null ? view : find(activity.getWindow().getDecorView(), id);
    }

    /**
     * Looks through the shown views, into the windows of a group's child screens too, which
     * findViewById leaves out.
     */
    private static View find(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets two seconds pass, as on a device: the main thread's work, delayed work included, and the
     * background work (requests to the back end) run to their end.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity) {
        System.out.println("Activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
        if (activity.isFinishing()) {
            Intent data = Shadows.shadowOf(activity).getResultIntent();
            System.out.println("Result: " + Shadows.shadowOf(activity).getResultCode()
                    + (data == null || data.getExtras() == null ? "" : " " + data.getExtras()));
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("Toast: \"" + toast + '"');
        }
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    private static Intent intent(Context app) {
        String link = System.getProperty("start.link", "");
        String activity = System.getProperty("start.activity", "");
        Intent intent;
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            if (!activity.isEmpty()) {
                // A link sent to one screen by name, as a notification or another app can.
                intent.setClassName(app, activity);
            }
        } else if (!activity.isEmpty()) {
            intent = new Intent().setClassName(app, activity);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        // A comma inside a link's brackets, as in act=ndaction:x(a=1,b=2), stays in the link.
        for (String pair : System.getProperty("start.extras", "").split(",(?![^(]*\\))")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                if (value.equals("true") || value.equals("false")) {
                    // A flag, as the app's own screens pass one (e.g. cold_launch=true).
                    intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value));
                } else if (value.matches("-?\\d+L")) {
                    // A number the screen reads as a long (e.g. seriesId=7001L).
                    intent.putExtra(pair.substring(0, eq), Long.parseLong(value.substring(0, value.length() - 1)));
                } else {
                    intent.putExtra(pair.substring(0, eq), value);
                }
            }
        }
        if (intent.getComponent() == null) {
            intent.setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return intent;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getResources() != null) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // An id made in code has no name.
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void save(View root, String path) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        int width = root.getWidth();
        int height = root.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + path);
    }
}
