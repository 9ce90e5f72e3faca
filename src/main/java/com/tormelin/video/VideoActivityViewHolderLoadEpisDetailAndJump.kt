/*
 * Jumps to the given episode first, then hides the waiting indicator.
 */
package com.tormelin.video

internal fun VideoActivityViewHolder.jumpAfterEpisDetailLoaded(episIndex: Int) {
    jumpToEpisode(episIndex)
    loading.hideWaiting()
}
