package drawables;

import android.content.res.ColorStateList;

/**
 * Text colours that follow a view's enabled state.
 */
public final class ColorStateUtils {
    private ColorStateUtils() {
    }

    /**
     * disabledColor while the view is disabled, enabledColor otherwise.
     */
    public static ColorStateList createStateColors(int disabledColor, int enabledColor) {
        return new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{disabledColor, enabledColor});
    }
}
