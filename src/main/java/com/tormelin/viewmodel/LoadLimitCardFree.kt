/*
 * Sends a limit-card-free request (protocol 202, with book ID and card type) off the main thread
 * and hands a successful response to the view model through a pending field.
 */
package com.tormelin.viewmodel

import com.tormelin.netprotocol.netreader.NetWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.tormelin.netprotocol.netreader.NetReader

fun loadLimitCardFree(bookId: String, cardType: Int, model: TextViewerViewModel) {
    CoroutineScope(Dispatchers.Default).launch {
        val writer = NetWriter().apply {
            append("bookid", bookId)
            append("type", cardType)
        }
        val url = writer.url(202)
        val response = withContext(Dispatchers.IO) {
            val response = loadLimitCardFreeNdData(
                202,
                url
            )
            return@withContext response
        }
        if (response != null && response.resultState == NetReader.RESULT_OK) {
            // The field is set before dispatchPendingResponse is called; null or non-OK results
            // leave the view model untouched.
            model.pendingResponse202 = response
            model.dispatchPendingResponse()
        }
    }
}
