/*
 * Drives a text reader screen: it loads chapters, adds extra data to them and publishes the
 * results through LiveData that the screen observes. startRecognize opens the start chapter into
 * chapterInitData, jumpChapter loads a chosen chapter into chapterUpdateData, and prepareChapter
 * preloads chapters in the background, with one job per index kept in chapterJobs. Every load
 * first tries the chapter file already on the device (loadChapterData) and downloads only when
 * that gives null (loadChapterInfo). Both paths then add author words, paragraph comments, the
 * banner, the watermark and first-chapter trial data in the companion. Results for a book other
 * than the open one are dropped by isCurrentBook. A pending Response202 is held back while the
 * discount dialog is showing.
 */
package com.tormelin.viewmodel

import account.UserSession as UserManager
import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import app.tracking.EventReporter
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import authorword.AuthorWordData
import codec.StringCodec
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tormelin.ChapterExtraBuilder
import com.tormelin.HttpHelperFactory
import com.tormelin.BookNoteManager
import com.tormelin.BookStates
import com.tormelin.bookdetail.BookDetailPresenterImpl
import com.tormelin.bookread.text.BuyNowData
import com.tormelin.bookread.text.CacheBuilders
import com.tormelin.bookread.text.TextOpenInfo
import com.tormelin.bookread.text.ViewerActivity
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.bookread.text.readfile.BookInfoHolder
import com.tormelin.bookread.text.readfile.ItemListPage
import com.tormelin.common.data.DataCacheUtil
import com.tormelin.common.data.ObjectPoolCenter
import com.tormelin.extend.HttpCacheHelper
import com.tormelin.extend.HttpHelper
import com.tormelin.mainutil.TimeFormatUtil
import com.tormelin.netprotocol.ProtocolData
import com.tormelin.netprotocol.data.BookFirstChapterData
import com.tormelin.netprotocol.data.BookInfoDetail
import com.tormelin.netprotocol.data.DetailCommentDto
import com.tormelin.netprotocol.data.PopPriceDiscountVo
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.GetChaptersResponse
import com.tormelin.netprotocol.response.Response202
import com.tormelin.netprotocol.response.Response_30010
import com.tormelin.netprotocol.response.Response_3907
import com.tormelin.netprotocol.response.Response_31002
import com.tormelin.netprotocol.response.Response_7001
import com.tormelin.zone.novelzone.ChapterDownloadUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import log.ErrorLogger
import prefs.PrefStore as PrefsHelper
import novelread.NovelReadParam
import res.ResUtils
import source.SourceParser
import fileutil.FilePathHelper
import task.BackgroundExecutor
import strings.StringUtils as TextUtil
import java.io.File
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Objects
import com.tormelin.netprotocol.netreader.NetReader

/**
 * The application argument is unwrapped with !!, so constructing with null throws
 * NullPointerException before any field is set.
 */
class TextViewerViewModel(application: Application?) : AbsViewModel(application!!) {
    /**
     * Written once per successful startRecognize, from the background job through postValue.
     */
    internal val chapterInitData: MutableLiveData<BookChapterInfo> = MutableLiveData()
    internal val chapterSwitchData: MutableLiveData<BookChapterInfo> = MutableLiveData()
    /**
     * Set synchronously by loadBuyNowData with a null second argument when no purchase info has to
     * be fetched.
     */
    internal val buyInfoData: MutableLiveData<BuyNowData> = MutableLiveData()
    /**
     * Receives pendingResponse202 only through dispatchPendingResponse, so it never fires while
     * discountShowing is true.
     */
    private val response202Data: MutableLiveData<Response202?> = MutableLiveData()
    /**
     * Results of jumpChapter, posted from the worker thread by postChapterUpdate after the
     * current-book check.
     */
    private val chapterUpdateData: MutableLiveData<BookChapterInfo?> = MutableLiveData()
    private val messageData: MutableLiveData<String?> = MutableLiveData()
    private val bookUpdateData: MutableLiveData<BookChapterInfo?> = MutableLiveData()
    /**
     * Results of prepared chapters, set on the main thread by postChapterLoaded.
     */
    private val chapterLoadedData: MutableLiveData<BookChapterInfo?> = MutableLiveData()
    internal val authorWordData: MutableLiveData<BookChapterInfo> = MutableLiveData()
    var textOpenInfo: TextOpenInfo? = null
    /**
     * Reset to null whenever textOpenInfo is replaced or closed; handleActionData reads its cached
     * response and clearChapterResult drops it.
     */
    private var bookInfoState: BookInfoHolder.BookInfoState? = null

    /**
     * Volatile because postChapterUpdate clears it from the worker thread while the main thread
     * cancels and replaces it in jumpChapter and cancelAllJobs.
     */
    @Volatile
    var submitJob: Job? = null

    /**
     * One preparing job per chapter index. Entries leave the array when postChapterLoaded runs,
     * when prepareChapter replaces a finished job, or when cancelPreparedChapters clears the
     * array. It is only touched on the main thread.
     */
    private val chapterJobs: SparseArray<Job> = SparseArray<Job>()
    /**
     * While true, dispatchPendingResponse keeps pendingResponse202 back. handleOnNewChapter sets
     * it when it shows the discount and resetDiscount clears it.
     */
    var discountShowing: Boolean = false
    var recognizeJob: Job? = null

    private val discountData = MutableLiveData<PopPriceDiscountVo?>()
    var nextChapterJob: Job? = null
    /**
     * Stored by setResponse202 and cleared when dispatchPendingResponse sends it, so each stored
     * response goes out at most once.
     */
    var pendingResponse202: Response202? = null
    var buyNowJob: Job? = null

    fun cancelNextChapterJob() {
        // The field is cleared before the cancel, so a later call, or the next
        // downloadNextChapter, never sees the old job again.
        val job = nextChapterJob
        nextChapterJob = null
        if (job == null) {
            return
        }
        if (job.isActive) {
            job.cancel()
        }
    }

    fun cancelJob(job: Job?) {
        // Accepts null and finished jobs. Any throwable is logged rather than rethrown, so loops
        // such as cancelPreparedChapters keep going.
        try {
            if (job != null && job.isActive) {
                job.cancel()
            }
        } catch (t: Throwable) {
            ErrorLogger.log(t)
        }
    }

    fun clearChapterResult() {
        // With the response dropped, handleActionData returns false until the state is filled
        // again.
        val bookInfoState1 = this.bookInfoState
        if (bookInfoState1 != null) {
            bookInfoState1.response = null
        }
    }

    @MainThread
    fun cancelAllJobs() {
        cancelJob(recognizeJob)
        recognizeJob = null
        cancelNextChapterJob()
        cancelJob(submitJob)
        submitJob = null
        cancelPreparedChapters()
    }

    @MainThread
    fun cancelPreparedChapters() {
        val size = chapterJobs.size()
        // SparseArray has no iterator, so values are walked by position; clear runs afterwards so
        // the next prepareChapter starts with no entries.
        for (i in 0..<size) {
            val arraySize = chapterJobs.valueAt(i)
            cancelJob(arraySize)
        }
        chapterJobs.clear()
    }

    /**
     * Placeholder chapter with index -1, returned by loadChapterData when index -1 is asked for.
     * bookId and chapterName come from textOpenInfo and are null when there is none.
     */
    internal fun createBookInfo(): BookChapterInfo {
        val out = BookChapterInfo()
        out.fileSource = bookInfoState
        val openInfo = textOpenInfo
        out.bookId = openInfo?.bookId
        out.chapterIndex = -1
        out.chapterName = openInfo?.chapterName
        return out
    }

    fun createNovelReadPara(
        openInfo: TextOpenInfo?,
        isForward: Boolean,
        readOptions: Int
    ): NovelReadParam {
        // isForward goes into canRead; the options value is only passed to the NovelReadParam
        // constructor here.
        val para = NovelReadParam(readOptions)
        para.canRead = isForward
        // sourceTag is empty when there is no open info.
        para.sourceTag = if (openInfo == null) "" else openInfo.sourceTag
        return para
    }

    fun downloadNextChapter(
        downloadUtils: ChapterDownloadUtil?,
        novelReadPara: NovelReadParam?,
        chapterIndex: Int
    ) {
        // Any earlier next-chapter job is cancelled before the checks, so an early return still
        // leaves no download running.
        cancelNextChapterJob()
        if (downloadUtils == null || downloadUtils.getChapterList() == null) {
            return
        }
        if (downloadUtils.getCatalog() == null) {
            return
        }

        // Returns when no user is signed in. If reading the user throws, the error is logged and
        // the download still goes ahead.
        try {
            if (UserManager.current == null) {
                return
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        // The catalog is read again here to get a non-null local for the coroutine; the null check
        // above already returned in that case.
        val catalog = downloadUtils.getCatalog() ?: return

        val openInfo = textOpenInfo
        val sourcePath = openInfo?.sourcePath
        // The package-level downloadNextChapter gets the coroutine scope and this ViewModel.
        // sourcePath becomes an empty string when there is no open info.
        nextChapterJob = viewModelScope.launch(Dispatchers.Default) {
            com.tormelin.viewmodel.downloadNextChapter(
                this,
                chapterIndex,
                catalog,
                this@TextViewerViewModel,
                downloadUtils,
                sourcePath ?: "",
                novelReadPara
            )
        }
    }

    fun getChapterInitLiveData(): LiveData<BookChapterInfo> {
        return chapterInitData
    }

    fun getChapterSwitchLiveData(): LiveData<BookChapterInfo> {
        return chapterSwitchData
    }

    fun getBuyInfoLiveData(): LiveData<BuyNowData> {
        return buyInfoData
    }

    fun getChapterUpdateLiveData(): LiveData<BookChapterInfo?> {
        return chapterUpdateData
    }

    fun getDiscountLiveData(): LiveData<PopPriceDiscountVo?> {
        return discountData
    }

    fun getChapterLoadedLiveData(): LiveData<BookChapterInfo?> {
        return chapterLoadedData
    }

    fun getResponse202LiveData(): LiveData<Response202?> {
        return response202Data
    }

    fun getResponse202(): Response202? {
        return pendingResponse202
    }

    /**
     * Returns the mutable type, unlike the other getters, so callers can also write to it.
     */
    fun getBookUpdateLiveData(): MutableLiveData<BookChapterInfo?> {
        return bookUpdateData
    }

    fun getMessageLiveData(): LiveData<String?> {
        return messageData
    }

    fun getAuthorWordLiveData(): LiveData<BookChapterInfo> {
        return authorWordData
    }

    fun handleActionData(data: Bundle): Boolean {
        // Returns false with no changes when no chapter response is cached.
        val state = bookInfoState
        val response = state?.response
        if (response == null) {
            return false
        }
        var itemData: ProtocolData.PortalItem_Style9? = null
        try {
            val dataObj = data.getSerializable("action_data")
            // A Response_7001 under "action_data" gives its first form's first item. Empty lists
            // throw IndexOutOfBoundsException, which the catch turns into null and a false result.
            // Items of any type other than PortalItem_Style9 also give null.
            if (dataObj != null && dataObj is Response_7001) {
                itemData = dataObj.formList[0].dataItemList[0] as? ProtocolData.PortalItem_Style9
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
            itemData = null
        }
        if (itemData == null) {
            return false
        }
        // The comment holder and its list are created on demand so the new comment always has
        // somewhere to go.
        var comments = response.comments
        if (comments == null) {
            comments = DetailCommentDto()
            response.comments = comments
        }

        var commentsArray = comments.comments
        if (commentsArray == null) {
            commentsArray = ArrayList()
            comments.comments = commentsArray
        }
        // The count goes up by one while the list is cut to the single new comment. For example,
        // count 5 with 3 comments becomes count 6 with only the new one listed.
        comments.commentCount++
        commentsArray.clear()
        commentsArray.add(BookDetailPresenterImpl.Companion.createComment(itemData))
        return true
    }

    fun closeTextOpenInfo() {
        // The open info stays assigned after close; only bookInfoState is dropped.
        val openInfo = textOpenInfo
        openInfo?.close()
        bookInfoState = null
    }

    fun resetDiscount() {
        // Called when the discount dialog ends; it releases any Response202 held back meanwhile.
        discountShowing = false
        dispatchPendingResponse()
    }

    fun doNothing() {
    }

    @MainThread
    fun loadChapterWithActivity(
        activity: Activity?,
        downloadUtils: ChapterDownloadUtil?,
        bookInfo: BookChapterInfo?
    ) {
        if (downloadUtils == null) {
            return
        }
        // A weak reference keeps the callback stored by selectChapter from holding the ViewModel
        // alive. The jump passes a null param, so readOptions is 0 and the loading indicator is
        // shown.
        val viewModelRef: WeakReference<TextViewerViewModel> =
            WeakReference<TextViewerViewModel>(this)
        downloadUtils.selectChapter(activity, bookInfo) { chapterIndex ->
            viewModelRef.get()?.jumpChapter(downloadUtils, chapterIndex, null)
        }
    }

    fun handleOnNewChapter(downloadUtils: ChapterDownloadUtil?, bookInfo: BookChapterInfo?) {
        if (downloadUtils == null) {
            return
        }
        if (bookInfo == null) {
            return
        }

        // This background work starts before the discount check and does not wait for it.
        viewModelScope.launch(Dispatchers.Default) {
            com.tormelin.viewmodel.handleOnNewChapter(downloadUtils, bookInfo)
        }

        val chapterDiscountInfo = bookInfo.getPopPriceDiscount()
        // The discount is shown at most once per formatted date. The last shown date is read from
        // the "ChapterDiscountInfoDialog" preference, which nothing in this class writes.
        if (chapterDiscountInfo != null) { // 章节折扣
            val currentDate = TimeFormatUtil.DATE.formatter.format(Calendar.getInstance().time)
            val lastDate = PrefsHelper.getDefault().getString("ChapterDiscountInfoDialog", "")
            // When the dates differ, the discount is published and discountShowing set, and the
            // method returns before dispatchPendingResponse. Any pending Response202 then waits
            // for resetDiscount.
            if (currentDate != lastDate) {
                discountData.setValue(chapterDiscountInfo)
                discountShowing = true
                return
            }
        }

        dispatchPendingResponse()
    }

    fun onBundleReceived(extras: Bundle?) {
    }

    fun isChapterOutOfRange(chapterIndex: Int, downloadUtils: ChapterDownloadUtil): Boolean {
        // Valid indices run from -1 when the open info has a cover page (0 otherwise) up to
        // getChapterCount() - 1. With 10 chapters and a cover page, -1 and 9 are valid while -2
        // and 10 are out of range; without a cover page, -1 is out too.
        val openInfo = textOpenInfo
        val someChapterCount = openInfo != null && openInfo.hasCoverPage

        return chapterIndex < (if (someChapterCount) -1 else 0)
                || chapterIndex >= downloadUtils.getChapterCount()
    }

    /**
     * Whether the chapter's text is already on the device, so it opens without a download.
     */
    fun isChapterLoaded(chapterIndex: Int, downloadUtils: ChapterDownloadUtil?): Boolean {
        // Gives false when the chapter entry or its local path is missing, so the readiness check
        // runs only on a real absolute path.
        val chapter = downloadUtils?.getChapter(chapterIndex) ?: return false
        val localPath = ChapterDownloadUtil.getChapterFilePath(chapter) ?: return false
        return ChapterDownloadUtil.isChapterFileReady(File(FilePathHelper.toAbsolutePath(localPath)))
    }

    @MainThread
    fun jumpChapter(
        downloadUtils: ChapterDownloadUtil?,
        chapterIndex: Int,
        novelReadPara: NovelReadParam?
    ) {
        // Both the download helper and the open info are required; without either, nothing is
        // cancelled and nothing loads.
        val downloadUtils = downloadUtils ?: return
        val openInfo = textOpenInfo ?: return

        if (DEBUG) {
            JSON.toJSONString(novelReadPara)
            Exception()
        }

        // The previous jump and every preloading job are cancelled first, so a stale load cannot
        // post its chapter after this jump.
        submitJob?.cancel()
        submitJob = null
        cancelPreparedChapters()

        // A null param counts as options 0. Bit 32 turns off both the loading indicator and its
        // reset: stateCode 33 gives 33 and 32 = 32, so needReport is false, while stateCode 1
        // gives 0, so loading is shown.
        val readOptions = if (novelReadPara == null) 0 else novelReadPara.stateCode
        val needReport = (readOptions and 32) != 32
        if (needReport) {
            loadingData.setValue(true)
        }

        val viewModelRef: WeakReference<TextViewerViewModel> =
            WeakReference<TextViewerViewModel>(this)

        submitJob = viewModelScope.launch(Dispatchers.Default) {
            // The local file is tried first. Only when it gives null is the chapter downloaded,
            // and a download exception is logged and leaves newChapter null.
            var newChapter: BookChapterInfo? = loadChapterData(downloadUtils, chapterIndex, novelReadPara)
            if (newChapter == null) {
                try {
                    newChapter = loadChapterInfo(
                        downloadUtils,
                        chapterIndex,
                        openInfo,
                        novelReadPara
                    )
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }
            }

            // A newer jump or cancelAllJobs cancels this job, and a cancelled job posts nothing,
            // not even the loading reset.
            if (!isActive) {
                return@launch
            }
            val model = viewModelRef.get() ?: return@launch
            if (needReport) {
                model.postRecognizeState(false)
            }
            // Both sources failed, so an open error is reported with no exception and no message.
            if (newChapter == null) {
                model.reportBookOpenError(null, openInfo, null)
                return@launch
            }
            // The page is loaded on IO with the chapter index as load type, and only then is the
            // chapter posted.
            model.loadPage(downloadUtils, chapterIndex)
            model.postChapterUpdate(newChapter)
        }
    }

    fun loadAuthorWord(bookInfo: BookChapterInfo?, isFront: Boolean) {
        if (bookInfo == null) {
            return
        }
        // Buy pages and chapters without a book id never get author words.
        if (TextUtil.isEmpty(bookInfo.bookId)) {
            return
        }
        if (bookInfo.isBuyPage()) {
            return
        }
        val openInfo = textOpenInfo ?: return
        // The start chapter index is captured on the calling thread before the launch.
        val readPosition = openInfo.startChapterIndex
        // With isFront true the author words always reload; otherwise a chapter whose author word
        // state is already loaded is skipped.
        if (!isFront && bookInfo.getAuthorWordState()?.loaded == true) {
            return
        }

        viewModelScope.launch(Dispatchers.Default) {
            com.tormelin.viewmodel.loadAuthorWord(bookInfo, readPosition, this@TextViewerViewModel)
        }
    }

    fun loadBuyNowData(book: BookChapterInfo) {
        // The previous purchase-info job is always cancelled, even when no new one starts.
        cancelJob(buyNowJob)
        buyNowJob = null
        // Only a buy page whose purchase info is not yet loaded triggers a fetch. Any other
        // chapter is published at once with setValue, so this path must run on the main thread.
        if (book.isBuyPage() && !book.isBuyInfoLoaded()) {
            buyNowJob = com.tormelin.viewmodel.loadBuyNowData(this, book)
            return
        }
        buyInfoData.value = BuyNowData(book, null)
    }

    internal suspend fun loadChapterData(
        downloadUtils: ChapterDownloadUtil?,
        chapterIndex: Int,
        novelReadPara: NovelReadParam?
    ): BookChapterInfo? {
        // -1 gives the placeholder from createBookInfo. Any other index is looked up on the device
        // only, and null means the caller has to download it.
        if (chapterIndex == -1) {
            return createBookInfo()
        }
        return loadCacheChapter(downloadUtils, chapterIndex, textOpenInfo, novelReadPara)
    }

    fun loadLimitCardFree(downloadUtils: ChapterDownloadUtil?, chapterIndex: Int, action: Int) {
        // Each missing piece ends the call silently: the open info, its book id, the download
        // helper, its chapters response or the chapter entry.
        val openInfo = textOpenInfo ?: return
        val bookId = openInfo.bookId ?: return
        val downloadUtils = downloadUtils ?: return
        downloadUtils.getChaptersResponse() ?: return
        val chapterInfo = downloadUtils.getChapter(chapterIndex) ?: return
        // A chapter with both isLock() and getLockType() equal to 1 is not passed on.
        if (chapterInfo.isLock() == 1 && chapterInfo.getLockType() == 1) {
            return
        }

        com.tormelin.viewmodel.loadLimitCardFree(bookId, action, this)
    }

    internal suspend fun loadPage(
        downloadUtils: ChapterDownloadUtil?,
        loadType: Int
    ) {
        if (downloadUtils == null) {
            return
        }
        // The page load runs on the IO dispatcher and this call suspends until it ends.
        withContext(Dispatchers.IO) {
            downloadUtils.loadPage(loadType)
        }
    }

    internal fun postChapterUpdate(bookInfo: BookChapterInfo?) {
        // Chapters for another book are dropped here. A matched update also clears submitJob,
        // because the job is finishing.
        if (!isCurrentBook(bookInfo)) {
            return
        }
        submitJob = null
        chapterUpdateData.postValue(bookInfo)
    }

    internal fun postMessage(message: String?) {
        // Null and empty messages are never posted.
        if (TextUtil.isEmpty(message)) {
            return
        }
        messageData.postValue(message)
    }

    /** A prepared chapter's result, from any thread: it is posted on the main thread. */
    fun forwardChapterLoaded(chapterIndex: Int, bookInfo: BookChapterInfo?) {
        // Switching to Main serializes access to chapterJobs, which is not thread safe, and allows
        // setValue.
        viewModelScope.launch(Dispatchers.Main) {
            postChapterLoaded(chapterIndex, bookInfo)
        }
    }

    @MainThread
    private fun postChapterLoaded(chapterIndex: Int, bookInfo: BookChapterInfo?) {
        if (!isCurrentBook(bookInfo)) {
            return
        }
        // Removing the entry lets a later prepareChapter for this index start fresh instead of
        // finding a finished job.
        chapterJobs.remove(chapterIndex)
        chapterLoadedData.setValue(bookInfo)
    }

    internal fun postBookUpdate(bookInfo: BookChapterInfo?) {
        if (!isCurrentBook(bookInfo)) {
            return
        }
        // Chapters for another book are dropped; matching ones are posted from any thread.
        bookUpdateData.postValue(bookInfo)
    }

    internal fun postRecognizeState(recognized: Boolean) {
        // Only false is passed in this class, and it hides the loading state after jumpChapter and
        // startRecognize.
        loadingData.postValue(recognized)
    }

    @MainThread
    fun prepareChapter(
        downloadUtils: ChapterDownloadUtil?,
        chapterIndex: Int,
        novelReadPara: NovelReadParam?
    ) {
        // Preloads one chapter in the background. Out-of-range indices, a missing helper and
        // missing open info all return without starting anything.
        val downloadUtils = downloadUtils ?: return
        val openInfo = textOpenInfo ?: return

        if (isChapterOutOfRange(chapterIndex, downloadUtils)) {
            return
        }

        var preparingJob = chapterJobs.get(chapterIndex)

        if (DEBUG) {
            preparingJob?.isActive
            preparingJob?.isCompleted
            Objects.toString(preparingJob)
        }

        // A job still running for the same index makes this call a no-op. A finished job is
        // removed and replaced, which covers results dropped by isCurrentBook.
        if (preparingJob != null) {
            if (!preparingJob.isCompleted) {
                return
            }
            chapterJobs.remove(chapterIndex)
            cancelJob(preparingJob)
        }

        val viewModelRef: WeakReference<TextViewerViewModel> =
            WeakReference<TextViewerViewModel>(this)
        preparingJob = viewModelScope.launch(Dispatchers.Default) {
            // The short delay means a quick cancelPreparedChapters, such as from jumpChapter,
            // stops the job before any file work starts.
            delay(80L)
            // 判断任务是否有效
            if (!isActive) {
                return@launch
            }

            var chapterInfo: BookChapterInfo? = loadChapterData(
                downloadUtils,
                chapterIndex,
                novelReadPara
            )

            if (!isActive) {
                return@launch
            }

            // A chapter already on the device goes to the first submit path. Otherwise the
            // download result goes to the second, null included.
            if (chapterInfo != null) {
                prepareChapterSubmit1(viewModelRef, chapterIndex, Ref.ObjectRef<BookChapterInfo?>().also { it.element = chapterInfo })
                return@launch
            }
            // Download exceptions are logged, and the second submit path then gets null.
            try {
                chapterInfo = loadChapterInfo(
                    downloadUtils,
                    chapterIndex,
                    openInfo,
                    novelReadPara
                )
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }

            if (!isActive) {
                return@launch
            }

            prepareChapterSubmit2(viewModelRef, chapterIndex, Ref.ObjectRef<BookChapterInfo?>().also { it.element = chapterInfo })
        }
        // The put runs on the main thread right after launch. A removal sent through
        // forwardChapterLoaded runs on Main later, so it cannot come before this entry exists.
        chapterJobs.put(chapterIndex, preparingJob)
    }

    public override fun onCleared() {
        super.onCleared()
        // Besides cancelling, this also clears the chapterJobs array and nulls the job fields.
        cancelAllJobs()
    }

    fun reloadChapters(
        downloadUtils: ChapterDownloadUtil?,
        from: Int,
        listener: ChapterDownloadUtil.DownloadListener?
    ) {
        if (downloadUtils == null) {
            return
        }
        com.tormelin.viewmodel.reloadChapters(from, downloadUtils, listener)
    }

    internal fun reportBookOpenError(t: Exception?, openInfo: TextOpenInfo?, msg: String?) {
        // Nothing is reported without open info or a book id.
        openInfo ?: return
        if (TextUtil.isEmpty(openInfo.bookId)) {
            return
        }

        val bookName = openInfo.bookName
        val bookId = openInfo.bookId

        viewModelScope.launch {
            // With no exception given, one is made from the book name and message; a null message
            // gives text like "Name: null".
            com.tormelin.viewmodel.reportBookOpenError(openInfo.absolutePath, openInfo.filePath, bookId, t ?: Exception("$bookName: $msg"))
        }
    }

    fun setResponse202(response: Response202?) {
        // Only stores the response. It reaches observers through dispatchPendingResponse, from
        // handleOnNewChapter or resetDiscount.
        this.pendingResponse202 = response
    }

    fun startLoadParaCommentMessage(chapterInfo: BookChapterInfo?) {
        // The boolean resource turns paragraph comments on or off for the whole build.
        if (!ResUtils.getBoolean(com.tormelin.R.bool.support_para_comment)) {
            return
        }
        chapterInfo ?: return

        // 是否可以获取评论
        val bookId = chapterInfo.bookId ?: return
        val chapterId = chapterInfo.getChapterId()

        // Buy pages have no paragraph comments.
        if (chapterInfo.isBuyPage()) {
            return
        }

        val comment: ItemListPage? = chapterInfo.getCommentList()
        // 是否评论已经加载
        if (comment?.fromOnline == true) {
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            // A null chapter id ends the coroutine without loading.
            com.tormelin.viewmodel.loadParaCommentMessage(bookId, chapterId ?: return@launch, comment, chapterInfo, this@TextViewerViewModel)
        }
    }

    fun startRecognize(downloadUtils: ChapterDownloadUtil?) {
        if (downloadUtils == null) {
            return
        }
        val openInfo = textOpenInfo ?: return

        // The shared recognizing flag is set before the load so that applyFirstChapterData,
        // running inside the load, sees it.
        recognizing = openInfo.showFirstChapter
        showLoading(true)
        val novelReadPara = createNovelReadPara(openInfo, true, 0)

        val viewModelRef: WeakReference<TextViewerViewModel> =
            WeakReference<TextViewerViewModel>(this)
        // Every running job is cancelled before recognizeJob is assigned, so the new job is not
        // cancelled along with them.
        cancelAllJobs()
        recognizeJob = viewModelScope.launch(Dispatchers.Default) {
            val chapterIndex = openInfo.startChapterIndex
            var chapterInfo: BookChapterInfo? = null
            try {
                // The start chapter is loaded from the device first and downloaded when that gives
                // null. Download exceptions leave chapterInfo null, which is then reported as an
                // open error.
                chapterInfo = loadChapterData(downloadUtils, chapterIndex, novelReadPara)
                    ?: loadChapterInfo(downloadUtils, chapterIndex, openInfo, novelReadPara)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }

            if (!isActive) {
                return@launch
            }
            val model = viewModelRef.get() ?: return@launch
            model.postRecognizeState(false)
            if (chapterInfo == null) {
                model.reportBookOpenError(null, openInfo, null)
                return@launch
            }
            model.chapterInitData.postValue(chapterInfo)
        }
    }

    fun consumeRecognizeFlag(): Boolean {
        // Read and clear, so true is returned at most once per setting. After this,
        // applyFirstChapterData no longer attaches trial data.
        val current: Boolean = recognizing
        recognizing = false
        return current
    }

    internal fun dispatchPendingResponse() {
        if (discountShowing) {
            // 正在弹窗，延迟发送
            return
        }

        val response = pendingResponse202
        // The field is cleared before posting, so a second call with no new response posts
        // nothing.
        pendingResponse202 = null

        if (response != null) {
            response202Data.postValue(response)
        }
    }

    fun updateTextOpenInfo(textOpenInfo: TextOpenInfo) {
        this.textOpenInfo = textOpenInfo
        // The old state belongs to the previous book and is dropped straight away; the
        // package-level update and save run on a background thread in that order.
        bookInfoState = null

        viewModelScope.launch(Dispatchers.Default) {
            com.tormelin.viewmodel.updateTextOpenInfo(textOpenInfo)
            textOpenInfo.save()
        }
    }

    fun updateWordWaterMarkInfo(downloadUtils: ChapterDownloadUtil?, bookInfo: BookChapterInfo?) {
        if (downloadUtils == null) {
            return
        }
        if (bookInfo == null) {
            return
        }

        viewModelScope.launch(Dispatchers.Default) {
            // Both the helper and the chapter must be present, or no work is launched.
            com.tormelin.viewmodel.updateWordWaterMarkInfo(downloadUtils, bookInfo, this@TextViewerViewModel)
        }
    }

    fun saveHistory(position: ViewerActivity.ReadPosition?, sectionId: Long) {
        // Nothing is saved without open info, a position and a chapter inside it.
        val openInfo = textOpenInfo ?: return
        if (position == null) {
            return
        }
        val chapterInfo = position.chapterInfo ?: return

        // 保存数据
        if (!Objects.equals(chapterInfo.bookId, openInfo.bookId)) {
            val bundle: MutableMap<String?, Any?> = HashMap<String?, Any?>()
            bundle.put("subtype", "addHistory")
            try {
                val jsonObjectPool =
                    ObjectPoolCenter.getInstance(JSONObject::class.java)
                // The JSONObject is borrowed from a shared pool and handed back after serializing.
                val jsonObject = jsonObjectPool.create() as JSONObject?
                jsonObject!!.put("position", position)
                jsonObject.put("textOpenInfo", openInfo)
                bundle.put("bundle", jsonObject.toJSONString())
                jsonObjectPool.release(jsonObject)
            } catch (t: Exception) {
                ErrorLogger.log(t)
                bundle.put("bundle", Log.getStackTraceString(t))
            }
            EventReporter.reportDiagnostic(bundle)
        } else {
            val bookId = openInfo.bookId
            val lpzDescribe = openInfo.describe
            val ndType203WebBook = openInfo.ndType

            // Every value is read on the calling thread, and only the history write goes to the
            // background executor.
            val placeHolderId = chapterInfo.chapterName
            val sectionTag = chapterInfo.chapterIndex

            // The source key is the parsed source path, then encoded.
            val sourceKey = StringCodec.encode(SourceParser.parse(openInfo.sourcePath))
            val bookName: String?
            if (!".epub".equals(openInfo.fileType, ignoreCase = true)
                && !TextUtil.isEmpty(chapterInfo.bookId)
            ) {
                bookName = chapterInfo.bookName
            } else {
                bookName = openInfo.bookName
            }
            val fileType = openInfo.fileType
            // toInt keeps the low 32 bits, so 4294967297L becomes 1 while small IDs are unchanged.
            val historySectionId = sectionId.toInt()

            BackgroundExecutor.execute {
                try {
                    BookNoteManager.addHistory(
                        position,
                        fileType,
                        placeHolderId,
                        bookName,
                        sectionTag,
                        bookName,
                        bookId,
                        lpzDescribe,
                        ndType203WebBook,
                        chapterInfo,
                        sourceKey,
                        historySectionId
                    )

                    // The book is marked as having a record only after addHistory returns without
                    // throwing.
                    BookStates.setHasRecord(bookId, true)
                } catch (t: Exception) {
                    ErrorLogger.log(t)
                }
            }
        }
    }

    /**
     * @return true 据异步校检，可以更新
     */
    fun isCurrentBook(bookInfo: BookChapterInfo?): Boolean {
        // Null chapters never match. Missing open info or an empty open book id count as a match,
        // and otherwise the two book ids must be equal.
        if (bookInfo == null) {
            return false
        }
        val openInfo = textOpenInfo ?: return true
        if (TextUtil.isEmpty(openInfo.bookId)) {
            return true
        }
        if (openInfo.bookId != bookInfo.bookId) {
            if (DEBUG) {
                JSON.toJSONString(bookInfo)
                JSON.toJSONString(openInfo)
                Exception()
            }
            return false
        }
        return true
    }

    companion object {
        /**
         * Held in the companion, so it is shared by every instance of this ViewModel.
         * startRecognize sets it, consumeRecognizeFlag clears it and applyFirstChapterData reads
         * it.
         */
        var recognizing: Boolean = false

        private val DEBUG = false

        fun isDebugEnabled(): Boolean = DEBUG

        internal fun applyFirstChapterData(
            bookInfo: BookChapterInfo?, openInfo: TextOpenInfo,
            downloadUtils: ChapterDownloadUtil?
        ) {
            // An early return here leaves any existing first-chapter data untouched; the branches
            // below always overwrite it.
            if (bookInfo == null || TextUtils.isEmpty(bookInfo.bookId)) {
                return
            }
            if (downloadUtils == null) {
                return
            }
            val sectionsData: GetChaptersResponse? = downloadUtils.getChaptersResponse()

            val bookInfoDetail: BookInfoDetail? = sectionsData?.bookInfoDetail

            val oldReadPosition = openInfo.startChapterIndex
            // 第一次打开
            val isFirstOpen = oldReadPosition == 0
            // 第一章
            val isFirstChapter = oldReadPosition == bookInfo.chapterIndex
            // All must hold: the recognizing flag, showFirstChapter, a start index of 0 that
            // equals this chapter's index, and a bookInfoDetail in the chapters response. With
            // start index 0, chapter 0 gets trial data while chapter 1 is set to null.
            val hasTrials: Boolean =
                recognizing && openInfo.showFirstChapter && isFirstChapter && isFirstOpen && bookInfoDetail != null
            if (hasTrials) {
                bookInfo.setFirstChapterData(BookFirstChapterData.create(bookInfoDetail))
            } else {
                bookInfo.setFirstChapterData(null)
            }
        }

        @WorkerThread
        private suspend fun configBatteryData(info: BookChapterInfo) {
            // The query runs on IO, and a null result leaves the chapter's battery data as it was.
            val batteryState = withContext(Dispatchers.IO) {
                BatteryActiveHelper.queryData()
            } ?: return

            info.setBatteryActiveData(batteryState)
        }

        @WorkerThread
        private suspend fun configBookChapterInfo(
            downloadUtils: ChapterDownloadUtil?, bookInfo: BookChapterInfo?,
            openInfo: TextOpenInfo
        ) {
            // Fills a non-buy chapter in a fixed order: author words, paragraph comments and the
            // banner, but only with a book id; then extra info and watermark for every non-buy
            // chapter. Any throwable is logged and whatever was set before it stays.
            bookInfo ?: return
            if (bookInfo.isBuyPage()) {
                // 只有正文数据才需要附加数据
                return
            }
            try {
                val bookId = bookInfo.bookId
                if (!TextUtil.isEmpty(bookId)) {
                    // 作家寄语
                    var authorWord: Response_30010? = null
                    // The author word cache is read only when the chapter has an id. Without one,
                    // the online request below is tried directly.
                    if (!TextUtil.isEmpty(bookInfo.getChapterId())) {
                        authorWord = withContext(Dispatchers.IO) {
                            readAuthorWordCache(bookInfo)
                        }
                    }

                    var authorWordDataFromOnLine = false
                    // The online request is used only when the cached answer is missing or not
                    // RESULT_OK, and an online RESULT_OK marks it as coming from online.
                    if (authorWord == null || authorWord.resultState != NetReader.RESULT_OK) {
                        try {
                            authorWord = loadOnLineAuthorWordQuick(bookInfo, openInfo.startChapterIndex)
                            if (authorWord != null && authorWord.resultState == NetReader.RESULT_OK) {
                                authorWordDataFromOnLine = true
                            }
                        } catch (t: Throwable) {
                            ErrorLogger.log(t)
                        }
                    }

                    // Only an OK response is applied; the online flag becomes the forward
                    // argument.
                    if (authorWord != null && authorWord.resultState == NetReader.RESULT_OK) {
                        applyAuthorWordResponse(bookInfo, authorWord, authorWordDataFromOnLine)
                    }

                    // 加点评
                    var paraComment = getChapterCommentCacheData(bookInfo)
                    var paraCommentFromOnLine = false
                    // The paragraph comment request needs a failed or missing cache, the feature
                    // resource switched on and a chapter id.
                    if ((paraComment == null || paraComment.resultState != NetReader.RESULT_OK)
                        && ResUtils.getBoolean(com.tormelin.R.bool.support_para_comment)
                        && !TextUtil.isEmpty(bookInfo.getChapterId())
                    ) {
                        paraComment = getParaCommentOnLineDataQuick(bookId!!, bookInfo.getChapterId())
                        if (paraComment != null && paraComment.resultState == NetReader.RESULT_OK) {
                            paraCommentFromOnLine = true
                        }
                    }
                    if (paraComment != null && paraComment.resultState == NetReader.RESULT_OK) {
                        val paraCommentList = paraComment.items
                        // The total is the list size, or 0 for a null list, and fromOnline records
                        // where the page came from.
                        bookInfo.setCommentList(
                            ItemListPage(
                                paraCommentList,
                                paraCommentList?.size ?: 0,
                                false
                            ).also { it.fromOnline = paraCommentFromOnLine }
                        )
                    }

                    // 阅读页活动横幅
                    bookInfo.response3907 = withContext(Dispatchers.IO) {
                        requestReadingBanner(bookInfo)
                    }
                }

                bookInfo.setExtraInfo(ChapterExtraBuilder.build(bookInfo, openInfo))
                bookInfo.updateWaterMark(downloadUtils?.getWaterMark(bookInfo.chapterIndex))
            } catch (t: Throwable) {
                ErrorLogger.log(t)
            }
        }

        internal suspend fun configBookChapterInfoAsync(
            downloadUtils: ChapterDownloadUtil?, bookInfo: BookChapterInfo?,
            openInfo: TextOpenInfo
        ) {
            // Suspends until configuration finishes; it launches nothing of its own.
            return configBookChapterInfo(downloadUtils, bookInfo, openInfo)
        }

        @WorkerThread
        fun readAuthorWordCache(bookChapterInfo: BookChapterInfo): Response_30010? {
            // The cache key is BookId, ChapterId and the account, an empty string when signed out.
            // requestOnLineAuthorWord builds the same key, so both point at the same cache file.
            val para = ContentValues()
            para.put("BookId", bookChapterInfo.bookId)
            para.put("ChapterId", bookChapterInfo.getChapterId())
            val user = UserManager.current
            para.put("account", if (user == null) "" else user.getAccount())

            val cachePath = DataCacheUtil.getNdDataPath(
                30010,
                null,
                para,
                Response_30010::class.java
            )
            val cacheResponse =
                CacheBuilders.newBuilder(HttpCacheHelper.Companion, Response_30010::class.java)
            cacheResponse.useCache = true
            cacheResponse.cacheFile = cachePath

            // Reads the cache file only, with no network request.
            val result = cacheResponse.fetch() as Response_30010?

            if (result?.tagChargeInfo != null) {
                // The charge info gets the cache file's modified time, which File.lastModified
                // returns as 0 when the file does not exist.
                result.tagChargeInfo.updateActivityLocalTime(File(cachePath).lastModified())
            }

            return result
        }

        private suspend fun getChapterCommentCacheData(
            bookInfo: BookChapterInfo
        ): Response_31002? {
            if (!ResUtils.getBoolean(com.tormelin.R.bool.support_para_comment)) {
                return null
            }

            if (TextUtil.isEmpty(bookInfo.getChapterId())) return null
            return withContext(Dispatchers.IO) {
                readChapterCommentCache(bookInfo)
            }
        }

        private fun readChapterCommentCache(bookInfo: BookChapterInfo): Response_31002? {
            // Unlike the author word key, this key has no account, so the cached comments are
            // shared by every user.
            val para = ContentValues()
            para.put("BookId", bookInfo.bookId)
            para.put("ChapterId", bookInfo.getChapterId())

            val cachePath = DataCacheUtil.getNdDataPath(
                31002,
                null,
                para,
                Response_31002::class.java
            )
            val cacheResponse = CacheBuilders.newBuilder(HttpCacheHelper.Companion, Response_31002::class.java)
            cacheResponse.cacheFile = cachePath
            cacheResponse.useCache = true

            return cacheResponse.fetch() as Response_31002?
        }

        @WorkerThread
        private fun fetchParaCommentSync(
            bookId: String?,
            chapterId: String?,
            callerHash: Long
        ): Response_31002? {
            // Builds the request for protocol 31002 with the same BookId and ChapterId keys as
            // readChapterCommentCache, so both use one cache path.
            val net = NetWriter()

            net.append("BookId", bookId)
            net.append("ChapterId", chapterId)

            val url = net.url(31002)

            val para = ContentValues()
            para.put("BookId", bookId)
            para.put("ChapterId", chapterId)
            val cachePath = DataCacheUtil.getNdDataPath(
                31002,
                null,
                para,
                Response_31002::class.java
            )

            val requestParam = HttpHelperFactory.createBuilder(HttpHelper.Companion)
            requestParam.responseClass = Response_31002::class.java
            requestParam.protocolCode = 31002
            requestParam.url = url
            requestParam.cachePath = cachePath
            // callerHash goes to the builder's timeout; both callers in this class pass 0.
            val requestParam1 = requestParam.timeout(callerHash)
            requestParam1.useCache = true

            return requestParam1.request() as Response_31002?
        }

        @WorkerThread
        internal suspend fun getParaCommentOnLineData(
            bookId: String?,
            chapterId: String?
        ): Response_31002? {
            // Runs fetchParaCommentSync on IO with a timeout argument of 0, just as
            // getParaCommentOnLineDataQuick below does.
            return withContext(Dispatchers.IO) {
                fetchParaCommentSync(
                    bookId,
                    chapterId,
                    0
                )
            }
        }

        @WorkerThread
        private suspend fun getParaCommentOnLineDataQuick(
            bookId: String?,
            chapterId: String?
        ): Response_31002? {
            return withContext(Dispatchers.IO) {
                fetchParaCommentSync(
                    bookId,
                    chapterId,
                    0
                )
            }
        }

        private suspend fun loadCacheChapter(
            downloadUtils: ChapterDownloadUtil?, chapterIndex: Int,
            openInfo: TextOpenInfo?,
            novelReadPara: NovelReadParam?
        ): BookChapterInfo? {
            // Builds a chapter from its local copy alone, with no download. Null means no helper,
            // no open info, no chapter entry or no local path.
            if (downloadUtils == null || openInfo == null) {
                return null
            }

            val chapterInfo = downloadUtils.getChapter(chapterIndex)
            if (chapterInfo == null) {
                return null
            }

            val localPath: String? = ChapterDownloadUtil.getChapterFilePath(chapterInfo)
            // Only the path is checked here, not the file; isChapterLoaded is what also checks the
            // file.
            if (TextUtil.isEmpty(localPath)) {
                return null
            }

            val chapterPath = FilePathHelper.toAbsolutePath(localPath)
            // A new chapter object is built from the absolute path and the entry's fields, and
            // bindChapter then links it to that entry.
            val out = BookChapterInfo(
                chapterPath,
                chapterInfo.getBookId(),
                chapterInfo.getBookName(),
                chapterInfo.getDownloadURL(),
                chapterInfo.getRealChapterIndex(),
                chapterInfo.getChapterName()
            )

            out.bindChapter(chapterInfo)

            // 附加数据
            configBookChapterInfoAsync(downloadUtils, out, openInfo)
            configBatteryData(out)

            applyFirstChapterData(out, openInfo, downloadUtils)

            return out
        }

        @WorkerThread
        internal suspend fun loadChapterInfo(
            downloadUtils: ChapterDownloadUtil?,
            chapterIndex: Int, openInfo: TextOpenInfo?,
            novelReadPara: NovelReadParam?
        ): BookChapterInfo? {
            // Downloads on IO, then adds the same extras as the cache path. Exceptions from the
            // download reach the caller, and jumpChapter, prepareChapter and startRecognize all
            // catch them.
            if (downloadUtils == null || openInfo == null) {
                return null
            }

            val result = withContext(Dispatchers.IO) {
                downloadUtils.downloadChapter(
                    chapterIndex,
                    openInfo,
                    novelReadPara
                )
            }
            if (result == null) {
                return null
            }

            configBookChapterInfoAsync(downloadUtils, result, openInfo)

            applyFirstChapterData(result, openInfo, downloadUtils)
            return result
        }

        @WorkerThread
        suspend fun loadOnLineAuthorWord(
            bookInfo: BookChapterInfo,
            readPosition: Int
        ): Response_30010? {
            // Runs requestOnLineAuthorWord on IO with timeout 0; loadOnLineAuthorWordQuick below
            // makes the same call.
            return withContext(Dispatchers.IO) {
                requestOnLineAuthorWord(bookInfo, readPosition, 0)
            }
        }

        @WorkerThread
        suspend fun loadOnLineAuthorWordQuick(
            bookInfo: BookChapterInfo,
            readPosition: Int
        ): Response_30010? {
            return withContext(Dispatchers.IO) {
                requestOnLineAuthorWord(bookInfo, readPosition, 0)
            }
        }

        @WorkerThread
        fun requestOnLineAuthorWord(
            bookChapterInfo: BookChapterInfo,
            readPosition: Int,
            timeout: Long
        ): Response_30010? {
            // The request sends StartReadingChapterIndex and CurrentChapterIndex as well, while
            // the cache key below holds only book, chapter and account.
            val net = NetWriter()
            net.append("BookId", bookChapterInfo.bookId)
            val chapterId = bookChapterInfo.getChapterId()
            net.append("ChapterId", chapterId)
            net.append("StartReadingChapterIndex", readPosition)
            net.append("CurrentChapterIndex", bookChapterInfo.chapterIndex)

            val para = ContentValues()
            para.put("BookId", bookChapterInfo.bookId)
            para.put("ChapterId", chapterId)
            val user = UserManager.current
            para.put("account", if (user == null) "" else user.getAccount())

            val url = net.url(30010)
            val cachePath = DataCacheUtil.getNdDataPath(
                30010,
                null,
                para,
                Response_30010::class.java
            )

            val requestBuilder = HttpHelperFactory.createBuilder(HttpHelper.Companion)
            requestBuilder.responseClass = Response_30010::class.java
            requestBuilder.useCache = true
            requestBuilder.protocolCode = 30010
            // The timeout is set on the builder before url and cache path are put on the builder
            // it returns.
            val requestBuilder1 = requestBuilder.timeout(timeout)
            requestBuilder1.url = url
            requestBuilder1.cachePath = cachePath
            val result = requestBuilder1.request() as Response_30010?

            if (result?.tagChargeInfo != null) {
                result.tagChargeInfo.updateActivityLocalTime(File(cachePath).lastModified())
            }

            return result
        }

        /** The reading page's activity banner for the chapter (3907); null when none came. */
        @WorkerThread
        fun requestReadingBanner(bookChapterInfo: BookChapterInfo): Response_3907? {
            val net = NetWriter()
            net.append("BookId", bookChapterInfo.bookId)
            net.append("ChapterId", bookChapterInfo.getChapterId())
            // No cache path is set, unlike the author word and comment requests.
            val requestBuilder = HttpHelperFactory.createBuilder(HttpHelper.Companion)
            requestBuilder.responseClass = Response_3907::class.java
            requestBuilder.protocolCode = 3907
            requestBuilder.url = net.url(3907)
            val result = requestBuilder.request() as Response_3907?
            return if (result?.resultState == NetReader.RESULT_OK) result else null
        }

        @JvmStatic
        @WorkerThread
        fun applyAuthorWordResponse(
            bookChapterInfo: BookChapterInfo,
            response_30010: Response_30010,
            forward: Boolean
        ): Boolean {
            // The response is compared by the hash of its JSON text. Applying the same response
            // twice returns false the second time and leaves the chapter alone.
            val cachedHash = bookChapterInfo.getAuthorWordHash()
            val signatureHash = JSON.toJSONString(response_30010).hashCode()
            val sameAsCached = signatureHash == cachedHash
            if (DEBUG) {
                JSON.toJSONString(response_30010)
            }
            if (sameAsCached) {
                return false
            }

            val authorComment = response_30010.authorComment
            var authorWord: AuthorWordData.AuthorWord? = null
            // An author word is built only when comment or recommendWord has text; otherwise the
            // chapter's authorWord is set to null below.
            if (authorComment != null
                && (!TextUtil.isEmpty(authorComment.comment)
                        || !TextUtil.isEmpty(authorComment.recommendWord))
            ) {
                val title = ResUtils.getString(com.tormelin.R.string.read_author_title)
                authorWord = AuthorWordData.AuthorWord()
                authorWord.title = title
                authorWord.comment = authorComment.comment
                authorWord.recommendWord = authorComment.recommendWord
                authorWord.linkText = authorComment.reLinkWord
                authorWord.link = authorComment.reLink
                authorWord.name = authorComment.name
                authorWord.avatar = authorComment.imgUrl
                val recBook = authorComment.recBook
                if (recBook != null) {
                    val bookItem = AuthorWordData.RecBook()
                    authorWord.recBook = bookItem
                    bookItem.actionUrl = recBook.actionUrl
                    bookItem.cover = recBook.coverImg
                    bookItem.bookName = recBook.bookName
                    bookItem.star = recBook.star
                }
            }

            // The VIP link, if any, always comes first; footLinks follow in order with an empty
            // icon.
            val footLink: MutableList<AuthorWordData.LinkItem> = ArrayList()
            val vip = response_30010.vip
            if (vip != null) {
                val vipLink = AuthorWordData.LinkItem()
                vipLink.title = vip.title
                vipLink.icon = vip.icon
                vipLink.url = vip.url
                footLink.add(vipLink)
            }
            val footLinks = response_30010.footLinks
            if (footLinks != null) {
                for (link in footLinks) {
                    val linkItem = AuthorWordData.LinkItem()
                    linkItem.title = link.title
                    linkItem.icon = ""
                    linkItem.url = link.actionUrl
                    footLink.add(linkItem)
                }
            }

            bookChapterInfo.authorWord = authorWord
            bookChapterInfo.footLinks = footLink
            bookChapterInfo.shopGoodsInfo = response_30010.shopGoodsInfo
            // The ready flag, the response and its hash are stored last, so the next call with the
            // same response stops at the hash check.
            bookChapterInfo.setAuthorWordReady(true)
            bookChapterInfo.setAuthorWordResponse(response_30010, signatureHash, forward)
            return true
        }
    }
}
