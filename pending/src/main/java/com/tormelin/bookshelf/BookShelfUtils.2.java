package com.tormelin.bookshelf;

import com.tormelin.advertise.AdLoader;

// Piece of BookShelfUtils: comes in with com.tormelin.advertise.AdLoader.
public final class BookShelfUtils {
    /**
     * Frees the ad that an ad entry of the shelf holds; other entries are left alone.
     */
    public static void releaseAd(BookShelfItem item) {
        if (item == null || !(item.attachData instanceof ShelfAdAttachData)) {
            return;
        }
        ShelfAdAttachData data = (ShelfAdAttachData) item.attachData;
        AdLoader adLoader = data.adLoader;
        data.adLoader = null;
        if (adLoader != null) {
            adLoader.destroy();
        }
    }
}
