/*
 * Callback for the three outcomes of a drawable load: loaded, placeholder shown, or error. Each is
 * declared for the main thread, and the nested defaults class gives static bodies that take the
 * callback as $this.
 */
package drawable.lifecycle;

import android.graphics.drawable.Drawable;

import androidx.annotation.MainThread;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

/**
 * onLoaded always receives a non-null drawable, while onPlaceholder and onError may receive null,
 * so implementations must check those two before use.
 */
public interface DrawableCallback {
    /**
     * @see DrawableCallbackDefaults#onLoaded(DrawableCallback, Drawable)
     */
    @MainThread
    void onLoaded(@NotNull Drawable drawable);

    /**
     * @see DrawableCallbackDefaults#onPlaceholder(DrawableCallback, Drawable)
     */
    @MainThread
    void onPlaceholder(@Nullable Drawable drawable);

    /**
     * @see DrawableCallbackDefaults#onError(DrawableCallback, Drawable)
     */
    @MainThread
    void onError(@Nullable Drawable drawable);

    // Default implementations do nothing.
    final class DrawableCallbackDefaults {
        @MainThread
        @Deprecated
        public static void onLoaded(@NotNull DrawableCallback $this, @Nullable Drawable drawable) {
        }

        @MainThread
        @Deprecated
        public static void onPlaceholder(@NotNull DrawableCallback $this, @Nullable Drawable drawable) {
        }

        @MainThread
        @Deprecated
        public static void onError(@NotNull DrawableCallback $this, @NotNull Drawable drawable) {
        }
    }
}
