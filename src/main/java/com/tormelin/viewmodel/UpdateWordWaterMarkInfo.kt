/*
 * Fetches the watermark for the chapter's index and posts the chapter to authorWordData when
 * updateWaterMark returns true or nothing has been posted yet.
 */
package com.tormelin.viewmodel

import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.zone.novelzone.ChapterDownloadUtil

internal suspend fun updateWordWaterMarkInfo(
    finalDownloadUtils: ChapterDownloadUtil,
    bookChapterInfo: BookChapterInfo,
    viewModel: TextViewerViewModel
) {
    val mark = finalDownloadUtils.getWaterMark(bookChapterInfo.chapterIndex)
    if (bookChapterInfo.updateWaterMark(mark) || viewModel.authorWordData.value == null) {
        viewModel.authorWordData.postValue(bookChapterInfo)
    }
}
