/*
 * Keeps a pool of loaded ads, holding at most five. New ads are pushed to the front and evicted
 * from the back. Each method that changes the pool passes dropped ads to AdvertiseHelper.destroy
 * and then rebuilds cachedIds through updateCachedIds. When supportCheckCacheAsync is on,
 * updateCachedIds gives a copy of those ids to a background executor. That executor swaps the copy
 * into storedIds under a lock, and isCached reads storedIds from worker threads. Callers must
 * enable the flag before calling isCached, or that call throws.
 */
package com.tormelin.advertise;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.tormelin.net.utils.ExecutorHolder;
import text.StringUtils;
import app.tracking.ErrorReporter;
import util.ActivityUtils;

public class AdCache<T extends AdLoadResult> {
    public static final String TAG = "ADVERTISE_LOG";

    /**
     * The limit is applied by trimCache right after addAd pushes an ad, so the list can exceed
     * five only between those two steps.
     */
    private static final int MAX_CACHE_ADS_SIZE = 5;
    /**
     * 当前缓存广告的 id（主线程更新）
     */
    public final List<String> cachedIds = new ArrayList<>();
    /**
     * 已经缓存的id（供异步线程检查）
     */
    public final List<String> storedIds = new ArrayList<>();
    /**
     * Newest ad first, because addAd uses push (addFirst) and trimCache evicts from the tail with
     * removeLast.
     */
    public LinkedList<T> ads = new LinkedList<>();
    /**
     * 是否支持异步检查缓存，默认否，调用方需要自行开启
     */
    public boolean supportCheckCacheAsync = false;

    /**
     * Static bridge that replaces storedIds directly on the calling thread, without going through
     * the executor.
     */
    public static void accessStoreCachedIds(AdCache cache, ArrayList list) {
        cache.storeCachedIds(list);
    }

    public void clearAll() {
        // On an empty pool nothing is destroyed and neither id list is rebuilt.
        if (ads.size() <= 0) {
            return;
        }

        for (T ad : ads) {
            if (ad != null) {
                AdvertiseHelper.destroy(ad);
            }
        }

        ads.clear();
        updateCachedIds();
    }

    /**
     * 移除过期广告
     */
    public void removeExpired() {
        if (ads.size() <= 0) {
            return;
        }

        // Removal goes through the iterator, so deleting entries during the walk does not throw
        // ConcurrentModificationException.
        Iterator<T> iterator = ads.iterator();
        while (iterator.hasNext()) {
            T next = iterator.next();
            if (next.isExpired()) {
                AdvertiseHelper.destroy(next);
                iterator.remove();
            }
        }

        updateCachedIds();
    }

    @WorkerThread
    public boolean isCached(String id) {
        // A main-thread call is only reported; the method still goes on to read storedIds.
        if (ActivityUtils.isMainThread()) {
            ErrorReporter.report(new RuntimeException("do not call this method on MainThread"));
        }

        // storedIds is filled only while the flag is on, so with the flag off any answer would be
        // stale; the error is reported and then thrown.
        if (!supportCheckCacheAsync) {
            RuntimeException runtimeException = new RuntimeException("call this method check cache in thread must set supportCheckCacheAsync true but false");
            ErrorReporter.report(runtimeException);
            throw runtimeException;
        }

        if (StringUtils.isEmpty(id)){
            return false;
        }
        // Same lock that storeCachedIds holds while swapping the list, so a reader never sees it
        // half cleared.
        synchronized (storedIds) {
            return storedIds.contains(id);
        }
    }

    /**
     * Linear scan that returns the first ad whose SDK type, ad type and id all match the config,
     * which is the newest such ad given push order. The ad stays in the pool, and its expiry is
     * not checked.
     */
    public T findAd(AdvertiseHelper.AdConfig config) {
        if (config == null) {
            return null;
        }
        T result = null;
        for (T ad : ads) {
            if (ad != null && ad.sdkType == config.sdkType
                    && ad.adType == config.adType
                    && ad.adId.equals(config.adKey)) {
                result = ad;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the live list, which updateCachedIds clears and refills in place.
     */
    public List<String> getCachedIds() {
        return cachedIds;
    }

    /**
     * 根据广告id，取出一个广告，没有就返回null（顺带移除过期广告）
     */
    public T pollAd(String adId) {
        // A single pass destroys expired ads met before the match and stops at the first id match.
        // For example, with [A expired, B, C expired], polling "B" destroys A and returns B, while
        // C stays. The returned ad is removed but not destroyed, so the caller now owns it.
        T target = null;
        boolean changed = false;
        Iterator<T> it = ads.iterator();
        while (it.hasNext()) {
            T ad = it.next();
            if (ad.isExpired()) {
                AdvertiseHelper.destroy(ad);
                it.remove();
                changed = true;
                continue;
            }
            if (ad.adId.equals(adId)) {
                target = ad;
                it.remove();
                changed = true;
                break;
            }
        }

        if (changed) {
            updateCachedIds();
        }
        return target;
    }

    /**
     * 往缓存池加广告（如果已过期直接销毁）
     * 加完后检查并清理超过数量的广告和检查可用性并销毁不可用的广告
     */
    public void addAd(T ad) {
        if (ad == null) {
            return;
        }

        // An ad that is already expired never enters the pool.
        if (ad.isExpired()) {
            // 直接销毁
            AdvertiseHelper.destroy(ad);
            return;
        }

        ads.push(ad);

        // cachedIds is rebuilt before trimming, and trimCache rebuilds it again only if it evicts
        // anything. Adding a sixth fresh ad to five gives six, then trimCache removes the oldest
        // one from the tail, leaving five.
        updateCachedIds();
        trimCache();

        if (AdLogHelper.isAdLogEnabled()) {
            AdLog.showLongMessage("广告加载成功 加入缓存：" + ad.adId + ",缓存数量=:" + ads.size());
        }
    }

    /**
     * 删除
     */
    public int removeAdsByIds(String... ids) {
        // The count also includes expired ads removed along the way. With ids {"x"} and ads [E
        // expired, x, y], the method returns 2.
        int removed = 0;

        if (ids == null || ids.length == 0) {
            return removed;
        }

        Iterator<T> it = ads.iterator();
        while (it.hasNext()) {
            T ad = it.next();
            if (ad.isExpired()) {
                //过期的直接remove
                removed++;
                AdvertiseHelper.destroy(ad);
                it.remove();
                continue;
            }

            for (int i = 0; i < ids.length; i++) {
                if (ad.adId.equals(ids[i])) {
                    removed++;
                    AdvertiseHelper.destroy(ad);
                    it.remove();

                    if (AdLogHelper.isAdLogEnabled()) {
                        AdLog.error(TAG, "[广告缓存] 移除广告 id: " + ids[i]);
                    }
                    // Stops checking other ids once this ad is removed, so it.remove runs at most
                    // once per element.
                    break;
                }
            }
        }

        if (removed > 0) {
            updateCachedIds();
        }

        if (AdLogHelper.isAdLogEnabled()) {
            AdLog.error(TAG, "[广告缓存] 移除完成，剩余数量: " + ads.size());
        }

        return removed;
    }

    /**
     * 移除指定广告
     */
    public void removeAd(T ad) {
        if (ad != null) {
            // Uses equals-based removal and does not destroy the ad. cachedIds is rebuilt even
            // when the ad was not in the pool.
            ads.remove(ad);
            updateCachedIds();
        }
    }

    public void setSupportCheckCacheAsync(boolean supportCheckCacheAsync) {
        this.supportCheckCacheAsync = supportCheckCacheAsync;
    }

    /**
     * 更新 cachedIds，只能在主线程更新；支持异步检查时再把副本同步到 storedIds
     */
    @MainThread
    public final void updateCachedIds() {
        cachedIds.clear();
        for (T ad : ads) {
            cachedIds.add(ad.adId);
        }

        if (!supportCheckCacheAsync) {
            return;
        }
        // A snapshot copy, so the background task never reads cachedIds while it is being cleared
        // and refilled.
        final ArrayList<String> names = new ArrayList<>(cachedIds);
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                storeCachedIds(names);
            }
        });
    }

    /**
     * 修正缓存列表，适用清空多余并销毁的缓存
     */
    public void trimCache() {
        // Expired ads are purged only when the pool is over the limit, and the oldest ads are then
        // evicted from the tail. With seven ads of which one is expired, the purge leaves six,
        // needTrim is 1, and one removeLast leaves five.
        boolean changed = false;

        if (ads.size() > MAX_CACHE_ADS_SIZE) {
            Iterator<T> it = ads.iterator();
            while (it.hasNext()) {
                T ad = it.next();
                if (ad.isExpired()) {
                    AdvertiseHelper.destroy(ad);
                    it.remove();
                    changed = true;
                }
            }
        }

        int size = ads.size();
        if (size > MAX_CACHE_ADS_SIZE) {
            int needTrim = size - MAX_CACHE_ADS_SIZE;
            for (int i = 0; i < needTrim; i++) {
                AdvertiseHelper.destroy(ads.removeLast());
                changed = true;
            }
        }

        if (changed) {
            updateCachedIds();
        }
    }

    @WorkerThread
    public final void storeCachedIds(ArrayList<String> ids) {
        // Clear and addAll happen under the lock, so isCached sees either the whole old list or
        // the whole new one.
        synchronized (storedIds) {
            storedIds.clear();
            storedIds.addAll(ids);
        }
    }
}
