/*
 * Re-downloads the chapter page that holds chapterIndex, then notifies the listener on the main
 * thread once reloadPage returns.
 */
package com.tormelin.viewmodel

import com.tormelin.zone.novelzone.ChapterDownloadUtil
import com.tormelin.zone.novelzone.ChapterDownloadUtil.DownloadListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun reloadChapters(chapterIndex:Int,downloadUtil:ChapterDownloadUtil,listener: DownloadListener?){
    CoroutineScope(Dispatchers.Default).launch {
        // 100 chapters per page, pages start at 1
        val page = (chapterIndex / 100) + 1
        // Chapter 250 gives page 3 and chapter 99 gives page 1; reloadPage gets no listener, so
        // completion is reported only by the call below.
        downloadUtil.reloadPage(
            page,
            null
        )
        withContext(Dispatchers.Main) { reloadChaptersFinish(listener) }
    }
}
