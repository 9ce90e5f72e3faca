/*
 * Reads the current reading position from the host's TextDraw and settings and runs bookmark store
 * work on BackgroundExecutor. addBookmarkAsync snapshots position, selected text and read percent
 * on the calling thread and hands them to BookmarkSaveTask. queryBookmarkAsync snapshots the
 * position, checks the store with hasBookmark and posts the answer to host.onBookmarkResult on the
 * UI thread. Both async methods do nothing when the host lacks a TextDraw, settings, chapter or
 * open info. The static store helpers key every call on the same eleven values: file path, book
 * id, chapter index, chapter id and name, and the start and end locations, offsets and percents.
 */
package com.tormelin.bookread.text;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.setting.SettingManager;

import java.lang.ref.WeakReference;
import java.util.List;

import bookmark.BookmarkStore;
import bookmark.BookmarkStoreHolder;
import entity.BookmarkItem;
import executor.BackgroundExecutor;
import ndl.NdlInfo;
import uiutil.ActivityNavigator;
import uiutil.ActivityUtils;

/**
 * 书签流程协调器。
 *
 * 该类负责采集当前书签位置，并执行书签的添加、删除与查询。
 */
public class TextBookmarkCoordinator {
	public static final String TAG = "TextBookmarkCoordinator";

	/**
	 * 提供当前页面的书签宿主能力。
	 */
	public interface BookmarkHost {
		@Nullable
		TextDraw getTextDraw();

		@Nullable
		SettingManager getReadSettings();

		@Nullable
		BookChapterInfo getCurrentBookChapterInfo();

		@Nullable
		TextOpenInfo getChapterLocation();

		@Nullable
		NdlInfo getReadingRecord();

		@NonNull
		String getBookId();

		@NonNull
		Activity getActivity();

		/**
		 * 书签查询结果的 UI 回调（在主线程投递）。
		 */
		void onBookmarkResult(boolean success);
	}

	public static boolean tryAddBookmark(@NonNull BookmarkPosition position, @NonNull BookChapterInfo chapter, @NonNull TextOpenInfo chapterLocation) {
		return addBookmark(position, chapter, chapterLocation);
	}

	public static boolean tryHasBookmark(@NonNull BookmarkPosition position, @NonNull BookChapterInfo chapter, @NonNull TextOpenInfo chapterLocation) {
		return hasBookmark(position, chapter, chapterLocation);
	}

	/**
	 * Returns the store call's result, or false if it throws.
	 */
	public static boolean addBookmark(@NonNull BookmarkPosition position, @NonNull BookChapterInfo chapter, @NonNull TextOpenInfo chapterLocation) {
		BookmarkStore store = BookmarkStoreHolder.getStore();
		try {
			return store.removeBookmark(
					chapterLocation.filePath,
					chapterLocation.bookId,
					chapterLocation.chapterIndex,
					chapter.chapterId,
					chapter.chapterName,
					position.startLocation,
					position.startOffset,
					position.endLocation,
					position.endOffset,
					position.startPercent,
					position.endPercent
			);
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
	}

	/**
	 * True only when the store returns a non-empty list for this exact position key. A null list
	 * and an exception both count as no bookmark.
	 */
	public static boolean hasBookmark(@NonNull BookmarkPosition position, @NonNull BookChapterInfo chapter, @NonNull TextOpenInfo chapterLocation) {
		BookmarkStore store = BookmarkStoreHolder.getStore();
		try {
			List<BookmarkItem> bookmarks = store.queryBookmarks(
					chapterLocation.filePath,
					chapterLocation.bookId,
					chapterLocation.chapterIndex,
					chapter.chapterId,
					chapter.chapterName,
					position.startLocation,
					position.startOffset,
					position.endLocation,
					position.endOffset,
					position.startPercent,
					position.endPercent
			);
			return bookmarks != null && bookmarks.size() > 0;
		} catch (Exception e) {
			e.getMessage();
		}
		return false;
	}

	/**
	 * Filled once by getPositionInfo, where markPercent receives the same value as startPercent.
	 */
	public static final class BookmarkPosition {
		public long startLocation;
		public int startOffset;
		public long endLocation;
		public int endOffset;
		public int startPercent;
		public int endPercent;
		public int markPercent;
	}

	@NonNull
	public final String getSelectedText(@NonNull TextDraw textDraw, @NonNull SettingManager readSettings) {
		String text;
		// readMode 0 takes the page text and any other value takes the scroll text, matching the
		// getters used in getPositionInfo.
		if (readSettings.readMode != 0) {
			text = textDraw.getScrollText();
		} else {
			text = textDraw.getPageText();
		}
		if (text == null) {
			return "";
		}
		// Trims and turns newlines into spaces so the snippet stays on one line: "  a\nb " becomes
		// "a b".
		return text.trim().replace('\n', ' ');
	}

	@NonNull
	public final BookmarkPosition getPositionInfo(@NonNull TextDraw textDraw, @NonNull SettingManager readSettings) {
		BookmarkPosition position = new BookmarkPosition();
		if (readSettings.readMode == 0) {
			position.startLocation = textDraw.getPageStartLocation();
			position.startOffset = textDraw.getPageStartOffset();
			position.endLocation = textDraw.getPageEndLocation();
			position.endOffset = textDraw.getPageEndOffset();
		} else {
			position.startLocation = textDraw.getScrollStartLocation();
			position.startOffset = textDraw.getScrollStartOffset();
			position.endLocation = textDraw.getScrollEndLocation(2);
			position.endOffset = textDraw.getScrollEndOffset(2);
		}
		// The casts truncate, so 42.9 becomes 42.
		position.startPercent = (int) textDraw.getStartPercent();
		position.endPercent = (int) textDraw.getEndPercent();
		position.markPercent = (int) textDraw.getStartPercent();
		return position;
	}

	/**
	 * 异步切换书签：已存在则删除，否则添加。
	 */
	public void addBookmarkAsync(@NonNull BookmarkHost host) {
		// Everything the task needs is read here on the calling thread, so the background work
		// never touches TextDraw.
		TextDraw textDraw = host.getTextDraw();
		if (textDraw == null) {
			return;
		}
		SettingManager readSettings = host.getReadSettings();
		if (readSettings == null) {
			return;
		}

		final BookChapterInfo chapter = host.getCurrentBookChapterInfo();
		final TextOpenInfo openInfo = host.getChapterLocation();
		if (chapter == null || openInfo == null) {
			return;
		}

		final NdlInfo info = host.getReadingRecord();
		final String bookId = host.getBookId();
		final BookmarkPosition finalPositionInfo = getPositionInfo(textDraw, readSettings);
		final String finalSelectText = getSelectedText(textDraw, readSettings);
		// The read percent is what BookmarkSaveTask receives as textScale.
		final float textScale = textDraw.getReadPercent();
		final WeakReference<Activity> activityRef = new WeakReference<>(host.getActivity());

		BackgroundExecutor.execute(new BookmarkSaveTask(this, finalPositionInfo, chapter, openInfo, finalSelectText, textScale, info, bookId, activityRef, host));
	}

	/**
	 * 异步查询书签是否存在。
	 */
	public void queryBookmarkAsync(@NonNull BookmarkHost host) {
		TextDraw textDraw = host.getTextDraw();
		if (textDraw == null) {
			return;
		}
		SettingManager readSettings = host.getReadSettings();
		if (readSettings == null) {
			return;
		}

		final BookChapterInfo chapter = host.getCurrentBookChapterInfo();
		final TextOpenInfo openInfo = host.getChapterLocation();
		if (chapter == null || openInfo == null) {
			return;
		}

		final BookmarkPosition finalPositionInfo = getPositionInfo(textDraw, readSettings);
		final WeakReference<Activity> activityRef = new WeakReference<>(host.getActivity());
		// Only the store lookup runs in the background, and the boolean is then handed to
		// ActivityNavigator.runOnUiThread with the activity from the weak reference.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final boolean success = hasBookmark(finalPositionInfo, chapter, openInfo);
				ActivityNavigator.runOnUiThread(activityRef.get(), new Runnable() {
					@Override
					public void run() {
						// Checked again on the UI thread because the activity may have been
						// destroyed while the lookup ran.
						if (ActivityUtils.isDestroyed(activityRef.get())) {
							return;
						}
						host.onBookmarkResult(success);
					}
				});
			}
		});
	}
}
