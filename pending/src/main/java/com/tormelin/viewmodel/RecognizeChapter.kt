/*
 * Resolves the chapter a reading session should open and hands it to the view model, or reports an
 * open error when no chapter can be found. For an online book it first forwards the online book
 * state; a fresh open (chapter 0, offset 0, no reply chapter) posts newly created book info and
 * stops there. Otherwise a non-empty local .txt file yields a chapter built from the open info.
 * With no encoding that chapter is configured asynchronously; in every other case the chapter is
 * loaded through the download helper. Scope activity is rechecked between steps so a cancelled
 * read posts nothing further.
 */
package com.tormelin.viewmodel

import com.alibaba.fastjson.JSON
import com.tormelin.bookread.text.TextOpenInfo
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.bookread.text.readfile.BookInfoHolder
import com.tormelin.zone.ndaction.ReadOnlineNdAction
import com.tormelin.zone.novelzone.ChapterDownloadUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import logger.ErrorLogger
import readparam.NovelReadParam
import util.StringUtils
import java.io.File
import java.lang.ref.WeakReference

//轻量初始化
internal suspend fun recognizeChapter(
    //阅读的协程作用域
    scope: CoroutineScope,
    tempTextOpenInfo: TextOpenInfo,
    viewModel: TextViewerViewModel,
    viewerViewModelWeakReference: WeakReference<TextViewerViewModel>,
    finalDownLoadUtil: ChapterDownloadUtil,
    readPara: NovelReadParam
) {
    var bookChapterInfo: BookChapterInfo? = null
    if (!scope.isActive) {
        return
    }
    //轻量初始化也是做小说识别
    try {
        if (tempTextOpenInfo.showOnline) {
            //表示本地无缓存目录，先显示在线模式
            viewModel.forwardBookInfoState(BookInfoHolder.BookInfoState(tempTextOpenInfo.onlineInfo))//note 通知
            if (tempTextOpenInfo.chapterIndex == 0 && tempTextOpenInfo.offset == 0 && !tempTextOpenInfo.openReplyChapter) {
                val data = viewModel.createBookInfo()
                viewerViewModelWeakReference.get()?.postBookUpdate(data)  //note 通知
                return
            }
        }

        // An empty encoding marks the book as online, e.g. encoding "" with extension ".TXT" and
        // an existing file takes the async configure branch below.
        val isOnline = StringUtils.isEmpty(tempTextOpenInfo.encoding)
        if (".txt".equals(tempTextOpenInfo.extension, ignoreCase = true)) {
            val file = tempTextOpenInfo.filePath
            if (!StringUtils.isEmpty(file)) {
                val cartoon = File(file)
                if (cartoon.exists() && cartoon.length() > 0) {
                    bookChapterInfo = BookChapterInfo(
                        tempTextOpenInfo.filePath, tempTextOpenInfo.encoding,
                        tempTextOpenInfo.title, tempTextOpenInfo.catalogId,
                        tempTextOpenInfo.chapterIndex, tempTextOpenInfo.source, null
                    )
                }
            }
        }
        if (!scope.isActive) {
            return
        }
        // A non-empty encoding, or no usable local file, falls through to loadChapterInfo instead.
        if (isOnline && bookChapterInfo != null) {
            bookChapterInfo.setStartPosition(tempTextOpenInfo.startPosition)
            TextViewerViewModel.configBookChapterInfoAsync(
                finalDownLoadUtil,
                bookChapterInfo,
                tempTextOpenInfo
            )
        } else {
            if (TextViewerViewModel.isDebugEnabled()) {
                JSON.toJSONString(tempTextOpenInfo)
            }
            // Load failures are only logged, so the local txt chapter, if any, still reaches the
            // null check below.
            try {
                // 加载失败或无结果时保留本地 txt 章节信息
                bookChapterInfo =
                    TextViewerViewModel.loadChapterInfo(
                        finalDownLoadUtil,
                        tempTextOpenInfo.chapterIndex,
                        tempTextOpenInfo,
                        readPara
                    ) ?: bookChapterInfo
            } catch (e: Exception) {
                ErrorLogger.logError(e)
            }
            if (!scope.isActive) {
                return
            }
        }

        // A null chapter here means neither source produced one; the thrown exception routes it
        // into the shared failure handling below.
        if (bookChapterInfo != null) {
            viewerViewModelWeakReference.get()?.forwardBookUpdate(bookChapterInfo) //note 通知
        } else {
            //表示轻量无法处理
            throw Exception()
        }
    } catch (e: Exception) {
        ReadOnlineNdAction.onReadFailed()
        viewModel.forwardReportOpenError(
            e,
            tempTextOpenInfo,
            if (bookChapterInfo == null) "" else bookChapterInfo.chapterName
        )//note 通知
        ErrorLogger.logError(e)
        viewModel.postMessage(e.message)
    } finally {
        // Runs for every return inside the try, including the early fresh-open return and
        // cancellation returns, but not for the check before the try.
        viewModel.setLoading(false)
    }
}
