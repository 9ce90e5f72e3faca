/*
 * Caches tinted drawables per activity, so each image and colour pair is tinted once per screen.
 * getCachedDrawable resolves the view's activity, then looks up or fills a per-activity map keyed
 * by image and colour. removeActivityCache drops one activity's entries, and clearCache drops them
 * all.
 */
package com.tormelin;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.DrawableRes;

import graphics.DrawableUtils;
import resources.ResourceUtils2;

/**
 * @Description Drawable缓存
 */
public class DrawableCache {

    /**
     * Tinted drawables grouped per activity. The outer key is activity.hashCode() and the inner
     * key is (imageId, color). Entries stay until removeActivityCache or clearCache removes them.
     */
    public static SparseArray<LongSparseArray<Drawable>> drawableCache = new SparseArray<LongSparseArray<Drawable>>();

    public static void clearCache() {
        synchronized (drawableCache) {
            drawableCache.clear();
        }

    }

    public static void removeActivityCache(Activity activity) {

        if (activity == null) {
            return;
        }
        synchronized (drawableCache) {
            drawableCache.remove(activity.hashCode());
        }

    }

    /**
     * @param view    对任何view都可以，主要用于获取它所在的Activity
     * @param endFix  颜色值
     * @param imageId 图像资源id
     */
    public static Drawable getCachedDrawable(View view, int endFix/*颜色值*/, @DrawableRes int imageId) {
        // Colour 0 means no tint: the plain drawable is returned and nothing is cached.
        if (endFix == 0) {
            return ResourceUtils2.getDrawable(imageId);
        }

        Activity activity = ActivityUtils.getActivity(view);
        // Without an activity there is no cache slot, so every call makes a fresh tinted drawable.
        if (activity == null) {
            return DrawableUtils.tint(endFix, ResourceUtils2.getDrawable(imageId));
        }

        LongSparseArray<Drawable> col;
        // The outer lock covers only finding or creating the activity's map. The lookup below then
        // locks that map alone.
        synchronized (drawableCache) {
            col = drawableCache.get(activity.hashCode());
            if (col == null) {
                col = new LongSparseArray<Drawable>();
                drawableCache.put(activity.hashCode(), col);
            }
        }

        // The image id goes in the high 32 bits and the colour in the low 32. The mask stops a
        // negative colour such as 0xFF000000 from sign-extending over the high half and erasing
        // the image id.
        long key = ((long) imageId << 32) | (endFix & 0xffffffffL);
        Drawable drawable = null;
        synchronized (col) {
            drawable = col.get(key);
            if (drawable == null) {
                // 第一次访问的资源
                drawable = DrawableUtils.tint(endFix, ResourceUtils2.getDrawable(imageId));
                col.put(key, drawable);
            }
        }
        // Callers in the same activity share this one Drawable instance.
        return drawable;
    }
}
