package com.tormelin.video.player

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.graphics.Color
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import loader.SubtitleLoadCallback
import playback.PlayerHelper
import videodata.UrlData

/**
 * The surface an episode plays on. It plays an address through the screen's PlayerHelper,
 * from a start time in ms, and falls back to the second source when the first fails; it keeps the
 * position where playback was left (mSavePosition), tells when an address played to its end, and
 * asks for the episode's subtitles, whose cue at the playing position it shows over the video.
 */
class VideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val textureView = TextureView(context)
    private var helper: PlayerHelper? = null
    private var subtitleLoad: SubtitleLoadCallback? = null
    private var backupUrl: String? = null
    private var startTime = 0
    private val subtitleView = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        setShadowLayer(2f, 0f, 0f, Color.BLACK)
    }
    private var subtitle: UrlData? = null

    /** While subtitles are shown, puts the cue at the playing position on screen every 200 ms. */
    private val subtitleTick = object : Runnable {
        override fun run() {
            val data = subtitle ?: return
            subtitleView.text = data.itemAt(getCurrentPosition().toLong())?.text ?: ""
            postDelayed(this, 200)
        }
    }

    /** The address now playing; empty before the first play. */
    var playingUrl: String = ""
        private set

    /** Where playback was left, in ms. */
    var mSavePosition: Int = 0

    /** Told the shape of each video that starts: pixel ratio, width and height. */
    var onVideoSize: ((Float, Int, Int) -> Unit)? = null

    /** Told when the address playing has played to its end. */
    var onEnded: (() -> Unit)? = null

    private val listener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            val backup = backupUrl ?: return
            // The backup is tried once, from where the first source stopped.
            backupUrl = null
            start(backup, getCurrentPosition())
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                onEnded?.invoke()
            }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            if (videoSize.width > 0 && videoSize.height > 0) {
                onVideoSize?.invoke(videoSize.pixelWidthHeightRatio, videoSize.width, videoSize.height)
            }
        }
    }

    init {
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(subtitleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    /** Shows these subtitles from now on, in place of any shown before. */
    fun showSubtitle(data: UrlData) {
        removeCallbacks(subtitleTick)
        subtitle = data
        subtitleTick.run()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(subtitleTick)
        super.onDetachedFromWindow()
    }

    fun setPlayer(playerHelper: PlayerHelper) {
        helper?.player?.removeListener(listener)
        helper = playerHelper
    }

    fun setSubtitleLoad(callback: SubtitleLoadCallback) {
        subtitleLoad = callback
    }

    /** Asks for the subtitles at url; an episode without them asks nothing. */
    fun setSubTitleDownloadUrl(url: String?) {
        if (!url.isNullOrEmpty()) {
            subtitleLoad?.load(url)
        } else {
            removeCallbacks(subtitleTick)
            subtitle = null
            subtitleView.text = ""
        }
    }

    /** The position in ms the next play starts from. */
    fun setStartTime(position: Int) {
        startTime = position
    }

    /**
     * Plays url, with backup as the source to fall back to. keepProgress starts from the position
     * left; otherwise a positive startPosition, or else the start time set before.
     */
    fun play(url: String, backup: String?, keepProgress: Boolean = false, startPosition: Int = 0) {
        backupUrl = backup
        val from = when {
            keepProgress -> mSavePosition
            startPosition > 0 -> startPosition
            else -> startTime
        }
        start(url, from)
    }

    private fun start(url: String, position: Int) {
        val player = helper?.player ?: return
        player.removeListener(listener)
        player.addListener(listener)
        player.setVideoTextureView(textureView)
        playingUrl = url
        player.setMediaItem(MediaItem.fromUri(url), position.toLong())
        player.prepare()
        player.play()
    }

    /** Holds playback where it is; the position is kept. */
    fun pause() {
        getCurrentPosition()
        helper?.player?.pause()
    }

    /** Goes on from where pause held it, when an episode was playing. */
    fun resume() {
        if (playingUrl.isNotEmpty()) {
            helper?.player?.play()
        }
    }

    /** Whether nothing plays now (held, ended or not started). */
    fun isPaused(): Boolean = helper?.isPlaying != true

    /** How fast playback goes (1 is the normal speed). */
    var speed: Float
        get() = helper?.player?.playbackParameters?.speed ?: 1f
        set(value) {
            helper?.player?.setPlaybackSpeed(value)
        }

    /** How long the address playing lasts in ms; 0 while that is not known. */
    fun getDuration(): Int {
        val duration = helper?.player?.duration ?: return 0
        return if (playingUrl.isEmpty() || duration == C.TIME_UNSET) 0 else duration.toInt()
    }

    /** Goes on playing from position (ms). */
    fun seekTo(position: Int) {
        if (playingUrl.isNotEmpty()) {
            helper?.player?.seekTo(position.toLong())
            mSavePosition = position
        }
    }

    /** The position now playing in ms, which is also kept as the saved position. */
    fun getCurrentPosition(): Int {
        val player = helper?.player ?: return mSavePosition
        if (playingUrl.isNotEmpty()) {
            mSavePosition = player.currentPosition.toInt()
        }
        return mSavePosition
    }
}
