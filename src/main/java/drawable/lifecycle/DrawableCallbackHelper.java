/*
 * Static entry points that pair each DrawableCallback event (loaded, placeholder, error) with a
 * Default variant lacking the main-thread annotation; none of them calls the callback passed in.
 */
package drawable.lifecycle;

import android.graphics.drawable.Drawable;

import androidx.annotation.MainThread;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

// All callbacks here are no-ops.
public final class DrawableCallbackHelper {

    @MainThread
    public static void setLoaded(DrawableCallback callback, @Nullable Drawable drawable) {
    }

    public static void setLoadedDefault(DrawableCallback callback, Drawable drawable) {
    }

    @MainThread
    public static void setPlaceholder(DrawableCallback callback, @Nullable Drawable drawable) {
    }

    public static void setPlaceholderDefault(DrawableCallback callback, Drawable drawable) {
    }

    /**
     * Unlike setLoaded and setPlaceholder, setError is declared to take a non-null drawable.
     */
    @MainThread
    public static void setError(DrawableCallback callback, @NotNull Drawable drawable) {
    }

    public static void setErrorDefault(DrawableCallback callback, Drawable drawable) {
    }
}
