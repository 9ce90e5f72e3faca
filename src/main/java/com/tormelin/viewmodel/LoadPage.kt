/*
 * Starts a download of one chapter page on the Default dispatcher; no Job is returned, so callers
 * cannot cancel it.
 */
package com.tormelin.viewmodel

import com.tormelin.zone.novelzone.ChapterDownloadUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun loadPage(downloadUtils: ChapterDownloadUtil, pageIndex: Int) {
    CoroutineScope(Dispatchers.Default).launch {
        downloadUtils.downloadPage(pageIndex)
    }
}
