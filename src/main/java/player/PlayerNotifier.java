package player;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The reader that the read-aloud player's notification acts on: the one last resumed.
 */
public final class PlayerNotifier {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    private PlayerNotifier() {
    }

    public static synchronized void attach(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
