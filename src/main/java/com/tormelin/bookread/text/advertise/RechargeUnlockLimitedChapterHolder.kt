/*
 * View holder for the recharge-unlock popup. onViewCreated binds the layout, builds the
 * skin-dependent rounded background, gradient buy button and tinted close icon, and wires both
 * clicks. onBind fills the texts and the localized price, and onExpose reports the button action
 * together with the chapter. A buy click runs the popup's button action and registers a
 * PayActionCallback; on success that callback closes the popup through the holder's callback and
 * passes the result to RechargeUnlockDataHelper.confirmPay. A close click only calls
 * callback.onClose, so the actual closing is left to the callback's implementer.
 */
package com.tormelin.bookread.text.advertise

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.tormelin.frame.activity.ActivityStateUtils as ActivityResolver
import com.tormelin.ApplicationInit
import com.tormelin.R
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.common.BackgroundUtils
import com.tormelin.databinding.RechargeToUnlockLimitedChapterDialogLayoutBinding
import com.tormelin.frame.pay.PayNotifier
import com.tormelin.localprice.LocalPriceHelper
import com.tormelin.netprotocol.data.HalfScreenExtraAdPopVo
import com.tormelin.pay.PayHelper
import com.tormelin.zone.ndaction.NdActionHandler
import com.tormelin.zone.ndaction.RequestPayNdAction
import b6.DimenUtils
import ha.DrawableUtils
import t4.ActivityUtils
import com.tormelin.ContextUtils
import v4.BaseViewHolder
import app.tracking.PayConstants
import z4.ActionRouter
import java.lang.ref.WeakReference

class RechargeUnlockLimitedChapterHolder(val activity:FragmentActivity) :
    BaseViewHolder<HalfScreenExtraAdPopVo>(activity,R.layout.recharge_to_unlock_limited_chapter_dialog_layout) {

    companion object{
        fun onBuyClicked(holder: RechargeUnlockLimitedChapterHolder,v: View) {
            // Taps that isClickValid rejects for this view id with 500 do nothing at all.
            if (ActivityUtils.isClickValid(v.id, 500)) {
                holder.data ?: return
                val act = ContextUtils.getActivity(v)
                // The activity is taken from the clicked view; if it is destroyed, neither the
                // action nor the pay observer runs.
                if (ActivityUtils.isActivityDestroyed(act)) {
                    return
                }
                // Set on the shared RequestPayNdAction before the button action executes.
                RequestPayNdAction.pendingElementId = PayConstants.UNLOCK_POP.elementId
                ActionRouter.execute(act, holder.data?.btnNdaction, null)
                // The callback holds weak references so a pending payment does not keep the
                // activity or the holder's callback alive.
                PayHelper.observePayResult(
                    act,
                    PayActionCallback(
                        WeakReference(act),
                        WeakReference(holder.callback),
                    )
                )
            }
        }

        fun onCloseClicked(holder: RechargeUnlockLimitedChapterHolder,v: View) {
            holder.callback.onClose()
        }

    }

    /**
     * Null until onViewCreated; onBind returns early until then.
     */
    private var binding: RechargeToUnlockLimitedChapterDialogLayoutBinding? = null
    /**
     * Set by DialogFactory; applyNdAction reports nothing while it is null.
     */
    private var chapterInfo: BookChapterInfo? = null

    private fun getHostActivity(): Activity {
        return ActivityResolver.findActivity(getContext())
    }

    fun setChapterInfo(info: BookChapterInfo?) {
        chapterInfo = info
    }

    /**
     * Skips the report when the content view, the data or the chapter is missing.
     */
    private fun applyNdAction() {
        val target = contentView ?: return
        val di = data ?: return
        val info = chapterInfo ?: return
        NdActionHandler.reportSensorsDataWithCallback(
            di.btnNdaction,
            target,
            PayConstants.UNLOCK_POP.elementId,
            info
        )
    }

    override fun onExpose() {
        applyNdAction()
    }

    override fun onBind(v: View?, vo: HalfScreenExtraAdPopVo?) {
        v ?: return
        vo ?: return
        val binding = binding ?: return
        // A destroyed host leaves the views unfilled.
        if (ActivityUtils.isActivityDestroyed(getHostActivity())) {
            return
        }
        with(binding) {
            tvTitle.text = vo.title
            tvSubtitle.text = vo.subTitle
            tvDescription.text = vo.content
            // The pay code and item id come from the button action and are passed with btnText so
            // LocalPriceHelper can build the button label.
            val params = NdActionHandler.ActionParams(vo.btnNdaction)
            val payCode = RequestPayNdAction.getPayCode(params)
            val itemId = RequestPayNdAction.getItemId(params)
            btnBuy.text = LocalPriceHelper.getPriceText(vo.btnText, itemId, payCode)
            tvTip.text = vo.tip
        }
    }

    override fun onViewCreated(v: View) {
        binding = RechargeToUnlockLimitedChapterDialogLayoutBinding.bind(v)
        // The skin flag is read once, so the background, button and close icon colors all follow
        // the same theme.
        val isSkinThemeWhite = isWhiteSkin
        BackgroundUtils.applySkin(v, isSkinThemeWhite)
        binding?.apply {
            val bgColor = if (isSkinThemeWhite) Color.WHITE else Color.parseColor("#252525")
            val dialogBGDrawable = DrawableUtils.createRoundRect(
                getContext(),
                bgColor,
                0,
                0,
                DimenUtils.dp2px(20f)
            )
            contentLayout.background = dialogBGDrawable
            // The button corners use a 33dp radius taken from the application context, while the
            // dialog background uses 20dp.
            val radius = ActivityUtils.dp2px(ApplicationInit.appContext, 33f)
            val colors = if (isSkinThemeWhite) intArrayOf(
                Color.parseColor("#f967aa"),
                Color.parseColor("#f94798")
            ) else intArrayOf(Color.parseColor("#c75186"), Color.parseColor("#c7397a"))
            val buyBtnBg = DrawableUtils.createGradient(
                getHostActivity(),
                colors,
                GradientDrawable.Orientation.LEFT_RIGHT
            ).apply {
                cornerRadius = radius.toFloat()
            }
            btnBuy.background = buyBtnBg
            btnBuy.setOnClickListener {
                onBuyClicked(this@RechargeUnlockLimitedChapterHolder, it)
            }
            // 关闭按钮
            val closeIconColor = Color.parseColor(if (isSkinThemeWhite) "#d8d8d8" else "#787878")
            val closeIconDrawable = DrawableUtils.getTintedDrawable(
                getHostActivity(),
                closeIconColor,
                R.drawable.welfare_bottom_float_close
            )
            ivClose.setImageDrawable(closeIconDrawable)
            ivClose.setOnClickListener {
               onCloseClicked(this@RechargeUnlockLimitedChapterHolder, it)
            }
            // 提示文字加删除线
            tvTip.paint.flags = tvTip.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    /**
     * Listens for the payment that the buy button started.
     */
    class PayActionCallback(
        private val activityRef: WeakReference<Activity>,
        private val holderRef: WeakReference<BaseViewHolder.Callback>,
    ) : PayNotifier.PayListener {

        override fun onLaunchPay() {
        }

        override fun onPaySuccess(payResult: PayNotifier.PayResult?) {
            val act = activityRef.get()
            // If the activity is gone, the popup is not closed and the payment is not confirmed.
            if (ActivityUtils.isActivityDestroyed(act)) {
                return
            }
            // The popup closes before confirmation; if the callback was already collected,
            // confirmation still runs.
            holderRef.get()?.onClose()
            RechargeUnlockDataHelper.confirmPay(act, payResult)
        }
    }
}
