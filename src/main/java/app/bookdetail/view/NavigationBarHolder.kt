/*
 * Runs the book detail top bar. init pads the bar, installs its drawables and wires the clicks.
 * updateRewardVisibility stores the book data; the listen button and every button except back do
 * nothing until it has been called. setScrollAlpha fades the bar and its buttons with the scroll
 * value, and switches the status bar between dark and light mode when that value crosses
 * alphaProgress.
 */
package app.bookdetail.view

import analytics.JsonEvents
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.isVisible
import com.alibaba.fastjson.JSONObject
import com.tormelin.ActivityUtils
import com.tormelin.R
import com.tormelin.bookdetail.BookDetailActivity
import com.tormelin.bookdetail.BookDetailCallBack
import com.tormelin.bookdetail.data.BookDetailData
import com.tormelin.bookdetail.data.DetailHelper
import com.tormelin.common.SmartBarUtils
import com.tormelin.common.data.ObjectPoolCenter
import com.tormelin.databinding.LayoutBookDetailNavigationBarBinding
import com.tormelin.share.ShareDownUpActivity
import com.tormelin.share.ShareParams
import com.tormelin.zone.ndaction.NdActionHandler
import app.tracking.PayConstants
import event.ClickUtils
import graphics.ViewAlphaUtils
import kotlin.math.abs
import router.ActionRouter
import appkit.ResourceUtils2
import text.StringUtils

/**
 * 详情页顶栏
 */
class NavigationBarHolder(
    val activity: BookDetailActivity,
    val binding: LayoutBookDetailNavigationBarBinding,
    val viewCallBack: BookDetailCallBack
) : View.OnClickListener {
    private var bookDetailData: BookDetailData? = null

    /**
     * The threshold that the scroll alpha is compared against when choosing the status bar mode.
     */
    private var alphaProgress: Float = 0.5f //透明度0-1
    /**
     * Negative until the first setScrollAlpha call. setSystemBarDarkAt treats a negative last
     * value as below the threshold.
     */
    private var lastAlpha: Float = -1f

    /**
     * This same Drawable instance is the root background, and setScrollAlpha changes its alpha
     * directly.
     */
    private val topBarBackground: Drawable = ResourceUtils2.getDrawable(R.drawable.topbar_bg)

    /**
     * mutate() gives this icon its own drawable state, so changes to it do not reach other users
     * of the same resource.
     */
    private val backDrawable: Drawable = ResourceUtils2.getDrawable(R.drawable.btn_topbar_back_layer_selector).mutate()

    init {
        binding.run {
            root.setPadding(
                0,
                SmartBarUtils.getNavigationBarPaddingTop(root.context),
                0,
                0
            )

            bookDetailSendGift.setOnClickListener(this@NavigationBarHolder)
            bookDetailShare.setOnClickListener(this@NavigationBarHolder)

            // Stays hidden until updateRewardVisibility finds a non-empty reward link.
            bookDetailSendGift.isVisible = false

            backButton.setOnClickListener(this@NavigationBarHolder)

            root.background = topBarBackground

            backButton.setImageDrawable(backDrawable)

            listenBtn.setOnClickListener { v ->
                if (!ClickUtils.canClick(v.id, 800)) return@setOnClickListener

                val info = bookDetailData ?: return@setOnClickListener
                val link = info.detailInfo?.navigation?.readLink
                if (!StringUtils.isEmpty(link)) {
                    // The read link gets listenimmediately=1 added, and only a non-empty link is
                    // opened, tracked and reported.
                    val url = NdActionHandler.appendParam(
                        link,
                        "listenimmediately", "1"
                    )
                    ActionRouter.open(v, url, null)
                    viewCallBack.trackElement(v, PayConstants.Listen, false)

                    //Sensors: 听书按钮点击
                    val json = JsonEvents.createEvent(PayConstants.Listen)
                    JsonEvents.appendContext(json, v.context)
                    JsonEvents.report(json)
                    // release
                    ObjectPoolCenter.getInstance(JSONObject::class.java).release(json)
                }
            }
        }
    }

    fun updateRewardVisibility(ndData: BookDetailData) {
        bookDetailData = ndData
        val detailInfo = ndData.detailInfo
        //updateRewardVisibility:打赏按钮
        binding.bookDetailSendGift.isVisible = !detailInfo?.navigation?.rewardLink.isNullOrEmpty()
    }

    fun updateIcons() {
        // These calls pass true to trackElement, while the click handlers pass false for the same
        // elements.
        viewCallBack.trackElement(binding.bookDetailShare, PayConstants.Share, true)
        viewCallBack.trackElement(binding.bookDetailSendGift, PayConstants.SendGift, true)
        viewCallBack.trackElement(binding.listenBtn, PayConstants.Listen, true)
    }

    private fun handleButtonClick(v: View) {
        // Back works at any time; the other buttons do nothing until book data has been set.
        val detailInfo = bookDetailData?.detailInfo
        if (detailInfo == null) {
            if (v.id == R.id.back && ClickUtils.canClick(v.id, 800)) activity.finish()
            return
        }
        // The same ClickUtils.canClick throttle keyed on the view id applies to every button.
        if (!ClickUtils.canClick(v.id, 800)) return
        when (v.id) {
            R.id.back -> {
                activity.finish()
            }

            R.id.book_detail_send_gift -> {
                //打赏
                ActionRouter.open(
                    v,
                    detailInfo.navigation?.rewardLink,
                    null
                )

                viewCallBack.trackElement(v, PayConstants.SendGift, false)
            }

            R.id.book_detail_share -> {
                //分享
                val bookDetail = detailInfo.bookDetail
                // Sharing only starts when getShareInfo returns a non-empty string, and BookId
                // falls back to an empty string. The share is tracked even when nothing was
                // opened.
                val url = DetailHelper.getShareInfo(bookDetail)
                if (!StringUtils.isEmpty(url)) {
                    val map = mutableMapOf<String, Any>()
                    map["BookId"] = bookDetail?.bookId ?: ""
                    ShareDownUpActivity.start(
                        ActivityUtils.getActivity(v),
                        url,
                        ShareParams(map)
                    )
                }

                viewCallBack.trackElement(v, PayConstants.Share, false)
            }
        }
    }

    //region overrides
    override fun onClick(v: View?) {
        if (v == null) return
        handleButtonClick(v)
    }
    //endregion

    /**
     * 边到范围 修改颜色
     */
    private fun setSystemBarDarkAt(a: Float) {
        val alphaProgress = getAlphaProgress()

        // With a threshold of 0.5: a last value of 0.3 moving to 0.6 sets dark mode; 0.6 moving to
        // 0.4, or -1 moving to 0.2, sets light mode. An alpha exactly equal to the threshold
        // changes nothing.
        if (a > alphaProgress && lastAlpha < alphaProgress) {
            SmartBarUtils.setStatusBarDarkMode(activity)
        } else if (a < alphaProgress && (lastAlpha > alphaProgress || lastAlpha < 0)) {
            SmartBarUtils.setStatusBarLightMode(activity)
        }
    }

    fun setScrollAlpha(a: Float, changeWindowState: Boolean) {
        // Only a change larger than 0.0001 re-checks the status bar and updates lastAlpha. The
        // view alphas below are set on every call.
        if (abs((a - lastAlpha).toDouble()) > 0.0001f) {
            setSystemBarDarkAt(a) //防止，频繁 切换
            lastAlpha = a
        }

        //设置alpha
        ViewAlphaUtils.setAlpha(a, binding.fadeView)
        ViewAlphaUtils.setAlpha(a, binding.backButton)       //返回按钮
        ViewAlphaUtils.setAlpha(a, binding.bookDetailShare)  //分享按钮
        ViewAlphaUtils.setAlpha(a, binding.listenBtn)        //试听

        // Maps 0..1 to 0..255, truncating. For example, 0.5 gives 127 because 127.5 is cut down to
        // 127.
        topBarBackground.alpha = (a * 255).toInt()
    }

    fun getAlphaProgress(): Float {
        return alphaProgress
    }

    fun setAlphaProgress(alphaProgress: Float) {
        // The new threshold takes effect from the next setScrollAlpha call that changes alpha.
        this.alphaProgress = alphaProgress
    }
}
