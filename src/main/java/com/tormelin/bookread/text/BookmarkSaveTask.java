/*
 * Background job built by TextBookmarkCoordinator.addBookmarkAsync from a snapshot taken on the
 * calling thread: page position, chapter, open info, selected text and read percent. It asks the
 * store through hasBookmark which branch to take. When a bookmark already matches, it calls
 * addBookmark and prepares the delete-success message. Otherwise it stores a new bookmark through
 * ViewerActivity.addBookMark and loads the cover. The outcome is posted to the activity's UI
 * thread as a BookmarkResultTask, which reads the coordinator, host and activity reference back
 * from this task.
 */
package com.tormelin.bookread.text;

import android.app.Activity;

import com.tormelin.bookread.text.TextBookmarkCoordinator.BookmarkHost;
import com.tormelin.bookread.text.TextBookmarkCoordinator.BookmarkPosition;
import com.tormelin.bookread.text.readfile.BookChapterInfo;

import java.lang.ref.WeakReference;

import ndl.NdlInfo;
import resource.ResourceUtils2;
import uiutil.ActivityUtils;

/**
 * 书签后台任务：已存在则删除，否则添加书签，然后切换到 UI 线程回调。
 */
class BookmarkSaveTask implements Runnable {
        final TextBookmarkCoordinator coordinator;
        final BookmarkPosition position;
        final BookChapterInfo chapter;
        final TextOpenInfo openInfo;
        final String selectedText;
        final float textScale;
        final NdlInfo ndlInfo;
        final String bookId;
        /**
         * Held weakly so a queued task does not keep a closed activity alive, and read again only
         * after the store work is done.
         */
        final WeakReference<Activity> activityRef;
        final BookmarkHost host;

	BookmarkSaveTask(
			TextBookmarkCoordinator coordinator,
			BookmarkPosition position,
			BookChapterInfo chapter,
			TextOpenInfo openInfo,
			String selectedText,
			float textScale,
			NdlInfo ndlInfo,
			String bookId,
			WeakReference<Activity> activityRef, BookmarkHost host
	) {
                this.coordinator = coordinator;
		this.position = position;
		this.chapter = chapter;
		this.openInfo = openInfo;
		this.selectedText = selectedText;
		this.textScale = textScale;
		this.ndlInfo = ndlInfo;
		this.bookId = bookId;
		this.activityRef = activityRef;
		this.host = host;
	}

	@Override
	public void run() {
		// Both finals are assigned on every branch so they can be handed to the result task
		// together.
		final boolean success;
		final String msg;
		if (TextBookmarkCoordinator.hasBookmark(position, chapter, openInfo)) {
			success = TextBookmarkCoordinator.addBookmark(position, chapter, openInfo);
			msg = success
					? ResourceUtils2.getString(com.tormelin.R.string.textBrowser_label_deleteSuccess)
					: null;
		} else {
			// Adding never produces a toast message, whether or not it succeeds.
			msg = null;
			success = ViewerActivity.addBookMark(
					selectedText,
					position.startLocation,
					textScale,
					position.startOffset,
					position.markPercent,
					chapter,
					openInfo
			);
			// The cover load runs after any add attempt, regardless of its result.
			ViewerActivity.loadCover(ndlInfo, bookId);
		}

		// If the activity is gone by now, the result is dropped, so neither the requery nor the
		// toast follows.
		Activity activity = activityRef.get();
		if (ActivityUtils.isDestroyed(activity)) {
			return;
		}
		activity.runOnUiThread(new BookmarkResultTask(this, success, msg));
	}
}
