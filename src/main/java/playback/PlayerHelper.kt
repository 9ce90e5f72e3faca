package playback

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSource
import render.ReadAloudMark

/**
 * The one ExoPlayer of a player screen, made on first use and freed by release; a later use after
 * release makes a new one. A screen that stops pauses it and, started again, lets it play on if it
 * played. The listener (the page that marks what is read aloud) loses its mark when playing ends.
 */
class PlayerHelper @JvmOverloads constructor(
    private val context: Context,
    /** Where the player reads its media from; null: the player's own default. */
    private val dataSourceFactory: DataSource.Factory? = null,
) {
    private var exoPlayer: ExoPlayer? = null
    private var playOnResume = false

    var listener: ReadAloudMark? = null

    private val endListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE) {
                listener?.reset()
            }
        }
    }

    val player: ExoPlayer
        get() = exoPlayer ?: ExoPlayer.Builder(context).apply {
            dataSourceFactory?.let { setMediaSourceFactory(DefaultMediaSourceFactory(it)) }
        }.build().also {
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
