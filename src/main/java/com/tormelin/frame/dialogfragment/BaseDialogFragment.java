package com.tormelin.frame.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * The app's dialogs: a window without a frame whose size, dimming and touch-outside behaviour the
 * subclass chooses, and a listener told when the dialog is gone.
 */
public class BaseDialogFragment extends DialogFragment {
    public interface OnDismissListener {
        void onDismiss(BaseDialogFragment dialogFragment);
    }

    /** The reader's name for {@link OnDismissListener}. */
    public interface DismissListener extends OnDismissListener {
    }

    @Nullable
    public OnDismissListener onDismissListener;
    private boolean shownNotified;

    private boolean canceledOnTouchOutside = true;
    /**
     * The dialog's width as a share of the screen's; 0 lets the content decide.
     */
    private float widthRatio;
    private boolean dimEnabled = true;
    /** Whether the dialog sits at the bottom of the screen ({@link #isBottomSheet()}). */
    public boolean showAtBottom = false;
    private boolean cancelOnBack = true;
    /** Off for a dialog that sets its window up itself (configDialog in its onCreateDialog). */
    public boolean defaultConfigEnabled = true;

    /** Whether onStart sets the window up from the choices below. */
    public boolean enableDefaultBehavior() {
        return defaultConfigEnabled;
    }

    /**
     * Sets dialog's window up as a half-screen pop: no frame, the screen's width, at the bottom,
     * what lies behind dimmed; a touch outside closes it only when cancelOnTouchOutside is set.
     */
    public void configDialog(@NonNull Dialog dialog, boolean cancelOnTouchOutside) {
        canceledOnTouchOutside = cancelOnTouchOutside;
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * A full-screen dialog fills the whole window, whatever the width ratio.
     */
    public boolean isFullScreen() {
        return false;
    }

    /** Whether the dialog spans the screen's width (isFullWidth). */
    public boolean fullWidth = false;

    /** A full-width dialog spans the screen's width (its height follows its content). */
    public boolean isFullWidth() {
        return fullWidth;
    }

    /** A bottom sheet sits at the bottom of the screen. */
    public boolean isBottomSheet() {
        return showAtBottom;
    }

    /**
     * Shows dialog under tag, unless the manager has saved its state (the screen is going away) or
     * a dialog under tag is already shown; false then.
     */
    public static boolean showDialog(FragmentManager manager, DialogFragment dialog, String tag) {
        if (manager == null || dialog == null || manager.isStateSaved() || manager.findFragmentByTag(tag) != null) {
            return false;
        }
        dialog.show(manager, tag);
        return true;
    }

    /** Whether the back key closes the dialog; off, the key is taken and nothing happens. */
    public void setCancelOnBack(boolean cancel) {
        cancelOnBack = cancel;
    }

    /** The layout the dialog shows; 0 for a dialog that makes its view itself. */
    public int getLayoutId() {
        return 0;
    }

    /** The layout's view is made: the subclass finds its views and sets them up here. */
    public void onViewCreated(View contentView) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    /** How much what lies behind is dimmed while the dialog shows (0 to 1); below 0, as the theme says. */
    public float getDimAmount() {
        return -1F;
    }

    /** As setCanceledOnTouchOutside(canceled), for the dialog being made (onCreateDialog). */
    public void setCanceledOnTouchOutside(Dialog dialog, boolean canceled) {
        canceledOnTouchOutside = canceled;
        dialog.setCanceledOnTouchOutside(canceled);
    }

    public void setCanceledOnTouchOutside(boolean canceled) {
        canceledOnTouchOutside = canceled;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceled);
        }
    }

    public void setWidthRatio(float ratio) {
        widthRatio = ratio;
    }

    /** The dialog's width as a share of the screen's; 0 lets the content decide. */
    public float getWidthRatio() {
        return widthRatio;
    }

    /** Whether a touch outside the dialog closes it. */
    public boolean cancelOnTouchOutside() {
        return isCancelOnTouchOutside();
    }

    /** As cancelOnTouchOutside, under the name the reward dialogs give it. */
    public boolean isCancelOnTouchOutside() {
        return isCancelableOnOutside();
    }

    /** As cancelOnTouchOutside, under the name the series dialogs give it. */
    public boolean isCancelableOnOutside() {
        return canceledOnTouchOutside;
    }

    /** Whether touches outside the dialog go on to what lies behind it. */
    public boolean isOutsideTouchable() {
        return false;
    }

    /** Whether the dialog covers the whole screen, its content keeping clear of the bars itself. */
    public boolean isNeedSmartBar() {
        return false;
    }

    /** Whether the dialog comes in with the system's dialog animation (useAnimation). */
    public boolean animateEnter = false;

    /** Whether the dialog comes and goes with the system's dialog animation. */
    public boolean useAnimation() {
        return animateEnter;
    }

    /** Whether the dialog has a title bar; call before the dialog is made (in onCreate). */
    public void setShowTitle(boolean show) {
        setStyle(show ? STYLE_NORMAL : STYLE_NO_TITLE, getTheme());
    }

    public boolean isDimEnabled() {
        return dimEnabled;
    }

    public void setDimEnabled(boolean enabled) {
        dimEnabled = enabled;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Told once per showing, not again when the screen comes back from the background.
        if (!shownNotified) {
            shownNotified = true;
            DialogFragmentHelper.notifyShow(this);
        }
        Dialog dialog = getDialog();
        if (dialog != null && !cancelOnBack) {
            dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
        if (dialog == null || dialog.getWindow() == null || !enableDefaultBehavior()) {
            return;
        }
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside());
        Window window = dialog.getWindow();
        if (useAnimation()) {
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (dimEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (isOutsideTouchable()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (isFullScreen() || isNeedSmartBar()) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (isFullWidth()) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (getWidthRatio() > 0) {
            width = Math.round(getResources().getDisplayMetrics().widthPixels * getWidthRatio());
        }
        window.setLayout(width, height);
        if (isBottomSheet()) {
            window.setGravity(Gravity.BOTTOM);
        }
        if (dimEnabled && getDimAmount() >= 0) {
            window.setDimAmount(getDimAmount());
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        shownNotified = false;
        DialogFragmentHelper.notifyDismiss(this);
        OnDismissListener listener = onDismissListener;
        if (listener != null) {
            listener.onDismiss(this);
        }
    }
}
