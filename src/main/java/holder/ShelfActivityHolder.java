package holder;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The shelf screen that is open, held weakly so a closed screen is not kept alive; the shelf clears
 * it when it is destroyed.
 */
public final class ShelfActivityHolder {
    private static volatile WeakReference<Activity> current;

    private ShelfActivityHolder() {
    }

    public static void set(Activity activity) {
        current = activity == null ? null : new WeakReference<>(activity);
    }
}
