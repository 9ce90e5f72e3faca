/*
 * Launches a third-party payment and opens the payment page it returns. The companion's
 * startThirdPay checks the caller and the channel id in the JSON, and ignores repeat calls. It
 * then packs every order parameter into Intent extras and starts this activity for a result. On
 * creation the activity requires a logged-in user, then either opens a supplied H5 URL at once or
 * calls requestPayData. Pay info delivered to onPayDataReceived is turned into an http URL and
 * passed to startPayWithUrl. On resume the activity calls checkPayResult, and showResultDialog
 * offers retry or close through ThirdResultDialog, which holds the activity only weakly.
 */
package com.tormelin.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.tormelin.R
import com.tormelin.bookread.text.TextViewerActivity
import com.tormelin.common.BrowserUtils
import com.tormelin.common.ToastUtil
import com.tormelin.frame.activity.ActivityCallback
import com.tormelin.frame.dialogfragment.BaseDialogFragment
import com.tormelin.frame.pay.PayNotifier
import com.ralmetix.app.PayActivity
import com.ralmetix.protocol.ProtocolData
import com.ralmetix.protocol.pay.OrderCreateRequestInfo
import com.ralmetix.protocol.pay.ThirdOrderCreateRequestInfo
import app.login.LoginManager
import apputil.ActivityUtils
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.UUID
import org.json.JSONObject

class ThirdPayActivity : PayActivity() {
    companion object {
        const val KEY_THIRD_NAME = "thirdName"
        const val KEY_THIRD_PAY_ID = "thirdPayId"
        const val KEY_DAY_MODE = "dayMode"
        const val KEY_NEED_PAY_RESULT = "needPayResult"
        const val KEY_JUMP_H5_URL = "jumpH5Url"
        const val PAY_REQUEST_CODE = 100001
        const val KEY_GOOGLE_ITEM_ID = "google_item_id"
        const val KEY_PAY_ORIGIN_MONEY = "pay_origin_money"
        const val KEY_PAY_CURRENT_MONEY = "pay_current_money"

        const val KEY_PAY_WEB_TYPE = "pay_web_type"       // 取值 WEB_TYPE_APPLINK 或 WEB_TYPE_NORMAL

        /**
         * Lives in the companion, so it is shared by every launch in the process; it is the
         * timestamp for the 1000 ms repeat-call guard.
         */
        var lastPayTime: Long = 0

        const val WEB_TYPE_APPLINK = 0  // 根据 ThirdParam 优先适应 applink
        const val WEB_TYPE_NORMAL = 1   //  强制采用 网页

        /**
         * Returns silently on each rejection: destroyed caller, empty param JSON, missing
         * PayChanelId or a call too soon after the last one. Null optional arguments are written
         * as the defaults shown, so the activity always finds every extra.
         */
        fun startThirdPay(
            activity: Activity?,
            thirdName: String? = "",
            money: String? = "",
            itemId: String? = "",
            coupon: Long? = 0,
            shopItem: String? = "",
            id: Int? = 0,
            customData: String? = "",
            paySource: String? = "",
            thirdPayParaJson: String? = "",
            jumpH5Url: String? = "",
            orderCreateJson: String? = "",
            payCode: Int?,
            googleItemId: String?,
            originMoney: Float? = 0f,
            currentMoney: Float? = 0f,
            payWebType: Int? = WEB_TYPE_APPLINK, // 默认采用优先判断 applink方式
        ) {
            if (ActivityUtils.isActivityDestroyed(activity)) {
                return
            }

            if (TextUtils.isEmpty(thirdPayParaJson)) {
                return
            }

            // -1 marks "no channel": unparseable JSON is swallowed and leaves it at -1, and "{}"
            // gives -1 through optInt's default, so both cases end the call.
            var payId = -1
            try {
                val thirdPayParamObj = JSONObject(thirdPayParaJson)
                payId = thirdPayParamObj.optInt("PayChanelId", -1)
            } catch (e: Throwable) {
            }

            if (payId == -1) {
                return
            }

            //1000毫秒内拒绝重复支付
            if (System.currentTimeMillis() - lastPayTime < 1000) {
                return
            }
            // Set only after every check passes, so rejected calls don't extend the window: a
            // launch at 5000 ms rejects a call at 5600 ms but accepts one at 6100 ms.
            lastPayTime = System.currentTimeMillis()

            val intent = Intent(activity, ThirdPayActivity::class.java)
            intent.putExtra(KEY_PAY_CURRENT_MONEY, currentMoney ?: 0f)
            intent.putExtra(KEY_PAY_ORIGIN_MONEY, originMoney ?: 0f)
            intent.putExtra(KEY_GOOGLE_ITEM_ID, googleItemId ?: "")
            intent.putExtra("KEY_COUPON", coupon ?: 0L)
            intent.putExtra("KEY_SHOP_ITEM", shopItem ?: "")
            intent.putExtra("KEY_MONEY", money ?: "")
            intent.putExtra("KEY_ID", id ?: 0)
            intent.putExtra("KEY_ITEM_ID", itemId ?: "")
            intent.putExtra("paysource", paySource ?: "")
            intent.putExtra("customdata", customData ?: "")
            // A new random id is generated for each launch.
            intent.putExtra("uuid", UUID.randomUUID().toString())
            intent.putExtra("thirdPayParaJson", thirdPayParaJson)
            intent.putExtra(KEY_THIRD_NAME, thirdName ?: "")
            intent.putExtra(KEY_THIRD_PAY_ID, payId)
            // Defaults to day mode when the caller is not an ActivityCallback; the value is read
            // back by isDayMode for the result dialog.
            intent.putExtra(
                KEY_DAY_MODE,
                if (activity is ActivityCallback) activity.isDayMode() else true
            )
            // A pay result is requested only when launched from the text viewer while a
            // PayNotifier listener exists; needsPayResult reports this flag.
            if (activity is TextViewerActivity && PayNotifier.hasListener()) {
                intent.putExtra(KEY_NEED_PAY_RESULT, true)
            }
            intent.putExtra(KEY_JUMP_H5_URL, jumpH5Url ?: "")
            intent.putExtra("order_create_json", orderCreateJson)
            intent.putExtra("order_pay_code", payCode ?: -1)
            intent.putExtra(KEY_PAY_WEB_TYPE, payWebType as Serializable?)
            activity?.startActivityForResult(intent, 99)
        }
    }


    /**
     * These lazy fields each read their extra once on first access, with defaults matching what
     * the launcher writes.
     */
    private val isDayMode: Boolean by lazy {
        return@lazy intent.getBooleanExtra(KEY_DAY_MODE, true)
    }

    private val isNeedPayResult: Boolean by lazy {
        return@lazy intent.getBooleanExtra(KEY_NEED_PAY_RESULT, false)
    }

    private val thirdPayId: Int by lazy {
        return@lazy intent.getIntExtra(KEY_THIRD_PAY_ID, -1)
    }

    private val payWebType : Int by lazy {
        return@lazy intent.getIntExtra(KEY_PAY_WEB_TYPE, WEB_TYPE_APPLINK)
    }


    /**
     * 获取 请求时传入的第三方名称
     */
    override fun getThirdName(): String {
        return intent.getStringExtra(KEY_THIRD_NAME) ?: ""
    }

    override fun createOrderRequestInfo(): OrderCreateRequestInfo {
        // The launcher always writes this extra (-1 when payCode is null), so the 0 default
        // applies only when the activity is started some other way.
        val orderPayCode = intent.getIntExtra("order_pay_code", 0)
        val googleItemId = intent.getStringExtra(KEY_GOOGLE_ITEM_ID)
        val originMoney = intent.getFloatExtra(KEY_PAY_ORIGIN_MONEY, 0f)
        val currentMoney = intent.getFloatExtra(KEY_PAY_CURRENT_MONEY, 0f)
        return ThirdOrderCreateRequestInfo(orderPayCode, googleItemId, originMoney, currentMoney)
    }

    override fun getPayChannelId(): Int {
        return thirdPayId
    }

    override fun getFixedPayType(): Int {
        return -1
    }

    /**
     * 是否需要返回支付结果
     */
    override fun needsPayResult(): Boolean {
        return isNeedPayResult
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Finishing a restored instance means a recreated activity never starts a second payment
        // request.
        if (savedInstanceState != null) { // 页面被重建时直接关闭
            finish()
            return
        }

        // A user id of 0 or less counts as not logged in; the activity shows an error toast and
        // closes before any request.
        if (LoginManager.getInstance().getUserId() <= 0) {
            ToastUtil.showToast(R.string.ipay_param_error)
            finish()
            return
        }

        val jumpH5Url = intent.getStringExtra(KEY_JUMP_H5_URL)
        // A supplied H5 URL skips the pay data request entirely.
        if (!jumpH5Url.isNullOrEmpty()) {
            startPayWithUrl(jumpH5Url)
            return
        }

        requestPayData()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Runs each time the activity resumes after a pause, such as returning from the opened payment
     * page.
     */
    override fun onResumeFromPause() {
        super.onResumeFromPause()
        checkPayResult()
    }

    /**
     * Common failure exit: hides the waiting indicator and closes the activity.
     */
    private fun onError() {
        hideWaiting()
        finish()
    }

    override fun onPayDataReceived(payInfo: ProtocolData.PayInfo?) {
        var thirdUrl: String? = null
        // Rejects null pay info, and pay info that has neither an http JumpUrl nor any ThirdParam;
        // either one is enough to continue.
        if (payInfo == null) {
            ToastUtil.showToast(R.string.ipay_pay_failed)
            onError()
            return
        } else if (payInfo.JumpUrl.isNullOrEmpty() || !payInfo.JumpUrl.startsWith("http")) {
            if (payInfo.ThirdParam.isNullOrEmpty()) {
                ToastUtil.showToast(R.string.ipay_pay_failed)
                onError()
                return
            }
        }

        try {
            if (!payInfo.ThirdParam.isNullOrEmpty()) {
                val thirdPayParamObj = JSONObject(payInfo.ThirdParam)
                val normalUrl = thirdPayParamObj.optString("NormalUrl", "")
                // Example: with WEB_TYPE_NORMAL an http NormalUrl wins; otherwise an http
                // ApplinkUrl wins, then an http NormalUrl. Failing those, JumpUrl is used, which
                // may be empty or non-http when the earlier check passed on ThirdParam alone, and
                // ?.let leaves thirdUrl null when JumpUrl is null.
                val applinkUrl = thirdPayParamObj.optString("ApplinkUrl", "")
                (if (payWebType == WEB_TYPE_NORMAL) {
                    if (normalUrl.isNotEmpty() && normalUrl.startsWith("http")) {
                        normalUrl
                    } else {
                        payInfo.JumpUrl
                    }
                } else {
                    if (applinkUrl.isNotEmpty() && applinkUrl.startsWith("http")) {
                        applinkUrl
                    } else if (normalUrl.isNotEmpty() && normalUrl.startsWith("http")) {
                        normalUrl
                    } else {
                        payInfo.JumpUrl
                    }
                })?.let { thirdUrl = it }
            } else {
                thirdUrl = payInfo.JumpUrl
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            thirdUrl = payInfo.JumpUrl
        }

        // Any URL still empty after selection ends with the failure toast.
        if (!thirdUrl.isNullOrEmpty()) {
            startPayWithUrl(thirdUrl)
        } else {
            ToastUtil.showToast(R.string.ipay_pay_failed)
            onError()
        }
    }

    /**
     * Also called from onCreate with the H5 URL. WEB_TYPE_NORMAL opens a web page; every other
     * value goes through openUrlOrApp. A false return closes the activity.
     */
    fun startPayWithUrl(url: String) {
        val ret = when (payWebType) {
            WEB_TYPE_NORMAL -> BrowserUtils.openWebPage(this, url, "ThirdPayActivity", true, PAY_REQUEST_CODE, false, 3)
            else -> BrowserUtils.openUrlOrApp(this, url, "ThirdPayActivity", PAY_REQUEST_CODE, false, true, false, 3)
        }
        if (!ret) {
            onError()
        }
    }

    // 结果对话框回调
    private class ResultCallback(
        private val activityRef: WeakReference<ThirdPayActivity>
    ) : ThirdResultDialog.Listener {
        /**
         * Both callbacks do nothing once the activity has been collected; retry goes back into the
         * base onPayResult with the arguments shown.
         */
        override fun onRetry() {
            activityRef.get()?.onPayResult(5, false)
        }

        override fun onClose() {
            activityRef.get()?.finish()
        }
    }

    override fun showResultDialog() {
        // The dialog listener keeps only a weak reference, so it never keeps a finished activity
        // alive.
        val activityRef = WeakReference(this)
        BaseDialogFragment.showDialog(
            supportFragmentManager,
            ThirdResultDialog().apply {
                // Both are set before showing, because the dialog reads dayMode when its view is
                // created.
                dayMode = isDayMode
                listener = ResultCallback(activityRef)
            },
            ThirdResultDialog.RESULT_DIALOG_TAG
        )
    }
}
