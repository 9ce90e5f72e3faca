/*
 * Holds the bookshelf list shown on screen and rebuilds it by splicing pending ad items and a
 * trailing add-book tile in among the user's books. setShelfItems, setAdInfo and setSubBookClass
 * schedule a debounced rebuild through refreshTask, while addAdItem and setEditMode rebuild at
 * once through refreshNow. Each rebuild strips the previous ads, game item and add-book tile, and
 * outside edit mode insertAds places them again. Selection state, per-book update counts and the
 * current sub class are kept alongside and exposed through the BookShelfStore methods. onDestroy
 * cancels any pending rebuild and releases the pending ads.
 */
package com.tormelin.bookshelf;

import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.tormelin.AppSettings;
import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdLoader;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ChapterUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import logging.ErrorLogger;
import shelf.BookShelfStore;
import text.StringUtils;
import tools.ActivityNavigator;
import tracking.CrashReporter;

public class BookShelfDataManager implements BookShelfStore {
    // 添加“添加图书”项的唯一标识
    public static final int ADD_BOOK_ITEM_ID = -2;
    /**
     * 负数临时id
     */
    public static final int INITIAL_ID_COUNTER = -3;
    public static final String LAST_ADD_BOOK_KEY = "last_add_book!@#";
    public static final String LAST_GAME_BOOK_KEY = "last_game_book!@#";

    /**
     * The list the shelf displays: user books, plus, after a rebuild outside edit mode, placed ad
     * items and lastAddBookItem at the end.
     */
    public final List<BookShelfItem> shelfItems = new ArrayList<>();
    /**
     * Ads created by addAdItem that wait to be spliced into shelfItems. They stay here across
     * rebuilds so rebuildShelf can remove and reinsert them, and they leave only when expired in
     * insertAds or in onDestroy.
     */
    public final List<BookShelfItem> pendingAdItems = new ArrayList<>();
    public final List<BookShelfItem> selectedItems = new ArrayList<>();
    public List<BookShelfItem> extraItems = new ArrayList<>();
    public String subBookClass;
    public ProtocolData.ShelfAdInfo ad;
    public boolean editMode;
    /**
     * Maps book id to update count; while null, applyUpdateCounts leaves every item's count
     * unchanged.
     */
    public HashMap<String, Integer> updateCounts;
    public BookShelfItem selectedBookItem;
    public BookShelfItem mGameBookItem;
    /**
     * Decremented before each use in addAdItem, so ad items get ids -4, -5 and so on and never
     * collide with ADD_BOOK_ITEM_ID (-2).
     */
    public long tempIdCounter = INITIAL_ID_COUNTER;

    // 最后添加的图书项
    public BookShelfItem lastAddBookItem;
    public final DelayedTask refreshTask;
    public BookShelfDataManager() {
        // 初始化最后添加图书项
        lastAddBookItem = new BookShelfItem(LAST_ADD_BOOK_KEY);
        // A fixed id of -2 and the add-book type mark the trailing tile; isLastAddBook compares by
        // identity with this single instance.
        lastAddBookItem.resType = ChapterUrlHelper.TYPE_ADD_BOOK;
        lastAddBookItem._id = ADD_BOOK_ITEM_ID;

        mGameBookItem = new BookShelfItem(LAST_GAME_BOOK_KEY);

        // Exceptions from a rebuild are logged and reported, not thrown out of execute.
        refreshTask = new DelayedTask() {
            @Override
            public void execute() {
                try {
                    rebuildShelf();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    CrashReporter.report(e);
                }
            }
        };
    }

    @Override
    public boolean isLastAddBook(BookShelfItem item) {
        return item == lastAddBookItem;
    }

    @Override
    public void toggleSelection(BookShelfItem item) {
        // Matches by identity; returning right after remove stops the for-each from continuing
        // over the modified list, which would throw ConcurrentModificationException.
        for (BookShelfItem bookShelfItem : selectedItems) {
            if (bookShelfItem == item) {
                selectedItems.remove(item);
                return;
            }
        }
        selectedItems.add(item);
    }

    @Override
    public void insertAds() {
        int size = shelfItems.size();
        if (size == 0) {
            return;
        }

        // Collects expired ads so they are released and dropped from pendingAdItems before
        // placement; unexpired ads, ads with a null loader and items without ShelfAdAttachData
        // stay pending.
        ArrayList<BookShelfItem> adLoaded = new ArrayList<>();
        int pendingAdSize = pendingAdItems.size();
        if (pendingAdSize > 0) {
            for (BookShelfItem item : pendingAdItems) {
                if (item.attachData instanceof ShelfAdAttachData) {
                    AdLoader adLoader = ((ShelfAdAttachData) item.attachData).adLoader;
                    // 失效的广告不再插入
                    if (adLoader != null && adLoader.isExpired()) {
                        adLoaded.add(item);
                    }
                }
            }

            if (adLoaded.size() > 0) {
                for (BookShelfItem item : adLoaded) {
                    BookShelfUtils.releaseAd(item);
                }
                pendingAdItems.removeAll(adLoaded);
                adLoaded.clear();

                pendingAdSize = pendingAdItems.size();
            }
        }

        if (pendingAdSize > 0 && ad != null) {
            if (ad.admobAdList != null && ad.admobAdList.size() > 0) {
                int interval = ad.everyNum;
                // Clamps the 1-based positionIndex to a 0-based slot in the range 0..size.
                int startPosition = Math.min(ad.positionIndex - 1, size);
                startPosition = Math.max(0, startPosition);
                int adIndex = 0;
                // Example: 10 books, positionIndex 3, everyNum 4 and three pending ads put ads at
                // 2, 7 and 12, with four books between them; the break ends the loop because 13 is
                // past the new end. A negative everyNum stops after one ad, and everyNum 0 packs
                // ads back to back, at most 10.
                do {
                    BookShelfItem pendingAd = pendingAdItems.get(adIndex);

                    shelfItems.add(startPosition, pendingAd);
                    adIndex++;
                    size++;
                    startPosition++;
                    if (startPosition < size && interval >= 0) {
                        startPosition += interval;
                    } else {
                        break;
                    }
                } while (adIndex < pendingAdSize && startPosition <= size && (interval > 0 || adIndex < 10));
            }
        }

        // Appended on every non-empty pass, so after a rebuild outside edit mode the add-book tile
        // is the last entry, behind any ads.
        shelfItems.add(lastAddBookItem);
    }

    @Override
    public void selectBook(BookShelfItem item) {
        selectedBookItem = item;

        // A null item falls back to AppSettings.rootBookClass.
        setSubBookClass(item == null ? AppSettings.rootBookClass : item.getSubBookClass());
    }

    @Override
    public List<BookShelfItem> getShelfItems() {
        return shelfItems;
    }

    @Override
    public List<BookShelfItem> getExtraItems() {
        return extraItems;
    }


    @MainThread
    public final void scheduleRefresh() {
        ActivityNavigator.cancel(refreshTask);
        ActivityNavigator.postDelayed(refreshTask, 800);
    }

    @MainThread
    public final void rebuildShelf() {
        // An empty shelf is left as is, so neither ads nor the add-book tile appear without books.
        if (shelfItems.isEmpty()) return;

        try {
            // 只清除广告相关项和临时项
            shelfItems.remove(lastAddBookItem);
            shelfItems.remove(mGameBookItem);
            // Removing every pending ad, even ones not in the list, prevents duplicates when
            // insertAds adds them again.
            shelfItems.removeAll(pendingAdItems);
        } catch (Exception e) {
            ErrorLogger.log(e);
            CrashReporter.report(e);
        }

        // In edit mode the stripped ads and add-book tile are not reinserted, leaving only books
        // to select.
        if (!isEditMode()) insertAds();
    }

    /**
     * 立刻刷新
     */
    @MainThread
    public final void refreshNow() {
        // Drops any scheduled rebuild and calls refreshTask.run() directly instead of waiting 800
        // ms.
        ActivityNavigator.cancel(refreshTask);
        refreshTask.run();
    }

    @Override
    public void addAdItem(AdCallback ad) {
        BookShelfItem shelfItem = new BookShelfItem("");
        shelfItem._id = --tempIdCounter;
        shelfItem.resType = ChapterUrlHelper.TYPE_SHELF_AD;

        ShelfAdAttachData adAttachData = new ShelfAdAttachData(0);
        // The ad item keeps the ad info current at creation; a later setAdInfo replaces only
        // this.ad.
        adAttachData.adInfo = this.ad;
        adAttachData.adLoader = ad;

        shelfItem.attachData = adAttachData;

        pendingAdItems.add(shelfItem);

        // Rebuilds immediately so the new ad is placed without the debounce delay.
        refreshNow();
    }

    @Override
    public List<BookShelfItem> getPendingAdItems() {
        return pendingAdItems;
    }

    @Override
    public void setShelfItems(List<BookShelfItem> list) {
        shelfItems.clear();
        try {
            // A null list makes addAll throw; the exception is logged and the shelf stays empty.
            shelfItems.addAll(list);
        } catch (Exception e) {
            ErrorLogger.log(e);
            CrashReporter.report(e);
        }
        applyUpdateCounts();

        // Ads and the add-book tile come back only when the delayed refresh runs.
        scheduleRefresh();
    }

    @Override
    public void setExtraItems(List<BookShelfItem> list) {
        extraItems = list;
    }

    @Override
    public void setEditMode(boolean editMode) {
        if (editMode != this.editMode) {
            this.editMode = editMode;

            // The immediate rebuild strips ads and the tile on entering edit mode and restores
            // them on leaving it.
            refreshNow();
        }
    }

    @Override
    public List<BookShelfItem> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public BookShelfItem getSelectedBookItem() {
        return selectedBookItem;
    }

    @Override
    public void toggleSelectAll() {
        // Compares sizes only: when the counts match the selection is cleared, otherwise it is
        // replaced by all of shelfItems.
        if (selectedItems.size() == shelfItems.size()) {
            selectedItems.clear();
        } else {
            selectedItems.clear();
            selectedItems.addAll(shelfItems);
        }
    }

    @Override
    public void clearSelection() {
        selectedItems.clear();
    }

    @Override
    public void removeSelectedItems() {
        shelfItems.removeAll(selectedItems);
        selectedItems.clear();
    }

    @Override
    public void setAdInfo(ProtocolData.ShelfAdInfo adInfo) {
        if (!Objects.equals(ad, adInfo)) {
            ad = adInfo;
            scheduleRefresh();
        }
    }

    @Override
    public void setSubBookClass(String bookClass) {
        boolean equals = Objects.equals(bookClass, subBookClass);
        boolean empty = StringUtils.isEmpty(subBookClass);
        if (!equals) {
            subBookClass = bookClass;
            // The refresh is skipped when the previous class was empty, so the first assignment
            // only stores the value.
            if (!empty) scheduleRefresh();
        }
    }

    public final boolean isGameSubClass() {
        return TextUtils.equals(getSubBookClass(), AppSettings.rootGameClassPath);
    }

    @Override
    public void setUpdateCounts(HashMap<String, Integer> counts) {
        updateCounts = counts;
        applyUpdateCounts();
    }

    public final void applyUpdateCounts() {
        if (updateCounts != null) {
            // Books missing from the map are reset to 0 rather than keeping an old count.
            for (BookShelfItem item : shelfItems) {
                Integer integer = updateCounts.get(item.bookId);
                if (integer != null) {
                    item.updateCount = integer;
                } else {
                    item.updateCount = 0;
                }
            }
        }
    }

    @Override
    public String getSubBookClass() {
        return subBookClass;
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getAdCount() {
        if (ad == null) return 0;

        // 1. 确保位置索引有效
        int ad_index = Math.max(1, ad.positionIndex);

        // 2. 列表大小足够时才按间隔计算
        int shelfSize = shelfItems.size();
        int count = 1;
        if (shelfSize >= ad_index) {
            // 3. 计算理论广告数量
            if (ad.everyNum == 0) {
                count = 10;
            } else if (ad.everyNum > 0) {
                // 计算可插入的广告数量
                int available_space = shelfSize - ad_index + 1;
                // Example: positionIndex 3, everyNum 4 and 10 books give space 8 and 1 + 8/4 = 3,
                // matching the three ads insertAds places. A shelf shorter than positionIndex or a
                // negative everyNum yields 1, and everyNum 0 yields 10, the same cap insertAds
                // uses.
                int max_possible = 1 + (available_space / ad.everyNum);
                count = max_possible;
            }
        }
        // 4. 应用最大数量限制
        int max_ads = ad.maxNum;
        // A maxNum of zero or less means no cap; maxNum 2 would cut the example above to 2.
        if (max_ads > 0 && count > max_ads) {
            count = max_ads;
        }
        return count;
    }

    @Override
    public boolean isSubBookClassValid() {
        return BookShelfUtils.isValidClass(subBookClass);
    }

    @Override
    public void onDestroy() {
        // Cancelling first keeps a posted rebuild from running after teardown.
        if (refreshTask != null) {
            ActivityNavigator.cancel(refreshTask);
        }
        List<BookShelfItem> pendingAdItems = getPendingAdItems();
        // 释放待插入的广告
        for (BookShelfItem item : pendingAdItems) {
            BookShelfUtils.releaseAd(item);
        }
        pendingAdItems.clear();
    }

    @Override
    public void removeUpdateCount(String audioBookId) {
        if (updateCounts != null) {
            updateCounts.remove(audioBookId);
        }
        // When a map is set, reapplying drops the removed book's count to 0.
        applyUpdateCounts();
    }
}
