/*
 * Prefetches up to five chapters after the current one, checking before each step that the scope
 * is still active. For each index it asks the catalog for the chapter and, if the chapter is
 * absent, loads that catalog page and asks again. Chapters that already have a file path, or that
 * canDownload rejects, are skipped. The rest download one at a time on the IO dispatcher.
 */
package com.tormelin.viewmodel

import strings.StringUtils
import com.tormelin.zone.novelzone.ChapterCatalog
import com.tormelin.zone.novelzone.ChapterDownloadUtil
import com.tormelin.zone.novelzone.ROBookChapter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import novelread.NovelReadParam

internal suspend fun downloadNextChapter(
    scope: CoroutineScope,
    curReadChapterIndex: Int,
    finalRObc: ChapterCatalog,
    viewModel: TextViewerViewModel,
    downloadUtils: ChapterDownloadUtil,
    chaptersUrl: String,
    novelReadPara: NovelReadParam?,
) {
    if (!scope.isActive) return
    if (!scope.isActive) return

    val chapterCount = 5

    for (nextIndex in 0..<chapterCount) {
        if (!scope.isActive) return

        // With curReadChapterIndex 10, the loop covers indices 11 through 15.
        val nextChapterIndex = curReadChapterIndex + nextIndex + 1
        val nextChapter = Ref.ObjectRef<ROBookChapter?>()
        nextChapter.element = finalRObc.getChapter(nextChapterIndex)
        // The catalog is loaded in pages of 100 chapters
        val pageIndex = nextChapterIndex / 100 + 1
        if (nextChapter.element == null) {
            viewModel.loadPage(downloadUtils, pageIndex)
            nextChapter.element = finalRObc.getChapter(nextChapterIndex)
        }
        // A chapter still missing after its page loads ends the whole prefetch instead of skipping
        // to the next index.
        val chapter = nextChapter.element ?: break
        if (!StringUtils.isEmpty(ChapterDownloadUtil.getChapterFilePath(chapter))) continue

        if (!scope.isActive) return
        if (!downloadUtils.canDownload(chapter, nextIndex)) continue

        withContext(Dispatchers.IO) {
            downloadUtils.downloadChapter(nextChapterIndex, null, novelReadPara)
        }
    }
}
