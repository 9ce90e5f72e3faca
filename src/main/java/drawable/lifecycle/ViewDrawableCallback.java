/*
 * DrawableCallback tied to a target View of type T, which implementations expose through getView.
 * The nested defaults class mirrors DrawableCallback's static empty bodies, with a type parameter
 * so they accept any ViewDrawableCallback.
 */
package drawable.lifecycle;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.MainThread;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

public interface ViewDrawableCallback<T extends View> extends DrawableCallback {
    /**
     * Returns the View the drawable events concern; annotated non-null, so callers use it without
     * a null check.
     */
    @NotNull
    T getView();

    // Default implementations do nothing.
    final class ViewDrawableCallbackDefaults {
        @MainThread
        @Deprecated
        public static <T extends View> void onLoaded(@NotNull ViewDrawableCallback<T> $this, @Nullable Drawable drawable) {
        }

        @MainThread
        @Deprecated
        public static <T extends View> void onPlaceholder(@NotNull ViewDrawableCallback<T> $this, @Nullable Drawable drawable) {
        }

        @MainThread
        @Deprecated
        public static <T extends View> void onError(@NotNull ViewDrawableCallback<T> $this, @NotNull Drawable drawable) {
        }
    }
}
