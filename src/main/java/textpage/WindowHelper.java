package textpage;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets up the reader's window: the page may run under a display cutout.
 */
public final class WindowHelper {
    private WindowHelper() {
    }

    public static void apply(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }
}
