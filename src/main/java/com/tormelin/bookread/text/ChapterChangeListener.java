/*
 * Turns page-flip events into debounced chapter and page reports for a text viewer activity. Page
 * changes, chapter ends, and the start and chapter-loaded calls all reschedule one delayed task
 * for 300 ms, so a burst of flips ends in a single tick. The tick compares the activity's current
 * chapter with the last one seen and calls its onChapterChanged. It then reports the current page
 * if its index differs from the last one reported. The activity is held weakly, and so is this
 * listener inside the task; the tick and notify steps stop once the activity is gone.
 */
package com.tormelin.bookread.text;

import java.lang.ref.WeakReference;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.PageInfo;
import com.tormelin.frame.activity.DelayedTask;
import frameutil.ActivityNavigator;
import frameutil.ActivityUtils;
import pageturn.PageFlipListener;
import strings.StringUtils;

public class ChapterChangeListener implements PageFlipListener {
    public final WeakReference<TextViewerActivity> activityRef;
    public final DelayedTask delayedTask;

    /**
     * Last chapter seen by a tick; while it is null, the next tick reports the current chapter
     * with a null previous one.
     */
    public BookChapterInfo chapterInfo;
    /**
     * Index of the last page reported; it starts at 0, so a page at index 0 is not reported until
     * another index has been seen.
     */
    public int pageIndex;

    public ChapterChangeListener(TextViewerActivity activity) {
        this.activityRef = new WeakReference<>(activity);

        // The task reaches this listener through its own weak reference, so a posted task does not
        // keep the listener alive.
        WeakReference<ChapterChangeListener> chapterChangeListenerWeakReference = new WeakReference<>(this);
        this.delayedTask = new DelayedTask() {
            @Override
            public void doWork() {
                ChapterChangeListener listener = chapterChangeListenerWeakReference.get();
                if (listener == null) {
                    return;
                }
                listener.onTimerTick();
            }
        };
    }

    @Override
    public void onPageChanged(int action) {
        TextViewerActivity activity = activityRef.get();
        if (activity == null)
            return;

        // Only a nonzero flip action cancels loading and stops page refresh; both paths still
        // reschedule the tick.
        if (action != 0) {
            activity.cancelLoading();
            activity.stopPageRefresh();
        }

        scheduleTick();
    }

    @Override
    public boolean interceptFlip(int a) {
        // 不处理
        return false;
    }

    @Override
    public void onFlipStart(int a) {

    }

    @Override
    public void onChapterEnd() {
        TextViewerActivity activity = activityRef.get();
        if (activity == null)
            return;

        activity.stopLoading();
        activity.stopPageRefresh();

        scheduleTick();
    }

    @Override
    public void onFlipCancel(int a) {

    }

    /**
     * Returns without reporting anything, the page included, when the activity is gone or
     * destroyed or has no current chapter.
     */
    public void onTimerTick() {
        TextViewerActivity activity = activityRef.get();
        if (activity == null)
            return;

        if (ActivityUtils.isDestroyed(activity))
            return;

        BookChapterInfo chapter = activity.getCurrentBookChapterInfo();
        if (chapter == null) {
            return;
        }

        if (this.chapterInfo != null) {
            // The first flag compares file paths and the second compares book names; if either
            // differs, the chapter is reported as changed.
            boolean isSameBook = StringUtils.isEqual(this.chapterInfo.filePath, chapter.filePath);
            boolean isSameFile = StringUtils.isEqual(this.chapterInfo.bookName, chapter.bookName);
            if (!isSameBook || !isSameFile) {
                notifyChapterChanged(this.chapterInfo, chapter);
            } else if (this.chapterInfo.chapterIndex != chapter.chapterIndex || this.chapterInfo.getPosition() != chapter.getPosition()
                    || this.chapterInfo.getResponseCacheTime() != chapter.getResponseCacheTime()) {
                // a chapter whose pay page came anew (after a reload) is reported again
                notifyChapterChanged(this.chapterInfo, chapter);
            }
        } else {
            notifyChapterChanged(this.chapterInfo, chapter);
        }

        // Stored after the comparison so the next tick compares against this chapter even when
        // nothing was reported.
        this.chapterInfo = chapter;

        notifyPageBitmap();
    }

    /**
     * Removing the pending task before posting it again keeps at most one tick queued and restarts
     * the 300 ms wait on each call.
     */
    public final void scheduleTick() {
        TextViewerActivity activity = activityRef.get();
        ActivityNavigator.removeTask(activity, delayedTask);
        ActivityNavigator.postTask(activity, delayedTask, 300L);
    }

    public final void notifyPageBitmap() {
        TextViewerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        PageInfo pageBitmap = activity.getCurrentPageBitmap();
        if (pageBitmap == null) {
            return;
        }

        if (pageBitmap.pageIndex == this.pageIndex) {
            return;
        }

        notifyPageChanged(pageBitmap);

        this.pageIndex = pageBitmap.pageIndex;
    }

    /** Starts listening: the current chapter and page are reported after the first tick. */
    public void start() {
        scheduleTick();
    }

    /** A chapter was loaded: it is compared with the last one on the next tick. */
    public void onChapterChanged() {
        scheduleTick();
    }

    /** Stops listening: no tick is left waiting and the last chapter is forgotten. */
    public void release() {
        cancelTick();
        reset();
    }

    /**
     * Forgets the last chapter and page without touching a queued tick; clear does the same.
     */
    public void reset() {
        chapterInfo = null;
        pageIndex = 0;
    }

    public void cancelTick() {
        TextViewerActivity activity = activityRef.get();
        ActivityNavigator.removeTask(activity, delayedTask);
    }

    public final void notifyChapterChanged(BookChapterInfo lastChapterInfo, BookChapterInfo currentChapterInfo) {
        TextViewerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        activity.onChapterChanged(lastChapterInfo, currentChapterInfo);
    }

    public final void notifyPageChanged(PageInfo pageBitmap) {
        if (pageBitmap == null) {
            return;
        }

        TextViewerActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        activity.onPageChanged(pageBitmap);
    }

    public void clear() {
        chapterInfo = null;
        pageIndex = 0;
    }
}
