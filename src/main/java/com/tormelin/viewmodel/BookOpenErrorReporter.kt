package com.tormelin.viewmodel

import android.util.Log
import app.tracking.EventReporter

/**
 * Reports a book that the reader could not open, as a diagnostic event.
 */
object BookOpenErrorReporter {
    private const val SUBTYPE = "BookOpenError"

    @JvmStatic
    fun report(bookName: String?, msg: String?, bookId: String?, t: Throwable?) {
        val params = HashMap<String, Any?>()
        params["bookName"] = bookName
        params["bookID"] = bookId
        params["bizMsg"] = msg ?: ""
        if (t != null) {
            EventReporter.reportThrowable(t, params, Log.ERROR, SUBTYPE)
        } else {
            params["subtype"] = SUBTYPE
            EventReporter.reportDiagnostic(params)
        }
    }
}
