package com.tormelin.bookread.text.advertise;

import android.app.Activity;
import android.os.Bundle;

import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.AdvertiseListener;
import com.tormelin.advertise.view.AdWareHouse;
import com.tormelin.advertise.view.AdWareHouseProvider;
import com.tormelin.bookread.text.readfile.AdvertiseParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.PageInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loads the ad of a chapter's inserted page before the page shows: when the reader reaches a
 * chapter (or a page of one) whose page-insert data names ads, one is loaded through the reader's
 * ad warehouse into PreloadHolder, where the inserted page takes it. One ad is held at a time.
 */
public class PageInsertPreloadManager {

    /** The one preloaded ad, taken (and cleared) by the inserted page that shows it. */
    public static final class PreloadHolder {
        public static AdCallback cachedAd;

        private PreloadHolder() {
        }
    }

    private final WeakReference<Activity> activityRef;
    private AdWareHouse.AdLoadTask task;

    public PageInsertPreloadManager(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void preload(PageInfo page) {
        if (page != null) {
            preload(page.getChapterInfo());
        }
    }

    /**
     * Starts a load for the chapter's inserted page, unless an ad is already held or loading, or
     * the chapter has no inserted page with ads.
     */
    public void preload(BookChapterInfo chapter) {
        if (chapter == null || PreloadHolder.cachedAd != null || task != null) {
            return;
        }
        AdvertiseParagraph.ChapterAdData data = chapter.paragraphState;
        List<AdvertiseHelper.AdConfig> configs = data == null ? null : data.advertises;
        if (configs == null || configs.isEmpty()) {
            return;
        }
        Activity activity = activityRef.get();
        if (!(activity instanceof AdWareHouseProvider) || activity.isFinishing()) {
            return;
        }
        AdWareHouse wareHouse = ((AdWareHouseProvider) activity).getWareHouse();
        if (wareHouse == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("position", "pageInsertPreload");
        task = wareHouse.load(configs, extras, new AdvertiseListener<AdCallback>() {
            @Override
            public void onAdError(AdError adError) {
                task = null;
            }

            @Override
            public void onAdLoad(AdCallback ad) {
                task = null;
                if (PreloadHolder.cachedAd == null) {
                    PreloadHolder.cachedAd = ad;
                } else {
                    wareHouse.recycle(ad);
                }
            }
        });
    }

    /** Stops a load under way and gives a held ad back to the warehouse. */
    public void release() {
        Activity activity = activityRef.get();
        AdWareHouse wareHouse = activity instanceof AdWareHouseProvider ? ((AdWareHouseProvider) activity).getWareHouse() : null;
        if (wareHouse != null) {
            wareHouse.cancel(task);
            wareHouse.recycle(PreloadHolder.cachedAd);
        }
        task = null;
        PreloadHolder.cachedAd = null;
    }
}
