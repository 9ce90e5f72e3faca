/*
 * Walks a screen's view tree from its decor view down, depth first, telling each ThemeChangeable
 * view to restyle before its children are visited.
 */
package theme;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Restyles a screen after the day/night theme changed: every ThemeChangeable view in it is told.
 */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static void refresh(Activity activity) {
        // Without an activity or a window there is no tree to walk, so nothing is told.
        if (activity != null && activity.getWindow() != null) {
            refresh(activity.getWindow().getDecorView());
        }
    }

    private static void refresh(View view) {
        if (view instanceof ThemeChangeable) {
            ((ThemeChangeable) view).onThemeChanged();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refresh(group.getChildAt(i));
            }
        }
    }
}
