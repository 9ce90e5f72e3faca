/*
 * Shows a guide dialog that leads the user to a third-party page, styled for either a light or a
 * dark theme. bindView builds the theme's drawables and colors, wires the close and browse clicks,
 * and only then stores the binding. attachDataToView needs that binding and otherwise does
 * nothing. It launches a coroutine that builds the button text off the main thread, then either
 * counts down once per second and dismisses at zero, or shows static text. The shared job is
 * cancelled on rebind, on the browse click and in onDestroy, while visibility changes are reported
 * to tracking.
 */
package com.tormelin.welfare.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.WorkerThread
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.tormelin.R
import com.tormelin.common.view.ShapeUtils
import com.tormelin.databinding.LayoutDialogThirdPageTipLayoutBinding
import ha.DrawableUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import t4.ActivityUtils
import com.tormelin.ApplicationInit
import v4.BaseViewHolder
import app.tracking.PayConstants
import app.tracking.TrackingHelper
import ui.TextFormatter
import z4.ResourceUtils2 as ResourceUtils
import z4.TextSpanHelper

/**
 * 第三方网页引导
 */
class BrowseThirdPageTipDialogHolder(
    val activity: FragmentActivity,
    val baseDialog: DialogFragment,
    val callback: DismissCallback
) : BaseViewHolder<DialogTaskBase>(activity, R.layout.layout_dialog_third_page_tip_layout) {
    /**
     * Current content/countdown coroutine; kept so a rebind, the browse click or onDestroy can
     * stop it.
     */
    var job: Job? = null

    /**
     * Lifecycle scope of the hosting dialog fragment.
     */
    val scope = baseDialog.lifecycleScope

    /**
     * Stays null until bindView runs; every method that touches views returns early while it is
     * null.
     */
    var binding: LayoutDialogThirdPageTipLayoutBinding? = null

    /**
     * Reports the tip as visible to tracking each time it is shown.
     */
    override fun onShown() {
        setContentVisible(true)
    }

    override fun attachDataToView(v: View?, o: DialogTaskBase?) {
        val item = o ?: return
        val binding = binding ?: return

        // Cancels any earlier run so two countdowns never write tvContent at once.
        job?.cancel()

        val count = item.countDownTime

        // Runs on Dispatchers.Default; every view write below switches to Main explicitly.
        job = scope.launch(SupervisorJob() + Dispatchers.Default) {
            if (!isActive) return@launch
            // Builds the button text from item.content plus the browse icon off the main thread,
            // so only the assignment runs on Main.
            val content = ShapeUtils.appendIcon(
                item.content,
                0,
                ResourceUtils.getDrawable(R.drawable.browse_third_page_icon),
                false, true, true
            )

            // Rechecks after the span work so a job cancelled meanwhile leaves the views
            // untouched.
            if (!isActive) return@launch
            withContext(Dispatchers.Main) {
                binding.btnBrowse.text = content
            }
            // Passes this coroutine's own scope, so the countdown's isActive checks follow this
            // job's cancellation.
            if (item.showCountDown) {
                //显示倒计时
                showCountContent(count, scope = this)
            } else {
                //设置静态
                withContext(Dispatchers.Main) {
                    binding.tvContent.text = ResourceUtils.getString(R.string.h5_guide_content)
                }
            }
        }
    }

    /**
     * Notifies the callback first, then sends the invisible tracking event, then removes the view.
     */
    override fun dismiss() {
        callback.onDismiss()
        setContentVisible(false)
        dismissView()
    }

    /**
     * Shows the remaining seconds, then waits one second per step: count 3 shows 3, 2, 1 over
     * about three seconds and then dismisses. A count of 0 or less skips the loop and dismisses at
     * once if the job is still active.
     */
    suspend fun showCountContent(count: Int, scope: CoroutineScope) {
        var time = count
        while (time > 0) {
            if (!scope.isActive) return
            updateContent(time)
            delay(1000)
            time--
        }

        if (!scope.isActive) return
        withContext(Dispatchers.Main) {
            // dismiss touches views and the callback, so it runs on Main.
            dismiss()
        }
    }


    /**
     * Stops the countdown so it cannot update views or dismiss after destruction.
     */
    override fun onDestroy() {
        job?.cancel()
    }

    @WorkerThread
    suspend fun updateContent(time: Int) {
        val binding = binding ?: return
        val content =
            TextFormatter.format(
                ResourceUtils.getString(R.string.h5_guide_content_auto),
                time
            )

        val red = if (isLight) "#fd39a3" else "#DCfd39a3"
        val color = Color.parseColor(red)

        val style = TextSpanHelper.SpanStyle(0)
        style.color = color
        val span = ShapeUtils.buildSpan(content, style)
        withContext(Dispatchers.Main) {
            binding.tvContent.text = span
        }
    }

    /**
     * Functional interface, so callers can pass a lambda.
     */
    fun interface DismissCallback {
        fun onDismiss()
    }

    /**
     * v is sent to tracking as the visibility flag; nothing is sent before bindView has stored the
     * binding.
     */
    fun setContentVisible(v: Boolean) {
        val binding = binding ?: return
        val root = binding.root ?: return

        TrackingHelper.sendElementCallback(
            root,
            PayConstants.BROWSE_THIRD_PAGE_TIP.id,
            TrackPath.current(),
            v,
            null
        )
    }

    /**
     * Styles views by isLight and sets listeners before storing the binding, so other methods only
     * ever see fully prepared views.
     */
    override fun bindView(view: View) {
        val binding = LayoutDialogThirdPageTipLayoutBinding.bind(view)

        binding.bgHighLight.visibility = if (isLight) View.VISIBLE else View.GONE

        if (isLight) {
            binding.bgHighLight.setImageResource(R.drawable.bg_light_third_browse_tip)
        }

        // A 20dp corner radius is shared by bgTopView and bgContent; the browse button uses 25dp
        // instead.
        val radius = ActivityUtils.dpToPx(20f)
        if (isLight) {
            val gradientDrawableListbg = DrawableUtils.createShape(
                activity,
                Color.parseColor("#252525"),
                0,
                0,
                radius
            )
            // The gradient colors replace the solid fill passed to createShape, giving a
            // pale-pink-to-white fade from top to bottom.
            gradientDrawableListbg.setColors(
                intArrayOf(
                    Color.parseColor("#FFEBF4"),
                    Color.WHITE
                )
            )
            gradientDrawableListbg.orientation = GradientDrawable.Orientation.TOP_BOTTOM
            binding.bgTopView.setBackground(gradientDrawableListbg)

            binding.bgTopView.visibility = View.VISIBLE

            val dSolidGray =
                DrawableUtils.createShape(activity, Color.WHITE, 0, 0, radius)
            binding.bgContent.setBackground(dSolidGray)

            val gradientDrawableText =
                DrawableUtils.createShape(
                    activity,
                    Color.parseColor("#252525"),
                    0,
                    0,
                    ActivityUtils.dip2px(ApplicationInit.appContext, 25f)
                )
            gradientDrawableText.setColors(
                intArrayOf(
                    Color.parseColor("#f966a9"),
                    Color.parseColor("#f94798")
                )
            )
            DrawableUtils.setGradientOrientation(
                gradientDrawableText,
                GradientDrawable.Orientation.LEFT_RIGHT
            )
            binding.btnBrowse.setBackground(gradientDrawableText)

            // 黑色字体
            binding.tvTitle.setTextColor(Color.parseColor("#333333"))
            binding.tvContent.setTextColor(Color.parseColor("#666666"))
            binding.btnBrowse.setTextColor(Color.parseColor("#ffffff"))
        } else {
            // 设置灰色背景
            // 创建灰色圆角 Drawable
            val dSolidGray =
                DrawableUtils.createShape(activity, Color.parseColor("#252525"), 0, 0, radius)
            binding.bgContent.setBackground(dSolidGray)

            // 创建紫粉渐变圆角 Drawable
            val gradientDrawable =
                DrawableUtils.createShape(
                    activity,
                    Color.parseColor("#252525"),
                    0,
                    0,
                    ActivityUtils.dip2px(ApplicationInit.appContext, 25f)
                )

            // 设置渐变色
            gradientDrawable.setColors(
                intArrayOf(
                    Color.parseColor("#c75186"),
                    Color.parseColor("#c7397a")
                )
            )
            DrawableUtils.setGradientOrientation(
                gradientDrawable,
                GradientDrawable.Orientation.LEFT_RIGHT
            )
            binding.btnBrowse.setBackground(gradientDrawable)

            binding.bgTopView.visibility = View.GONE

            // 白色字体
            binding.tvTitle.setTextColor(Color.parseColor("#deffffff"))
            binding.tvContent.setTextColor(Color.parseColor("#deffffff"))
            binding.btnBrowse.setTextColor(Color.parseColor("#deffffff"))
        }

        // Despite its name this is a single color int, used below to tint the close icon.
        val colorStateList =
            Color.parseColor(if (isLight) "#CCCCCC" else "#777777")
        // Close only forwards to closeListener when one is set; it neither calls dismiss nor
        // cancels the job here.
        binding.ivClose.setOnClickListener() { v ->
            closeListener?.onClose()
        }
        binding.ivClose.setImageDrawable(ResourceUtils.getTintedDrawable(colorStateList, R.drawable.icon_batch_buy_close))

        binding.btnBrowse.setOnClickListener {
            // Cancels the countdown first so it cannot call dismiss a second time after this
            // click.
            job?.cancel()

            dismiss();
        }

        this.binding = binding
    }

}
