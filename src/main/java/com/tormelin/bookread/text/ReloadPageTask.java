package com.tormelin.bookread.text;

import com.tormelin.zone.novelzone.ChapterDownloadUtil;

import java.lang.ref.WeakReference;

import chapterload.ChapterLoader;
import util.ActivityUtils;

/**
 * Shows a page of the current chapter again once the chapter's data is back: where the data came
 * new from the server the laid-out pages are dropped, and the page is drawn again if it is the one
 * shown. It holds the reader only weakly.
 */
public class ReloadPageTask implements ChapterDownloadUtil.DownloadListener {
    private final WeakReference<TextViewerActivity> activityRef;
    private final int pageIndex;
    private final boolean needRequestServerData;

    public ReloadPageTask(TextViewerActivity activity, WeakReference<TextViewerActivity> activityRef, int pageIndex, boolean needRequestServerData) {
        this.activityRef = activityRef != null ? activityRef : new WeakReference<TextViewerActivity>(activity);
        this.pageIndex = pageIndex;
        this.needRequestServerData = needRequestServerData;
    }

    @Override
    public void onFinish() {
        TextViewerActivity activity = activityRef.get();
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }
        ChapterLoader loader = activity.chapterLoader;
        if (needRequestServerData && loader != null) {
            loader.clearCache();
        }
        if (activity.getLastPageCount() == pageIndex) {
            // the chapter shown is loaded again at its place, its pay page asked anew
            activity.loadChapterChecked(dimen.DimenUtils.isSpecialFlag(), 256, null);
        }
    }
}
