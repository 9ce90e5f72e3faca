/*
 * Shows a payment settings screen with one auto-pay row and switch. The launching Intent carries
 * the setting, which decides whether the row is shown and where the switch starts. A tap flips the
 * switch at once, marks a request pending and disables the row, then sends protocol 1212 on the IO
 * dispatcher. Back on the main thread, the new state is kept and stored as the activity result on
 * success, or rolled back with a toast otherwise. Callers read the updated setting back with
 * getAutoPaySettingFromResult.
 */
package com.tormelin.setting

import activityutil.ActivityUtils
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tormelin.R
import com.tormelin.common.ToastUtil
import com.tormelin.extend.HttpHelper
import com.tormelin.frame.activity.BaseActivity
import com.tormelin.netprotocol.data.AutoPaySetting
import com.tormelin.netprotocol.netreader.NetWriter
import com.tormelin.netprotocol.response.BaseResponse
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import dimen.DimenUtils
import errorlog.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.tormelin.netprotocol.netreader.NetReader

class PaymentSettingsActivity : BaseActivity() {
    private var autoPayRow: View? = null
    private var autoPaySwitch: View? = null
    private var autoPayDivider: View? = null
    /**
     * Last known setting, replaced after each successful change and returned as the activity
     * result.
     */
    private var autoPaySetting: AutoPaySetting? = null
    /**
     * True only when the setting's isShow is true; a null setting hides the row.
     */
    private var autoPayVisible = false
    /**
     * Mirrors the switch's selected state; setSwitchState is its only writer.
     */
    private var autoPayEnabled = false
    /**
     * True while a request is in flight, so further taps are ignored and the row stays disabled.
     */
    private var autoPayPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_payment_settings_layout)
        initView()
        // A missing extra yields null here, which leaves the row hidden.
        bindAutoPaySetting(AutoPaySettingHelper.getAutoPaySetting(intent))
    }

    private fun initView() {
        autoPayRow = findViewById(R.id.auto_pay_row)
        autoPaySwitch = findViewById(R.id.auto_pay_switch)
        autoPayDivider = findViewById(R.id.auto_pay_divider)

        val autoPayRowClick = View.OnClickListener {
            toggleAutoPayState()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        autoPayRow?.setOnClickListener(autoPayRowClick)
        // Row and switch share one listener, so tapping either one toggles once.
        autoPaySwitch?.setOnClickListener(autoPayRowClick)
        // Hidden until bindAutoPaySetting decides from the incoming setting.
        setRowsVisible(false)
    }

    private fun bindAutoPaySetting(setting: AutoPaySetting?) {
        autoPaySetting = setting
        autoPayVisible = setting?.isShow == true
        setRowsVisible(autoPayVisible)
        // The switch is set only for a visible row; a hidden row leaves autoPayEnabled false.
        if (autoPayVisible) setSwitchState(setting?.autoPayEnabled == true)
        refreshEnabledStatus()
    }

    private fun toggleAutoPayState() {
        // Taps are ignored while the row is hidden or a request is still running.
        if (!autoPayVisible || autoPayPending) return

        val targetEnabled = !autoPayEnabled
        val previousEnabled = autoPayEnabled
        // Optimistic update: with the switch off, targetEnabled is true and previousEnabled false,
        // so success keeps true and failure restores false.
        setSwitchState(targetEnabled)
        autoPayPending = true
        refreshEnabledStatus()

        lifecycleScope.launch(Dispatchers.IO) {
            val response = requestAutoPaySetting(targetEnabled)
            withContext(Dispatchers.Main) {
                // Nothing is updated once the activity is invalid.
                if (ActivityUtils.isActivityInvalid(this@PaymentSettingsActivity)) return@withContext

                autoPayPending = false
                if (response != null && response.resultState == NetReader.RESULT_OK) {
                    setSwitchState(targetEnabled)
                    saveAutoPayEnabled(targetEnabled)
                } else {
                    setSwitchState(previousEnabled)
                    // When the request threw, the response is null and so is the toast message.
                    showToast(response?.errMsg)
                }
                refreshEnabledStatus()
            }
        }
    }

    /**
     * Sends 1 or 0; any exception is logged and turned into null, which the caller treats as
     * failure.
     */
    private fun requestAutoPaySetting(targetEnabled: Boolean): BaseResponse? {
        val data = NetWriter()
        data.append("autoPayEnabled", if (targetEnabled) 1 else 0)
        val url = data.url(1212)
        return runCatching {
            HttpHelper().newBuilder<BaseResponse>()
                .apply {
                    this.responseClass = BaseResponse::class.java
                    this.protocolCode = 1212
                    this.silent = true
                    this.noCache = true
                    this.requestUrl = url
                }
                .execute() as BaseResponse?
        }.onFailure { ErrorLogger.log(it) }.getOrNull()
    }

    private fun saveAutoPayEnabled(enabled: Boolean) {
        // Without an incoming setting, a new one is built with isShow true so the returned result
        // shows the row.
        val setting = autoPaySetting ?: AutoPaySetting().apply { isShow = true }
        setting.autoPayEnabled = enabled
        autoPaySetting = setting
        // Uses the same extra key as createIntent, and each success overwrites the previous
        // result.
        setResult(
            RESULT_OK,
            Intent().putExtra("extra_auto_pay_setting", setting)
        )
    }

    private fun setSwitchState(enabled: Boolean) {
        autoPayEnabled = enabled
        autoPaySwitch?.isSelected = enabled
        // Also records the inverted state through DimenUtils, which is told "closed" when the
        // switch is off.
        DimenUtils.setAutoPayClosed(!enabled)
    }

    private fun refreshEnabledStatus() {
        // Row and switch are clickable only when shown and no request is pending.
        val enabled = autoPayVisible && !autoPayPending
        autoPayRow?.isEnabled = enabled
        autoPaySwitch?.isEnabled = enabled
    }

    private fun setRowsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        autoPayRow?.visibility = visibility
        autoPayDivider?.visibility = visibility
    }

    private fun showToast(message: String?) {
        ToastUtil.show(message)
    }

    companion object {
        const val REQUEST_CODE = 12110

        @JvmStatic
        fun start(
            context: Context?,
            autoPaySetting: AutoPaySetting? = null
        ) {
            if (context != null) {
                // createIntent returns null for an invalid context, and then nothing is started.
                val intent = createIntent(context, autoPaySetting) ?: return
                context.startActivity(intent)
            }
        }

        @JvmStatic
        fun createIntent(
            context: Context?,
            autoPaySetting: AutoPaySetting?
        ): Intent? {
            if (ActivityUtils.isContextInvalid(context)) return null
            return Intent(context, PaymentSettingsActivity::class.java).apply {
                putExtra("extra_auto_pay_setting", autoPaySetting)
            }
        }

        @JvmStatic
        fun getAutoPaySettingFromResult(data: Intent?): AutoPaySetting? {
            // Null data gives null; otherwise the setting is read from the same extra the result
            // writes.
            return data?.let { AutoPaySettingHelper.getAutoPaySetting(it) }
        }
    }
}
