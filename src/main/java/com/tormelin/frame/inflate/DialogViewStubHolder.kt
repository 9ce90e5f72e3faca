package com.tormelin.frame.inflate

import android.app.Activity
import android.app.Dialog
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import androidx.annotation.LayoutRes
import v4.BaseViewHolder

/**
 * A pop-up whose content is inflated only when it is shown: show(data) inflates the layout into a
 * dialog over the activity, initView finds its views, attachDataToView binds the data, and
 * onViewExposed reports it seen, onAnimationStart starts its animations. The content's close
 * (onCloseListener) dismisses the dialog, then tells the listener its creator set; the back key
 * closes it too (and tells the creator's listener), unless shouldInterceptBack. updateData binds new data to the content shown.
 */
abstract class DialogViewStubHolder<D : Any>(private val hostActivity: Activity, @LayoutRes private val layoutId: Int) {
    lateinit var data: D
    var onCloseListener: BaseViewHolder.CloseListener? = null
    var dialog: Dialog? = null
    private var contentView: View? = null

    /** Seconds left of the offer's activity, for the tracking of its events. */
    abstract val actLeftTime: Int

    open fun shouldSkipShow(): Boolean = false

    abstract fun initView(view: View)

    open fun attachDataToView(contentView: View?, data: D) {
    }

    open fun onViewExposed() {
    }

    open fun onDismiss() {
    }

    open fun shouldInterceptBack(): Boolean = false

    open fun onAnimationStart() {
    }

    fun updateData(data: D) {
        this.data = data
        attachDataToView(contentView, data)
    }

    /** Shows the pop-up with data; false when the holder skips it. */
    fun show(data: D): Boolean {
        this.data = data
        if (shouldSkipShow()) {
            return false
        }
        val view = LayoutInflater.from(hostActivity).inflate(layoutId, null, false)
        contentView = view
        initView(view)
        attachDataToView(view, data)
        val creatorListener = onCloseListener
        onCloseListener = BaseViewHolder.CloseListener {
            dismiss()
            creatorListener?.onClose()
        }
        dialog = Dialog(hostActivity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(view)
            setOnDismissListener { onDismiss() }
            setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK && shouldInterceptBack()
            }
            setOnCancelListener { creatorListener?.onClose() }
            show()
        }
        onViewExposed()
        onAnimationStart()
        return true
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
