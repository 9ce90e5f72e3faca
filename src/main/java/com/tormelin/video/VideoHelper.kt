/*
 * Video-series helpers: range checks on numeric ids, opening the player from an action link,
 * saving watch history, and adding to or removing from the bookshelf. History writes and shelf
 * removal run on BackgroundExecutor, and removal returns to the main thread before touching the
 * UI. Adding to the shelf uses the activity's coroutine scope instead, switching from IO to Main.
 * FollowCallback reports the new follow state to callers after a shelf change succeeds.
 */
package com.tormelin.video

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import bookmark.BookmarkStoreHolder
import com.tormelin.R
import com.tormelin.BookStates
import com.tormelin.bookshelf.BookshelfManager
import com.tormelin.common.ToastUtil
import com.tormelin.common.data.ObjectPoolCenter
import com.tormelin.frame.kotlin.KotlinUtils
import com.tormelin.netprotocol.data.EpisItem
import com.tormelin.netprotocol.data.SeriesVo
import com.tormelin.netprotocol.response.BaseResponse
import com.tormelin.zone.ndaction.NdActionHandler
import com.tormelin.zone.ndaction.PushToShelfNdAction
import app.data.dao.HistoryDao
import database.BackgroundExecutor
import entity.ChapterRecord
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tracking.ErrorLogger
import com.tormelin.bookshelf.BookShelfUtils as ShelfRefresher
import thread.ActivityNavigator
import uiresource.LoadingIndicator
import uiutil.ResourceUtils2
import text.TextFormatter

object VideoHelper {
    // Video ids lie in [BOOK_ID_BASE, 2 * BOOK_ID_BASE)
    const val BOOK_ID_BASE: Long = 1110000000000000L
    /**
     * Used when the link has no chapterindex or a non-numeric one.
     */
    const val NO_CHAPTER_INDEX = -1
    const val DEFAULT_INDEX = 0

    interface FollowCallback {
        fun onFollowChanged(isFollowed: Boolean)
    }

    /**
     * Returns true only when the id falls in the video range and the player is launched; a null
     * activity or any other id returns false.
     */
    fun handleVideoLink(activity: Activity?, entity: NdActionHandler.ActionParams): Boolean {
        val activityRef = activity ?: return false
        val bookId = entity.getParam("bookid")
        val index = entity.getParam("chapterindex")?.toIntOrNull()
            ?: NO_CHAPTER_INDEX
        val id = parseBookId(bookId)
        if (id != 0L) {
            VideoPlayerActivity.launch(activityRef, id, index)
            return true
        }
        return false
    }

    /**
     * Keeps the id only when integer division by BOOK_ID_BASE gives 1: "1110000000000005" is kept,
     * while "42" (quotient 0), "2220000000000000" (quotient 2) or "abc" give 0.
     */
    fun parseBookId(bookId: String?): Long =
        bookId?.toLongOrNull()?.takeIf { it / BOOK_ID_BASE == 1L } ?: 0L

    /**
     * Whether the id is a video series' id (see parseBookId).
     */
    fun isValidBookId(bookId: String?): Boolean = parseBookId(bookId) != 0L

    /**
     * Null arguments are ignored; values are read on the caller's thread and the write runs on
     * BackgroundExecutor.
     */
    fun recordWatchHistory(seriesVO: SeriesVo?, episItem: EpisItem?, episIndex: Int) {
        val series = seriesVO ?: return
        val episode = episItem ?: return
        val bookId = series.seriesId.toString()
        val cover = series.coverUrl.orEmpty()
        val name = series.seriesName.orEmpty()
        BackgroundExecutor.execute { saveWatchRecord(bookId, cover, episIndex, episode, name) }
    }

    private fun saveWatchRecord(
        bookId: String,
        cover: String,
        episIndex: Int,
        episode: EpisItem,
        seriesName: String
    ) {
        // Reuses the stored record for this id if one exists, otherwise takes a fresh
        // ChapterRecord from the object pool.
        var record = BookmarkStoreHolder.getNoteDao().findRecord(bookId, -1)
        if (record == null) {
            record = ObjectPoolCenter.getInstance(
                ChapterRecord::class.java
            ).create()
        }
        if (record == null) return
        record.coverUrl = cover
        record.summary = ""
        record.percentum = 0
        val currentTimeMillis = System.currentTimeMillis()
        record.time = currentTimeMillis
        record.lastReadTime = HistoryDao.dateFormat.format(currentTimeMillis)
        record.sectOffset = 0
        record.chapterIndex = episIndex
        record.bookID = bookId
        record.chapterId = episode.episId.toString()
        record.type = 2
        record.filePath = File.separator + seriesName + File.separator
        record.offset = 0
        // This text, the watched_ep string filled with the episode number, is also passed to the
        // record DAO update below.
        val format = TextFormatter.format(
            ResourceUtils2.getString(R.string.watched_ep),
            episode.episNum
        )
        record.chapterName = format
        // A nonzero _id marks a stored row, which is updated in place; otherwise a new history row
        // is inserted.
        val exist = record._id != 0L
        val historyDao = BackgroundExecutor.historyDao()
        if (exist) {
            historyDao.updateHistory(
                record
            )
        } else {
            record._id = 0L
            BackgroundExecutor.historyDao().insertHistory(
                record
            )
        }
        BackgroundExecutor.recordDao().updateRecord(
            currentTimeMillis,
            episIndex,
            format,
            bookId
        )
        BookStates.setHasRecord(bookId, true)
        // Only records that took the insert path go back to the pool.
        if (!exist) {
            ObjectPoolCenter.getInstance(
                ChapterRecord::class.java
            ).release(record)
        }
    }

    /**
     * The delete request runs on BackgroundExecutor, and its result is handled on the main thread.
     */
    fun requestRemoveFromShelf(
        seriesVO: SeriesVo?,
        followCallback: FollowCallback
    ) {
        val series = seriesVO ?: return
        BackgroundExecutor.execute { removeFromShelf(series, followCallback) }
    }

    private fun removeFromShelf(series: SeriesVo, callback: FollowCallback) {
        val resp = BookshelfManager.deleteBooks(
            listOf(series.seriesId.toString())
        )
        ActivityNavigator.runOnMainThread { handleRemoveFromShelfResult(resp, callback) }
    }

    /**
     * A null response shows nothing; on success the shelf refreshes and the callback gets false,
     * otherwise errMsg is shown.
     */
    private fun handleRemoveFromShelfResult(resp: BaseResponse?, callback: FollowCallback) {
        resp ?: return
        if (resp.isSuccess) {
            ToastUtil.show(ResourceUtils2.getString(R.string.remove_from_shelf))
            ShelfRefresher.refresh()
            callback.onFollowChanged(false)
        } else {
            ToastUtil.show(resp.errMsg)
        }
    }

    /**
     * Changes a plain digit count by one, e.g. "12" becomes "13" on follow or "11" on unfollow,
     * and leaves "1.2k" as it is. The empty check matters because TextUtils.isDigitsOnly returns
     * true for an empty string.
     */
    fun updateFollowState(seriesVO: SeriesVo, isFollow: Boolean) {
        seriesVO.followCount?.let {
            if (it.isNotEmpty() && TextUtils.isDigitsOnly(it)) {
                val delta = if (isFollow) 1 else -1
                seriesVO.followCount = (it.toInt() + delta).toString()
            }
        }
        seriesVO.isFollow = isFollow
    }

    /**
     * The loading indicator is hidden on the main thread once the request returns, even when the
     * response is null, which shows no toast.
     */
    fun addShelf(
        activity: Activity,
        seriesVO: SeriesVo?,
        episIndex: Int,
        followCallback: FollowCallback
    ) {
        val series = seriesVO ?: return
        LoadingIndicator.show(activity)
        // Held weakly so the coroutine does not keep the activity alive; if the activity is gone,
        // hide receives null.
        val activityWeak = WeakReference(activity)
        KotlinUtils.getActivityScope(activity).launch(Dispatchers.IO) {
            val response = PushToShelfNdAction.requestBookShelfInfo(
                series.seriesId.toString(), episIndex
            )
            withContext(Dispatchers.Main) {
                LoadingIndicator.hide(activityWeak.get())
                if (response != null) {
                    if (response.isSuccess) {
                        ShelfRefresher.refresh()
                        ToastUtil.show(ResourceUtils2.getString(R.string.already_add_book_shelf))
                        followCallback.onFollowChanged(true)
                    } else {
                        ToastUtil.show(response.errMsg)
                    }
                }
            }
        }
    }

    fun isSameVideoUrl(firstUrl: String, mPlayUrl: String): Boolean {
        try {
            if (mPlayUrl.isNotEmpty()) {
                val uri1 = Uri.parse(firstUrl)
                val uri2 = Uri.parse(mPlayUrl)
                return isSameUriPath(uri1, uri2)
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
            return false
        }
        return false
    }

    private fun isSameUriPath(uri1: Uri, uri2: Uri): Boolean {
        return uri1.path == uri2.path
    }

    /**
     * Uses the same range test as parseBookId; the default 0 gives quotient 0 and so false.
     */
    fun isVideoId(bookIdLong: Long = 0L): Boolean = bookIdLong / BOOK_ID_BASE == 1L
}
