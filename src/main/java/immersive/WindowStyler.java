package immersive;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;

/**
 * Gives the system bars the colour of the window's background, after a change of day or night mode.
 */
public final class WindowStyler {
    private WindowStyler() {
    }

    public static void apply(Window window) {
        if (window == null) {
            return;
        }
        Drawable background = window.getDecorView().getBackground();
        if (background instanceof ColorDrawable) {
            int color = ((ColorDrawable) background).getColor();
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        }
    }
}
