package page;

import android.content.res.Resources;
import android.util.TypedValue;

import com.tormelin.setting.SettingManager;

/**
 * The measures of the reader's lines.
 */
public final class LineMetrics {

    private LineMetrics() {
    }

    /** The reader's text size from its settings, in pixels. */
    public static int getDefaultTextSize() {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                SettingManager.getInstance().getTextSize(), Resources.getSystem().getDisplayMetrics()));
    }
}
