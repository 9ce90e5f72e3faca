/*
 * Forwards the chapter info to the download utility's onNewChapter handler without any further
 * processing.
 */
package com.tormelin.viewmodel

import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.zone.novelzone.ChapterDownloadUtil

internal fun handleOnNewChapter(downloadUtil: ChapterDownloadUtil, bookChapterInfo: BookChapterInfo) {
    downloadUtil.onNewChapter(bookChapterInfo)
}
