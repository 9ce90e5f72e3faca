/*
 * Shows a third-party payment guide bubble inflated from an AsyncViewStub and described by
 * BubbleData. onBindView sets the day or night background and text colour and applies the optional
 * margins. inflate2 fills the text with the pay rate highlighted in bold. As a PayInputHandler it
 * consumes no key or touch event, but any touch while the bubble is shown releases it, which hides
 * it, detaches its root and drops the binding.
 */
package com.tormelin.pay

import android.graphics.Color
import android.graphics.Typeface
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.tormelin.R
import com.tormelin.common.view.ShapeUtils
import com.tormelin.databinding.ThirdPayBubbleLayoutBinding
import com.tormelin.frame.activity.ActivityStateUtils
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.data.ThirdPayInfo
import textutil.StringUtils
import drawable.BubbleBackgroundDrawable
import ui.LocaleUtils
import log.Logger
import helper.ResourceUtils2
import text.TextFormatter
import z4.TextSpanHelper

class ThirdPayBubbleView(private val act: FragmentActivity, viewStub: AsyncViewStub) :
    AsyncViewStubHolder<ThirdPayBubbleView.BubbleData>(viewStub), PayInputHandler {

    /**
     * The nullable margins keep the layout's own values when null; they are read only in
     * onBindView, so they must be set before binding.
     */
    class BubbleData(val code: Int, val text: String?, val payInfo: ThirdPayInfo?) {

        @JvmField
        var marginStart: Int? = null

        @JvmField
        var marginBottom: Int? = null
    }

    /**
     * release sets this to null, after which inflate2 and dispatchTouchEvent do nothing.
     */
    private var binding: ThirdPayBubbleLayoutBinding? = null

    override fun inflate2(view: View?, data: BubbleData?) {
        val binding = this.binding ?: return
        val data = data ?: return
        val text = data.text
        if (text.isNullOrEmpty()) return
        val payInfo = data.payInfo
        // A null payInfo gives a rate of 0f, shown as "[0.0%]"; payRate 5.5 gives "[5.5%]", or
        // "[%5.5]" when LocaleUtils puts the percent sign first.
        val payRate = payInfo?.payRate ?: 0f
        val isDayNightMode = ActivityStateUtils.isDayMode(binding.root)
        val rateText = if (LocaleUtils.isPercentSignFirst()) "[%$payRate]" else "[$payRate%]"
        val textSpanStyle = TextSpanHelper.SpanStyle().apply {
            this.color = if (isDayNightMode) Color.parseColor("#ffe600")
            else Color.parseColor("#CCB800")
            this.style = Typeface.BOLD
        }
        // The bracketed rate string and the text are passed to TextFormatter.format, and the
        // result is styled with the bold colour span.
        val span = TextFormatter.format(text, rateText)
        val spannable = ShapeUtils.buildSpan(span, textSpanStyle)
        binding.bubbleText.text = spannable
        logBubbleState()
    }

    override fun onDestroy() {
        release()
    }

    /**
     * Needs both non-empty text and payInfo.
     */
    override fun hasData(data: BubbleData?): Boolean = !StringUtils.isEmpty(data?.text)
            && data?.payInfo != null

    private fun logBubbleState() {
        val data = this.data ?: return
        // The code is passed to Logger.log as a StringBuilder, with 3 as its first argument.
        val code = StringBuilder(data.code.toString())
        Logger.log(3, code)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean = false

    /**
     * Releases on any touch while shown but returns false, so the event still reaches other
     * handlers.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (binding?.root?.isShown == true) {
            release()
        }
        return false
    }

    override fun release() {
        hideView()
        (binding?.root?.parent as? ViewGroup)?.removeView(binding?.root)
        binding = null
    }

    fun getActivity2(): FragmentActivity = act

    override fun onBindView(view: View) {
        val binding = ThirdPayBubbleLayoutBinding.bind(view)
        val isDayNightMode = ActivityStateUtils.isDayMode(view)
        val drawable = if (isDayNightMode) BubbleBackgroundDrawable(
            ResourceUtils2.getDrawable(R.drawable.day_third_guide_bubble_bg)
        )
        else BubbleBackgroundDrawable(ResourceUtils2.getDrawable(R.drawable.night_third_guide_bubble_bg))
        binding.bubbleText.background = drawable
        if (isDayNightMode) {
            binding.bubbleText.setTextColor(Color.WHITE)
        } else {
            binding.bubbleText.setTextColor(Color.parseColor("#CCCCCC"))
        }
        val params = binding.bubbleText.layoutParams
        // Margins apply only when the layout params support them; otherwise BubbleData margins are
        // ignored.
        if (params is ViewGroup.MarginLayoutParams) {
            data?.marginStart?.let { params.marginStart = it }
            data?.marginBottom?.let { params.bottomMargin = it }
        }
        this.binding = binding
    }
}
