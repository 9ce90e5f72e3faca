package com.tormelin.video

import android.widget.TextView
import com.tormelin.R
import video.page.VideoPageData

/**
 * The right-hand entry of a series dialog: the episodes of the series, back to the episode given;
 * a tap hands it to the listener.
 */
class SeriesRightMenu(private val view: TextView, private val listener: EpisodeSelectListener) {
    private var episode: VideoPageData? = null

    init {
        view.setOnClickListener { listener.onSelect(episode) }
    }

    fun setData(episode: VideoPageData?) {
        this.episode = episode
        view.setText(R.string.s8_episodes)
    }
}
