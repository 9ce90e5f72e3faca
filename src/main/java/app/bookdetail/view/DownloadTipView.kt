/*
 * Drives the batch-download entry from an already-bound layout. A DownloadTipHelper built in init
 * runs the tip views and their countdown, while this class decides visibility and handles clicks.
 * setDetailData shows the root only when the data has a batchBuy navigation entry, and passes its
 * prompt and active data to the helper. refreshTip records an exposure and refreshes the helper.
 * This object is the helper's countdown listener and forwards the end to the callback.
 */
package app.bookdetail.view

import activity.ActivityUtils
import app.tracking.PayConstants
import com.tormelin.bookdetail.BookDetailCallBack
import com.tormelin.bookdetail.data.BookDetailData
import com.tormelin.common.view.CountdownView
import com.tormelin.databinding.LayoutBookDetailDownloadBinding
import com.tormelin.utilfile.view.ViewUtils
import com.tormelin.widgets.CustomCountDowView
import downloadtip.DownloadTipHelper
import router.ActionRouter

class DownloadTipView(
    val bind: LayoutBookDetailDownloadBinding,
    val viewCallBack: BookDetailCallBack,
) : CountdownView.CountdownListener<CustomCountDowView> {
    private var detailData: BookDetailData? = null
    private var tipHelper: DownloadTipHelper? = null

    init {
        val helper = DownloadTipHelper(
            bind.layoutDownloadTip,
            bind.tvDownloadTip,
            bind.svDownloadTip,
            bind.countDownViewDownloadTip
        )
        tipHelper = helper
        // Registering this object means onEnd below runs when the helper's countdown finishes.
        helper.countDownListener = this
        helper.defaultVisible = false
        helper.visiblePreOrder = true
        bind.root.setOnClickListener {
            if (!ActivityUtils.isClickable(it.id, 800)) {
                return@setOnClickListener
            }

            // Until setDetailData has stored data, clicks navigate nowhere and are not tracked.
            detailData?.let { data ->
                ActionRouter.doAction(it, data.detailInfo?.navigation?.batchBuy?.actionUrl, null)
                viewCallBack.trackElement(it, PayConstants.BatchDownload.id, false)
            }
        }
    }

    fun setDetailData(detailData: BookDetailData?) {
        this.detailData = detailData
        val batchBuy = detailData?.detailInfo?.navigation?.batchBuy
        ViewUtils.setVisible(bind.root, batchBuy != null)
        if (batchBuy != null) {
            tipHelper?.bindTip(batchBuy.prompt, batchBuy?.activeData, true)
        }
    }

    fun refreshTip() {
        viewCallBack.trackElement(bind.root, PayConstants.BatchDownload.id, true)
        tipHelper?.refresh()
    }

    override fun onEnd(v: CustomCountDowView?) {
        // When isDestroyed reports the countdown view's host as destroyed, no end event reaches
        // the callback.
        if (ActivityUtils.isDestroyed(v)) {
            return
        }

        viewCallBack.onCountdownEnd()
    }

    override fun onTick(v: CustomCountDowView?, remaining: Long) {}
}
