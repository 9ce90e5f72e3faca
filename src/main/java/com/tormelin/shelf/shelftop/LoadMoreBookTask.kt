/*
 * Fetches the next page of top books synchronously on the caller's dispatcher, then switches to
 * the main dispatcher to merge it into the holder.
 */
package com.tormelin.shelf.shelftop

import com.tormelin.HttpHelperFactory
import com.tormelin.extend.HttpHelper
import com.tormelin.netprotocol.response.Response_35251
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadMoreBookTask(
    tag: Int,
    url: String,
    holder: ShelfTopBookHolder
) {
    val builder = HttpHelperFactory.createBuilder(HttpHelper.Companion).apply {
        responseClass = Response_35251::class.java
        requestTag = tag
        requestUrl = url
        forceRefresh = true
        silent = true
    }
    // A null result is passed on unchanged, and mergeTopBooks then leaves the holder untouched,
    // including isLoadingMore.
    val packetData: Response_35251? = builder.requestSync() as Response_35251?
    withContext(Dispatchers.Main) {
        mergeTopBooks(packetData, holder)
    }
}
