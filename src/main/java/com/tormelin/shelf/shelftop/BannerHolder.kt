/*
 * Shows a banner's title and routes a tap to its href, reporting the exposure with sensorsData
 * under the shelf-top element id. bind only hands the banner to the base holder. onBindView finds
 * the title view and attaches the tap handler, and inflate2 writes the title; while titleView is
 * still null, that write is skipped. The paused flag is set from outside and blocks both taps and
 * exposures.
 */
package com.tormelin.shelf.shelftop

import android.view.View
import android.widget.TextView
import com.tormelin.R
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.response.Response_3525
import app.tracking.PayConstants
import app.tracking.TrackingHelper
import router.ActionRouter

/**
 * The banner at the top of the shelf: a tap opens its link. While the shelf reloads (paused) taps
 * and exposures wait.
 */
class BannerHolder(
    viewStub: AsyncViewStub,
    private val listener: BookShelfTopGroupViewHolder.ShelfTopListener
) : AsyncViewStubHolder<Response_3525.TopBookActivity>(viewStub) {

    /**
     * Read at tap and exposure time rather than at bind, so changing it takes effect on the next
     * tap without a rebind.
     */
    var paused: Boolean = false
    var sensorsData: String? = null

    private var titleView: TextView? = null

    fun bind(activity: Response_3525.TopBookActivity?) {
        setData(activity)
    }

    override fun onBindView(anchorView: View) {
        titleView = anchorView.findViewById(R.id.g13_panel_title)
        anchorView.setOnClickListener { view ->
            val banner = data ?: return@setOnClickListener
            if (!paused) {
                ActionRouter.route(view, banner.href, null)
            }
        }
    }

    override fun inflate2(anchorView: View?, data: Response_3525.TopBookActivity?) {
        data ?: return
        titleView?.text = data.title
    }

    override fun onExposed() {
        if (paused || data == null) return
        TrackingHelper.sendViewExposure(view, position, sensorsData, PayConstants.BOOKSHELF_TOP.elementId)
    }
}
