/*
 * Calls onFinish on the listener if there is one; a null listener is ignored.
 */
package com.tormelin.viewmodel

import com.tormelin.zone.novelzone.ChapterDownloadUtil.DownloadListener

fun reloadChaptersFinish(listener: DownloadListener?) {
    listener?.onFinish()
}
