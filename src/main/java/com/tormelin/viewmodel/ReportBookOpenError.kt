/*
 * Reports a failed book open with both paths, whether each exists, the book ID and the stack
 * trace, then deletes the file at realPath if it existed.
 */
package com.tormelin.viewmodel

import java.io.File
import java.util.HashMap
import app.tracking.ErrorLogger

internal fun reportBookOpenError(
    path: String?,
    realPath: String?,
    bookID: String?,
    e: Exception?
) {
    try {
        val pathExist = path?.let { File(it).exists() } ?: false
        val realPathExist = realPath?.let { File(it).exists() } ?: false
        ErrorLogger.report("BookOpenError", HashMap<String, Any?>().apply {
            put("path", path)
            put("realPath", realPath)
            put("bookID", bookID)
            put("pathExist", pathExist)
            put("realPathExist", realPathExist)
            put("bizMsg", e?.let { android.util.Log.getStackTraceString(it) } ?: "")
        })
        if (realPathExist)
            File(realPath!!).delete()
    } catch (t: Throwable) {
        t.message;
    }
}
