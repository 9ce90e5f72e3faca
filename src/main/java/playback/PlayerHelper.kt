package playback

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer

/**
 * The one ExoPlayer of a player screen, made on first use and freed by release; a later use after
 * release makes a new one.
 */
class PlayerHelper(private val context: Context) {
    private var exoPlayer: ExoPlayer? = null

    val player: ExoPlayer
        get() = exoPlayer ?: ExoPlayer.Builder(context).build().also { exoPlayer = it }

    val isPlaying: Boolean
        get() = exoPlayer?.isPlaying == true

    fun release() {
        exoPlayer?.release()
        exoPlayer = null
    }
}
