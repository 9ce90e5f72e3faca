/*
 * Fills a video page's title bar, which is shown through an async view stub, with an episode label
 * and the series title, and forwards back-button taps to the callback. onBindView must run before
 * inflate2, because inflate2 writes through viewBinding and does nothing while it is null.
 */
package com.tormelin.video

import android.view.View
import com.tormelin.R
import com.tormelin.databinding.VideoPlayTitleLayoutBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import activity.ActivityUtils
import video.page.VideoPageData
import resource.ResourceUtils2

class VideoTitleViewHolder(asyncViewStub: AsyncViewStub, private val callBack: VideoTitleCallback,) :
    AsyncViewStubHolder<VideoPageData>(asyncViewStub), View.OnClickListener {

    var viewBinding: VideoPlayTitleLayoutBinding? = null

    /**
     * The label is the formatted episode number, a single space, then the title, with nothing
     * after the space when the title is null.
     */
    override fun inflate2(content: View, data: VideoPageData) {
        viewBinding?.apply {
            val episodeNum =
                String.format(
                    ResourceUtils2.getString(R.string.watched_ep),
                    data.episItem?.episNum
                )
            val shortPlayName = data.title
            videoTitleText.text = episodeNum + " " + (shortPlayName ?: "")
        }
    }

    override fun onClick(v: View) {
        // Goes on only when isFastDoubleClick returns false for this view id within 800 ms.
        if (ActivityUtils.isFastDoubleClick(v.id, 800)) {
            return;
        }
        if (v.id == R.id.back_icon) {
            // Only the back icon is wired to this listener, and data must be non-null by now or
            // the !! throws.
            callBack.onBackClicked(this@VideoTitleViewHolder.data!!)
        }
    }

    override fun onBindView(view: View) {
        viewBinding = VideoPlayTitleLayoutBinding.bind(view).apply {
            backIcon.setOnClickListener(this@VideoTitleViewHolder)
        }
    }

}
