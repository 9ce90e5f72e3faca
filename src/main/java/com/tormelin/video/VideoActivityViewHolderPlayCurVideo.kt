/*
 * Plays the current video on the adapter with the given restart, autoplay and position settings,
 * then reapplies adapter data, but only while the given coroutine scope is still active.
 */
package com.tormelin.video

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal fun VideoActivityViewHolder.playCurVideoIfActive(
    scope: CoroutineScope,
    needRestart: Boolean,
    needAutoPlayOnPrepare: Boolean,
    playPosition: Int
) {
    if (scope.isActive) {
        videoAdapter?.playAt(
            currentVideo,
            needRestart,
            needAutoPlayOnPrepare,
            playPosition
        )
        videoAdapter?.reapplyData()
    }
}
