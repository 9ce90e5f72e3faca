package com.tormelin.video.adapter

import android.content.Context
import android.view.View
import com.tormelin.video.VideoPageAdapter
import com.tormelin.video.player.VideoPlayerView
import video.page.VideoPageData

/**
 * One page of the player's pager (VideoPageAdapter): the episode it shows (data), its views once
 * built (initView), the screen's player view while the page plays, and what the screen tells the
 * page of playback. Its clicks go to the screen through the adapter's Callback.
 */
abstract class BaseVideoPageHolder(val callBack: VideoPageAdapter.Callback) : View.OnClickListener {

    /** A part laid over the page (a float or the controls) that shows and hides with it. */
    interface OverlayHolder {
        fun showHidden()
        fun hideView()
        /** True while a finger is on it. */
        fun isHandlingTouch(): Boolean
    }

    lateinit var data: VideoPageData
        private set

    var adapter: VideoPageAdapter? = null
    var itemView: View? = null
        private set
    var floatHolder: OverlayHolder? = null
    var controlsHolder: OverlayHolder? = null

    fun getContext(): Context? = itemView?.context

    open fun initView(view: View) {
        itemView = view
    }

    /** Shows item on the page's view. */
    fun bind(view: View, item: VideoPageData) {
        data = item
        onBind(view, item)
    }

    /** The page leaves what it showed of an earlier episode: its overlays hide. */
    fun resetBindState() {
        floatHolder?.hideView()
        controlsHolder?.hideView()
    }

    abstract fun onBind(view: View?, item: VideoPageData?)
    abstract fun loadVideoSource(mVideoPlayerView: VideoPlayerView)
    abstract fun updateCoverAndResolution()
    abstract fun attachPlayerView(playerView: VideoPlayerView, autoPlay: Boolean, keepProgress: Boolean, startPosition: Int)
    abstract fun runPendingAction()
    abstract fun onPlayerReset()
    abstract fun getSavedPosition(): Int?
    abstract fun isVisibleOnScreen(): Boolean
    abstract fun onPageShown()
    abstract fun updatePlayState(isPlaying: Boolean)
    abstract fun showPlayingState()
    abstract fun onPlayerStarted()
    abstract fun onGestureSeek(progress: Int, max: Float)
    abstract fun onProgressUpdate(progress: Int, max: Int)
    abstract fun onGestureSeekEnd()
    abstract fun getCurrentPosition(): Int
}
