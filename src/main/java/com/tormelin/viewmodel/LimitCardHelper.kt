package com.tormelin.viewmodel

import androidx.annotation.WorkerThread
import com.tormelin.extend.HttpHelper
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.Response202

/**
 * The reader's limited free-reading card.
 */
object LimitCardHelper {
    /**
     * Asks the back end (202) for the book's free card of that kind, on the calling thread.
     * Returns the message for the reader: the answer's, or its error; null without an answer.
     */
    @JvmStatic
    @WorkerThread
    fun requestFree(bookId: String, cardType: Int): String? {
        val writer = NetWriter()
        writer.append("bookid", bookId)
        writer.append("type", cardType)
        val request = HttpHelper().newBuilder<Response202>()
        request.setResponseClass(Response202::class.java)
        request.url = writer.url(202)
        val response: Response202 = request.execute() ?: return null
        return if (response.resultState == 10000) response.message else response.errMsg
    }
}
