package com.tormelin.frame.dialogfragment;

import android.app.Activity;
import android.app.ActivityGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** A {@link DialogFactory} under the name the app-usage dialog's factory gives it. */
    public interface Factory extends DialogFactory {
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

    /** Readies a dialog made by the caller (its content, its listeners) on the screen that shows it. */
    public interface Callback<T extends DialogFragment> {
        void attach(@NonNull FragmentActivity activity, @NonNull T dialog);
    }

    /** Makes a dialog's content on the screen that shows it (the series dialogs' name for Callback). */
    public interface Initializer<T extends DialogFragment> {
        void onCreateContent(@NonNull FragmentActivity activity, @NonNull T dialogFragment);
    }

    /** As show with a Callback, for the dialogs that make their content in an Initializer. */
    public static <T extends DialogFragment> void show(@Nullable Activity activity, final T dialog, final Initializer<T> initializer, String tag) {
        show(activity, dialog, (Callback<T>) initializer::onCreateContent, tag);
    }

    /** Told when any of the app's dialogs (BaseDialogFragment) comes up or goes away. */
    public interface Listener {
        void onDialogShow(@NonNull BaseDialogFragment fragment);

        void onDialogDismiss(@NonNull BaseDialogFragment fragment);
    }

    private static final CopyOnWriteArrayList<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    /** Tags whose add transaction is committed but not yet executed, per fragment manager. */
    private static final Map<FragmentManager, Set<String>> PENDING = new WeakHashMap<>();

    private DialogFragmentHelper() {
    }

    public static void addListener(@NonNull Listener listener) {
        LISTENERS.addIfAbsent(listener);
    }

    public static void removeListener(@NonNull Listener listener) {
        LISTENERS.remove(listener);
    }

    static void notifyShow(@NonNull BaseDialogFragment fragment) {
        for (Listener listener : LISTENERS) {
            listener.onDialogShow(fragment);
        }
    }

    static void notifyDismiss(@NonNull BaseDialogFragment fragment) {
        for (Listener listener : LISTENERS) {
            listener.onDialogDismiss(fragment);
        }
    }

    /**
     * Shows dialog under tag as show(activity, factory, tag) does, the callback readying it first;
     * on a screen that cannot host it nothing happens.
     */
    public static <T extends DialogFragment> void show(@Nullable Activity activity, final T dialog, final Callback<T> callback, String tag) {
        show(activity, new DialogFactory() {
            @Nullable
            @Override
            public DialogFragment create(@Nullable FragmentActivity host) {
                if (host == null) {
                    return null;
                }
                callback.attach(host, dialog);
                return dialog;
            }
        }, tag);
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
        Set<String> pending = PENDING.get(manager);
        if (manager.findFragmentByTag(tag) != null || (pending != null && pending.contains(tag))) {
            return;
        }
        DialogFragment dialog = factory.create(host);
        if (dialog == null) {
            return;
        }
        if (pending == null) {
            pending = new HashSet<>();
            PENDING.put(manager, pending);
        }
        pending.add(tag);
        final Set<String> added = pending;
        manager.beginTransaction().add(dialog, tag).runOnCommit(() -> added.remove(tag)).commitAllowingStateLoss();
    }
}
