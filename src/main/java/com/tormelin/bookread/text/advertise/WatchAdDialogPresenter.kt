/*
 * Binds the watch-ad dialog's view and runs its reward flow. onBindView builds the themed layout,
 * including a watch button whose background is a grey rounded layer under a gradient ClipDrawable
 * used as a progress bar, registers with WatchAdFreezeCountdown and watches screen visibility;
 * bindData sets the titles and creates the RewardTaskExecutor. A click starts a RewardTask only
 * once the bar is full, and results come back through WeakRewardCallback, which holds the
 * presenter weakly. A granted reward re-evaluates the dialog through WatchAdDialogManager with the
 * watch count raised by one, and a failure shows the dialog again.
 */
package com.tormelin.bookread.text.advertise

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.Pair
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.tormelin.ActivityUtils
import com.tormelin.ApplicationInit
import com.tormelin.R
import com.tormelin.bookread.text.advertise.AdManager.AdEvent
import com.tormelin.advertise.work.RewardCallback
import com.tormelin.advertise.work.RewardTask
import com.tormelin.advertise.work.RewardTaskExecutor
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.bookread.text.rewards.ReturnPushAdRewardDialog
import com.tormelin.common.BackgroundUtils
import com.tormelin.common.ToastUtil
import com.tormelin.common.view.ShapeUtils
import com.tormelin.databinding.WatchAdMultiDialogLayoutBinding
import com.tormelin.netprotocol.data.AdmobAdDto20018
import com.tormelin.netprotocol.data.HalfScreenUnlockPopVo
import com.tormelin.netprotocol.response.BaseResponse
import com.tormelin.netprotocol.response.Response_1037
import com.tormelin.welfare.dialog.CountdownViewHelper
import com.tormelin.widgets.ScreenVisibilityWatcher
import java.lang.ref.WeakReference
import v4.BaseViewHolder
import app.tracking.PayConstants
import app.tracking.TrackingHelper
import resource.ResourceUtils2
import z4.TextSpanHelper
import graphics.DrawableUtils
import display.DimenUtils
import utils.UiUtils

/**
 * Registered as a countdown listener in onBindView and unregistered in onDestroy, so the two calls
 * come in pairs.
 */
class WatchAdDialogPresenter(val activity: FragmentActivity) :
    BaseViewHolder<UnlockPopInfo>(activity, R.layout.watch_ad_multi_dialog_layout), WatchAdFreezeCountdown.CountdownListener {
    /**
     * Null until onBindView; bindData returns early without it.
     */
    private var binding: WatchAdMultiDialogLayoutBinding? = null
    private val viewHelper = CountdownViewHelper()
    /**
     * Progress bar layer whose level runs up to 10000, ClipDrawable's full width; only level 10000
     * lets a click start the reward task.
     */
    private var progressDrawable: ClipDrawable? = null

    /**
     * Sent as the element_type pair by trackDismiss only.
     */
    private val elementType = 8

    var chapterInfo: BookChapterInfo? = null
    /**
     * Null until bindData, so clicks and onHide do nothing to a task before the first bind.
     */
    private var rewardExecutor: RewardTaskExecutor? = null

    /**
     * Holds the presenter weakly, so each callback does nothing once the presenter has been
     * collected.
     */
    class WeakRewardCallback(val reference: WeakReference<WatchAdDialogPresenter>) :
        RewardCallback<BaseResponse> {
        override fun onRewardGranted(event: AdEvent) {
            reference.get()?.showUnlockGuide(event)
        }

        override fun onResponse(response: BaseResponse) {
            reference.get()?.handleResponse(response)
        }

        override fun onFail() {
            reference.get()?.showWatchAdDialog()
        }
    }

    /**
     * progressDrawable is read with !!, so this must only run after onBindView; the dismiss event
     * is tracked with isAuto false before the task starts.
     */
    private fun onAdClick(reference: WeakReference<WatchAdDialogPresenter>, view: View) {
        // 进度未满时，禁止点击
        if (progressDrawable!!.level < 10000) {
            ToastUtil.show(R.string.watch_freezing_toast)
            return
        }
        trackDismiss(false)
        rewardExecutor?.execute(RewardTask(activity, WeakRewardCallback(reference)))
    }

    private fun onCloseClick(view: View) {
        closeListener.onClose()
    }

    /**
     * Cancels any running reward task and tracks the dismissal as automatic.
     */
    override fun onHide() {
        rewardExecutor?.cancel()
        trackDismiss(true)
    }

    private fun getHostActivity(): Activity? {
        return ActivityUtils.getActivity(context)
    }

    /**
     * Needs onBindView to have set binding first; otherwise it returns without creating an
     * executor.
     */
    override fun bindData(view: View?, info: UnlockPopInfo?) {
        if (view == null) return
        info ?: return

        val binding = binding ?: return
        val activity = getHostActivity()

        // 如果 Activity 已销毁，不处理
        if (UiUtils.isFinishing(activity)) return

        val isDarkMode = isDark
        val titleColor = Color.parseColor("#fd39a3")
        binding.title.text = TextSpanHelper.buildTitle(
            activity,
            info.title,
            titleColor
        )

        // Only the subtitle colour changes with dark mode; the title colour is fixed.
        val subtitleColor =
            Color.parseColor(if (isDarkMode) "#f94b9b" else "#fd39a3")
        binding.subtitle.text = TextSpanHelper.buildTitle(
            activity,
            info.subtitle,
            subtitleColor
        )

        // Each bind replaces the executor, so a later click uses the latest info and chapterInfo.
        rewardExecutor = RewardTaskExecutor(activity!!, info, chapterInfo)
    }

    /**
     * data is read with !!, so setData must come before the view is bound, as WatchAdDialogFactory
     * does.
     */
    override fun onBindView(view: View) {
        binding = WatchAdMultiDialogLayoutBinding.bind(view)

        val isDarkMode = isDark

        BackgroundUtils.applyTheme(view, isDarkMode)
        binding!!.watchButton.alpha = if (isDarkMode) 1f else 0.88f

        val resId: Int = data!!.iconResId
        val drawable: Drawable = ResourceUtils2.getDrawable(resId)

        // A compact button gets a 15 by 15 icon, otherwise 18 wide by 13 high; width goes through
        // DimenUtils.toPx and height through UiUtils.dpToPx.
        val iconSize = if (data!!.isCompact) 15f else 18f
        val iconHeight = if (data!!.isCompact) 15f else 13f
        drawable.setBounds(
            0, 0,
            DimenUtils.toPx(iconSize),
            UiUtils.dpToPx(ApplicationInit.appContext, iconHeight)
        )

        // A null buttonText becomes an empty label, so only the icon is shown.
        val content = data!!.buttonText ?: ""
        binding!!.watchButton.text = ShapeUtils.appendIcon(content, 0, drawable, false, false, true)

        val hex = "#787878"
        val background = if (isDarkMode) "#d8d8d8" else hex
        val solidColor = Color.parseColor(background)
        val radiusPx: Int =
            UiUtils.dpToPx(ApplicationInit.appContext, 33f)
        val otherLayer: Drawable = DrawableUtils.createSolid(
            getHostActivity(), solidColor, 0, 0, radiusPx
        )

        val barColors: IntArray = if (isDarkMode) intArrayOf(
            Color.parseColor("#f967aa"),
            Color.parseColor("#f94798")
        )
        else intArrayOf(Color.parseColor("#c75186"), Color.parseColor("#c7397a"))

        val barLayer = DrawableUtils.createGradient(
            getHostActivity(),
            barColors,
            GradientDrawable.Orientation.LEFT_RIGHT
        )
        barLayer.cornerRadius = radiusPx.toFloat()
        // Starts full at 10000, so the button is clickable until a countdown callback lowers the
        // level.
        progressDrawable = ClipDrawable(barLayer, Gravity.LEFT, ClipDrawable.HORIZONTAL).apply { level = 10000 }

        // Order matters: the grey layer is drawn first and the clipped gradient over it, so the
        // visible gradient width shows progress.
        val layers = arrayOf(otherLayer, progressDrawable!!)
        val layerDrawable = LayerDrawable(layers)

        val buttonTextSize = if (data!!.isCompact) {
            ResourceUtils2.getDimension(R.dimen.text_size_15)
        } else {
            ResourceUtils2.getDimension(R.dimen.text_size_18)
        }
        binding!!.watchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize)
        binding!!.watchButton.background = layerDrawable
        // The click handler captures only a weak reference, which is passed on to
        // WeakRewardCallback.
        val reference = WeakReference(this)
        binding!!.watchButton.setOnClickListener { onAdClick(reference, it) }

        val closeColor = Color.parseColor(if (isDarkMode) "#d8d8d8" else "#787878")
        val closeDrawable = DrawableUtils.tintIcon(
            getHostActivity(),
            closeColor,
            R.drawable.welfare_bottom_float_close
        )
        binding!!.closeButton.setImageDrawable(closeDrawable)
        binding!!.closeButton.setOnClickListener { onCloseClick(it) }

        WatchAdFreezeCountdown.register(this) // 倒计时回调

        // On becoming visible the countdown view returns only when the bar is full; becoming
        // hidden always removes it.
        val listener = object: ScreenVisibilityWatcher.Listener {
            override fun onVisibilityChanged(visible: Boolean) {
                if (visible) {
                    if (progressDrawable?.level == 10000) {
                        showCountdownView()
                    }
                } else {
                    hideCountdownView()
                }
            }
        }
        ScreenVisibilityWatcher(rootView, listener)
    }

    /**
     * Does nothing for compact info; isAuto is true from onHide and false from a click.
     */
    fun trackDismiss(isAuto: Boolean) {
        val info = data ?: return
        if (info.isCompact) return
        TrackingHelper.sendElementEvent(
            context,
            PayConstants.watchAdButton.id,
            null,
            null,
            null,
            isAuto,
            Pair("element_type", elementType)
        )
    }

    /**
     * Needs a content view, a context and data; any one missing skips tracking.
     */
    fun trackShow(isAuto: Boolean) {
        contentView ?: return
        context ?: return
        val info = data ?: return

        TrackingHelper.sendElementEvent(activity, PayConstants.watchAdDialog.id, info.trackId, chapterInfo, null, isAuto)
    }

    fun setProgressLevel(value: Int) {
        progressDrawable?.level = value
    }

    fun showCountdownView() {
        if (isCountdownEnabled) binding?.watchButton?.let { viewHelper.show(it) }
    }

    private fun hideCountdownView() {
        binding?.watchButton?.let { viewHelper.hide(it) }
    }

    /**
     * current 0 sets the bar full; otherwise the level is next minus current, for example next
     * 10000 and current 4000 give 6000. With countdown display off the view stays hidden in every
     * case.
     */
    override fun onCountdown(current: Long, next: Long) {
        if (!isCountdownEnabled) {
            if (current == 0L) setProgressLevel(10000)
            hideCountdownView()
            return
        }
        if (current == 0L) {
            showCountdownView()
            setProgressLevel(10000)
        } else {
            hideCountdownView()
            setProgressLevel((next - current).toInt())
        }
    }

    /**
     * Returns false when the stored chapter is missing, either stored id is null or empty, or info
     * is null.
     */
    fun isSameChapter(info: BookChapterInfo?): Boolean {
        val current = chapterInfo ?: return false

        if (current.bookId.isNullOrEmpty()) return false

        if (current.chapterId.isNullOrEmpty() || info == null) return false

        // The book id is compared without case, and the chapter id must match exactly.
        return current.bookId.equals(info.bookId, true)
                && current.chapterId == info.chapterId
    }

    /**
     * Dismisses only when the response carries no unlock pop; a non-null one leaves the dialog
     * open.
     */
    fun handleUnlockPop(unlockPop: HalfScreenUnlockPopVo?) {
        if (unlockPop == null) dismiss()
    }

    /**
     * Responses of any other type are ignored.
     */
    fun handleResponse(response: BaseResponse?) {
        if (response is Response_1037) {
            handleUnlockPop(response.unlockPop)
            ReturnPushAdRewardDialog.showIfOffered(activity, response.adUnlockAct)
        }
    }

    /**
     * Builds a new DTO from adDto and raises currentWatchNum first, so canShowWatchAd sees the
     * count after this watch: 2 of 3 becomes 3 of 3 and the dialog is dismissed. With showIfAbsent
     * false this path never opens a new dialog.
     */
    fun showUnlockGuide(event: AdEvent) {
        data?.run {
            adDto?.let {
                val dto = AdmobAdDto20018(it)
                dto.currentWatchNum++
                WatchAdDialogManager.updateDialog(activity, dto, false, chapterInfo)
            }
        }
    }

    override fun onDestroy() {
        WatchAdFreezeCountdown.unregister(this)
    }

    /**
     * Reached on reward failure; showIfAbsent true reopens the dialog with the current data and
     * chapterInfo if it is no longer visible.
     */
    fun showWatchAdDialog() {
        WatchAdDialogManager.showDialog(activity, data, true, chapterInfo)
    }
}
