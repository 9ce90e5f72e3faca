package com.tormelin.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.R
import com.tormelin.video.adapter.BaseVideoPageHolder
import com.tormelin.video.adapter.VideoPagePlayerHolder
import com.tormelin.video.data.ActivityItem
import com.tormelin.video.player.VideoPlayerView
import video.page.VideoPageData

/**
 * The player screen's episodes in play order, as the pages of its pager, and which of them is
 * current (data2); the current one plays on the screen's player view, which the page that shows
 * it takes in (VideoPagePlayerHolder.attachPlayerView).
 */
class VideoPageAdapter(private val playerView: VideoPlayerView, private val callback: Callback) :
    RecyclerView.Adapter<VideoPageAdapter.PageViewHolder>() {

    /** What the pages ask of their screen. */
    interface Callback {
        fun getPlaySpeed(): Float
        /** The width and height the video may take. */
        fun getPlayerSize(): Pair<Int, Int>
        fun onVideoAttached(data: VideoPageData)
        fun onControlsShown(holder: BaseVideoPageHolder)
        fun onControlsHidden(holder: BaseVideoPageHolder)
        /** The user let go of the seek bar at progress of max (ms). */
        fun onSeekTo(progress: Int, max: Int)
        fun onActivityClick(item: ActivityItem?)
        fun onPauseClick()
        fun onResolutionClick()
        fun onSpeedClick()
    }

    class PageViewHolder(view: View, val page: BaseVideoPageHolder) : RecyclerView.ViewHolder(view)

    val data = ArrayList<VideoPageData>()

    var currentIndex = -1
        private set

    /** The page that holds the player view: the current one; -1 before one is chosen. */
    private var playingIndex = -1

    /** The pager is being dragged or settles: the pages show no controls meanwhile. */
    var isScrolling = false

    private var recyclerView: RecyclerView? = null

    /** The current episode's page, null before one is chosen. */
    val data2: Any?
        get() = data.getOrNull(currentIndex)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_video_watch_page_item, parent, false)
        val page = VideoPagePlayerHolder(callback)
        page.adapter = this
        page.initView(view)
        // A tap on the page shows its controls, or hides them.
        view.setOnClickListener { page.onPageShown() }
        return PageViewHolder(view, page)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.page.bind(holder.itemView, data[position])
        if (position == playingIndex) {
            // Binding runs within the pager's layout: the player view moves over once it is done.
            holder.itemView.post {
                if (holder.bindingAdapterPosition == playingIndex) holder.page.attachPlayerView(playerView, true, true, 0)
            }
        }
    }

    /** The page shown for the current episode, once the pager has laid it out. */
    fun currentPage(): BaseVideoPageHolder? =
        (recyclerView?.findViewHolderForAdapterPosition(currentIndex) as? PageViewHolder)?.page

    fun setData(list: List<VideoPageData>) {
        data.clear()
        data.addAll(list)
        if (currentIndex >= data.size) currentIndex = data.size - 1
        playingIndex = -1
        notifyDataSetChanged()
    }

    fun select(index: Int): VideoPageData? {
        if (index !in data.indices) return null
        currentIndex = index
        playingIndex = index
        // A page with nothing to play (locked, or its details still to come) takes the player view
        // now; one that plays takes it in playAt.
        if (data[index].episVo?.episMedia.isNullOrEmpty()) {
            currentPage()?.attachPlayerView(playerView, false, true, 0)
        }
        return data[index]
    }

    /** Puts page in the place of the entry for the same episode; false when there is none. */
    fun replace(page: VideoPageData): Boolean {
        val index = data.indexOfFirst { it.episItem?.episId == page.episItem?.episId }
        if (index < 0) return false
        data[index] = page
        // With the page as payload the pager binds the same page again, which keeps the player view.
        notifyItemChanged(index, page)
        return true
    }

    /**
     * Plays page: its media at the saved resolution (ResolutionPicker), with the codec's fallback,
     * from playPosition; the address already playing goes on unless needRestart. Without
     * needAutoPlayOnPrepare it waits, prepared.
     */
    fun playAt(page: VideoPageData?, needRestart: Boolean, needAutoPlayOnPrepare: Boolean, playPosition: Int) {
        val media = page?.episVo?.episMedia?.filter { !it.mediaUrl.isNullOrEmpty() }.orEmpty()
        if (media.isEmpty()) return
        val chosen = ResolutionPicker.chooseMedia(media)
        val url = chosen.first.mediaUrl.orEmpty()
        if (!needRestart && VideoHelper.isSameVideoUrl(url, playerView.playingUrl)) return
        playerView.play(url, chosen.second?.mediaUrl, false, playPosition)
        if (!needAutoPlayOnPrepare) playerView.pause()
        playingIndex = currentIndex
        currentPage()?.attachPlayerView(playerView, needAutoPlayOnPrepare, true, playPosition)
    }

    /** Gives the player the current episode's data again: its subtitles. */
    fun reapplyData() {
        (data2 as? VideoPageData)?.episVo?.subtitles?.let { playerView.setSubTitleDownloadUrl(it) }
    }

    fun pauseAll() {
        playerView.pause()
    }

    /** Where the current episode plays, in ms. */
    fun getPlayPosition(): Int = playerView.getCurrentPosition()
}
