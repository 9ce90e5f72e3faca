/*
 * Shows a renewal-failure reminder as a float layer whose view is inflated from an AsyncViewStub
 * and bound to a Response_1214. A reminder counts only when its stage is positive and its text is
 * non-empty, and hasData also requires the active flag that setActive sets. show calls reapplyData
 * and then expose, and inflate2 fills the text and button on the main thread. Either button
 * reports a click, hands the data to the controller, clears the data, removes the layer and then
 * runs the dismiss callback.
 */
package com.tormelin.pay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import android.view.View
import com.tormelin.R
import com.tormelin.databinding.LayoutRenewalFailedReminderBinding
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.data.RenewalReminderDisplayVo
import com.tormelin.netprotocol.response.Response_1214
import app.tracking.PayConstants
import app.tracking.TrackingHelper
import viewutil.ClickUtils
import floatlayer.FloatLayer
import floatlayer.FloatLayerManager
import util.ActivityNavigator
import helper.ActionRouter

/**
 * delayMillis defaults to 300 and is what getDelayMillis returns.
 */
class RenewalReminderView @JvmOverloads constructor(

    viewStub: AsyncViewStub,

    private val floatLayerManager: FloatLayerManager,

    private val renewalReminderController: RenewalReminderController,

    private val delayMillis: Int = 300,

    ) : AsyncViewStubHolder<Response_1214>(viewStub), FloatLayer, View.OnClickListener {


    /**
     * Stays null until onBindView runs, so inflate2 and reportClick return early before the view
     * is bound.
     */
    private var binding: LayoutRenewalFailedReminderBinding? = null

    /**
     * Gates both hasData and reportClick, so a reminder is neither offered nor tracked while
     * inactive.
     */
    private var active: Boolean = false
    private var dismissCallback: Runnable? = null

    override fun getDelayMillis(): Int = this.delayMillis

    override fun isContentValid(): Boolean {

        return hasReminder(this.data)
    }

    /**
     * A null response, reminder or text gives false through the elvis operator; for example stage
     * 0 with text "x" is false, and stage 2 with text "x" is true.
     */
    private fun hasReminder(data: Response_1214?): Boolean {
        return data?.renewalReminder?.let {
            it.stage > 0 && !TextUtils.isEmpty(it.text)
        } ?: false
    }

    override fun hasData(response: Response_1214?): Boolean {


        return active && hasReminder(response)
    }

    fun registerFloatLayer() {

        this.floatLayerManager.addLayer(this)
    }

    fun setDismissCallback(dismissCallback: Runnable?) {

        this.dismissCallback = dismissCallback
    }


    override fun show() {

        reapplyData()

        expose()
    }

    override fun hide() {

        hideView()
    }

    override fun setActive(active: Boolean) {

        this.active = active
    }

    override fun isShowing(): Boolean = isHandlingTouch

    override fun onExposed() {

        // Exposure is posted 300 ms after onExposed, and reportClick checks its conditions again
        // at that moment, so a reminder hidden in between is not tracked.
        ActivityNavigator.postDelayed(binding?.root, {
            reportExposure()
        }, 300)
    }


    override fun onClick(v: View?) {
        // Drops null views and any click that ClickUtils.isValidClick rejects for this id, with
        // 500 passed to it.
        if (v == null || !ClickUtils.isValidClick(v.id, 500)) return
        when (v.id) {

            R.id.action -> {

                val action = this.data?.renewalReminder?.ndAction

                // When the action is empty, nothing is routed, but the click is still reported and
                // the reminder is still dismissed.
                if (!action.isNullOrEmpty()) {

                    ActionRouter.executeNdAction(v, action, null)
                }

                // This must run before data is cleared below, because reportClick reads this.data;
                // stage 1 is labelled "续费" and every other stage "处理".
                reportClick(false, if (this.data!!.renewalReminder.stage == 1) "续费" else "处理")

                this.renewalReminderController.updateReminder(this.data)

                // With data null, isContentValid returns false for this holder.
                this.data = null

                this.floatLayerManager.removeLayer(this@RenewalReminderView)

                dismissCallback?.run()
            }

            R.id.close -> {

                // The close path passes the data to applyReminder, while the action path passes it
                // to updateReminder.
                reportClick(false, "关闭")

                this.renewalReminderController.applyReminder(this.data)
                this.data = null

                this.floatLayerManager.removeLayer(this@RenewalReminderView)

                dismissCallback?.run()
            }
        }

    }

    /**
     * Passes no text, so the element_content pair is left out of the event.
     */
    private fun reportExposure(clickType: Boolean = true) {

        reportClick(clickType)
    }


    private fun reportClick(clickType: Boolean, text: String = "") {


        val data = this.data

        // Tracks only while the view is active, inflated, handling touch and holding a valid
        // reminder.
        if (!active || !this.isViewInflated || !isHandlingTouch || !hasReminder(data)) return

        val binding = this.binding ?: return

        // isShown is true only when the root and all of its ancestors are visible.
        if (binding.root?.isShown != true) return

        TrackingHelper.trackEvent(

            binding.root?.context,

            PayConstants.RENEWAL_FAILED_REMINDER.id,

            "",

            null,

            null,

            clickType,

            if (text.isNotEmpty()) Pair("element_content", text) else null,

            )
    }

    /**
     * Does nothing until onBindView has created the binding; otherwise bindReminder is posted to
     * the main thread.
     */
    override fun inflate2(content: View, response: Response_1214?) {


        val binding = this.binding ?: return

        response?.renewalReminder?.let { it ->


            ActivityNavigator.runOnMainThread {

                bindReminder(binding, it)
            }
        }


    }

    fun openUrl(url: String?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            // Returns silently when the binding or its context is missing, and starts nothing
            // unless the context is an Activity; any thrown error is only printed.
            val context = binding?.root?.context ?: return
            if (context is Activity) {
                context.startActivity(intent)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onBindView(view: View) {

        binding = LayoutRenewalFailedReminderBinding.bind(view).apply {

            close?.setOnClickListener(this@RenewalReminderView)

            action?.setOnClickListener(this@RenewalReminderView)
        }
    }

    companion object {
        /**
         * The button is hidden when either buttonText or ndAction is empty; for example buttonText
         * "Renew" with a null ndAction gives GONE.
         */
        fun bindReminder(binding: LayoutRenewalFailedReminderBinding, data: RenewalReminderDisplayVo) {

            binding.message.text = data.text

            binding.action.text = data.buttonText

            binding.action.visibility = if (data.buttonText.isNullOrEmpty() || data.ndAction.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
