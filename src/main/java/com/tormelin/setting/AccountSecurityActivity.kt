/*
 * Shows the account security screen, hands its view stub to AccountSecurityPresenter, and runs the
 * account logoff flow. openLogoffConfirm shows a confirm dialog, and its first button calls
 * doCancellation, which shows a waiting indicator and sends protocol 1101 off the main thread. On
 * success the main thread shows LogoffSuccessDialog. Dismissing that dialog requests fresh user
 * info, and when that succeeds the screen exits, AccountState is reset, a toast is shown and
 * user-change listeners are notified. Every later callback reaches the activity only through a
 * WeakReference, so a pending request does not keep a closed screen alive.
 */
package com.tormelin.setting

import activityutil.ActivityUtils
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.lifecycle.coroutineScope
import com.tormelin.AccountState
import com.tormelin.HttpHelperFactory
import com.tormelin.R
import com.tormelin.bookshelf.usergrade.LogoffSuccessDialog
import com.tormelin.common.ActivityHelper
import com.tormelin.common.ToastUtil
import com.tormelin.extend.HttpHelper
import com.tormelin.frame.activity.BaseActivity
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.mainutil.OnUserStateListener
import com.tormelin.mainutil.UserInfoHolder
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.BaseResponse
import com.tormelin.netprotocol.response.GetUserInfoResponse
import com.tormelin.utils.dialog.ConfirmDialog
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resutil.ResourceUtils
import track.PageIdTrack
import com.tormelin.netprotocol.netreader.NetReader

@PageIdTrack(pageId = "100455")
class AccountSecurityActivity : BaseActivity() {
    /**
     * Created in onCreate, so it stays null until then.
     */
    private var presenter: AccountSecurityPresenter? = null

    companion object {
        fun start(context: Context? = null) {
            // Nothing is started when ActivityUtils reports the context invalid.
            if (ActivityUtils.isContextInvalid(context)) return

            val starter = Intent(context, AccountSecurityActivity::class.java)
            context?.startActivity(starter)
        }
    }

    interface ActionCallback {
        fun onAction()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_account_security_layout)
        // The presenter's callback gets only a weak reference, so the callback does not hold the
        // activity.
        val activity = WeakReference(this)

        val stub = findViewById<AsyncViewStub>(R.id.account_security_stub)
        presenter = AccountSecurityPresenter(stub, AccountSecurityCallback(activity)).apply { setData(null) }

    }

    private fun doCancellation() {
        val weakAct = WeakReference(this)
        // Both branches below hide the waiting indicator again, except when the activity has
        // already been collected.
        showWaiting(0)
        // Passing a new SupervisorJob makes it this coroutine's parent instead of the lifecycle's
        // job, so destroying the activity does not cancel the request; the weak reference covers
        // that case.
        lifecycle.coroutineScope.launch(SupervisorJob() + Dispatchers.IO) {
            val url = NetWriter().url(1101)
            val builder = HttpHelperFactory.createBuilder(HttpHelper.Companion)
            builder.responseClass = BaseResponse::class.java
            builder.silent = true
            // The same protocol code 1101 goes into both the url and the builder.
            builder.protocolCode = 1101
            builder.noCache = true
            builder.requestUrl = url
            // execute returns the response in place, which is why this block runs on
            // Dispatchers.IO.
            val data = builder.execute() as BaseResponse?
            // Only resultState 10000 leads to the logoff dialog; any other result, or a null
            // response, only hides the waiting indicator.
            if (data?.resultState == NetReader.RESULT_OK) {
                withContext(Dispatchers.Main) {
                    // If the activity is gone, no dialog is shown.
                    val act = weakAct.get() ?: return@withContext
                    act.hideWaiting()
                    LogoffSuccessDialog(act).apply {
                        // User info is requested only after the success dialog is dismissed, not
                        // when it appears.
                        setOnDismissListener {
                            UserInfoHolder.requestUserInfo(0, object : OnUserStateListener {
                                override fun onSuccess(response: GetUserInfoResponse) {
                                    val activity = weakAct.get()
                                    // Only the exit depends on the activity still being valid; the
                                    // reset, toast and notification run either way.
                                    if (!ActivityUtils.isActivityInvalid(activity)) ActivityHelper.exitActivity(activity)
                                    AccountState.reset()
                                    ToastUtil.showWithGravity(R.string.after_logoff_new_visitor, Gravity.CENTER)
                                    UserInfoHolder.notifyUserChanged()
                                }

                                override fun onStart() {
                                }

                                override fun onFinish() {}

                                override fun onError() {}
                            })
                        }
                        show()
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    weakAct.get()?.hideWaiting()
                }
            }
        }
    }

    /**
     * The first button starts the logoff request and closes the dialog, and the second only closes
     * it.
     */
    fun openLogoffConfirm() {


        val b = ConfirmDialog(
            this,
            ResourceUtils.getString(R.string.logoff),
            ResourceUtils.getString(R.string.confirm_logoff_content),
            getString(R.string.confirm_logoff),
            getString(R.string.cancel)
        )
        b.buttonListener = object : ConfirmDialog.ButtonListener {
            override fun doButton1() {
                doCancellation()
                b.dismiss()
            }

            override fun doButton2() {
                b.dismiss()
            }
        }
        // Showing a dialog on a finishing or destroyed activity's window fails, so the dialog is
        // skipped then.
        if (!isFinishing && !isDestroyed) b.show()
    }

}
