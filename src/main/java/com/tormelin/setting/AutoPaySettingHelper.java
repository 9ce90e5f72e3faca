package com.tormelin.setting;

import android.content.Intent;

import com.tormelin.netprotocol.data.AutoPaySetting;

/**
 * The automatic payment setting that the payment settings page is opened with and answers
 * ("extra_auto_pay_setting").
 */
public final class AutoPaySettingHelper {
    private AutoPaySettingHelper() {
    }

    public static AutoPaySetting getAutoPaySetting(Intent intent) {
        Object setting = intent == null ? null : intent.getSerializableExtra("extra_auto_pay_setting");
        return setting instanceof AutoPaySetting ? (AutoPaySetting) setting : null;
    }
}
