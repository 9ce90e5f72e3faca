/*
 * Shows a fan-list block made of a caption and up to six user heads, filled from a FanListDto.
 * onBindView must run first: it creates the binding, styles the six head views once and wires the
 * click that opens the list's actionUrl. inflate2 returns early until both the binding and the
 * head list exist, and then shows or hides each head slot to match the image list.
 */
package app.bookdetail.view

import activity.ActivityUtils
import android.graphics.Color
import android.view.View
import androidx.core.view.isVisible
import app.tracking.PayConstants
import com.tormelin.ApplicationInit
import com.tormelin.UserHeadView
import com.tormelin.bookdetail.BookDetailCallBack
import com.tormelin.databinding.BookDetailFensLayoutBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.data.FanListDto
import graphics.DrawableUtils
import router.ActionRouter
import utils.DimenUtils

class FansView(
    viewStub: AsyncViewStub,
    private val viewCallBack: BookDetailCallBack
) : AsyncViewStubHolder<FanListDto?>(viewStub) {

    /**
     * Set in onBindView together with iconViews; inflate2 does nothing while either one is null.
     */
    private var binding: BookDetailFensLayoutBinding? = null
    private var iconViews: ArrayList<UserHeadView>? = null

    init {
        attachWhenVisible = true
    }

    override fun onBindView(view: View) {
        val binding = BookDetailFensLayoutBinding.bind(view)
        this.binding = binding

        binding.root.background =
            DrawableUtils.createRoundDrawable(
                binding.root.context,
                Color.WHITE,
                0,
                0,
                DimenUtils.dp2px(10f).toInt()
            )

        // This order maps imgList positions to views, so image 0 goes to userHead1 and image 5 to
        // userHead6.
        val iconViews = arrayListOf(
            binding.userHead1,
            binding.userHead2,
            binding.userHead3,
            binding.userHead4,
            binding.userHead5,
            binding.userHead6
        )
        this.iconViews = iconViews
        iconViews.forEach {
            it.setBorderColor(Color.WHITE)
            it.setBorderWidth(ActivityUtils.dp2px(ApplicationInit.baseContext, 1.5f))
        }

        // Clicks that isClickable rejects for this id are dropped; a null data sends a null
        // actionUrl to the router before tracking.
        binding.root.setOnClickListener {
            if (!DimenUtils.isClickable(it.id, 800)) {
                return@setOnClickListener
            }

            val data = this.data

            ActionRouter.doAction(it, data?.actionUrl, null)
            viewCallBack.trackElement(it, PayConstants.FansList.id, false)
        }
    }

    override fun inflate2(view: View?, dto: FanListDto?) {
        // A null dto leaves the previous caption and heads in place.
        if (dto == null) {
            return
        }

        val binding = this.binding ?: return
        val iconViews = this.iconViews ?: return

        binding.tvFence.text = dto.text
        // Each slot shows its matching image when the list is long enough and is hidden otherwise.
        // With three images, heads 1 to 3 show and heads 4 to 6 hide; images past the sixth are
        // ignored.
        iconViews.indices.forEach { index ->
            if (dto.imgList.size > index) {
                val headData = dto.imgList[index]
                val view = iconViews[index]
                view.isVisible = true
                view.setHeadFrameUrl(headData.headFrameUrl)
                view.setHeadUrl(headData.headUrl)
            } else {
                iconViews[index].isVisible = false
            }
        }
    }
}
