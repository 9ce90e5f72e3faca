package shortcut;

import android.content.res.Resources;

/**
 * The size of a book's home-screen shortcut icon: the launcher icon size of the screen, in pixels.
 */
public final class ShortcutConfig {
    public static final int ICON_SIZE = Math.round(48 * Resources.getSystem().getDisplayMetrics().density);

    private ShortcutConfig() {
    }
}
