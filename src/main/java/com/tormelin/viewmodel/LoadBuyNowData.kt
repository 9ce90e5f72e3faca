/*
 * Requests buy-now data for one chapter (protocol 200186, keyed by book and chapter ID) on the IO
 * dispatcher, then caches the response on the chapter and posts it to the view model's
 * buyInfoData.
 */
package com.tormelin.viewmodel

import com.tormelin.bookread.text.BuyNowData
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.Response_200186
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun loadBuyNowData(model: TextViewerViewModel, book: BookChapterInfo): Job {
    return CoroutineScope(Dispatchers.Default).launch {
        val writer = NetWriter().apply {
            append("bookId", book.bookId)
            append("chapterId", book.getChapterId())
        }
        val response = withContext(Dispatchers.IO) {
            val response: Response_200186? = loadBuyNowResponse(200186, writer)
            return@withContext response
        }

        // Cancelling the returned Job skips both the caching and the posting; a null response is
        // still stored and posted.
        if (!isActive) return@launch

        book.cachedResponse = response
        model.buyInfoData.postValue(BuyNowData(book, response))
    }
}
