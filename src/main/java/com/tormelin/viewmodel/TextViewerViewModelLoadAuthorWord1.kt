/*
 * Waits up to three one-second intervals for chapterId to be set, then fetches author-word data
 * online. It stops without posting if there is still no id, the response is missing or not
 * RESULT_OK, or applyAuthorWordResponse returns false. Otherwise it posts the updated chapter info
 * to authorWordData.
 */
package com.tormelin.viewmodel

import strings.StringUtils
import com.alibaba.fastjson.JSON
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.netprotocol.response.Response_30010
import kotlinx.coroutines.delay
import com.tormelin.netprotocol.netreader.NetReader

internal suspend fun loadAuthorWord(
    bookChapterInfo: BookChapterInfo,
    startChapterIndex: Int,
    viewModel: TextViewerViewModel,
) {
    // Wait up to three seconds for the chapter id to be set
    var tryTime = 0
    while (StringUtils.isEmpty(bookChapterInfo.chapterId) && tryTime < 3) {
        delay(1000)
        tryTime += 1
    }
    if (StringUtils.isEmpty(bookChapterInfo.chapterId)) return

    val responseData: Response_30010? = TextViewerViewModel.loadOnLineAuthorWord(bookChapterInfo, startChapterIndex)
    if (responseData == null || responseData.resultState != NetReader.RESULT_OK) return
    if (!TextViewerViewModel.applyAuthorWordResponse(bookChapterInfo, responseData, true)) return
    if (TextViewerViewModel.isDebugEnabled()) {
        val debugJson = JSON.toJSONString(responseData)
    }
    viewModel.authorWordData.postValue(bookChapterInfo)
}
