/*
 * Fetches online paragraph comments for a chapter and republishes the chapter only when they
 * differ from the page already shown. A failed or missing result leaves everything unchanged.
 */
package com.tormelin.viewmodel

import com.alibaba.fastjson.JSON
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.bookread.text.readfile.ItemListPage
import com.tormelin.netprotocol.netreader.NetReader

internal suspend fun loadParaCommentMessage(
    bookId: String,
    chapterId: String,
    paraCommentPage: ItemListPage?,
    bookChapterInfo: BookChapterInfo,
    viewModel: TextViewerViewModel
) {
    val result = TextViewerViewModel.getParaCommentOnLineData(bookId, chapterId)
    if (result == null || result.resultState != NetReader.RESULT_OK) {
        return
    }

    val paraList = result.items
    // The key is the hash of the items' JSON, so an identical list gives the same key and causes
    // no repost.
    val listKey = JSON.toJSONString(paraList).hashCode()
    if (paraCommentPage == null || paraCommentPage.listKey != listKey) {
        if (TextViewerViewModel.isDebugEnabled()) {
            bookChapterInfo.toDebugString()
        }
        // 段评消息数据与当前章节通知的数据不一致
        val listPage = ItemListPage(paraList, paraList?.size ?: 0, false).also { it.listKey = listKey; it.fromOnline = true }
        bookChapterInfo.setCommentList(listPage)
        viewModel.chapterSwitchData.postValue(bookChapterInfo)
    }
}
