package threading;

import android.app.Activity;

/**
 * Whether work for a screen can still touch it.
 */
public final class ActivityChecker {
    private ActivityChecker() {
    }

    /**
     * True for no screen, or one that is finishing or destroyed.
     */
    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
