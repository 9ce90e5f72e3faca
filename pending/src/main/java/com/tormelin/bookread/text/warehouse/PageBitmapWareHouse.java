/*
 * Keeps the reader's window of pre-rendered page bitmaps and the cache of loaded chapters in step
 * with seeks, chapter updates and setting changes. Chapters live in bookChapters, keyed by
 * chapterIndex; the same map is handed to the PageBitmapPrepareThread, so both share it. Bitmaps
 * sit in the holder's CircularArray, where slot 2 is the centre page, slots 0 and 1 come before it
 * and slots 3 and 4 after it. Most changes cancel the thread, empty some or all slots while
 * recycling their bitmaps, then call refreshPage so the thread fills the gaps. When turnMode is 0,
 * partial clearing becomes a full resetBitmaps.
 */
package com.tormelin.bookread.text.warehouse;

import android.app.Activity;

import com.tormelin.analytics.AnalyticsSa;
import com.tormelin.bookread.text.readfile.BookBriefInfoParagraph;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.bookread.text.textpanel.CircularArray;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.mainutil.tutil.Utils;
import com.tormelin.setting.SettingContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements PageBitmapCallBack so the holder can hand released bitmaps back here; the constructor
 * registers this object with the holder.
 */
public class PageBitmapWareHouse implements PageBitmapHolder.PageBitmapCallBack {

    public static final class State {

        public boolean dirty = false;

        public boolean paused;

        public long offset ;

        public boolean ready;
    }

    public final PageBitmapPrepareThread prepareThread;

    public final PageBitmapHolder bitmapHolder;

    /**
     * Shared with the prepare thread; as a ConcurrentHashMap its views can be iterated and
     * modified at the same time (trimChapterCache, removeExpiredChapters) without a
     * ConcurrentModificationException.
     */
    public Map<Integer, BookChapterInfo> bookChapters = new ConcurrentHashMap<>();

    public final TextReaderManager readerManager;

    /**
     * Last applied width and height; it starts at 0 by 0, so any positive size passed to
     * setScreenSize the first time counts as a change.
     */
    public int[] screenSize = new int[2];

    public PageBitmapWareHouse(
            Activity activity,
            ChapterPrepareListener chapterPrepareListener,
            PageBitmapHolder bitmapHolder,
            TextReaderManager readerManager
    ) {
        this.bitmapHolder = bitmapHolder;
        bitmapHolder.setCallBack(this);

        this.readerManager = readerManager;

        // The thread must exist before setScreenSize below, which calls prepareThread.setSize and
        // resetBitmaps.
        this.prepareThread = new PageBitmapPrepareThread(
                activity,
                chapterPrepareListener,
                bitmapHolder,
                bookChapters,
                readerManager
        );

        // With a real size such as 1080 by 2340 against the initial 0 by 0, setScreenSize passes
        // the size on to the prepare thread.
        int[] size = Utils.getScreenSize();

        setScreenSize(size[0], size[1]);
    }

    public void onPrepare() {
    }

    public boolean isReady() {
        return prepareThread.isReady();
    }

    /**
     * When the centre slot holds a single-page bitmap, any neighbour of the same chapter that is
     * not single-page is dropped along with the slot beyond it (1 with 0, 3 with 4); a next
     * neighbour that is still loading is kept. The thread is woken only if something was dropped.
     */
    public void mergeAdjacentBitmaps() {
        if (bitmapHolder == null) {
            return;
        }
        boolean isChangedAfterMerging = false;
        final CircularArray<PageBitmap> list = bitmapHolder.getBitmaps();
        PageBitmap centerBitmap = list.get(2);
        if (centerBitmap == null) {
            return;
        }
        if (centerBitmap.isSinglePage() && centerBitmap.getChapterInfo() != null) {
            BookChapterInfo chapterInfo = centerBitmap.getChapterInfo();
            // 前一个bitmap
            PageBitmap prevBitmap = list.get(1);
            if (prevBitmap != null && prevBitmap.getChapterInfo() != null && prevBitmap.getChapterInfo().chapterIndex == chapterInfo.chapterIndex && !prevBitmap.isSinglePage()) {
                list.set(null, 1);
                bitmapHolder.recycleBitmap(prevBitmap);

                PageBitmap prevPrevBitmap = list.get(0);
                if (prevPrevBitmap != null) {
                    list.set(null, 0);
                    bitmapHolder.recycleBitmap(prevPrevBitmap);
                }
                isChangedAfterMerging = true;
            }
            // 后一个bitmap
            PageBitmap nextBitmap = list.get(3);
            if (nextBitmap != null && nextBitmap.getChapterInfo() != null && nextBitmap.getChapterInfo().chapterIndex == chapterInfo.chapterIndex && !nextBitmap.isSinglePage() && !nextBitmap.isLoading()) {
                list.set(null, 3);
                bitmapHolder.recycleBitmap(nextBitmap);

                PageBitmap nextNextBitmap = list.get(4);
                if (nextNextBitmap != null) {
                    list.set(null, 4);
                    bitmapHolder.recycleBitmap(nextNextBitmap);
                }
                isChangedAfterMerging = true;
            }
        }

        if (isChangedAfterMerging) {
            refreshPage();
        }
    }

    /**
     * Lets the prepare thread work outward from the page now shown and, when there is one, moves
     * its position to that page's chapter and start offset before waking it.
     */
    public void prepareNextBitmap() {
        PageBitmap bitmap = bitmapHolder.getCurrentBitmap();
        prepareThread.prepareFrom(bitmap);

        if (bitmap != null) {
            prepareThread.setPosition(bitmap.getChapterInfo(), PageBitmap.getStartOffset(bitmap));
        }
        refreshPage();
    }

    public void putChapter(BookChapterInfo bookChapterInfo) {
        bookChapters.put(bookChapterInfo.chapterIndex, bookChapterInfo);
    }

    public void replaceCurrentChapter(BookChapterInfo info) {
        // The new object replaces the thread's current chapter only when both have the same index;
        // otherwise nothing changes.
        if (prepareThread.currentChapter != null && prepareThread.currentChapter.chapterIndex == info.chapterIndex) {
            prepareThread.currentChapter = info;
        }
    }

    /**
     * Stores the new chapter object and hands it to the prepare thread if the thread holds a
     * different object with the same index. It then drops window pages of that chapter that need a
     * refresh or are still loading.
     */
    public void updateChapter(BookChapterInfo info) {
        if (prepareThread == null) {
            return;
        }

        int chapterIndex = info.chapterIndex;

        putChapter(info);
        if (prepareThread.currentChapter != null && prepareThread.currentChapter != info && prepareThread.currentChapter.chapterIndex == chapterIndex) {
            prepareThread.updateChapter(info);
        }

        ArrayList<Integer> removeIndexes = new ArrayList<>();
        CircularArray<PageBitmap> pageBitmaps = bitmapHolder.getBitmaps();
        for (int i = 0; i < 5; i++) {
            PageBitmap pageBitmap = pageBitmaps.get(i);
            if (pageBitmap == null) {
                continue;
            }

            BookChapterInfo bookChapterInfo = pageBitmap.chapterInfo;
            if (bookChapterInfo == null) {
                continue;
            }

            // Matches by identity or by index, so pages built from an older object for the same
            // chapter count too.
            if (bookChapterInfo == info || bookChapterInfo.chapterIndex == chapterIndex) {
                if (pageBitmap.needRefresh) {
                    removeIndexes.add(i);
                } else if (pageBitmap.isLoading()) {
                    removeIndexes.add(i);
                }
            }
        }

        if (!removeIndexes.isEmpty()) {
            // turnMode 0 rebuilds every page; other modes cancel the thread and clear only the
            // stale slots and those beyond them.
            if (SettingContent.getInstance().turnMode == 0) {
                resetBitmaps();
            } else {
                prepareThread.cancel();

                for (Integer index : removeIndexes) {
                    // Each stale slot is cleared together with every slot farther from the centre
                    // on its side: index 1 clears 0 and 1, index 2 clears 2 to 4, index 3 clears 3
                    // and 4.
                    if (index < 2) {
                        for (int i = 0; i <= index; i++) {
                            PageBitmap bitmap = pageBitmaps.get(i);
                            if (bitmap != null) {
                                pageBitmaps.set(null, i);
                                bitmapHolder.recycleBitmap(bitmap);
                            }
                        }
                    } else {
                        for (int i = index; i < 5; i++) {
                            PageBitmap bitmap = pageBitmaps.get(i);
                            if (bitmap != null) {
                                pageBitmaps.set(null, i);
                                bitmapHolder.recycleBitmap(bitmap);
                            }
                        }
                    }
                }

                refreshPage();
            }
        }
    }

    public void onDestroy() {

    }

    public void refreshChapters() {
        for (BookChapterInfo info : bookChapters.values()) {
            if (info == null) {
                continue;
            }
            info.refresh();
        }
    }

    /**
     * percent is passed unchanged as the position argument of seekChapter for the current chapter;
     * no scaling happens here.
     */
    public void seekTo(long percent) {
        seekChapter(getCurrentChapter(), percent);
    }

    /**
     * Points the prepare thread at the position, makes sure the chapter is cached, trims chapters
     * far from the thread's current chapter, then rebuilds all bitmaps. A null chapter does
     * nothing.
     */
    public void seekChapter(BookChapterInfo info, long position) {
        if (info == null) {
            return;
        }

        prepareThread.setPosition(info, position);

        putChapter(info);
        trimChapterCache();

        resetBitmaps();
    }

    /**
     * Unlike resetBitmaps, this releases bitmaps even without a current chapter, forgets the
     * current chapter and the whole cache, and does not wake the thread.
     */
    public void clearAll() {
        if (prepareThread == null) {
            return;
        }
        prepareThread.cancel();
        bitmapHolder.releaseBitmaps();
        prepareThread.currentChapter = null;
        bookChapters.clear();
    }

    /**
     * Sends the throwable to analytics, attaching the chapter's log string under the key
     * bookChapterInfo when a chapter is given.
     */
    public static final void reportError(Throwable throwable, BookChapterInfo bookChapterInfo) {
        HashMap<String, Object> metaData = new HashMap<>();
        if (bookChapterInfo != null) {
            metaData.put("bookChapterInfo", bookChapterInfo.toLogString());
        }
        AnalyticsSa.reportException(throwable, metaData);
    }

    /**
     * Keeps only chapters within three indexes of the prepare thread's current chapter: with
     * current index 10, indexes 7 to 13 stay and 6 or 14 are removed. Nothing is removed while
     * there is no current chapter.
     */
    public final void trimChapterCache() {
        BookChapterInfo current = prepareThread.currentChapter;
        if (current == null) {
            return;
        }

        for (Integer index : bookChapters.keySet()) {
            if (index == null) {
                continue;
            }

            BookChapterInfo bookChapterInfo = bookChapters.get(index);
            if (bookChapterInfo == null) {
                continue;
            }

            if ((index + 3) < current.chapterIndex || (index - 3) > current.chapterIndex) {
                bookChapters.remove(index);
            }
        }
    }

    /**
     * The current chapter is saved first because the clearing nulls it; it is then put back as the
     * only cached chapter, while the thread's currentChapter stays null.
     */
    public void resetAndKeepCurrent() {
        if (prepareThread == null) {
            return;
        }
        BookChapterInfo bookChapterInfo = prepareThread.currentChapter;
        prepareThread.cancel();
        bitmapHolder.resetBitmaps();
        prepareThread.currentChapter = null;
        bookChapters.clear();
        if (bookChapterInfo != null) {
            bookChapters.put(bookChapterInfo.chapterIndex, bookChapterInfo);
        }
        refreshPage();
    }

    /**
     * Unlike resetAndKeepCurrent, this also clears the reader manager through clearChapters and
     * keeps no chapter cached.
     */
    public void reset() {
        if (prepareThread != null) {
            prepareThread.cancel();
        }
        bitmapHolder.resetBitmaps();
        clearChapters();
        refreshPage();
    }

    public void removeExpiredChapters() {
        try {
            // Removal goes through the values-view iterator, which writes through to the map; any
            // exception ends the sweep quietly and leaves the remaining chapters unchecked.
            Iterator<BookChapterInfo> iterator = bookChapters.values().iterator();
            while (iterator.hasNext()) {
                BookChapterInfo chapterInfo = iterator.next();
                if (chapterInfo.isExpired()) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public void refreshPage() {
        prepareThread.notifyPrepare();
    }

    public BookChapterInfo getChapter(int chapterIndex) {
        return bookChapters.get(chapterIndex);
    }

    public BookChapterInfo findChapter(String title) {
        for (BookChapterInfo info : bookChapters.values()) {
            if (title.equals(info.getTitle())) {
                return info;
            }
        }

        return null;
    }

    public BookChapterInfo getCurrentChapter() {
        return getActiveChapter(false);
    }

    /**
     * Prefers the chapter of the bitmap on display (includeTurning is passed on to the holder) and
     * falls back to the prepare thread's current chapter when no bitmap is shown.
     */
    public BookChapterInfo getActiveChapter(boolean includeTurning) {
        PageBitmap pageBitmap = bitmapHolder.getDisplayBitmap(includeTurning);
        if (pageBitmap != null) {
            return pageBitmap.getChapterInfo();
        }
        return prepareThread.currentChapter;
    }

    public long getOffset() {
        return prepareThread.offset;
    }

    /**
     * Works only for chapters already cached; an unknown index returns false without moving, and a
     * known one is opened at position 0.
     */
    public boolean jumpToChapter(int chapterIndex) {
        BookChapterInfo info = bookChapters.get(chapterIndex);
        if (info != null) {
            seekChapter(info, 0);
            return true;
        }

        return false;
    }

    /**
     * Moves to the chapter one index after or before the current one; for example, current index 5
     * with forward tries 6. It succeeds only when that chapter is cached, and returns false when
     * there is no current chapter.
     */
    public boolean turnPage(boolean forward) {
        BookChapterInfo current = getCurrentChapter();
        if (null != current) {
            int newStart = current.chapterIndex;
            if (forward) {
                newStart++;
            } else {
                newStart--;
            }
            return jumpToChapter(newStart);
        }

        return false;
    }

    public void reload() {
        resetBitmaps();
    }

    /**
     * Does nothing while the thread has no current chapter; otherwise all bitmaps are released and
     * the thread is woken to rebuild them.
     */
    public void resetBitmaps() {
        if (prepareThread.currentChapter == null) {
            return;
        }

        prepareThread.cancel();
        bitmapHolder.releaseBitmaps();
        refreshPage();
    }

    /**
     * Used by removeBitmapAt and removeBitmapsOfType. It cancels the thread, then clears each
     * listed slot outward as updateChapter does, or rebuilds everything when turnMode is 0, and
     * always wakes the thread. A null or empty list returns before anything is cancelled.
     */
    public final void removeBitmaps(List<Integer> removeIndexes) {
        if (removeIndexes == null || removeIndexes.size() == 0) {
            return;
        }

        if (bitmapHolder == null) {
            return;
        }

        CircularArray<PageBitmap> list = bitmapHolder.getBitmaps();

        prepareThread.cancel();

        if (SettingContent.getInstance().turnMode == 0) {
            resetBitmaps();
        } else {
            for (Integer index : removeIndexes) {
                if (index < 2) {
                    for (int i = 0; i <= index; i++) {
                        PageBitmap bitmap = list.get(i);
                        if (bitmap != null) {
                            list.set(null, i);
                            bitmapHolder.recycleBitmap(bitmap);
                        }
                    }
                } else {
                    for (int i = index; i < 5; i++) {
                        PageBitmap bitmap = list.get(i);
                        if (bitmap != null) {
                            list.set(null, i);
                            bitmapHolder.recycleBitmap(bitmap);
                        }
                    }
                }
            }
        }

        refreshPage();
    }

    public void removeBitmapAt(int removeIndex) {
        CircularArray<PageBitmap> pageList = bitmapHolder.getBitmaps();

        ArrayList<Integer> removeIndexes = new ArrayList<>();
        // Stops at the first slot whose bitmap reports hasIndex for the value, so at most one slot
        // is passed on; no match gives an empty list and no work.
        for (int j = 0; j < 5; j++) {
            PageBitmap pageBitmap = pageList.get(j);
            if (pageBitmap != null && pageBitmap.hasIndex(removeIndex)) {
                removeIndexes.add(j);
                break;
            }
        }

        removeBitmaps(removeIndexes);
    }

    public void removeBitmapsOfType(Class<? extends TXTParagraph> clazz) {
        CircularArray<PageBitmap> pageList = bitmapHolder.getBitmaps();

        ArrayList<Integer> removeIndexes = new ArrayList<>();
        // Collects every slot whose page holds a paragraph of the given class, not just the first.
        for (int j = 0; j < 5; j++) {
            PageBitmap pageBitmap = pageList.get(j);
            if (pageBitmap != null && pageBitmap.hasParagraph(clazz)) {
                removeIndexes.add(j);
            }
        }

        removeBitmaps(removeIndexes);
    }

    /**
     * 移除包含指定段落的页面
     */
    public void removeBitmapsOfParagraph(TXTParagraph paragraph) {
        // In turnMode 0 the whole window is rebuilt, even if no page holds the paragraph.
        if (SettingContent.getInstance().turnMode == 0) {
            resetBitmaps();
        } else {
            final CircularArray<PageBitmap> bitmapList = bitmapHolder.getBitmaps();
            int selectIndex = -1;
            for (int i = 0; i < 5; i++) {
                PageBitmap pageBitmap = bitmapList.get(i);
                if (pageBitmap != null && pageBitmap.getParagraphs().contains(paragraph)) {
                    // No break, so the last matching slot wins: with matches in slots 1 and 3,
                    // slot 3 is used and slots 3 and 4 are cleared.
                    selectIndex = i;
                }
            }
            // Returns before cancelling when nothing matches, so the thread is left running.
            if (selectIndex == -1) {
                return;
            }
            prepareThread.cancel();
            if (selectIndex < 2) {
                for (int i = 0; i <= selectIndex; i++) {
                    PageBitmap bitmap = bitmapList.get(i);
                    if (bitmap != null) {
                        bitmapList.set(null, i);
                        bitmapHolder.recycleBitmap(bitmap);
                    }
                }
            } else {
                for (int i = selectIndex; i < 5; i++) {
                    PageBitmap bitmap = bitmapList.get(i);
                    if (bitmap != null) {
                        bitmapList.set(null, i);
                        bitmapHolder.recycleBitmap(bitmap);
                    }
                }
            }
            refreshPage();
        }
    }

    /**
     * Like prepareNextBitmap but without prepareFrom: only the position moves to the shown page's
     * chapter and start offset before the thread is woken.
     */
    public void updateCurrentBitmap() {
        PageBitmap activeBitmap = bitmapHolder.getCurrentBitmap();

        if (activeBitmap != null) {
            prepareThread.setPosition(activeBitmap.getChapterInfo(), PageBitmap.getStartOffset(activeBitmap));
        }
        refreshPage();
    }

    public void setScreenSize(int width, int height) {
        // Non-positive sizes and repeats of the current size are ignored, so a layout pass with
        // unchanged dimensions keeps the rendered pages.
        if (width > 0
                && height > 0
                && (width != screenSize[0] || height != screenSize[1])) {
            screenSize[0] = width;
            screenSize[1] = height;

            prepareThread.setSize(width, height);

            resetBitmaps();
        }
    }

    public void resetChapterListeners() {
        // Clears the listener on every cached chapter.
        for (Map.Entry<Integer, BookChapterInfo> entry : bookChapters.entrySet()) {
            entry.getValue().setListener(null);
        }
    }

    public void clearChapters() {
        try {
            bookChapters.clear();
            readerManager.clear();
        } catch (Throwable ignored) {
        }
    }

    public void addChapter(BookChapterInfo info) {
        bookChapters.put(info.chapterIndex, info);
        trimChapterCache();
    }

    /**
     * Turns a fraction of the chapter length into an offset between 0 and length minus 100: with
     * length 5000, 0.5 gives 2500 and 1.0 gives 4900. A chapter shorter than 100 always seeks to
     * 0.
     */
    public void seekToPercent(float percent) {
        BookChapterInfo info = getCurrentChapter();
        if (info == null) {
            return;
        }
        long total = info.length;
        long offset = (long) (total * percent);
        seekChapter(info, Math.max(0, Math.min(offset, total - 100)));
    }

    /**
     * Empties the chapter cache and the reader manager. In turnModes other than 0 it then clears
     * outward from the first slot showing a BookBriefInfoParagraph. The thread is woken either
     * way, unless the holder returns no list.
     */
    public void refreshBitmaps() {
        if (bitmapHolder == null) {
            return;
        }

        clearChapters();

        CircularArray<PageBitmap> pageList = bitmapHolder.getBitmaps();
        if (pageList == null) {
            return;
        }

        if (SettingContent.getInstance().turnMode == 0) {
            resetBitmaps();
        } else {

            int selectIndex = -1;
            for (int i = 0; i <= 5; i++) {
                PageBitmap bitmap = pageList.get(i);
                if (bitmap == null) {
                    continue;
                }

                if (bitmap.hasParagraph(BookBriefInfoParagraph.class)) {
                    selectIndex = i;
                    break;
                }
            }

            if (selectIndex != -1) {
                if (selectIndex < 2) {
                    for (int i = 0; i <= selectIndex; i++) {
                        PageBitmap bitmap = pageList.get(i);
                        if (bitmap != null) {
                            pageList.set(null, i);
                            bitmapHolder.recycleBitmap(bitmap);
                        }
                    }
                } else {
                    for (int i = selectIndex; i < 5; i++) {
                        PageBitmap bitmap = pageList.get(i);
                        if (bitmap != null) {
                            pageList.set(null, i);
                            bitmapHolder.recycleBitmap(bitmap);
                        }
                    }
                }
            }
        }
        refreshPage();
    }

    /**
     * Same clearing as resetAndKeepCurrent, but it keeps no chapter and leaves waking the thread
     * to a later call.
     */
    public void resetPrepareState() {
        if (prepareThread == null) {
            return;
        }

        prepareThread.cancel();
        bitmapHolder.resetBitmaps();
        prepareThread.currentChapter = null;
        bookChapters.clear();
    }

    /**
     * Marks each filled slot's content invalid without waking the prepare thread.
     */
    public void invalidateBitmaps() {
        CircularArray<PageBitmap> list = bitmapHolder.getBitmaps();
        for (int i = 0; i < 5; i++) {
            PageBitmap bitmap = list.get(i);
            if (bitmap != null) {
                bitmap.invalidateContent();
            }
        }
    }

    /**
     * Passes the paragraph class to updateType on every filled slot; no bitmaps are removed or
     * rebuilt here.
     */
    public <T extends TXTParagraph> void updateBitmapType(Class<T> clazz) {
        CircularArray<PageBitmap> list = bitmapHolder.getBitmaps();
        if (list == null) {
            return;
        }
        for (int i = 0; i <= 5; i++) {
            PageBitmap bitmap = list.get(i);
            if (bitmap == null) {
                continue;
            }
            bitmap.updateType(clazz);
        }
    }

    @Override
    public void onBitmapReleased(final PageBitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        if (prepareThread != null) {
            prepareThread.removeBitmap(bitmap);
        }

        // 放回对象池
        KotlinUtils.Companion.runAsync(null, new Runnable() {
            @Override
            public void run() {
                ObjectPoolCenter.getInstance(PageBitmap.class).release(bitmap);
            }
        });
    }

    /**
     * Releases the prepare thread, then the bitmaps, and detaches the callback last, so releases
     * during releaseBitmaps can still reach onBitmapReleased.
     */
    public void release2() {
        prepareThread.release();
        if (null == bitmapHolder) {
            return;
        }
        bitmapHolder.releaseBitmaps();
        bitmapHolder.setCallBack(null);
    }
}
