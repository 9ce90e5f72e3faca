/*
 * Prepares open info before reading starts: detects the encoding of encoding-less txt files into
 * the shared ChapterReader encoding and takes encoding and title from epub metadata. It then marks
 * the book as a first open and may clear that flag later from a background bookmark lookup.
 */
package com.tormelin.viewmodel

import bookmark.BookmarkStoreHolder
import com.tormelin.bookread.text.TextOpenInfo
import epub.EpubBookInfo
import epub.EpubParser
import executor.BackgroundExecutor
import logger.ErrorLogger
import reader.ChapterReader
import setting.BookOpenState
import util.StringUtils

internal suspend fun updateTextOpenInfo(textOpenInfo: TextOpenInfo) {
    //有编码，没更改编码，正常传过来的tempTextOpenInfo就包含了
    try {
        if (StringUtils.isEmpty(textOpenInfo.encoding) &&
            ".txt".equals(textOpenInfo.fileExtension, ignoreCase = true)
        ) {
            //通过文本来测试编码
            ChapterReader.setEncodingMode(3)
            val code = ChapterReader.detectEncoding(textOpenInfo.filePath)
            ChapterReader.encoding = code
        }
    } catch (e: Throwable) {
        ErrorLogger.log(e)
    }

    if (".epub".equals(textOpenInfo.fileExtension, ignoreCase = true)) {
        try {
            val zf = EpubParser.parse(textOpenInfo.filePath)
            val cover: EpubBookInfo? = zf.getBookInfo()
            if (cover != null) {
                // An epub's encoding replaces any passed-in value; the title is replaced only when
                // the epub's title is non-empty.
                textOpenInfo.encoding = cover.getEncoding()
                if (!StringUtils.isEmpty(cover.getTitle())) {
                    textOpenInfo.title = cover.getTitle()
                }
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    // Set before the bookmark check; the background task may clear it after this function returns,
    // so callers can still see true right afterwards.
    BookOpenState.setFirstOpen(true)
    //获取目录
    val catalogId = textOpenInfo.catalogId
    if (!StringUtils.isEmpty(catalogId)) {
        if (BookOpenState.isBookmarkEnabled()) {
            val readId = BookOpenState.getReadId(catalogId)
            BackgroundExecutor.execute {
                val index: Int =
                    BookmarkStoreHolder.getInstance().getBookmarkState(readId, textOpenInfo.encoding)
                // Bookmark state 1 marks the book as already opened before.
                if (index == 1) {
                    BookOpenState.setFirstOpen(false)
                }
            }
        }
    }
}
