/*
 * Drives a text reader screen: it holds the book being opened, loads chapters, enriches them with
 * extra data, publishes them through LiveData, and saves reading progress. openBook stores the
 * request in currentBook and must run first, because loadCurrentChapter, loadChapter,
 * reloadChapter and updateAuthorComment return early while it is null. Each load tries the chapter
 * file on disk first, then the NovelChapterLoader, then loadChapterDetails, which attaches author
 * comments, paragraph comments, book notes and a watermark. Work runs on AppExecutors.executor,
 * and results come back through postValue or a main-thread callback. The preload future, the
 * reload future and the per-chapter futures are all cancelled together by cancelAllTasks, which
 * runs on openBook and onCleared.
 */
package com.tormelin.viewmodel;

import loader.ChapterDownloadTask;
import loader.LoadOptions;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.tormelin.ApplicationInit;
import com.tormelin.BookNoteHelper;
import com.tormelin.FileCacheUtil;
import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.bookread.epub.EpubBookInfo;
import com.tormelin.bookread.epub.EpubBookOpener;
import com.tormelin.bookread.text.BookOpenRequest;
import com.tormelin.bookread.text.ChapterFileResolver;
import com.tormelin.bookread.text.ViewerActivity;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.TextPanelController;
import com.tormelin.changdulib.readfile.ChapterAuthorInfo;
import com.tormelin.changdulib.readfile.ReadFileConfig;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.Protocol;
import com.tormelin.database.BookChapterDb;
import com.tormelin.db.DatabaseNames;
import com.tormelin.frame.ThreadUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.libutil.AppExecutors;
import com.tormelin.mainutil.tutil.MainUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.SettingManager;
import com.tormelin.zone.ZoneStorage;
import com.tormelin.zone.ZoneUtil;
import com.tormelin.zone.ChapterList;
import com.tormelin.zone.ndaction.url.NdActionUrl;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.tormelin.zone.novelzone.ROBookChapter;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

import storage.PathResolver;
import urlutil.UrlHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 阅读器ViewModel
 */
public class TextViewerViewModel1 extends AbsViewModel {

    /**
     * When true, extra work is done for diagnostics: responses and requests are serialized to
     * JSON, and applyWatermark fabricates a placeholder watermark when the loader returns none.
     */
    private static boolean debugLogging;

    /**
     * 当前书本
     */
    private BookOpenRequest currentBook = null;

    // 阅读章节
    private MutableLiveData<BookChapterInfo> chapterData = new MutableLiveData<BookChapterInfo>();

    // 已加载章节
    private MutableLiveData<BookChapterInfo> loadedChapterData = new MutableLiveData<BookChapterInfo>();

    // 错误信息
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();

    // 作者说
    private MutableLiveData<BookChapterInfo> commentData = new MutableLiveData<BookChapterInfo>();

    // 段评列表
    private MutableLiveData<BookChapterInfo> commentListData = new MutableLiveData<BookChapterInfo>();

    // 水印
    private MutableLiveData<BookChapterInfo> watermarkData = new MutableLiveData<BookChapterInfo>();

    // 当前在执行的异步加载任务
    private Future loadTask = null;

    // 多个章节的异步任务，key是章节索引，用于取消相同章节的异步任务
    private SparseArray<Future> pendingTasks = new SparseArray<>();

    // 预加载任务
    private Future preloadTask = null;

    /**
     * Forwards unchanged to loadChapterDetails, so it has the same null and preview guards and
     * must also run off the main thread.
     */
    private void delegateLoadDetails(final NovelChapterLoader chapterLoader, final BookChapterInfo chapterInfo, final BookOpenRequest bookOpenRequest){
        loadChapterDetails(chapterLoader, chapterInfo, bookOpenRequest);
    }

    /**
     * The Application is passed straight to AbsViewModel; all LiveData and task fields start
     * empty, and no book is set until openBook runs.
     */
    public TextViewerViewModel1(@NonNull Application application) {
        super(application);
    }

    /**
     * 读取段评缓存
     */
    private ProtocolData.Response_31002 fetchParaComments(BookChapterInfo chapterInfo) {
        // Reads only the cached paragraph-comment response and never touches the network; it
        // returns null when the feature flag is off or the chapter has no id.
        if (!ResourceUtil.getBoolean(R.bool.support_para_comment)) {
            return null;
        }

        String chapterId = chapterInfo.getChapterId();

        if (StringUtil.isEmpty(chapterId)) {
            return null;
        }

        // The cache key uses the same BookId and ChapterId pair as refreshCommentList, so this
        // reads the file that method's request stores.
        ContentValues contentValues = new ContentValues();
        contentValues.put("BookId", chapterInfo.bookId);
        contentValues.put("ChapterId", chapterId);

        String filePath = ApplicationInit.dataRequester.getCacheFilePath(Protocol.ACT, 31002, null, contentValues, ProtocolData.Response_31002.class);
        return ApplicationInit.dataRequester.readCache(Protocol.ACT, ProtocolData.Response_31002.class, filePath);
    }

    /**
     * Runs on a database worker; any exception is printed and swallowed, so a failed save leaves
     * the book's read flag untouched.
     */
    private static void saveProgress(ViewerActivity.ChapterViewState cur, String restype,
                          String chapterName, String realPath, int chapterIndex, String
                                  bookId, String bookName, int bookType,
                          BookChapterInfo chapterInfo, String folderPath,
                          long overTime) // 保存当前页面的阅读进度
    {
        try {
            // realPath is passed in two argument slots, and overTime is narrowed to int, so values
            // beyond the int range wrap.
            DatabaseNames.saveReadProgress(cur, restype, chapterName, realPath,
                    chapterIndex, realPath, bookId, bookName, bookType, chapterInfo, folderPath,
                    (int) overTime);
            // Reached only when saveReadProgress returned normally, so a book is marked read only
            // after its progress row was written.
            FileCacheUtil.markRead(bookId, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the save to DatabaseNames.execute, so saveCurrentChapter's executor task only captures
     * values and queues the database write.
     */
    private static void saveChapterAsync(ViewerActivity.ChapterViewState cur, String restype,
                                         String chapterName, String realPath, int chapterIndex, String
                                                 bookId, String bookName, int bookType,
                                         BookChapterInfo chapterInfo, String folderPath,
                                         long overTime) {
        DatabaseNames.execute(
                ()-> saveProgress(
                cur, restype,
                chapterName, realPath, chapterIndex, bookId, bookName, bookType, chapterInfo,
                folderPath,
                overTime)

        );
    }

    /**
     * 预加载后5个章节
     */
    private static void preloadChapters(final int currentChapterIndex,
                                        final ChapterList chapterList,
                                        final NovelChapterLoader chapterLoader,
                                        final String resType,
                                        final LoadOptions options) {
        // preloadTask is cancelled with cancel(true), which interrupts this thread, and these
        // checks let the loop stop between steps instead of starting more downloads.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        // 下载后面5个章节
        ChapterDownloadTask task = null;
        // Walks the five chapters after the current one; for example, current index 10 visits 11
        // through 15.
        for (int i = 0; i < 5; i++) {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }

            int chapterIndex = currentChapterIndex + i + 1; // 需处理1偏移
            ROBookChapter chapter = chapterList.getChapter(chapterIndex);
            // Chapters are grouped a hundred to a group, numbered from 1: index 99 gives 99/100+1
            // = 1, and index 250 gives 250/100+1 = 3.
            int chapterGroupID = chapterIndex / 100 + 1;

            // 章节不在列表中时先加载所在章节组
            if (chapter == null) {
                // A chapter missing from the list triggers loading its whole group, and the lookup
                // is repeated once afterwards.
                chapterLoader.ensureGroup(chapterGroupID);

                chapter = chapterList.getChapter(chapterIndex);
            }

            // If the chapter is still missing, the whole preload stops, and later chapters are not
            // tried.
            if (chapter == null) {
                // 本地获取失败
                break;
            }

            boolean downloaded = false;

            final String[] files = ChapterFileResolver.resolveFiles(chapter);

            // A chapter counts as downloaded only when the resolver gives two entries, the second
            // is a path, and that file exists, is non-empty and is not flagged broken by
            // NovelChapterLoader.
            if (files != null && files.length == 2 && !StringUtil.isEmpty(files[1])) {
                String chapterFile = PathResolver.resolve(files[1]);
                File file = new File(chapterFile);
                downloaded = file.exists()
                        && file.length() > 0
                        && !NovelChapterLoader.isBroken(file);
            }

            // 已下载的章节不用再下载
            if (downloaded) {
                continue;
            }

            if (Thread.currentThread().isInterrupted()) {
                break;
            }

            // When the loader refuses to mark the chapter for preload, that chapter is skipped but
            // the loop moves on to the next one.
            boolean markPreload = chapterLoader.markPreload(chapter, i);
            if (!markPreload) {
                continue;
            }

            // One download task is created lazily for the first chapter that needs it and reused
            // for the rest, so nothing is allocated when all five are already on disk.
            if (task == null) {
                task = new ChapterDownloadTask(ZoneStorage.getStorage(resType));
            }

            // Downloads use the group computed for this chapter index, so the group loaded by
            // ensureGroup above is the one passed along.
            task.download(chapterLoader.getBookKey(), chapterList.getGroup(chapterGroupID), chapter, options, ApplicationInit.dataRequester);
        }
    }

    public LiveData<BookChapterInfo> getCommentData() {
        return commentData;
    }

    /**
     * Runs on the executor from updateAuthorComment. It posts commentData only when the network
     * response has resultState 10000 and applyAuthorComment reports changed content.
     */
    private void refreshAuthorComment(BookChapterInfo chapterInfo, int startReadingChapterIndex){

        ProtocolData.Response_30010 directResponse = requestAuthorComment(chapterInfo, startReadingChapterIndex);
        if (directResponse != null
                && directResponse.resultState == 10000) {
            if (!applyAuthorComment(chapterInfo, directResponse)) {
                return;
            }
            if (debugLogging) {
                String jsonString = JSON.toJSONString(directResponse);
            }
            // postValue is used because this runs on a worker thread.
            commentData.postValue(chapterInfo);
        }

    }

    /**
     * Static, and given only a weak reference, so a queued main-thread callback does not keep a
     * cleared ViewModel alive; it does nothing once the ViewModel is collected.
     */
    private static void deliverLocalChapter(WeakReference<TextViewerViewModel1> self, int chapterIndex, BookChapterInfo chapterInfo) {
        TextViewerViewModel1 vm = self.get();
        if (null == vm) {
            return;
        }

        // setChapterResult also drops the chapter's entry from pendingTasks before publishing.
        vm.setChapterResult(chapterIndex, chapterInfo);
    }

    /**
     * Same delivery path as deliverLocalChapter; both end in chapterData via setChapterResult.
     */
    private static void deliverRemoteChapter(WeakReference<TextViewerViewModel1> self, int chapterIndex, BookChapterInfo chapterInfo) {
        TextViewerViewModel1 vm = self.get();
        if (null == vm) {
            return;
        }

        vm.setChapterResult(chapterIndex, chapterInfo);
    }

    /**
     * Worker body for loadChapter: local file first, remote loader second. A remote exception is
     * swallowed, and a null result or an interruption means nothing is delivered, so a task
     * replaced by a newer one for the same index stays silent.
     */
    private void loadChapterInBackground(NovelChapterLoader chapterLoader, int chapterIndex,
                                         BookOpenRequest request, LoadOptions options,
                                         WeakReference<TextViewerViewModel1> self) {
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        BookChapterInfo chapterInfo = loadLocalChapter(chapterLoader, chapterIndex, request, options);
        if (chapterInfo != null) {
            // Delivery is moved to the main thread because setChapterResult mutates the
            // SparseArray and uses setValue.
            ThreadUtil.runOnMain(() -> deliverLocalChapter(self, chapterIndex, chapterInfo));
            return;
        }

        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        BookChapterInfo remoteChapterInfo = null;
        try {
            remoteChapterInfo = loadRemoteChapter(chapterLoader, chapterIndex, request, options);
        } catch (Exception e) {
            // 加载失败时不回调
        }

        // Checked again after the remote load, which can take long, so a task cancelled meanwhile
        // does not overwrite newer data.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        if (remoteChapterInfo == null) {
            return;
        }

        final BookChapterInfo result = remoteChapterInfo;
        ThreadUtil.runOnMain(() -> deliverRemoteChapter(self, chapterIndex, result));
    }

    /**
     * Fed by refreshCommentList, only when paragraph comments changed.
     */
    public LiveData<BookChapterInfo> getCommentListData() {
        return commentListData;
    }

    /**
     * Fed by reloadChapter, for both local and remote results.
     */
    public LiveData<BookChapterInfo> getLoadedChapterData() {
        return loadedChapterData;
    }

    /**
     * Fed by loadChapter through setChapterResult.
     */
    public LiveData<BookChapterInfo> getChapterData() {
        return chapterData;
    }

    /**
     * Fed by loadCurrentChapter when the book is first opened.
     */
    public LiveData<BookChapterInfo> getReadChapterData() {
        return readChapterData;
    }

    MutableLiveData<BookChapterInfo> readChapterData = new MutableLiveData<BookChapterInfo>();

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<BookChapterInfo> getWatermarkData() {
        return watermarkData;
    }

    /**
     * Shows the loader's chapter list; picking an entry calls reloadChapter with null options,
     * which means mode 0: local file first and loading state shown.
     */
    @MainThread
    public void showReadDialog(Activity host, final NovelChapterLoader chapterLoader, BookChapterInfo chapterInfo) {
        if (null == chapterLoader) {
            return;
        }

        // The listener holds the ViewModel weakly, so an open chapter list does not keep it alive
        // after it is cleared.
        WeakReference<TextViewerViewModel1> self = new WeakReference<>(this);
        chapterLoader.showChapterList(host, chapterInfo, new NovelChapterLoader.ChapterSwitchListener() {
            @Override
            public void onChapterSwitch(int chapterIndex) {
                TextViewerViewModel1 vm = self.get();
                if (null == vm) {
                    return;
                }

                vm.reloadChapter(chapterLoader, chapterIndex, null);
            }
        });
    }

    // 章节加载参数
    protected LoadOptions createLoadOptions(@Nullable BookOpenRequest bookOpenRequest, boolean notifyTurn, int selectPos) {
        // selectPos becomes options.mode, which reloadChapter reads as bit flags (bit 0x20 and bit
        // 1); source falls back to an empty string when there is no request.
        LoadOptions options = new LoadOptions();

        options.notifyTurn = notifyTurn;
        options.mode = selectPos;
        options.source = bookOpenRequest == null ? "" : bookOpenRequest.source;

        return options;
    }

    protected String getResType(String restype) {
        if (restype == null || restype == "") {
            return "";
        }
        // If the string parses as an action URL, only its query is scanned; otherwise the whole
        // string is split.
        NdActionUrl url = NdActionUrl.parse(restype, null);
        String requestUrl = url != null ? url.getQuery() : restype;

        // Takes the first parameter whose name matches "restype" in any case; for example
        // "a=1&ResType=7" yields "7".
        String[] params = requestUrl.split("&");

        for (int i = 0; i < params.length; i++) {
            if (params[i].toLowerCase().startsWith("restype=")) {
                // The offset 8 skips the eight characters of "restype=", keeping the original case
                // of the value.
                return params[i].substring(8);
            }
        }

        // No matching parameter gives an empty string, the same as a null input.
        return "";
    }

    /**
     * Deletes the chapter's stored content off the main thread; a null loader or chapter makes it
     * a no-op.
     */
    public void deleteChapterFile(final NovelChapterLoader chapterLoader, final BookChapterInfo
            chapterInfo) {
        if (null == chapterLoader) {
            return;
        }

        if (null == chapterInfo) {
            return;
        }

        AppExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                chapterLoader.deleteChapter(chapterInfo);
            }
        });
    }

    /**
     * The previous preload is cancelled first, even when this call then returns early, so passing
     * a null loader still stops any running preload.
     */
    public void startPreload(final NovelChapterLoader chapterLoader, final LoadOptions options,
                             final int chapterIndex) {
        cancelPreload();

        if (null == chapterLoader) {
            return;
        }

        // 确保都存在章节
        final ChapterList chapterList = chapterLoader.getChapterList();
        if (null == chapterList) {
            return;
        }

        // A session with preloadDisabled skips preloading; if reading the session throws, the
        // error is printed and the preload still runs.
        try {
            UserSession session = SessionManager.getSession();
            if (session != null && session.preloadDisabled) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The book's url, not its resType field, is handed on as resType to choose the ZoneStorage
        // for downloads.
        String resType = currentBook == null ? "" : currentBook.url;
        preloadTask = AppExecutors.executor.submit(() -> preloadChapters(chapterIndex, chapterList, chapterLoader, resType, options));
    }

    /**
     * The field is cleared before cancelling, so a later startPreload never sees the old future;
     * cancel(true) interrupts the worker, which preloadChapters polls.
     */
    private void cancelPreload() {
        Future task = preloadTask;
        preloadTask = null;

        if (null == task) {
            return;
        }

        if (task.isCancelled() || task.isDone()) {
            return;
        }

        task.cancel(true);
    }

    /**
     * Null, finished and already-cancelled futures are ignored; cancel(true) interrupts a running
     * task, and any throw from cancel is printed and swallowed.
     */
    private void cancelFuture(Future future) {

        if (null == future) {
            return;
        }

        if (future.isDone() || future.isCancelled()) {
            return;
        }

        try {
            future.cancel(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops every task this ViewModel owns: preload, the current reload and every per-chapter
     * load.
     */
    @MainThread
    private void cancelAllTasks() {
        cancelPreload();

        cancelFuture(loadTask);
        loadTask = null;

        cancelPendingTasks();
    }

    // 取消所有章节加载任务
    @MainThread
    private void cancelPendingTasks() {
        // The size is read once before the loop, and the array is cleared only after every future
        // has been cancelled.
        final int size = pendingTasks.size();
        for (int i = 0; i < size; i++) {
            cancelFuture(pendingTasks.valueAt(i));
        }

        pendingTasks.clear();
    }

    public void restoreState(Bundle bundle) {

    }

    /**
     * Enriches a chapter in place on a worker thread, skipping preview chapters. Chapters with a
     * bookId get author comments (network when request mode is 0, then cache) and cached paragraph
     * comments; every chapter gets book notes and a watermark. Any Throwable ends the method
     * quietly, leaving the chapter partly filled.
     */
    @WorkerThread
    private void loadChapterDetails(NovelChapterLoader chapterLoader, final BookChapterInfo chapterInfo, final BookOpenRequest bookOpenRequest) {
        if (null == chapterInfo) {
            return;
        }

        if (chapterInfo.hasPreview()) {
            // 试读章不用加载后续数据
            return;
        }

        if (null == chapterLoader) {
            return;
        }

        try {
            if (!StringUtil.isEmpty(chapterInfo.bookId)) {
                ProtocolData.Response_30010 directResponse = null;

                if (SettingManager.getInstance().getRequestMode() == 0) {
                    try {
                        // The request runs as a separate executor task, and this thread blocks for
                        // at most 3 seconds; a timeout or failure lands in the Throwable catch and
                        // leaves the response null.
                        directResponse = AppExecutors.executor.submit(new Callable<ProtocolData.Response_30010>() {
                            @Override
                            public ProtocolData.Response_30010 call() throws Exception {
                                // StartReadingChapterIndex is the chapter the book was opened at,
                                // taken from the request, not this chapter's own index.
                                return requestAuthorComment(chapterInfo, bookOpenRequest.chapterIndex);
                            }
                        }).get(3, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // The task was cancelled: the flag stays set, so its caller posts nothing.
                        Thread.currentThread().interrupt();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // With no network answer, the cached response is used instead.
                    if (directResponse == null) {
                        directResponse = fetchAuthorComment(chapterInfo);
                    }

                    if (directResponse != null
                            && directResponse.resultState == 10000) {
                        applyAuthorComment(chapterInfo, directResponse);
                    }
                }

                // The cache is read again whatever the request mode; applyAuthorComment compares
                // JSON hashes, so a cached copy equal to what was just applied changes nothing.
                directResponse = fetchAuthorComment(chapterInfo);

                if (directResponse != null
                        && directResponse.resultState == 10000) {
                    applyAuthorComment(chapterInfo, directResponse);
                }

                // 请求段评
                ProtocolData.Response_31002 bigResponse = fetchParaComments(chapterInfo);
                if (null != bigResponse && bigResponse.resultState == 10000) {
                    // The hash of the items JSON is stored with them, so refreshCommentList can
                    // later tell whether fresh data differs.
                    chapterInfo.updateCommentData(bigResponse.items, JSON.toJSONString(bigResponse.items).hashCode());
                }

            }

            // 重载BookNote
            chapterInfo.setBookNoteBeans(BookNoteHelper.loadBookNotes(chapterInfo, bookOpenRequest));

            // 更新水印信息
            chapterInfo.updateWatermark(chapterLoader.getWatermark(chapterInfo.chapterIndex));
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    /**
     * Builds a TextPanelController and applies the chapter to it; the controller is not kept after
     * the call.
     */
    public void showTextPanel(final NovelChapterLoader chapterLoader, final BookChapterInfo chapterInfo) {
        if (null == chapterLoader) {
            return;
        }

        if (null == chapterInfo) {
            return;
        }

        TextPanelController textPanelController = null;
        textPanelController = new TextPanelController();
        textPanelController.apply(chapterInfo);
    }

    /**
     * 加载段评列表
     *
     * @param chapterInfo 章节信息
     */
    public void loadCommentList(final BookChapterInfo chapterInfo) {
        // Returns quietly when the feature flag is off, the chapter is null, either id is empty,
        // or the chapter is a preview; the request itself runs on the executor.
        if (!ResourceUtil.getBoolean(R.bool.support_para_comment)) {
            return;
        }

        if (null == chapterInfo) {
            return;
        }

        final String bookId = chapterInfo.bookId;
        if (StringUtil.isEmpty(bookId)) {
            return;
        }

        final String chapterId = chapterInfo.getChapterId();
        if (StringUtil.isEmpty(chapterId)) {
            return;
        }

        if (chapterInfo.hasPreview()) {
            return;
        }

        AppExecutors.executor.execute(()-> refreshCommentList(bookId, chapterId, chapterInfo));

    }

    /**
     * Fetches paragraph comments with the same cache path that fetchParaComments reads, and posts
     * only when the items' JSON hash differs from the one stored on the chapter; for example, a
     * reload returning unchanged items posts nothing.
     */
    private void refreshCommentList(final String bookId, final String chapterId, final BookChapterInfo chapterInfo) {

        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        netWriter.append("ChapterId", chapterId);
        String url = netWriter.url(31002);

        ContentValues contentValues = new ContentValues();
        contentValues.put("BookId", bookId);
        contentValues.put("ChapterId", chapterId);
        String filePath = ApplicationInit.dataRequester.getCacheFilePath(Protocol.ACT, 31002, null, contentValues, ProtocolData.Response_31002.class);

        ProtocolData.Response_31002 directResponse = ApplicationInit.dataRequester.requestData(Protocol.ACT, 31002, url, ProtocolData.Response_31002.class, null, filePath, null);
        if (null != directResponse && directResponse.resultState == 10000) {
            // 当响应不相同时才返回回调
            int hashCode = JSON.toJSONString(directResponse.items).hashCode();
            if (hashCode != chapterInfo.getResponse_31002HashCode()) {
                chapterInfo.updateCommentData(directResponse.items, hashCode);
                commentListData.postValue(chapterInfo);
            }
        }

    }

    /**
     * Worker body for loadCurrentChapter. For a local-type book without a bookId, it opens the
     * file directly when it exists and is non-empty, then stops. Otherwise it loads through the
     * remote loader and posts readChapterData, including a null result. The finally block always
     * clears loading, early returns included.
     */
    private void loadChapterFromRequest(BookOpenRequest request, NovelChapterLoader chapterLoader,
                                        WeakReference<TextViewerViewModel1> self, LoadOptions options) {
        try {
            BookChapterInfo chapterInfo = null;
            try {
                BookChapterInfo localChapterInfo;
                if (ZoneUtil.isLocalBook(request.resType)) {
                    // 本地文件存在且不是网络书时直接打开
                    boolean useLocalFile = !StringUtil.isEmpty(request.filePath);
                    if (useLocalFile) {
                        File file = new File(request.filePath);
                        useLocalFile = file.exists() && file.length() > 0;
                    }

                    // Any bookId forces the remote path even when a usable local file exists.
                    if (!StringUtil.isEmpty(request.bookId)) {
                        if (debugLogging) {
                            JSON.toJSONString(request);
                        }
                        useLocalFile = false;
                    }

                    if (useLocalFile) {
                        localChapterInfo = new BookChapterInfo(request.filePath, request.bookId, request.bookName,
                                request.url, request.chapterIndex, request.chapterName, null);
                        localChapterInfo.setChapterId(request.chapterId);
                        loadChapterDetails(chapterLoader, localChapterInfo, request);
                        TextViewerViewModel1 vm = self.get();
                        if (null == vm) {
                            return;
                        }
                        // The chapter is built straight from the request fields and enriched
                        // before it is posted.
                        vm.postReadChapter(localChapterInfo);
                    } else {
                        localChapterInfo = null;
                    }

                    // Local-type books without a bookId never reach the remote loader; when the
                    // file was missing or empty, only the loading reset is observed.
                    if (StringUtil.isEmpty(request.bookId)) {
                        return;
                    }
                } else {
                    localChapterInfo = null;
                }

                // Exceptions from the loader go to the catch below, where chapterInfo is still
                // null, so the reported path is empty.
                chapterInfo = loadRemoteChapter(chapterLoader, request.chapterIndex, request, options);
                if (localChapterInfo != null) {
                    if (StringUtil.isEmpty(localChapterInfo.getChapterId())) {
                        localChapterInfo.setChapterId(chapterInfo.getChapterId());
                    }
                    return;
                }

                TextViewerViewModel1 vm = self.get();
                if (null != vm) {
                    vm.postReadChapter(chapterInfo);
                    return;
                }
            } catch (Exception e) {
                // Opening errors are reported with the chapter file path when one was obtained;
                // reportOpenError ignores books without a bookId.
                reportOpenError(e, request, chapterInfo == null ? "" : chapterInfo.filePath);
                e.printStackTrace();
                return;
            }
        } finally {
            setLoading(false);
        }
    }

    /**
     * 加载当前章节
     *
     * @param chapterLoader
     */
    public void loadCurrentChapter(final NovelChapterLoader chapterLoader) {
        // Needs openBook to have set currentBook; loading is turned on here and turned off by
        // loadChapterFromRequest's finally block.
        if (null == chapterLoader) {
            return;
        }

        final BookOpenRequest request = currentBook;
        if (null == request) {
            return;
        }

        setLoading(true);

        // 异步启动本地书加载
        final LoadOptions options = createLoadOptions(request, true, 0);

        WeakReference<TextViewerViewModel1> self = new WeakReference<TextViewerViewModel1>(this);
        AppExecutors.executor.execute(() -> loadChapterFromRequest(request, chapterLoader, self, options));
    }

    /**
     * 保存当前章节
     */
    public void saveCurrentChapter(final ViewerActivity.ChapterViewState chapterViewState, final long time) {

        // All values are captured on the calling thread from currentBook and the view state, so
        // the worker does not read fields that a later openBook may replace.
        final BookOpenRequest currentRequest = currentBook;
        if (null == currentRequest) {
            return;
        }

        if (null == chapterViewState) {
            return;
        }

        final BookChapterInfo chapterInfo = chapterViewState.chapterInfo;
        if (null == chapterInfo) {
            return;
        }

        final String bookId = currentRequest.bookId;
        final String bookName = currentRequest.displayName;
        final int chapterIndex = chapterInfo.chapterIndex;
        final int bookType = currentRequest.bookType;
        final String chapterName = chapterInfo.chapterName;
        final String resType = currentRequest.resType;
        // Non-epub books whose chapter has a bookId save the chapter file path; otherwise the
        // request's file path is saved, for example for any epub.
        final String realPath = !ZoneUtil.isEpub(currentRequest.resType)
                && !StringUtil.isEmpty(chapterInfo.bookId) ? chapterInfo.filePath : currentRequest.filePath;

        // The folder path is derived from the main part of the book url.
        final String mainUrl = UrlHelper.getMainUrl(currentRequest.url);
        final String folderPath = MainUtils.getFolderPath(mainUrl);

        AppExecutors.executor.execute(() -> {
            saveChapterAsync(chapterViewState, resType, chapterName, realPath, chapterIndex,
                    bookId, bookName, bookType, chapterInfo, folderPath, time);
        });

    }

    /**
     * 打开书
     *
     * @param request
     */
    public void openBook(final BookOpenRequest request) {
        // 重置当前任务
        cancelAllTasks();

        // Running tasks are cancelled before the new request is stored, so callbacks from the old
        // book's tasks are suppressed where they check for interruption; prepareBook runs
        // asynchronously, and nothing here waits for it.
        currentBook = request;
        AppExecutors.executor.execute(() -> prepareBook(request));
    }

    /**
     * Runs on the executor. A local book without an id sets read type 3 and loads its info into
     * the static ReadFileConfig; an epub fills the request's bookId, and its bookName when
     * non-empty, from the file. It then sets the book flag, which is cleared when the database
     * records book type 1.
     */
    private static void prepareBook(@NonNull BookOpenRequest request) {

        try {
            if (StringUtil.isEmpty(request.bookId)
                    && ZoneUtil.isLocalBook(request.resType)) {
                // 本地书需要实时设置
                ReadFileConfig.setReadType(3);
                ReadFileConfig.localBookInfo = ReadFileConfig.readLocalBookInfo(request.filePath);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        // 解析epub
        if (ZoneUtil.isEpub(request.resType)) {
            try {
                // Errors while parsing the epub are printed, and the request keeps its original id
                // and name.
                EpubBookInfo book = EpubBookOpener.open(request.filePath).getBookInfo();

                if (null != book) {
                    request.bookId = book.getBookId();
                    String bookName = book.getBookName();

                    if (!StringUtil.isEmpty(bookName)) {
                        request.bookName = bookName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The flag is set true first and cleared only when the check is enabled, the url is
        // non-empty and the stored book type is 1.
        MainUtils.setBookFlag(true);
        if (!StringUtil.isEmpty(request.url)
                && MainUtils.isBookFlagCheckEnabled()) {
            String strRestype = MainUtils.getFolderPath(request.url);
            int bookType = BookChapterDb.getInstance().getBookType(strRestype, request.bookId);
            if (bookType == 1) {
                MainUtils.setBookFlag(false);
            }
        }
    }

    /**
     * Both arguments are checked for null despite the annotations; the update runs on the
     * executor.
     */
    public void applyWatermarkAsync(@NonNull NovelChapterLoader chapterLoader, @NonNull BookChapterInfo chapterInfo) {
        if (null == chapterLoader) {
            return;
        }

        if (null == chapterInfo) {
            return;
        }

        AppExecutors.executor.execute(()->applyWatermark(chapterLoader, chapterInfo));
    }

    /**
     * Asks the loader for this chapter's watermark and posts watermarkData only when
     * updateWatermark reports a change.
     */
    private void applyWatermark(@NonNull NovelChapterLoader chapterLoader, @NonNull BookChapterInfo chapterInfo){
        // 更新水印信息
        ProtocolData.WaterMark watermark = chapterLoader.getWatermark(chapterInfo.chapterIndex);
        // Only with debugLogging on is a placeholder watermark used in place of a missing one.
        if (watermark == null && debugLogging) {
            watermark = ProtocolData.getInstance().new WaterMark();
            watermark.imgWterMark = "aaaaaaaaaaaaaaaaaaa";
            watermark.wordWaterMark = ProtocolData.getInstance().new WordWaterMark();
            watermark.wordWaterMark.words = "Water Mark.";
            watermark.wordWaterMark.pos = 1;
        }

        if (chapterInfo.updateWatermark(watermark)) {
            watermarkData.postValue(chapterInfo);
        }
    }

    /**
     * 读取作者说缓存
     *
     * @param chapterInfo
     * @return
     */
    @WorkerThread
    ProtocolData.Response_30010 fetchAuthorComment(final BookChapterInfo chapterInfo) {
        // Cache-only read of the author-comment response. The key includes the account, or an
        // empty account without a session, so each account has its own cache; it uses the same
        // keys as requestAuthorComment.
        String chapterId = chapterInfo.getChapterId();

        if (StringUtil.isEmpty(chapterId)) {
            return null;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("BookId", chapterInfo.bookId);
        contentValues.put("ChapterId", chapterId);
        UserSession session = SessionManager.getSession();
        contentValues.put("account", session == null ? "" : session.getAccount());

        String filePath = ApplicationInit.dataRequester.getCacheFilePath(Protocol.ACT, 30010, null, contentValues, ProtocolData.Response_30010.class);

        ProtocolData.Response_30010 directResponse = ApplicationInit.dataRequester.readCache(Protocol.ACT, ProtocolData.Response_30010.class, filePath);
        if (null != directResponse) {
            ProtocolData.TagChargeInfoDto tagChargeInfo = directResponse.tagChargeInfo;
            if (null != tagChargeInfo) {
                // The cache file's modification time is handed to the charge info as its local
                // time; File.lastModified gives 0 when the file is missing.
                tagChargeInfo.updateActivityLocalTime(new File(filePath).lastModified());
            }
        }
        return directResponse;
    }

    /**
     * 异步刷新作者说
     */
    public void updateAuthorComment(final BookChapterInfo chapterInfo) {
        // Skips null chapters, chapters without a bookId or chapterId, previews, and the case
        // where no book is open.
        if (null == chapterInfo) {
            return;
        }

        if (StringUtil.isEmpty(chapterInfo.bookId)) {
            return;
        }

        if (chapterInfo.hasPreview()) {
            return;
        }

        final BookOpenRequest request = currentBook;
        if (null == request) {
            return;
        }

        // The open request's chapterIndex is captured now, so it becomes the
        // StartReadingChapterIndex sent with the request.
        final int startIndex = request.chapterIndex;
        if (StringUtil.isEmpty(chapterInfo.getChapterId())) {
            return;
        }

        AppExecutors.executor.execute(() -> refreshAuthorComment(chapterInfo, startIndex));
    }

    /**
     * 请求作者说
     */
    @WorkerThread
    ProtocolData.Response_30010 requestAuthorComment(BookChapterInfo chapterInfo, int startIndex) {
        // The URL carries four parameters, while the cache key uses only BookId, ChapterId and
        // account, so responses for different start or current indexes share one cache file.
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", chapterInfo.bookId);
        String chapterId = chapterInfo.getChapterId();
        netWriter.append("ChapterId", chapterId);
        netWriter.append("StartReadingChapterIndex", startIndex);
        netWriter.append("CurrentChapterIndex", chapterInfo.chapterIndex);

        ContentValues contentValues = new ContentValues();
        contentValues.put("BookId", chapterInfo.bookId);
        contentValues.put("ChapterId", chapterId);
        UserSession session = SessionManager.getSession();
        contentValues.put("account", session == null ? "" : session.getAccount());

        String url = netWriter.url(30010);
        String filePath = ApplicationInit.dataRequester.getCacheFilePath(Protocol.ACT, 30010, null, contentValues, ProtocolData.Response_30010.class);

        return ApplicationInit.dataRequester.requestFreshData(Protocol.ACT, 30010, url, ProtocolData.Response_30010.class, null, filePath, null, true);
    }

    /**
     * 异步加载指定章节，同一章节只保留最新的任务
     */
    @MainThread
    public void loadChapter(final NovelChapterLoader chapterLoader, final int chapterIndex,
                            final LoadOptions options) {
        // Keeps at most one task per chapter index: an existing one for the same index is removed
        // and cancelled before the new one is submitted, while tasks for other indexes keep
        // running.
        if (null == chapterLoader) {
            return;
        }

        final BookOpenRequest request = currentBook;
        if (null == request) {
            return;
        }

        Future future = pendingTasks.get(chapterIndex);
        if (future != null) {
            pendingTasks.remove(chapterIndex);
            cancelFuture(future);
        }

        WeakReference<TextViewerViewModel1> self = new WeakReference<>(this);
        Future task = AppExecutors.executor.submit(() -> {
            loadChapterInBackground(chapterLoader, chapterIndex, request, options, self);
        });
        // The entry stays until setChapterResult removes it, or until cancelPendingTasks or a
        // newer load for the same index replaces it.
        pendingTasks.put(chapterIndex, task);
    }

    /**
     * A null listener is allowed and simply ignored.
     */
    private static void notifyFinish(NovelChapterLoader.ChapterLoadListener onFinish) {
        if (null == onFinish) {
            return;
        }

        onFinish.onFinish();
    }

    /**
     * Loads the hundred-chapter group holding the index, for example index 250 loads group 3, then
     * calls the listener on the main thread, whatever the load produced.
     */
    private static void loadChapterAndNotify(int chapterIndex, NovelChapterLoader chapterLoader,
                                             final NovelChapterLoader.ChapterLoadListener chapterLoadListener) {
        int chapterGroupID = chapterIndex / 100 + 1;
        chapterLoader.loadGroup(chapterGroupID, null);
        ThreadUtil.runOnMain(() -> notifyFinish(chapterLoadListener));
    }

    /**
     * 加载章节所在的章节组，完成后回调
     */
    public void loadChapterWithCallback(final NovelChapterLoader chapterLoader,
                                        final int chapterIndex,
                                        final NovelChapterLoader.ChapterLoadListener chapterLoadListener) {

        // Unlike the other load methods, this needs no open book, only a loader.
        if (null == chapterLoader) {
            return;
        }

        AppExecutors.executor.execute(()-> loadChapterAndNotify(chapterIndex, chapterLoader, chapterLoadListener));
    }

    /**
     * Cancels every owned task so no worker keeps running for a cleared ViewModel; weak references
     * stop late deliveries.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        cancelAllTasks();
    }

    /**
     * 使用指定章节进行加载
     *
     * @param chapterLoader
     * @param chapterIndex
     */
    @MainThread
    public void reloadChapter(final NovelChapterLoader chapterLoader, final int chapterIndex,
                              @Nullable final LoadOptions options) {

        // Replaces the current reload and all per-chapter loads with one task that tries local
        // first (mode 0 only), then remote, and posts loadedChapterData or an error message.
        if (null == chapterLoader) {
            return;
        }

        final BookOpenRequest request = currentBook;
        if (null == request) {
            return;
        }

        // 取消正在执行的所有任务
        cancelFuture(loadTask);
        loadTask = null;

        cancelPendingTasks();

        // Null options mean mode 0.
        final int mode = null == options ? 0 : options.mode;
        // Loading state is shown unless bit 0x20 is set: mode 0 gives true, while mode 0x21 gives
        // 0x20 == 32 and so false.
        boolean useBackground = ((mode & 0x20) != 32);

        if (useBackground) {
            // setValue is used directly because this method runs on the main thread.
            loadingState.setValue(true);
        }

        WeakReference<TextViewerViewModel1> self = new WeakReference<>(this);

        // 执行加载
        loadTask = AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String errorMessage = null;

                    // 检查本地是否存在对应章节
                    BookChapterInfo chapterInfo = null;

                    // 只有mode为0时检查本地
                    if (mode == 0) {
                        // Any non-zero mode skips the local file and always goes to the remote
                        // loader.
                        chapterInfo = loadLocalChapter(chapterLoader, chapterIndex, request, options);
                    }

                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }

                    if (chapterInfo != null) {
                        TextViewerViewModel1 vm = self.get();
                        if (null == vm) {
                            return;
                        }

                        // A local hit is posted at once, and the remote loader is not consulted.
                        vm.postLoadedChapter(chapterInfo);
                        return;
                    }

                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }

                    try {
                        // 从远程加载对应章节
                        chapterInfo = loadRemoteChapter(chapterLoader, chapterIndex, request, options);
                    } catch (Exception e) {
                        // Only the exception's message is kept; an exception with a null or empty
                        // message leads to the success branch below with a null chapter.
                        errorMessage = e.getMessage();
                    }

                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }

                    TextViewerViewModel1 vm = self.get();
                    if (null == vm) {
                        return;
                    }

                    if (!StringUtil.isEmpty(errorMessage)) {
                        // 出错时提示错误信息
                        vm.postError(errorMessage);
                    }
                    else {
                        if((mode & 1) == 1 &&
                                !StringUtil.isEmpty(ResourceUtil.getString(R.string.success_chapter_reload)))
                        {
                            vm.postError(errorMessage);
                        }
                        // The remote result is posted even when it is null.
                        vm.postLoadedChapter(chapterInfo);
                    }

                } catch (Throwable e) {

                } finally {
                    // Loading is reset only when it was turned on above, and only when the
                    // ViewModel is still reachable.
                    if (useBackground) {
                        TextViewerViewModel1 vm = self.get();
                        if (null == vm) {
                            return;
                        }
                        vm.postLoadingState(false);
                    }
                }
            }
        });
    }

    /**
     * Builds a chapter from the second resolved file path when that file exists, then enriches it;
     * it returns null for a null loader or request, an unknown index or a missing file.
     */
    @WorkerThread
    private BookChapterInfo loadLocalChapter(NovelChapterLoader chapterLoader, int chapterIndex,
                                             BookOpenRequest bookOpenRequest, LoadOptions loadOptions) {
        if (null == chapterLoader) {
            return null;
        }

        if (null == bookOpenRequest) {
            return null;
        }

        BookChapterInfo chapterInfo = null;
        ROBookChapter chapter = chapterLoader.getChapter(chapterIndex);

        if (null == chapter) {
            return null;
        }

        final String[] files = ChapterFileResolver.resolveFiles(chapter);
        final String filePath = files[1];

        File file = new File(PathResolver.resolve(filePath));

        if (file.exists()) {
            chapterInfo = new BookChapterInfo(
                    file.getAbsolutePath(),
                    chapter.getBookId(),
                    chapter.getBookName(),
                    chapter.getDownloadURL(),
                    chapter.getRealChapterIndex(),
                    chapter.getChapterName());

            // The loader's chapter object is attached before enrichment, so loadChapterDetails
            // sees it.
            chapterInfo.updateRoChapter(chapter);

            loadChapterDetails(chapterLoader, chapterInfo, bookOpenRequest);
        }
        return chapterInfo;
    }

    /**
     * Exceptions from the loader propagate; callers either swallow them, turn them into an error
     * message, or report them.
     */
    @WorkerThread
    private BookChapterInfo loadRemoteChapter(NovelChapterLoader chapterLoader, int chapterIndex,
                                              BookOpenRequest bookOpenRequest,
                                              LoadOptions loadOptions) throws Exception {
        if (null == chapterLoader) {
            return null;
        }

        if (null == bookOpenRequest) {
            return null;
        }

        final BookChapterInfo chapterInfo = chapterLoader.loadChapter(chapterIndex, bookOpenRequest, loadOptions, null);

        if (null != chapterInfo) {
            // Only a non-null chapter is enriched, on the same worker thread.
            loadChapterDetails(chapterLoader, chapterInfo, bookOpenRequest);
        }
        return chapterInfo;
    }

    /**
     * postValue makes this usable from the worker thread in reloadChapter.
     */
    private void postLoadedChapter(BookChapterInfo chapterInfo) {
        loadedChapterData.postValue(chapterInfo);
    }

    /**
     * Empty or null messages are dropped, so an error message is posted only when it has text.
     */
    private void postError(String errorMessage) {
        if (StringUtil.isEmpty(errorMessage)) {
            return;
        }

        this.errorMessage.postValue(errorMessage);
    }

    /**
     * Must run on the main thread: it mutates pendingTasks and uses setValue.
     */
    @MainThread
    private void setChapterResult(int chapterIndex, BookChapterInfo bookChapterInfo) {
        // 对应任务已完成
        pendingTasks.remove(chapterIndex);
        chapterData.setValue(bookChapterInfo);
    }

    /**
     * Called from the worker in loadChapterFromRequest, hence postValue.
     */
    private void postReadChapter(BookChapterInfo bookChapterInfo) {
        readChapterData.postValue(bookChapterInfo);
    }

    /**
     * Used from worker threads, unlike the direct setValue in reloadChapter.
     */
    private void postLoadingState(boolean isLoading) {
        loadingState.postValue(isLoading);
    }

    /**
     * Only books with a bookId are reported. On the executor it logs a BookOpenError event with
     * both paths, whether each exists and the stack trace, then deletes the real file if it
     * exists.
     */
    private void reportOpenError(final Exception e,
                                 final BookOpenRequest bookOpenRequest,
                                 final String realPath) {
        if (null == bookOpenRequest) {
            return;
        }

        if (StringUtil.isEmpty(bookOpenRequest.bookId)) {
            // 只记录网络书的异常
            return;
        }

        final String path = bookOpenRequest.filePath;
        final String bookID = bookOpenRequest.bookId;

        AppExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isExist = path == null ? false : new File(path).exists();
                    boolean isRealFileExist = realPath == null ? false : new File(realPath).exists();
                    HashMap<String, Object> map = new HashMap();
                    map.put("path", path);
                    map.put("realPath", realPath);
                    map.put("bookID", bookID);
                    map.put("pathExist", isExist);
                    map.put("realPathExist", isRealFileExist);
                    map.put("bizMsg", e == null ? "" : Log
                            .getStackTraceString(e));
                    Analytics.logEvent("BookOpenError", map);
                    if (isRealFileExist) {
                        // The delete happens after the event is logged, so the event still records
                        // the file as present.
                        new File(realPath).delete();
                    }
                } catch (Throwable e) {
                    e.getMessage();
                }
            }
        });
    }

    /**
     * 更新作者说
     *
     * @param response_30010
     */
    @WorkerThread
    public static boolean applyAuthorComment(BookChapterInfo bookChapterInfo,
                                             ProtocolData.Response_30010 response_30010) {
        // Returns false without changes when the response's JSON hash equals the stored one; for
        // example, applying the same response twice changes the chapter only the first time.
        int response_30010HashCode = bookChapterInfo.getResponse_30010HashCode();

        int newResponse_30010HashCode = JSON.toJSONString(response_30010).hashCode();
        if (newResponse_30010HashCode == response_30010HashCode) {
            return false;
        }

        ChapterAuthorInfo.AuthorWordInfo authorWordInfo = null;
        ProtocolData.Response_30010_CommentItem authorItem = response_30010.authorComment;
        // Author info is built only when the comment or the recommendation text is non-empty;
        // otherwise authorWord is set to null below.
        if (null != authorItem && (!StringUtil.isEmpty(authorItem.comment) || !StringUtil.isEmpty(authorItem.recommendWord))) {

            String authorTitle = ResourceUtil.getString(R.string.read_author_title);

            authorWordInfo = new ChapterAuthorInfo.AuthorWordInfo();
            authorWordInfo.title = authorTitle;
            authorWordInfo.comment = authorItem.comment;
            authorWordInfo.recommendWord = authorItem.recommendWord;
            authorWordInfo.reLinkWord = authorItem.reLinkWord;
            authorWordInfo.reLink = authorItem.reLink;
            authorWordInfo.name = authorItem.name;
            authorWordInfo.imgUrl = authorItem.imgUrl;

            if (null != authorItem.recBook) {
                ChapterAuthorInfo.RecBookInfo recBookInfo = new ChapterAuthorInfo.RecBookInfo();
                authorWordInfo.recBook = recBookInfo;
                recBookInfo.actionUrl = authorItem.recBook.actionUrl;
                recBookInfo.coverImg = authorItem.recBook.coverImg;
                recBookInfo.bookName = authorItem.recBook.bookName;
                recBookInfo.star = authorItem.recBook.star;
            }
        }

        // The vip link comes first, then footLinks in their order; foot links get an empty icon.
        ArrayList<ChapterAuthorInfo.ChapterLinkInfo> linkList = new ArrayList<>();
        if (null != response_30010.vip) {
            ChapterAuthorInfo.ChapterLinkInfo chapterLink = new ChapterAuthorInfo.ChapterLinkInfo();
            chapterLink.title = response_30010.vip.title;
            chapterLink.icon = response_30010.vip.icon;
            chapterLink.url = response_30010.vip.url;

            linkList.add(chapterLink);
        }

        if (null != response_30010.footLinks) {
            for (ProtocolData.Response_30010_FootLink link : response_30010.footLinks) {
                ChapterAuthorInfo.ChapterLinkInfo chapterLink = new ChapterAuthorInfo.ChapterLinkInfo();
                chapterLink.title = link.title;
                chapterLink.icon = "";
                chapterLink.url = link.actionUrl;

                linkList.add(chapterLink);
            }
        }

        // All three fields are overwritten, clearing earlier values when the new response lacks
        // them.
        bookChapterInfo.authorWord = authorWordInfo;
        bookChapterInfo.links = linkList;
        bookChapterInfo.goodsInfo = response_30010.shopGoodsInfo;

        bookChapterInfo.setNewResponseUpdate(true);
        // Storing the new hash here is what makes the next identical response return false.
        bookChapterInfo.setResponse_30010(response_30010, newResponse_30010HashCode);

        return true;
    }
}
