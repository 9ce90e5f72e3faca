/*
 * Holds the pages laid out for one chapter and the index of the one shown. Every method is
 * synchronized on the instance, so the page list and the index always change together, even across
 * threads. setPages replaces the whole set, the current-index methods move within it, and
 * setPageInfo swaps only the shown page's content.
 */
package com.tormelin.bookread.text;

import com.tormelin.bookread.text.textpanel.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages the page view has laid out for its chapter, and which one is shown.
 */
public class RenderPageGroup {

    private final List<PageInfo> pages = new ArrayList<>();
    private int current;

    public synchronized void setPages(List<PageInfo> list, int index) {
        pages.clear();
        pages.addAll(list);
        // The index is clamped into the list. For 5 pages, 9 becomes 4 and -2 becomes 0. An empty
        // list gives 0.
        current = pages.isEmpty() ? 0 : Math.max(0, Math.min(index, pages.size() - 1));
    }

    public synchronized int size() {
        return pages.size();
    }

    public synchronized int getCurrentIndex() {
        return current;
    }

    public synchronized void setCurrentIndex(int index) {
        if (index >= 0 && index < pages.size()) {
            current = index;
        }
    }

    public synchronized PageInfo getPage(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    public synchronized PageInfo getCurrentPage() {
        return getPage(current);
    }

    public synchronized boolean isFirstPage() {
        return current == 0;
    }

    public synchronized boolean isLastPage() {
        // On an empty list, size() - 1 is -1, so index 0 counts as both the first and the last
        // page.
        return current >= pages.size() - 1;
    }

    /** Puts a fresh page info in the place of the current page, keeping its place in the text. */
    public synchronized void setPageInfo(PageInfo info) {
        PageInfo old = getCurrentPage();
        if (old == null || info == null) {
            return;
        }
        // The new info takes its place in the text from the page it replaces, so paging and
        // position stay the same.
        info.pageIndex = old.pageIndex;
        info.chapter = old.chapter;
        info.location = old.location;
        info.endOffset = old.endOffset;
        info.isHead = old.isHead;
        info.isFirstPage = old.isFirstPage;
        info.isLastPage = old.isLastPage;
        info.buyNowEntrance = old.buyNowEntrance;
        info.buyNowHost = old.buyNowHost;
        pages.set(current, info);
    }
}
