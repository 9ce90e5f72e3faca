/*
 * Provides the abstract base for the text reader screen. It keeps the open book's info, derives
 * format, id and resource type from that info or from action URLs, and offers static helpers that
 * backfill cover addresses and add bookmarks. onCreate registers with BookStates and builds a
 * delayed task and a main-looper handler; both reach the activity only through a weak reference
 * and do nothing once it is destroyed. Handler messages go to the abstract handleMessage2.
 * onDestroy drops queued messages, nulls the handler and unregisters, while the refresh and retry
 * callbacks reload extra book state off the main thread.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tormelin.R;
import com.tormelin.BookStates;
import com.tormelin.TextReaderActivity;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.common.ToastUtil;
import com.tormelin.favorite.data.BookMarkData;
import com.tormelin.favorite.data.HistoryData;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.recharge.RechargeManager;
import com.tormelin.zone.novelzone.ChapterDownloadUtil;
import com.tormelin.zone.ndaction.NdActionHandler;
import app.data.dao.NdlInfoDao;
import app.data.dao.ShelfDao;
import ndl.NdlHelper;
import ndl.NdlInfo;
import bookmark.NoteDao;
import bookmark.BookmarkStore;
import bookmark.BookmarkStoreHolder;
import dbaccess.BackgroundExecutor;
import strings.StringUtils;
import uiutil.DimenUtils;
import novelread.NovelReadParam;
import frameutil.ActivityUtils;
import reading.ReaderListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ViewerActivity extends TextReaderActivity
		implements BookStates.Callback, ReaderListener {

	public static class ReadPosition {
		public String text;
		public long offset;
		public float percent;
		public int index;
		public BookChapterInfo chapterInfo;

		public ReadPosition(String text, long offset, float percent, int index,
					 BookChapterInfo chapterInfo) {
			this.text = text;
			this.offset = offset;
			this.percent = percent;
			this.index = index;
			this.chapterInfo = chapterInfo;
		}
	}

	public static final int INVALID_ID = -1;
	public static final int INVALID_TYPE = -2;

	public static final int INVALID_STATE = -4;

	public static final String REAL_PATH_KEY = "real_path";
	public static final String PURCHASE_HINT_KEY = "key_purchase_hint";
	public static final String END_CONTENT_LIST_KEY = "key_end_content_list";

	public static final String AUTO_SCROLL_KEY = "key_auto_scroll";

	public static final String AUTO_PLAYBOOK_KEY = "key_auto_playbook";

	public static final String AUTO_PLAYBOOK_FROM_BOOKSHOP_KEY = "key_auto_playbook_from_bookshop";

	public static final String JUMP_STATE_KEY = "key_jump_state";

	public static final int NO_VALUE = 0;

	public static final int STATE_ZERO = 0;
	public static final int STATE_ONE = 1;
	public static final int STATE_TWO = 2;

	public static final int MSG_CODE_A = -1430;

	public static final int MSG_CODE_B = 1654;
	
	public static final int MSG_CODE_C = 1655;
	
	public static final int MSG_CODE_D = 4;

	public static final int MSG_CODE_E = 9990;

	public static final int MSG_CODE_F = 10010;

	public static final int MSG_CODE_G = 10030;

	public TextOpenInfo openInfo;
	public ChapterDownloadUtil novelZoneHelper;
	public long startTime = 0;

	public int readState = STATE_ZERO;
	public boolean isLoading = false;
	public boolean isPaused = false;
	public AtomicBoolean isDestroyed;

	public String deepLinkUrl = null;
	public Intent overrideIntent = null;

	public RechargeManager rechargeProvider = null;

	public DelayedTask delayedTask;

	public Handler handler;

	/**
	 * value1 must not be null; a null value2 just yields false.
	 */
	public static boolean isSameString(String value1, String value2) {
		return value1.equals(value2);
	}

	public static boolean isFormatSupported(String zipName, int type) {
		return DimenUtils.isFormat(zipName, type);
	}

	/**
	 * With no open book the check runs on the empty string instead.
	 */
	public boolean isFormatSupportedByType(int type) {
		return DimenUtils.isFormat(openInfo == null ? "" : openInfo.format, type);
	}

	public boolean isFormatEqual(String other) {
		String format = openInfo == null ? "" : openInfo.format;

		return format.equals(other);
	}

	/**
	 * 格式是否在给定的列表范围之内
	 *
	 */
	public final boolean isFormatSupportedAny(String fileName, int[] types) {
		// Stops at the first matching type; an empty array gives false.
		for (int i = 0; i < types.length; i++) {
			boolean ret = DimenUtils.isFormat(fileName, types[i]);
			if (ret) {
				return true;
			}
		}
		return false;
	}

	public boolean isEpub() {
		if (openInfo == null) {
			return false;
		}

		// Case-insensitive and including the dot, so ".EPUB" matches but "epub" does not.
		return ".epub".equalsIgnoreCase(openInfo.format);
	}

	public String getBookID() {
		// An open book's id is returned as stored, even when null; only the intent fallback turns
		// null into an empty string.
		if (openInfo != null) {
			return openInfo.bookId;
		}
		String bookId = ReadChapterLauncher.getBookId(getIntent(), null);
		return bookId == null ? "" : bookId;
	}

	public String getCurrentBookName() {
		if (openInfo != null && !StringUtils.isEmpty((openInfo.bookName))) {
			return openInfo.bookName;
		}
		return "";
	}

	public String getResType(String bookId) {
		if (bookId == null || bookId.equals(""))
			return "";
		String url = "", link = "";
		// A parsable action URL is reduced to its inner URL; anything else is scanned as it is.
		NdActionHandler.ActionParams actionParams = NdActionHandler.ActionParams.parse(bookId, null);
		if (actionParams != null) {
			url = actionParams.getUrl();
		} else {
			url = bookId;
		}

		link = url;
		String[] split = link.split("&");
		for (int j = 0; j < split.length; j++) {
			// The key match ignores case but the value keeps its own: for a scanned string
			// "bookid=7&ResType=Ab" the result is "Ab". With no such segment the result is an
			// empty string.
			if (split[j].toLowerCase().startsWith("restype=")) {
				return split[j].substring(8);
			}
		}

		return "";
	}

	public static String getBookId(String actionUrl) {
		if (actionUrl == null || actionUrl.equals(""))
			return "";
		String url = "", link = "";
		NdActionHandler.ActionParams actionParams = NdActionHandler.ActionParams.parse(actionUrl, null);
		if (actionParams != null) {
			url = actionParams.getUrl();
		} else {
			url = actionUrl;
		}
		if (TextUtils.isEmpty(url))
			return "";
		link = url;
		String[] split = link.split("&");
		for (int j = 0; j < split.length; j++) {
			// The first segment starting with "bookid=" in any case wins: "a=1&BookId=42&bookid=9"
			// gives "42". A key preceded by other text in the same segment is not found.
			if (split[j].toLowerCase().startsWith("bookid=")) {
				return split[j].substring(7);
			}
		}
		return "";
	}

	@Override
	public Intent getIntent() {
		// An override set on the field replaces the launch intent for every caller, getBookID
		// included.
		if (overrideIntent != null)
			return overrideIntent;
		return super.getIntent();
	}

	@Override
	public RechargeManager getProvider() {
		// Created on first use and then reused.
		if (rechargeProvider == null) {
			rechargeProvider = new RechargeManager(this, RechargeManager.FROM_READER);
		}
		return rechargeProvider;
	}

	public boolean endsWithString(String base, String target) {
		return base.endsWith(target);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BookStates.register(this);
		// Both the task and the handler hold only this weak reference, so queued work does not
		// keep a finished activity alive.
		WeakReference<ViewerActivity> weakReference = new WeakReference<>(this);
        delayedTask = new DelayedTask() {
            @Override
            public void doWork() {
                ViewerActivity viewerActivity = weakReference.get();
                if (ActivityUtils.isDestroyed(viewerActivity))
                    return;

                viewerActivity.onDelayedWork();
            }
        };
		handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                ViewerActivity viewerActivity = weakReference.get();
                // Returning false leaves the message unhandled when the activity is gone or
                // destroyed.
                if (ActivityUtils.isDestroyed(viewerActivity))
                    return false;

                ViewerActivity.dispatchMessage(viewerActivity, msg);
                return true;
            }
        });

		// Set only here, so the field is null before onCreate runs.
		isDestroyed = new AtomicBoolean(false);
	}

	@Override
	public void onReadyToRefresh() {
		fetchExtraInfo();
	}

	@Override
	public void onRetryLoad() {
		fetchExtraInfo();
	}

	public final void fetchExtraInfo() {
		// Copied to a local so the background job fills the book that was open when it started,
		// even if setBookInfo replaces it meanwhile.
		final TextOpenInfo info = openInfo;
		if (info == null) {
			return;
		}

		ExecutorHolder.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Both loads run on the executor thread, so the new values appear on the book only
				// after they finish.
				info.extraInfo = BookStates.loadExtraInfo(info.bookId);
				info.extraState = BookStates.loadExtraState(info.bookId);
			}
		});
	}

	public void setBookInfo(TextOpenInfo bookInfo) {
		this.openInfo = bookInfo;
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// Passing null removes every pending callback and message before the reference is
			// dropped.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		BookStates.unregister(this);
		super.onDestroy();
	}

	public void onPauseHook() {

	}

    @Override
	public void onPause() {
        super.onPause();
	}

	public void restartDelayedWork() {
		// Cancelling before posting keeps one pending run, so repeated calls within 800 ms end in
		// a single onDelayedWork.
		removeWork(delayedTask);

		delayWork(delayedTask, 800L);
	}

	/**
	 * Empty hook for subclasses; the delayed task runs it only while the activity is not
	 * destroyed.
	 */
	public void onDelayedWork() {
	}

	public NovelReadParam createReadingState(boolean canRead, int stateCode) {
		NovelReadParam readingState = new NovelReadParam(0);
		readingState.canRead = canRead;
		readingState.stateCode = stateCode;
		// Falls back to an empty source tag when no book is open.
		readingState.sourceTag = openInfo != null ? openInfo.sourceTag : "";

		return readingState;
	}

	public static void dispatchMessage(ViewerActivity viewerActivity, Message msg) {
		viewerActivity.dispatchMessageInternal(msg);
	}

	/**
	 * Every message, whatever its code, goes to handleMessage2.
	 */
	public final void dispatchMessageInternal(Message msg) {

		int code = msg.what;

		handleMessage2(msg);
	}

	/**
	 * 处理业务消息
	 *
	 */
	public abstract void handleMessage2(Message msg);

	/**
	 * 根据当前打开信息创建书籍记录
	 *
	 * @return BookInfo
	 */
	public NdlInfo createBookInfo() {
		// Without the chapter helper there is no chapter count, so no record is built.
		if (novelZoneHelper == null) {
			return null;
		}

		NdlInfo book = null;
		// Any exception, including one from a missing open book, is printed and leaves the result
		// null.
		try {
			book = new NdlInfo(null, openInfo.bookId,
					openInfo.bookName, 5, NdlHelper
					.getCurrentTime(), openInfo.actionUrl,
					false, novelZoneHelper.getChapterCount(), 0, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return book;
	}

	/**
	 * 补全书籍记录和阅读历史中缺失的封面地址
	 */
	@WorkerThread
	public static void loadCover(final NdlInfo finalBookInfo, final String bookId) {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}

		boolean canUpdateBookInfo = false;
		boolean canUpdateReadHistory = false;

		NdlInfo ndlInfo = null;
		NdlInfoDao ndlInfoDao = BackgroundExecutor.getNdlInfoDao();
		// A stored record permits a cover update. A missing one is replaced by finalBookInfo,
		// which is inserted first, when that is given. With no DAO neither happens.
		if (ndlInfoDao != null) {
			ndlInfo = ndlInfoDao.getByBookId(bookId);

			if (ndlInfo == null) {
				if (finalBookInfo != null) {
					canUpdateBookInfo = true;
					ndlInfo = finalBookInfo;
					ndlInfoDao.insertAll(ndlInfo);
				}
			} else {
				canUpdateBookInfo = true;
			}
		}

		String coverUrl = ndlInfo == null ? "" : ndlInfo.imgUrl;
		// Any cover already on the record turns the record update off.
		if (!StringUtils.isEmpty(coverUrl)) {
			canUpdateBookInfo = false;
		}

		HistoryData historyData = null;
		NoteDao historyDao = BookmarkStoreHolder.getNoteDao();
		if (historyDao != null) {
			historyData = historyDao.getHistory(bookId);
			// Only a history entry without a cover may be updated.
			if (historyData != null && TextUtils.isEmpty(historyData.coverUrl)) {
				canUpdateReadHistory = true;
			}
		}

		// A record without a cover borrows the history cover. For example, a record with no image
		// plus a history entry with a cover gets that cover written to it by applyCover below.
		if (TextUtils.isEmpty(coverUrl)) {
			if (historyData != null && !TextUtils.isEmpty(historyData.coverUrl)) {
				coverUrl = historyData.coverUrl;
			}
		}

		// If neither target needs a cover, nothing more is done.
		if (canUpdateBookInfo || canUpdateReadHistory) {
			// 查询本地书架拿封面图地址
			if (TextUtils.isEmpty(coverUrl)) {
				ShelfDao shelfDao = BackgroundExecutor.getShelfDao();
				List<BookShelfItem> books = null;
				if (shelfDao != null) {
					books = shelfDao.getByBookId(bookId);
				}

				if (books != null && !books.isEmpty()) {
					// Only the first shelf entry is used, preferring imgUrl and falling back to
					// bookCover.
					BookShelfItem shelfItem = books.get(0);

					coverUrl = StringUtils.isEmpty(shelfItem.imgUrl) ? shelfItem.bookCover : shelfItem.imgUrl;
				}
			}

			// With no local cover left, the server is asked through FetchBookCoverTask on a
			// background runner; otherwise the found address is written at once.
			if (StringUtils.isEmpty(coverUrl)) {
				KotlinUtils.Companion.runInBackground(null, new FetchBookCoverTask(bookId, canUpdateBookInfo, ndlInfoDao, ndlInfo, canUpdateReadHistory, historyData, historyDao));
			} else {
				applyCover(bookId, canUpdateBookInfo, ndlInfoDao, coverUrl, ndlInfo, canUpdateReadHistory, historyData, historyDao);
			}
		}
	}

	/**
	 * Static pass-through to applyCover with the same arguments.
	 */
	public static void callApplyCover(String bookId, boolean canUpdateBookInfo, NdlInfoDao ndlInfoDao, String imageUrl, NdlInfo ndlInfo, boolean canUpdateReadHistory, HistoryData historyData, NoteDao noteDao) {
		applyCover(bookId, canUpdateBookInfo, ndlInfoDao, imageUrl, ndlInfo, canUpdateReadHistory, historyData, noteDao);
	}

	/**
	 * 应用封图地址
	 *
	 */
	@WorkerThread
	public static void applyCover(String bookId, boolean canUpdateBookInfo, NdlInfoDao ndlInfoDao, String imageUrl, NdlInfo ndlInfo, boolean canUpdateReadHistory, HistoryData historyData, NoteDao noteDao) {
		// The flags imply the objects they use: loadCover sets the record flag only with a DAO and
		// a record in hand, and the history flag only with a history entry and a note DAO.
		if (canUpdateBookInfo) {
			ndlInfoDao.updateImgUrl(imageUrl, ndlInfo.bookId);
		}
		if (canUpdateReadHistory) {
			// The in-memory entry is updated too, so it matches the stored cover.
			historyData.coverUrl = imageUrl;
			noteDao.updateCoverUrl(imageUrl, bookId);
		}
	}

	public static boolean addBookMark(String markBookName, long chapterPosition,
									  float percent, int sectionIndex, int offsetIndex, BookChapterInfo currentChapter, TextOpenInfo currentBook) {
		boolean isSuccess = false;
		// A missing chapter or book gives false with no toast.
		if (currentChapter == null || currentBook == null)
			return isSuccess;

		BookmarkStore markHandler = BookmarkStoreHolder.getBookmarkStore();
		BookMarkData markData = new BookMarkData();
		markData.setMarkExcursion(chapterPosition);
		markData.setSummary(markBookName);
		// A fraction becomes a truncated whole percent: 0.456 gives 45.
		markData.setPercentum((int) (percent * 100));
		markData.setTime(System.currentTimeMillis());
		markData.setSectOffset(sectionIndex);
		String chapterUrl = currentBook.actionUrl;
		int type = -1;
		if (chapterUrl != null && !chapterUrl.equals("")) {
			// Checked in order, so a URL containing both readonline and readcomic gets 0; an
			// unmatched or empty URL keeps -1.
			if (chapterUrl.contains("ndaction:readonline")
					|| chapterUrl.contains("ndaction:listenonline"))
				type = 0;
			else if (chapterUrl.contains("ndaction:readcomic"))
				type = 1;
			else if (chapterUrl.contains("ndaction:readbook")
					|| chapterUrl.contains("ndaction:listenbook"))
				type = 2;
		}
		markData.setType(type);
		markData.setNewUpdate(1);
		markData.setOffset(offsetIndex);
		int index = currentChapter.chapterIndex;
		markData.setChapterIndex(index);
		markData.setChapterName(currentChapter.chapterName);

		String bookName;
		// Books with an id that are not EPUB take the chapter's book name; the others take the
		// book title.
		if (!StringUtils.isEmpty(currentBook.bookId) && !".epub".equalsIgnoreCase(currentBook.format)) {
			bookName = currentChapter.bookName;
		} else {
			bookName = currentBook.title;
		}
		markData.setBookName(bookName);
		markData.setBookID(currentBook.bookId);
		markData.setChapterURL(chapterUrl);
		try {
			boolean exist;
			// The bookmark URL is the book's action URL, so only books without one use the local
			// duplicate check keyed by name; the others are checked by book id.
			if (markData.getChapterURL() == null
					|| markData.getChapterURL().equals("")) {
				exist = markHandler.isLocalMarkExist(null, markBookName,
						markData.getChapterIndex(),
						markData.getChapterName(),
						markData.getMarkExcursion(),
						markData.getSectOffset(), markData.getOffset());
			} else {
				exist = markHandler.isOnlineMarkExist(
						markData.getBookID(), markData.getChapterIndex(),
						markBookName, markData.getMarkExcursion(),
						markData.getSectOffset(), markData.getOffset());
			}
			// A mark already stored at the same chapter and offsets is refused with a toast
			// instead of being stored twice.
			if (exist) {
				ToastUtil.show(R.string.textBrowser_label_bookMarkExistAlready);
				return false;
			}
			if (markHandler.addMark(markData)) {

				isSuccess = true;
				ToastUtil.show(R.string.textBrowser_label_addSuccess);

			} else {
				ToastUtil.show(R.string.textBrowser_label_addFail);
			}
		} catch (Resources.NotFoundException e) {
			e.getMessage();
		}

		return isSuccess;
	}
}
