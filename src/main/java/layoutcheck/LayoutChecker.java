package layoutcheck;

import android.view.View;

/**
 * Checks an inflated layout before the screen uses it; a missing root fails here, so the caller
 * can inflate once more.
 */
public final class LayoutChecker {
    private LayoutChecker() {
    }

    public static void check(View layout) {
        if (layout == null) {
            throw new IllegalStateException("layout not inflated");
        }
    }
}
