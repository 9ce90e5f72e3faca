package com.tormelin.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.setting.SettingManager;

/**
 * The control bar of auto reading, at the bottom of the reader. show starts the auto-reading
 * state (the bar stays hidden until a tap toggles it), hide ends it; on the bar the reader slows
 * down or speeds up (the auto scroll type, 0 to MAX_TYPE) or stops.
 */
public class AutoRollPanel {
    public interface Listener {
        void onOpen();

        void onSpeedChanged(int flag);

        void onStop(View view, boolean stopCallback);

        void onShow(View view, boolean lowSpeed, boolean skipReset);

        void onModeSelected(int speed);

        void onClose();
    }

    /** The fastest auto scroll type the bar offers. */
    public static final int MAX_TYPE = 3;

    private final ViewGroup parent;
    private final LinearLayout view;
    private Listener listener;
    private boolean active;

    public AutoRollPanel(Activity activity, ViewGroup parent) {
        this.parent = parent;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.argb(0xE6, 0x20, 0x20, 0x20));
        view.setVisibility(View.GONE);
        view.setClickable(true);
        view.addView(button(activity, R.string.w5_g2_auto_roll_slower, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSpeed(-1);
            }
        }));
        view.addView(button(activity, R.string.w5_g2_auto_roll_faster, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSpeed(1);
            }
        }));
        view.addView(button(activity, R.string.w5_g2_auto_roll_stop, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        }));
    }

    private static Button button(Activity activity, int text, View.OnClickListener click) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(click);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Auto reading starts, or goes on where it already runs (then queued ticks are kept). */
    public void show(boolean lowSpeed) {
        boolean skipReset = active;
        active = true;
        if (view.getParent() == null && parent != null) {
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (listener != null) {
            listener.onShow(view, lowSpeed, skipReset);
        }
    }

    /** Auto reading ends; stopCallback tells the listener to let the reader know. */
    public void hide(boolean stopCallback) {
        if (!active) {
            return;
        }
        active = false;
        view.setVisibility(View.GONE);
        if (listener != null) {
            listener.onStop(view, stopCallback);
        }
    }

    /** Shows or hides the bar while auto reading runs. */
    public void toggle() {
        if (!active) {
            return;
        }
        boolean open = !isShowing();
        view.setVisibility(open ? View.VISIBLE : View.GONE);
        if (listener != null) {
            if (open) {
                listener.onOpen();
            } else {
                listener.onClose();
            }
        }
    }

    public boolean isShowing() {
        return view.getVisibility() == View.VISIBLE;
    }

    private void changeSpeed(int step) {
        SettingManager settings = SettingManager.getInstance();
        int type = Math.max(0, Math.min(MAX_TYPE, settings.getAutoScrollType() + step));
        if (type != settings.getAutoScrollType()) {
            settings.setAutoScrollType(type);
            if (listener != null) {
                listener.onSpeedChanged(type);
            }
        }
    }

    public void destroy() {
        active = false;
        listener = null;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
