/*
 * Shows a result dialog with retry and close buttons, styled for day or night mode, that back and
 * outside touches do not dismiss. The caller sets dayMode and listener before showing;
 * onViewCreated builds the rounded and gradient backgrounds and wires both buttons. Each button
 * calls its Listener method, clears the listener, then dismisses, so onDismiss does not call
 * onClose a second time.
 */
package com.tormelin.pay

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.tormelin.ApplicationInit
import com.tormelin.R
import com.tormelin.common.BackgroundUtils
import com.tormelin.databinding.ThirdResultDialogLayoutBinding
import com.tormelin.frame.dialogfragment.BaseDialogFragment
import dimen.DimenUtils
import drawable.DrawableUtils
import utils.ActivityUtils

class ThirdResultDialog() : BaseDialogFragment() {
    companion object {
        const val RESULT_DIALOG_TAG = "THIRD_RESULT"
    }

    /**
     * Read only in onViewCreated, so changing it after the view exists does not recolor the
     * dialog.
     */
    var dayMode: Boolean = true // true-日间，false-夜间
    var listener: Listener? = null

    /**
     * Applied at construction, before any view exists.
     */
    init {
        showAtBottom = false
        setCancelOnBack(false)
        widthRatio = 0.8F
    }

    private var binding: ThirdResultDialogLayoutBinding? = null
    override fun getLayoutId(): Int = R.layout.third_result_dialog_layout

    override fun onViewCreated(contentView: View?) {
        // With no content view the dialog stays unstyled and its buttons get no click handlers.
        contentView ?: return
        BackgroundUtils.applyDayMode(contentView, dayMode)

        binding = ThirdResultDialogLayoutBinding.bind(contentView)
        binding?.run {
            // 背景
            val drawable = DrawableUtils.createRoundRect(
                activity, Color.parseColor(if (dayMode) "#FFFFFF" else "#3b3b3b"), 0, 0, DimenUtils.dpToPx(7f)
            )
            layoutContent.background = drawable

            // 重新开始背景
            val colorsFG = if (dayMode) intArrayOf(
                Color.parseColor("#f966a9"), Color.parseColor("#f94698")
            ) else intArrayOf(Color.parseColor("#c75186"), Color.parseColor("#c7397a"))

            val drawableFG = DrawableUtils.createGradientRoundRect(
                activity, colorsFG,
                GradientDrawable.Orientation.LEFT_RIGHT,
                0, 0,
                ActivityUtils.dipToPx(ApplicationInit.appContext, 18f)
            )
            btnRetry.background = drawableFG

            // 关闭按钮背景
            val colorBG = if (dayMode) Color.parseColor("#ededed") else Color.parseColor("#33ffffff")
            val drawableBG = DrawableUtils.createRoundRect(
                activity, colorBG, 0, 0, ActivityUtils.dipToPx(ApplicationInit.appContext, 18f)
            )
            btnClose.background = drawableBG
            btnRetry.setOnClickListener(::onConfirmClick)
            btnClose.setOnClickListener(::onCancelClick)

        }
    }

    override fun cancelOnTouchOutside(): Boolean {
        return false
    }

    /**
     * Clearing here makes any callback after the view is torn down a no-op.
     */
    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    /**
     * Any dismissal that still has a listener reports onClose, for example a dismissal not caused
     * by either button.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onClose()
    }

    /**
     * Clearing before dismiss means a retry never also triggers onClose from onDismiss, so the
     * activity is not finished.
     */
    private fun onConfirmClick(view: View) {
        listener?.onRetry()
        listener = null
        dismiss()
    }

    /**
     * onClose is called here once, and the listener is cleared so onDismiss does not repeat it.
     */
    private fun onCancelClick(view: View) {
        listener?.onClose()
        listener = null
        dismiss()
    }

    interface Listener {
        /**
         * 点击重新开始按钮时回调
         */
        fun onRetry()

        /**
         * 点击关闭按钮或对话框关闭时回调
         */
        fun onClose()
    }
}
