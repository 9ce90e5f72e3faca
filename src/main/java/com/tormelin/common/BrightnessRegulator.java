package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * The reader's screen brightness: a level from 0 to 100 kept in the settings, or the system's own
 * brightness, applied to the reader's window; and the brightness bar over the page, which tells
 * its listener when it shows, hides and changes the level.
 */
public class BrightnessRegulator implements SeekBar.OnSeekBarChangeListener {
    private static final String PREFS = "brightness";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_SYSTEM = "use_system";
    private static final int DEFAULT_PROGRESS = 50;
    /** The lowest level still lets the text be read. */
    private static final float MIN_BRIGHTNESS = 0.05f;

    private final Activity activity;
    private final SeekBar panel;
    private Listener listener;

    public interface Listener {
        void onProgressChanged(View view, int value);

        void onDismiss();

        void onHide(View view);

        void onAutoChanged(View view);

        void onShow(View view);
    }

    private BrightnessRegulator(Activity activity, ViewGroup parent) {
        this.activity = activity;
        panel = new SeekBar(activity);
        panel.setMax(100);
        panel.setProgress(getBrightData());
        panel.setOnSeekBarChangeListener(this);
        panel.setVisibility(View.GONE);
        if (parent != null) {
            parent.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * A regulator for the activity's window, its bar placed in parent; the saved brightness is
     * applied at once.
     */
    public static BrightnessRegulator createBrightnessRegulator(Activity activity, ViewGroup parent) {
        BrightnessRegulator regulator = new BrightnessRegulator(activity, parent);
        resumeBrightness(activity);
        return regulator;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Applies the saved brightness to the activity's window: none of its own while the system's is
     * used, else the saved level.
     */
    public static void resumeBrightness(Activity activity) {
        if (activity == null) {
            return;
        }
        SharedPreferences prefs = prefs(activity);
        if (prefs.getBoolean(KEY_SYSTEM, true)) {
            applyToWindow(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        } else {
            applyToWindow(activity, toWindowBrightness(prefs.getInt(KEY_PROGRESS, DEFAULT_PROGRESS)));
        }
    }

    /**
     * The window brightness for a level from 0 to 100, never below the lowest readable one.
     */
    static float toWindowBrightness(int progress) {
        int level = Math.max(0, Math.min(100, progress));
        return MIN_BRIGHTNESS + (1f - MIN_BRIGHTNESS) * level / 100f;
    }

    private static void applyToWindow(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }

    public void setOnBrightnessListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The saved level, from 0 to 100.
     */
    public int getBrightData() {
        return prefs(activity).getInt(KEY_PROGRESS, DEFAULT_PROGRESS);
    }

    /**
     * Shows the level on the window without saving it.
     */
    public void setProgressData(int progress) {
        panel.setProgress(progress);
        applyToWindow(activity, toWindowBrightness(progress));
    }

    public void saveProgressData(int progress) {
        prefs(activity).edit().putInt(KEY_PROGRESS, Math.max(0, Math.min(100, progress))).apply();
    }

    /**
     * Switches between the system's brightness and the saved level.
     */
    public void userSystemLight(boolean useSystem) {
        prefs(activity).edit().putBoolean(KEY_SYSTEM, useSystem).apply();
        resumeBrightness(activity);
    }

    /**
     * Automatic brightness was switched elsewhere (the settings): follows it and tells the
     * listener.
     */
    public void setAutoBrightnessOutside(boolean auto) {
        userSystemLight(auto);
        if (listener != null) {
            listener.onAutoChanged(panel);
        }
    }

    public boolean isBrightnessShow() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public void hideBrightnessPanel() {
        if (!isBrightnessShow()) {
            return;
        }
        panel.setVisibility(View.GONE);
        if (listener != null) {
            listener.onHide(panel);
        }
    }

    /**
     * The reader goes to the background: the bar closes and the level on it is kept.
     */
    public void pause() {
        if (isBrightnessShow()) {
            saveProgressData(panel.getProgress());
            hideBrightnessPanel();
        }
    }

    public void release() {
        listener = null;
        ViewGroup parent = (ViewGroup) panel.getParent();
        if (parent != null) {
            parent.removeView(panel);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        userSystemLight(false);
        setProgressData(progress);
        if (listener != null) {
            listener.onProgressChanged(seekBar, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        saveProgressData(seekBar.getProgress());
    }
}
