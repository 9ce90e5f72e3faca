package videoplayer

import android.os.Bundle

/**
 * Told what a player does: stopped, loading, loaded, first frame, started, complete, speed, and
 * its progress (a Bundle with PlayerEventKeys).
 */
interface OnPlayEventChangedListener {
    fun onStopped()
    fun onLoading()
    fun onLoaded()
    fun onRenderStart()
    fun onStart()
    fun onComplete()
    fun onSpeedChanged(factor: Float, delayTime: Int, recoverTime: Int)
    fun onProgress(params: Bundle?)
}
