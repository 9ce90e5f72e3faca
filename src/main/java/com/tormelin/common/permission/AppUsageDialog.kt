/*
 * Shows a full-width, bottom-anchored dialog that asks the user to grant usage-access permission
 * and reports whether it was granted. The view holder binds the title, content and button text,
 * and its action button calls back into the dialog. The dialog then tries settings intents through
 * an activity-result launcher registered in onCreate. When the settings screen returns, or when
 * nothing can be launched, dismissIfGranted re-checks the permission, passes the result to the
 * caller's callback and dismisses the dialog if access was granted. The destroyed flag and the
 * cleared launcher and data keep late results from acting on a torn-down dialog.
 */
package com.tormelin.common.permission

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import dimen.DimenUtils
import com.tormelin.ApplicationInit
import com.tormelin.R
import com.tormelin.common.CrashReporter
import com.tormelin.databinding.DialogAppUsageBinding
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder
import com.tormelin.frame.dialogfragment.DialogFragmentHelper
import graphics.DrawableUtils
import permissions.PermissionChecker
import screen.ActivityUtils
import v4.BaseViewHolder
import app.tracking.PayConstants
import app.tracking.TrackingHelper

class AppUsageDialog : BaseDialogFragmentWithViewHolder<AppUsageDialog.DialogData, AppUsageDialog.DialogViewHolder>() {

    /**
     * Kept so dismissIfGranted can reach the caller's callback; cleared in onDestroy.
     */
    private var dialogData: DialogData? = null
    private var permissionLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Set in onDestroy so that a result delivered afterwards is ignored.
     */
    private var destroyed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        destroyed = false
        fullWidth = true
        showAtBottom = true
        // The Activity Result API requires registration during creation; the callback ignores the
        // result code and judges the grant only through PermissionChecker.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { dismissIfGranted() }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)
        // Outside touches do not dismiss the sheet.
        setCanceledOnTouchOutside(d, false)
        return d
    }

    override fun onDestroy() {
        destroyed = true
        // runCatching keeps a failed unregister from interrupting teardown.
        runCatching { permissionLauncher?.unregister() }
        permissionLauncher = null
        dialogData = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun getDimAmount(): Float = 0.7f

    override fun setData(data: DialogData?) {
        dialogData = data
        super.setData(data)
    }

    // Opens the first settings screen that can be launched; re-checks the permission if none can.
    fun launchSettings() {
        val activity = getActivity() ?: return
        val launcher = permissionLauncher
        // With no launcher, as after onDestroy, nothing can be started, so it falls back to a
        // plain re-check.
        if (launcher == null) {
            dismissIfGranted()
            return
        }
        // If no intent could be launched, it re-checks at once so the caller still gets a result.
        if (!tryLaunchIntents(PermissionChecker.getUsageSettingsIntents(activity))) {
            dismissIfGranted()
        }
    }

    private fun tryLaunchIntents(intents: List<Intent>): Boolean {
        val launcher = permissionLauncher ?: return false
        val activity = getActivity() ?: return false
        for (intent in intents) {
            // Each attempt is recorded before launching, whether or not the launch succeeds.
            CrashReporter.recordIntent(activity, intent, 5, false, true)
            // A launch that throws, such as one with no matching activity, moves on to the next
            // candidate; the first successful launch ends the loop.
            try {
                launcher.launch(intent)
                return true
            } catch (e: Throwable) { }
        }
        // Also reached for an empty intent list.
        return false
    }

    private fun dismissIfGranted() {
        if (destroyed) return
        val ctx = getContext() ?: return
        val ok = PermissionChecker.hasUsagePermission(ctx)
        // The caller is told on every check, granted or not, so the callback can fire more than
        // once per dialog.
        dialogData?.onPermissionResult?.invoke(ok)
        // Allowing state loss keeps a result that arrives after the activity saved its state from
        // throwing.
        if (ok) dismissAllowingStateLoss()
    }

    companion object {
        const val TAG = "app_usage_dialog"

        fun show(
            activity: Activity,
            title: String,
            content: String,
            buttonText: String,
            onPermissionResult: (Boolean) -> Unit
        ) {
            // The factory builds the fragment, which is shown under TAG.
            DialogFragmentHelper.show(
                activity,
                AppUsageDialogFactory(title, content, buttonText, onPermissionResult),
                TAG
            )
        }
    }

    data class DialogData(
        val title: String,
        val content: String,
        val buttonText: String,
        val onPermissionResult: (Boolean) -> Unit
    )

    /**
     * openUsageSettings is the dialog's launchSettings, wired by the factory.
     */
    class DialogViewHolder(
        activity: androidx.fragment.app.FragmentActivity,
        private val openUsageSettings: () -> Unit
    ) : BaseViewHolder<DialogData>(activity, R.layout.dialog_app_usage), View.OnClickListener {

        private var binding: DialogAppUsageBinding? = null

        // exposure is true when the dialog is shown, false when the button is clicked
        private fun trackEvent(view: View?, exposure: Boolean) {
            view?.let {
                TrackingHelper.sendElementEvent(
                    it.context,
                    PayConstants.APP_USAGE_DIALOG.elementId,
                    null,
                    null,
                    null,
                    exposure
                )
            }
        }

        override fun onShown() {
            trackEvent(contentView, true)
        }

        override fun bindData(view: View?, data: DialogData?) {
            data?.let {
                // binding stays null until onViewCreated, so data bound before then is not applied
                // here.
                binding?.apply {
                    title.text = it.title
                    content.text = it.content
                    actionButton.text = it.buttonText
                }
            }
        }

        override fun onViewCreated(view: View) {
            DialogAppUsageBinding.bind(view).also { binding = it }?.apply {
                close.setOnClickListener(this@DialogViewHolder)
                actionButton.setOnClickListener(this@DialogViewHolder)
                // The gradient runs vertically from white to a pale pink behind the panel.
                val drawable = DrawableUtils.createGradient(
                    getContext(),
                    intArrayOf(Color.WHITE, Color.parseColor("#ffecf4")),
                    GradientDrawable.Orientation.TOP_BOTTOM
                )
                val topLeftRadius = DimenUtils.dpToPx(20f)
                val topRightRadius = ActivityUtils.dipToPx(ApplicationInit.appContext, 20f)
                // cornerRadii holds x/y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, so only the top two corners get the 20dp rounding.
                drawable.cornerRadii =
                    DrawableUtils.buildRadii(topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, 0f, 0f, 0f, 0f)
                panel.background = drawable
            }
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                // closeListener comes from the base holder and may be null.
                R.id.close -> closeListener?.onClose()
                R.id.action_button -> {
                    // The click is tracked with exposure false before settings open.
                    trackEvent(v, false)
                    openUsageSettings()
                }
            }
        }
    }
}
