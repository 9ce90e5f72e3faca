/*
 * Loads a chapter and posts it to the view model held by the weak reference. When buyType is 0 or
 * the index is -1, it first tries loadChapterData and posts that result directly. Otherwise, or
 * when that returns null, it calls loadChapterInfo and turns any exception into a message. The
 * work stops silently at each stage if the scope is cancelled or the view model is gone.
 */
package com.tormelin.viewmodel

import strings.StringUtils
import com.tormelin.R
import com.tormelin.bookread.text.TextOpenInfo
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.zone.novelzone.ChapterDownloadUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import novelread.NovelReadParam
import res.ResUtils

internal suspend fun jumpChapter(
    scope: CoroutineScope,
    buyType: Int,
    chapterIndex: Int,
    viewModel: TextViewerViewModel,
    downloadUtils: ChapterDownloadUtil,
    readPara: NovelReadParam,
    weakReference: WeakReference<TextViewerViewModel>,
    textOpenInfo: TextOpenInfo,
    showWaiting: Boolean,
) {
    var bookChapterInfo: BookChapterInfo? = null
    if (buyType == 0 || chapterIndex == -1) {
        bookChapterInfo = viewModel.loadChapterData(downloadUtils, chapterIndex, readPara)
    }
    if (!scope.isActive) return
    if (bookChapterInfo != null) {
        val model = weakReference.get() ?: return
        model.postChapterUpdate(bookChapterInfo)
        return
    }
    if (!scope.isActive) return
    var errorMessage = ""
    try {
        bookChapterInfo = TextViewerViewModel.loadChapterInfo(downloadUtils, chapterIndex, textOpenInfo, readPara)
    } catch (error: Exception) {
        errorMessage = error.message ?: error.toString()
    }
    if (!scope.isActive) return

    val model = weakReference.get() ?: return
    // The waiting indicator is cleared before either the error or the result is posted.
    if (showWaiting) {
        model.postRecognizeState(false)
    }
    if (!StringUtils.isEmpty(errorMessage)) {
        model.postMessage(errorMessage)
        return
    }

    // An odd buyType such as 3 also shows the reload success text, but only when that resource
    // string is not empty.
    if ((buyType and 1) == 1) {
        val success = ResUtils.getString(R.string.success_chapter_reload)
        if (!StringUtils.isEmpty(success)) {
            model.postMessage(success)
        }
    }
    TextViewerViewModel.applyFirstChapterData(bookChapterInfo, textOpenInfo, downloadUtils)
    model.postChapterUpdate(bookChapterInfo)
}
