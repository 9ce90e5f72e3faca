package display;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

import com.tormelin.setting.SettingManager;

/**
 * The look of the reader's info strip: its text takes the page's text colour, dimmed, and a
 * text size of INFO_TEXT_SP.
 */
public final class ReaderTheme {
    public static final float INFO_TEXT_SP = 11f;
    /** How strong the info text is against the page text, 0 to 1. */
    public static final float INFO_ALPHA = 0.6f;

    private ReaderTheme() {
    }

    public static int getInfoColor() {
        int color = SettingManager.getInstance().getTextColor();
        return Color.argb(Math.round(Color.alpha(color) * INFO_ALPHA), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The info strip's text size in pixels. */
    public static float getInfoStyle() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, INFO_TEXT_SP, Resources.getSystem().getDisplayMetrics());
    }
}
