/*
 * Fills a lazily inflated check-in card from a WelfareItem. onBindView looks up the views once and
 * wires the taps, and bindData redraws them for each item. The tap handlers read the holder's data
 * when tapped, so they act on the last bound item, not the one present when they were wired.
 * onBindView has to run before bindData, because bindData uses the lateinit views.
 */
package com.tormelin.welfare.adapter

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tormelin.R
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.ViewStubHolder
import com.tormelin.welfare.WelfareCallBack
import com.tormelin.welfare.WelfareSignHelper
import model.WelfareItem

/**
 * The check-in card: the days of the run with their coins (checked-in days marked, today's
 * framed), the check-in button while today is open, and the full run's reward with its progress.
 * Check-in goes to onSubItemClick, the days to onSignRewardsClick, the run's reward to
 * onSignRewardGet; each bind tells onFullSignLoaded of the run's reward.
 */
class WelfareSignViewStubHolder(stub: AsyncViewStub, val callBack: WelfareCallBack) : ViewStubHolder<WelfareItem>(stub) {
    /**
     * Set once in onBindView; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var days: LinearLayout
    private lateinit var button: TextView
    private lateinit var fullSign: View
    private lateinit var fullSignText: TextView
    private lateinit var fullSignButton: TextView

    fun bind(item: WelfareItem?) = setData(item)

    override fun onBindView(root: View) {
        days = root.requireViewById<LinearLayout>(R.id.sign_days)
        button = root.requireViewById<TextView>(R.id.sign_button)
        fullSign = root.requireViewById<View>(R.id.full_sign)
        fullSignText = root.requireViewById<TextView>(R.id.full_sign_text)
        fullSignButton = root.requireViewById<TextView>(R.id.full_sign_button)
        // A tap while no item is bound does nothing.
        button.setOnClickListener { v -> data?.let { callBack.onSubItemClick(v, it) } }
        // Passes null signDays when no item is bound.
        days.setOnClickListener { v -> callBack.onSignRewardsClick(v, data?.signDays) }
        fullSignButton.setOnClickListener {
            // Rebuilds the reward data from the current item at tap time; nothing happens when the
            // item has no full-run reward.
            data?.fullSignRewardInfo?.let { callBack.onSignRewardGet(WelfareSignHelper.buildRewardData(it)) }
        }
    }

    override fun bindData(root: View, item: WelfareItem) {
        // Cells are rebuilt on every bind; without this, cells from earlier binds would pile up in
        // the row.
        days.removeAllViews()
        for (day in item.signDays) {
            val cell = TextView(root.context)
            cell.text = root.context.getString(R.string.s8_sign_day, day.day, day.rewardNum)
            cell.gravity = Gravity.CENTER
            cell.setBackgroundResource(R.drawable.s8_sign_day_bg)
            // Selected marks a checked-in day and activated marks today, which gives the shared
            // background resource states to draw from.
            cell.isSelected = day.signed
            cell.isActivated = day.isToday
            // Width 0 with weight 1 splits the row evenly, so seven days take a seventh each.
            val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            // These margins are raw pixels, not dp.
            params.setMargins(2, 0, 2, 0)
            days.addView(cell, params)
        }
        // Once today is checked in, the button shows the done text and is disabled, so it cannot
        // check in a second time.
        button.setText(if (item.todaySigned) R.string.s8_sign_done else R.string.s8_sign_now)
        button.isEnabled = !item.todaySigned
        val info = item.fullSignRewardInfo
        fullSign.visibility = if (info == null) View.GONE else View.VISIBLE
        if (info != null) {
            val reward = WelfareSignHelper.buildRewardData(info)
            // Title and remark are joined by one space.
            fullSignText.text = reward?.title + " " + reward?.remark
            fullSignButton.text = reward?.btnTitle
            // Enabled only when btnEnable is exactly true; a null reward or flag leaves the button
            // disabled.
            fullSignButton.isEnabled = reward?.btnEnable == true
        }
        // Runs on every bind, with null too, so the listener also hears when the run's reward is
        // gone.
        callBack.onFullSignLoaded(info)
    }
}
