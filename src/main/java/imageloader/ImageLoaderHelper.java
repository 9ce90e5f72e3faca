package imageloader;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Puts images on views.
 */
public final class ImageLoaderHelper {
    private ImageLoaderHelper() {
    }

    /**
     * The view's background; a null view is left alone.
     */
    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            ViewCompat.setBackground(view, drawable);
        }
    }
}
