package com.tormelin.common.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePulloverFactory;

/**
 * Puts a book's image on a view: the image at url, with the placeholder (the plain cover when
 * null) until it comes, or instead when there is none.
 */
public final class ImageViewHelper {
    private ImageViewHelper() {
    }

    public static void loadImage(ImageView view, String url, Drawable placeholder) {
        if (view == null) {
            return;
        }
        if (placeholder == null) {
            DrawablePulloverFactory.createDrawablePullover().pullForImageView(url, R.drawable.s8_store_cover, view);
        } else {
            DrawablePulloverFactory.createDrawablePullover().pullForImageView(url, placeholder, view);
        }
    }
}
