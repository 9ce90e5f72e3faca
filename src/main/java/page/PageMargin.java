package page;

import android.content.res.Resources;
import android.util.TypedValue;

import com.tormelin.setting.SettingManager;

/**
 * The reader's side margins in pixels, from the margins the settings keep in dp. getLeftMargin
 * reads both afresh; rightMargin holds the right one as of that read, so a caller asks for the
 * left first.
 */
public final class PageMargin {
    public static int rightMargin;

    private PageMargin() {
    }

    public static int getLeftMargin() {
        SettingManager settings = SettingManager.getInstance();
        rightMargin = dpToPx(settings.getRightMargin());
        return dpToPx(settings.getLeftMargin());
    }

    private static int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }
}
