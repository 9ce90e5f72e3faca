package com.tormelin.zone.bookstore.x

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.tormelin.R
import com.tormelin.video.player.VideoPlayerView
import com.tormelin.zone.adapter.AbsRecycleViewHolder
import series.SeriesSelection

/**
 * A page of the store's short-video pager: the series' name and episode over the player, when
 * the page holds it (attachPlayer), with the episode's progress. A tap on the page opens the
 * series, on Play plays or pauses it.
 */
class ForYouAdapterViewHolder(itemView: View, private val listener: ForYouAdapter.OnVideoPageListener) :
    AbsRecycleViewHolder<SeriesSelection>(itemView) {
    private val container: FrameLayout = itemView.findViewById<FrameLayout>(R.id.player_container)!!
    private val play: TextView = itemView.findViewById<TextView>(R.id.for_you_play)!!
    private val title: TextView = itemView.findViewById<TextView>(R.id.for_you_title)!!
    private val episode: TextView = itemView.findViewById<TextView>(R.id.for_you_episode)!!
    private val progress: ProgressBar = itemView.findViewById<ProgressBar>(R.id.for_you_progress)!!
    private var player: VideoPlayerView? = null

    override fun bindData(item: SeriesSelection?, index: Int) {
        val vo = item?.series
        title.text = vo?.seriesVO?.seriesName ?: ""
        val epis = vo?.episVO
        episode.text = if (epis == null) "" else itemView.context.getString(R.string.s9_store_episode, epis.episNum)
        progress.max = epis?.duration ?: 0
        progress.progress = 0
        play.visibility = View.VISIBLE
        itemView.setOnClickListener { listener.onItemClick(data?.series) }
        play.setOnClickListener { listener.onPageAction(bindingAdapterPosition, 0) }
    }

    /** Puts the player on this page; true when it may start playing here. */
    fun attachPlayer(player: VideoPlayerView): Boolean {
        (player.parent as? ViewGroup)?.takeIf { it != container }?.removeView(player)
        if (player.parent == null) {
            container.addView(player, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        this.player = player
        play.visibility = View.GONE
        return true
    }

    fun onSelected() {
        listener.onItemShow(data?.series)
    }

    fun onUnselected() {
        play.visibility = View.VISIBLE
    }

    /** isStop stops the episode shown; otherwise a playing one pauses and a paused one plays on. */
    fun changePlayState(isStop: Boolean) {
        val player = this.player ?: return
        if (isStop || !player.isPaused()) {
            player.pause()
            play.visibility = View.VISIBLE
        } else {
            player.resume()
            play.visibility = View.GONE
        }
    }

    /** The episode's progress: total and the position in seconds (total 0: the episode's length). */
    fun updateProgress(index: Int, total: Int, currentPositionSeconds: Int) {
        if (total > 0) {
            progress.max = total
        }
        progress.progress = currentPositionSeconds
    }

    fun onPlayComplete() {
        progress.progress = progress.max
        play.visibility = View.VISIBLE
        listener.onIdle()
    }

    fun onHostResume() {
        itemView.keepScreenOn = player != null
    }

    fun onHostPause() {
        itemView.keepScreenOn = false
    }
}
