package com.tormelin.frame.dialogfragment;

import android.app.Activity;
import android.app.ActivityGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a dialog over a screen: on the screen itself, or on the current child of a screen group
 * (the home screen's tabs).
 */
public final class DialogFragmentHelper {
    public interface DialogFactory {
        /**
         * activity is null when the screen cannot host a dialog; the factory then returns null.
         */
        @Nullable
        DialogFragment create(@Nullable FragmentActivity activity);
    }

    /**
     * A {@link DialogFactory} that some callers write with {@code createDialog}: each of the two
     * names answers with the other, so a creator overrides the one it uses.
     */
    public interface DialogCreator extends DialogFactory {
        @Nullable
        @Override
        default DialogFragment create(@Nullable FragmentActivity activity) {
            return createDialog(activity);
        }

        @Nullable
        default DialogFragment createDialog(@Nullable FragmentActivity activity) {
            return null;
        }
    }

    private DialogFragmentHelper() {
    }

    @Nullable
    public static FragmentActivity getHost(@Nullable Activity activity) {
        if (activity instanceof FragmentActivity) {
            return (FragmentActivity) activity;
        }
        if (activity instanceof ActivityGroup) {
            Activity child = ((ActivityGroup) activity).getCurrentActivity();
            if (child instanceof FragmentActivity) {
                return (FragmentActivity) child;
            }
        }
        return null;
    }

    /**
     * A dialog with the same tag that is already up stays the only one, and the factory is not
     * asked. Showing after the screen saved its state is allowed: the dialog may then be lost.
     */
    public static void show(@Nullable Activity activity, DialogFactory factory, String tag) {
        FragmentActivity host = getHost(activity);
        if (host == null || host.isFinishing()) {
            factory.create(null);
            return;
        }
        FragmentManager manager = host.getSupportFragmentManager();
        if (manager.isDestroyed()) {
            factory.create(null);
            return;
        }
        if (manager.findFragmentByTag(tag) != null) {
            return;
        }
        DialogFragment dialog = factory.create(host);
        if (dialog == null) {
            return;
        }
        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }
}
