package playback

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import render.PageRenderer

/**
 * The one ExoPlayer of a player screen, made on first use and freed by release; a later use after
 * release makes a new one. A screen that stops pauses it and, started again, lets it play on if it
 * played. The listener (the page that marks what is read aloud) loses its mark when playing ends.
 */
class PlayerHelper(private val context: Context) {
    private var exoPlayer: ExoPlayer? = null
    private var playOnResume = false

    var listener: PageRenderer? = null

    private val endListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE) {
                listener?.reset()
            }
        }
    }

    val player: ExoPlayer
        get() = exoPlayer ?: ExoPlayer.Builder(context).build().also {
            it.addListener(endListener)
            exoPlayer = it
        }

    val isPlaying: Boolean
        get() = exoPlayer?.isPlaying == true

    fun pause() {
        val current = exoPlayer ?: return
        playOnResume = current.playWhenReady
        current.pause()
    }

    fun resume() {
        if (playOnResume) {
            playOnResume = false
            exoPlayer?.play()
        }
    }

    fun release() {
        exoPlayer?.release()
        exoPlayer = null
        playOnResume = false
        listener?.reset()
    }
}
