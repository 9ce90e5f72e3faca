/*
 * Drives the first page of the settings screen: it binds a view inflated through an async stub,
 * fills its rows from SettingFirstData and routes each row's click to another screen or action.
 * Setup runs once in onBindView, which styles the groups, wires click listeners, stores the
 * binding and then starts the version lookup and the payment config request. inflate2 and the
 * update helpers all need both the stored binding and the base holder's data, and each of them
 * returns quietly when either is missing. Background work runs on IO and posts its result back on
 * Main through a WeakReference to the holder.
 */
package com.tormelin.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import uiutil.DimenUtils

import com.tormelin.AboutActivity
import com.tormelin.ApplicationInit
import com.tormelin.AppConfig
import com.tormelin.AppInfoHelper
import com.tormelin.R
import com.tormelin.UrlBuilder
import com.tormelin.account.MultAccountManageActivity
import com.tormelin.bookshelf.usergrade.BindAccountActivity
import com.tormelin.bookshelf.usergrade.MailBindingActivity
import com.tormelin.bookshelf.usergrade.PhoneBindingActivity
import com.tormelin.bookshelf.usergrade.ResetPasswardActivity
import com.tormelin.common.ToastUtil
import com.tormelin.databinding.ActSettingFirstPageContentLayoutBinding
import com.tormelin.extend.HttpHelper
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.AsyncViewStubHolder
import com.tormelin.netprotocol.data.AutoPaySetting
import com.tormelin.netprotocol.response.Response_1211
import com.tormelin.zone.CDWebViewActivity

import textutil.StringUtils

import drawableutil.DrawableUtils

import prefs.PreferenceManager

import screenutil.ActivityUtils

import errorlog.ErrorLogger

import unlock.AutoUnlockOptions

import applog.AppLogHelper

import app.tracking.PayConstants
import app.tracking.TrackingHelper

import support.ActionRouter
import support.ResourceUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

import java.lang.ref.WeakReference

/**
 * Holds the activity only weakly, so loadPaymentConfig stops early once the activity is gone.
 * Screen launches and waiting dialogs go through viewCallBack, not through the activity.
 */
class SettingFirstHolder(
    val activityRef: WeakReference<out FragmentActivity>,
    stub: AsyncViewStub?,
    val viewCallBack: SettingFirstPageActivity.ViewCallBack) :
        AsyncViewStubHolder<SettingFirstData>(stub), View.OnClickListener {

    /**
     * Stays null until onBindView finishes. Every helper that needs views checks it first, so
     * calling one before binding does nothing.
     */
    var binding: ActSettingFirstPageContentLayoutBinding? = null

    /**
     * Either pushed in through setAutoPaySetting or taken from a successful payment response, and
     * reset to null when that response fails. The payment row's click hands it to
     * PaymentSettingsActivity.createIntent.
     */
    private var autoPaySetting: AutoPaySetting? = null

    /**
     * Only copies static titles and descriptions. The account label, the section visibility and
     * the phone summary are set by the helpers called at the end.
     */
    public override fun inflate2(v: View?, data: SettingFirstData?) {
        if (data == null) return
        val binding = binding ?: return
        binding.readSettingGroup.title.text = data.readSettingTitle
        binding.readSettingGroup.summary.text = data.readSettingDesc
        // 支付设置
        binding.paymentSettingGroup.title.text = data.paymentSettingTitle
        // 邮箱绑定
        binding.emailGroup.title.text = data.emailTitle
        binding.emailGroup.summary.text = data.emailDesc
        //账号联动的标题
        binding.accountConnectTitle.text = data.accountConnectTitle
        //账号联动的描述
        binding.accountConnectSubTitle.text = data.accountConnectDesc
        // 重设密码
        binding.resetPwdGroup.title.text = data.resetPwdTitle
        // 账号安全
        binding.accountSecurityGroup.title.text = data.accountSecurityTitle
        // 清除缓存
        binding.clearCacheGroup.title.text = data.clearCacheTitle
        // 推送设置
        binding.notificationGroup.title.text = data.notificationTitle
        //手机绑定
        binding.phoneGroup.title.text = data.phoneTitle
        // 帮助与反馈
        binding.helpCallBackGroup.title.text = data.helpTitle
        // 网络检测
        binding.netcheckGroup.title.text = data.netCheckTitle
        // 用户条款
        binding.termsGroup.title.text = data.termsTitle
        // 关于
        binding.aboutGroup.title.text = data.aboutTitle
        //第三方订阅
        binding.thirdSubGroup.title.text = data.thirdSubTitle

        // These helpers read data and binding again themselves, so they can also be called on
        // their own after data changes without a full inflate2.
        bindAccountLabel()
        updateSectionVisibility()
        bindPhoneNumber()
    }

    /**
     * The binding is only assigned to the field at the end of this method. updateAppVersion,
     * loadPaymentConfig and sendElementEvent return early without it, so they must stay after that
     * assignment.
     */
    override fun onBindView(view: View) {
        val binding = ActSettingFirstPageContentLayoutBinding.bind(view)

        // The phone row depends on a build resource flag, not on data, so inflate2 never toggles
        // it.
        binding.phoneGroup.root.visibility =
            if (ResourceUtils.getBoolean(R.bool.show_bind_phone)) View.VISIBLE else View.GONE

        // A single divider drawable is shared by the three setting groups below. Its height is
        // half a dip converted to pixels, and each group insets it by 12 dip.
        val divider = DrawableUtils.createShapeDrawable(binding.scrollRoot.context, Color.parseColor("#e5e5e5"), 0, 0, 0)
        divider.setSize(DimenUtils.dp2px(0f), ActivityUtils.dip2px(ApplicationInit.appContext, .5f))
        binding.topSettingGroup.let {
            it.dividerDrawable = divider
            it.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            it.dividerPadding = ActivityUtils.dip2px(ApplicationInit.appContext, 12f)
        }
        binding.userOpGroup.apply {
            dividerDrawable = divider
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerPadding = ActivityUtils.dip2px(ApplicationInit.appContext, 12f)
        }
        binding.appSettingGroup.apply {
            dividerDrawable = divider
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerPadding = ActivityUtils.dip2px(ApplicationInit.appContext, 12f)
        }

        // Gives the switch button a two-colour gradient running left to right, built in code
        // rather than from a resource.
        binding.switchBtn.background = DrawableUtils.createGradientDrawable(
            binding.scrollRoot.context,
            intArrayOf(
                Color.parseColor("#f966a9"),
                Color.parseColor("#f94698") // 结束颜色
            ),
            GradientDrawable.Orientation.LEFT_RIGHT,
            0,
            0,
            ActivityUtils.dip2px(ApplicationInit.appContext, 25f)
        )

        binding.apply {
            readSettingGroup.root.setOnClickListener(this@SettingFirstHolder)
            paymentSettingGroup.root.setOnClickListener(this@SettingFirstHolder)
            // The payment row starts hidden. Only setAutoPaySetting or a successful payment
            // response with autoPay shown makes it visible.
            paymentSettingGroup.root.visibility = View.GONE
            emailGroup.root.setOnClickListener(this@SettingFirstHolder)
            accountConnectGroup.setOnClickListener(this@SettingFirstHolder)
            resetPwdGroup.root.setOnClickListener(this@SettingFirstHolder)
            clearCacheGroup.root.setOnClickListener(this@SettingFirstHolder)
            notificationGroup.root.setOnClickListener(this@SettingFirstHolder)

            helpCallBackGroup.root.setOnClickListener(this@SettingFirstHolder)
            netcheckGroup.root.setOnClickListener(this@SettingFirstHolder)
            aboutGroup.root.setOnClickListener(this@SettingFirstHolder)
            appLogGroup.root.setOnClickListener(this@SettingFirstHolder)
            termsGroup.root.setOnClickListener(this@SettingFirstHolder)
            accountSecurityGroup.root.setOnClickListener(this@SettingFirstHolder)
            phoneGroup.root.setOnClickListener(this@SettingFirstHolder)
            thirdSubGroup.root.setOnClickListener(this@SettingFirstHolder)
        }
        // The switch button is outside the grouped rows, so its listener is set separately. It
        // still goes to the same onClick dispatch.
        binding.switchBtn.setOnClickListener(this)

        binding.accountConnectGroup.visibility = View.VISIBLE

        binding.aboutGroup.summary.setTextColor(Color.parseColor("#fd39a3"))

        // The log row's title is a literal string, not a value from data, and it is set only when
        // the row is shown.
        val isAppLogShow = AppLogHelper.isLogEnabled()
        binding.appLogGroup.root.visibility = if (isAppLogShow) View.VISIBLE else View.GONE
        if (isAppLogShow) {
            binding.appLogGroup.title.text = "App Log"
        }
        this.binding = binding
        updateAppVersion()
        loadPaymentConfig()
        // Reports that the switch button was seen, with exposure true. The click branch in onClick
        // reports the same element with exposure false.
        sendElementEvent(true, PayConstants.ELEMENT_100374)
    }

    /**
     * A non-empty BIND_EMAIL_ACTION preference wins and is run as an action. Otherwise
     * MailBindingActivity opens with the current email, unless data says the email is already
     * bound.
     */
    private fun onEmailClicked() {
        val binding = binding ?: return
        //外链优先
        val url = PreferenceManager.getInstance().getString("BIND_EMAIL_ACTION", "")
        if (StringUtils.isEmpty(url)) {
            if (data?.isEmailBound == true) return
            val intent = Intent(binding.scrollRoot.context, MailBindingActivity::class.java)
            intent.putExtra("eMail", data!!.email)
            viewCallBack.startActivityForResult(intent, 1010)
        } else {
            viewCallBack.executeNdAction(url)
        }
    }

    override fun onClick(v: View?) {
        val view = v ?: return
        // Every click first passes through isClickAllowed, keyed by the view id with a 500
        // argument. A rejected click does nothing.
        if (!DimenUtils.isClickAllowed(view.id, 500)) return
        when (view.id) {
            R.id.read_setting_group -> {
                val intent = Intent(view.context, SettingAll::class.java)
                view.context.startActivity(intent)
            }

            R.id.payment_setting_group -> {
                // If createIntent returns null, no screen starts for the payment row.
                val intent = PaymentSettingsActivity.createIntent(view.context, autoPaySetting) ?: return
                viewCallBack.startActivityForResult(intent, PaymentSettingsActivity.REQUEST_CODE)
            }

            R.id.email_group -> {
                onEmailClicked()
            }

            R.id.account_connect_group -> {
                BindAccountActivity.launch(view.context as? Activity)
            }

            R.id.reset_pwd_group -> {
                openResetPassword()
            }

            R.id.clear_cache_group -> {
                startClearCache()
            }

            R.id.notification_group -> {
                NotificationSettingActivity.launch(view.context as? Activity)
            }

            R.id.help_call_back_group -> {
                openHelpCallback()
            }

            R.id.about_group -> {
                openAbout()
            }

            R.id.app_log_group -> {
                AppLogHelper.showLogPage(view.context)
            }

            R.id.terms_group -> {
                TermsActivity.start(view.context)
            }

            R.id.account_security_group -> {
                AccountSecurityActivity.start(view.context)
            }

            R.id.netcheck_group -> {
                openNetCheck()
            }

            R.id.switch_btn -> {
                sendElementEvent(false, PayConstants.ELEMENT_100374)
                // When the user_exit_check_phone flag is true, only the phone number counts as an
                // account. Otherwise the email and the third-party account are joined, with null
                // read as empty. Example: email null and third party "abc" give "abc", which opens
                // account management. Both null give "", which sends the user to login.
                val accountContent = if (ResourceUtils.getBoolean(R.bool.user_exit_check_phone))
                    data!!.phone else  (data!!.email ?: "") + ( data!!.thirdPartyAccount ?: "")
                if (TextUtils.isEmpty(accountContent)) {
                    //跳转登录
                    viewCallBack.toLogin()
                } else {
                    openMultAccount()
                }
            }

            R.id.phone_group -> {
                openPhoneBinding(view)
            }

            R.id.third_sub_group -> {
                // An empty cancel link makes the click do nothing. The click event for this
                // element is sent only after the link has been routed.
                val url = data!!.subscribeCancelLink
                if (url.isNullOrEmpty()) return
                ActionRouter.execute(view, url, null)
                sendElementEvent(false, PayConstants.ELEMENT_100138)
            }
        }
    }

    /**
     * Reads the version name on IO and writes "V" plus the name on Main. For example, "3.2.1"
     * shows as "V3.2.1". If the lookup throws, the summary shows just "V". The weak reference
     * means a holder that has been collected is skipped.
     */
    fun updateAppVersion() {
        binding ?: return
        val reference = WeakReference(this)
        viewCallBack.getCoroutineScope().launch(SupervisorJob().plus(Dispatchers.IO)) {
            val ver = try {
                 AppInfoHelper.getVersionName(ApplicationInit.appContext)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            withContext(Dispatchers.Main) {
                val holder = reference.get() ?: return@withContext
                holder.binding?.aboutGroup?.summary?.text = "V$ver"
            }
        }
    }

    // 更新帐号标签文本
    fun bindAccountLabel() {
        // The email summary is replaced only when emailDisplay is non-empty. Otherwise the
        // emailDesc text set in inflate2 stays.
        val data = data ?: return
        val binding = binding ?: return
        if (!TextUtils.isEmpty(data.emailDisplay)) {
            binding.emailGroup.summary.text = data.emailDisplay
        }
    }

    // 更新section可见
    fun updateSectionVisibility() {
        val data = data ?: return
        val binding = binding ?: return

        // Each social link icon follows its own flag, one by one.
        binding.linkTw.visibility = if (data.showTwitter) View.VISIBLE else View.GONE
        binding.linkLine.visibility = if (data.showLine) View.VISIBLE else View.GONE
        binding.linkFb.visibility = if (data.showFacebook) View.VISIBLE else View.GONE
        binding.linkGoogle.visibility = if (data.showGoogle) View.VISIBLE else View.GONE

        // Showing any link icon swaps the plain subtitle for the link row. Example: only showLine
        // true shows the link row with just the Line icon, and hides the subtitle. With all four
        // flags false, the subtitle shows and the link row is hidden.
        if ((data.showFacebook || data.showTwitter || data.showLine || data.showGoogle)) {
            binding.accountConnectLinkLl.visibility = View.VISIBLE
            binding.accountConnectSubTitle.visibility = View.GONE
        } else {
            binding.accountConnectLinkLl.visibility = View.GONE
            binding.accountConnectSubTitle.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing before the binding exists, so a visibility set that early is not kept.
     */
    fun setAutoPayVisible(show: Boolean) {
        binding?.let {
            it.paymentSettingGroup.root.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    fun bindPhoneNumber() {
        val data = data ?: return
        val binding = binding ?: return

        // An empty phone leaves whatever summary the row already had.
        if (!TextUtils.isEmpty(data.phone)) {
            binding.phoneGroup.summary.text = data.phone
        }
    }

    fun updateThirdSubVisibility() {
        val data = data ?: return
        val binding = binding ?: return

        // Each call that finds a cancel link sends an exposure event again, as well as showing the
        // row.
        if (data.subscribeCancelLink.isNullOrEmpty().not()) {
            sendElementEvent(true, PayConstants.ELEMENT_100138)
            binding.thirdSubGroup.root.visibility = View.VISIBLE
        } else {
            binding.thirdSubGroup.root.visibility = View.GONE
        }
    }

    /**
     * The waiting indicator is shown before the cache is measured on IO. On Main, the static
     * cacheSize filled by calculateCache decides whether there is anything to clear.
     */
    fun startClearCache() {
        viewCallBack.showWaiting()
        val reference = WeakReference(this)
        viewCallBack.getCoroutineScope().launch(SupervisorJob().plus(Dispatchers.IO)) {
            ClearCacheActivity.calculateCache(null, null)
            withContext(Dispatchers.Main) {
                val holder = reference.get() ?: return@withContext
                holder.onClearCacheFinished(ClearCacheActivity.cacheSize > 0)
            }
        }
    }

    /**
     * With no cache, only a toast appears. Otherwise ClearCacheActivity opens for the actual
     * clearing.
     */
    private fun onClearCacheFinished(hasCache: Boolean) {
        val binding = binding ?: return
        viewCallBack.hideWaiting()
        if (!hasCache) {
            ToastUtil.showToast(R.string.tv_cache_empty)
        } else {
            val intent = Intent(binding.scrollRoot.context, ClearCacheActivity::class.java)
            viewCallBack.launchActivity(intent)
        }
    }

    fun openMultAccount() {
        val binding = binding ?: return
        val root = binding.scrollRoot ?: return
        val intent = Intent(root.context, MultAccountManageActivity::class.java)
        viewCallBack.startActivityForResult(intent, 1100)
    }

    /**
     * Passes the account and the auto-account flag from data to the password reset screen, and
     * expects a result for request code 1013.
     */
    fun openResetPassword() {
        val binding = binding ?: return
        val data = data ?: return
        val intent = Intent(binding.scrollRoot.context, ResetPasswardActivity::class.java)
        intent.putExtra("account", data.account)
        intent.putExtra("isAutoAccount ", data.isAutoAccount)
        viewCallBack.startActivityForResult(intent, 1013)
    }

    fun openHelpCallback() {
        val binding = binding ?: return
        val intent = Intent(binding.scrollRoot.context,
            CDWebViewActivity::class.java)
        // The help page opens in the web view activity, with the URL from AppConfig passed under
        // the code_visit_url extra.
        intent.putExtra("code_visit_url", AppConfig.getHelpUrl())
        viewCallBack.launchActivity(intent)
    }

    fun openAbout() {
        val binding = binding ?: return
        val intent = Intent(binding.scrollRoot.context, AboutActivity::class.java)
        viewCallBack.launchActivity(intent)
    }

    fun openNetCheck() {
        val binding = binding ?: return
        val intent = Intent(binding.scrollRoot.context, NetCheckActivity::class.java)
        viewCallBack.launchActivity(intent)
    }

    /**
     * Uses the clicked view's context rather than the binding, and passes the current phone and
     * account on to the binding screen.
     */
    fun openPhoneBinding(view: View) {
        val intent = Intent(view.context, PhoneBindingActivity::class.java)
        intent.putExtra("phone", data!!.phone)
        intent.putExtra("account", data!!.account)
        viewCallBack.startActivityForResult(intent, 1011)
    }

    /**
     * Lets other code supply the auto-pay setting directly. The row shows only when isShow is
     * exactly true, so a null setting hides it.
     */
    fun setAutoPaySetting(setting: AutoPaySetting?) {
        autoPaySetting = setting
        setAutoPayVisible(setting?.isShow == true)
    }

    /**
     * Needs a live, valid activity. The request runs on the activity's lifecycleScope on IO, and
     * the response is applied on Main only if the holder is still reachable.
     */
    fun loadPaymentConfig() {
        val activity = activityRef.get() ?: return
        if (ActivityUtils.isActivityInvalid(activity)) return
        val reference = WeakReference(this)
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val response = requestPaymentConfig()
            withContext(Dispatchers.Main) {
                val holder = reference.get() ?: return@withContext
                holder.applyPaymentResponse(response)
            }
        }
    }

    /**
     * Ignored when the binding is missing or the root view is no longer valid.
     */
    fun applyPaymentResponse(response: Response_1211?) {
        val binding = binding ?: return
        if (ActivityUtils.isViewInvalid(binding.scrollRoot)) return

        // On success, auto-pay visibility follows autoPay.isShow. The cancel link is stored in
        // data only when subscribe.isShow is true, and otherwise becomes "", which hides the
        // third-party row. A null or failed response clears the auto-pay setting and hides its
        // row, but leaves the third-party row as it was.
        if (response?.isSuccess == true) {
            autoPaySetting = response.autoPay
            setAutoPayVisible(response.autoPay?.isShow == true)

            // 第三方订阅
            val subscribe = response.subscribe
            data!!.subscribeCancelLink = if (subscribe?.isShow == true) subscribe.cancelLink ?: "" else ""
            updateThirdSubVisibility()
        } else {
            autoPaySetting = null
            setAutoPayVisible(false)
        }
    }

    /**
     * The exposure flag separates a view (true) from a click (false). The binding is needed only
     * for its context, so nothing is sent before onBindView.
     */
    fun sendElementEvent(
        exposure: Boolean,
        elementInfo: PayConstants.ElementInfo,
        autoUnlockOptions: AutoUnlockOptions? = null,
    ) {
        var localBinding = binding ?: return
        TrackingHelper.sendElementEvent(
            localBinding.scrollRoot.context, elementInfo.id, null, null, autoUnlockOptions, exposure
        )
    }

    companion object {
        // 同步请求1211协议，失败时返回null
        private fun requestPaymentConfig(): Response_1211? {
            val url = UrlBuilder.buildUrl(1211)
            // Any throwable from building or running the request, including a failed cast of the
            // result, is reported and turned into null. Callers then treat it as a failed
            // response.
            val response = runCatching {
                HttpHelper().newBuilder<Response_1211>().let { builder ->
                    builder.responseClass = Response_1211::class.java
                    builder.protocol = 1211
                    builder.url = url
                    // The request is synchronous and blocks its thread, so callers run it on IO,
                    // as loadPaymentConfig does. It also bypasses the cache on every call.
                    builder.isSync = true
                    builder.ignoreCache = true
                    builder.requestSync() as Response_1211
                }
            }.onFailure { throwable ->
                ErrorLogger.report(throwable)
            }.getOrNull()
            return response
        }
    }
}
