/*
 * Reads and writes voice-reading preferences in two stores: quality and the buy-alert flag under
 * "realvoice", and per-key network permission flags under "wifi_voice". Some getters combine the
 * stored value with the current network state.
 */
package media.source;

import com.tormelin.mainutil.mutil.NetworkUtil;
import com.tormelin.net.utils.NetworkHelper;

import preference.PreferenceManager;

/**
 * 朗读设置
 */
public class VoiceSettings {

    public static boolean isBuyAlertShown() {
        return PreferenceManager.get("realvoice").getBoolean("isShowBuyAlert", true);
    }

    /**
     * A stored quality of 3 is resolved by network: 2 on Wi-Fi, 0 otherwise. Other stored values,
     * with a default of 2, are returned as is.
     */
    public static int getEffectiveVoiceQuality() {
        int quality = getVoiceQualitySetting();
        if (quality == 3) {
            if (NetworkUtil.isWifi()) {
                quality = 2;
            } else {
                quality = 0;
            }
        }

        return quality;
    }

    /**
     * 获取朗读语音质量<br>
     */
    public static int getVoiceQualitySetting() {
        return PreferenceManager.get("realvoice").getInt("voicequality", 2);
    }

    /**
     * 朗读设置
     * 0：不可用
     * 1：可用
     * 2：仅wifi可用
     */
    public static int getWifiVoiceMode(String keyVoice, int defaultValue) {
        // Order matters: no network gives 0 before the key's flag is read, and a set flag gives 1
        // even off Wi-Fi. Example: with the network up, the flag unset and mobile data, the result
        // is 2.
        if (!NetworkHelper.isNetworkAvailable()) {
            return 0;
        }
        boolean statue = PreferenceManager.get("wifi_voice").getBoolean(keyVoice, false);
        if (statue) {
            return 1;
        }
        if (!NetworkUtil.isWifi()) {
            return 2;
        }
        return 1;
    }

    /**
     * True only when a network is up, the key's flag is unset and the connection is not Wi-Fi.
     */
    public static boolean isVoiceDisabled(String keyVoiceWait) {
        return getWifiVoiceMode(keyVoiceWait, 0) == 2;
    }

    public static boolean canPlayVoice() {
        return NetworkUtil.isWifi();
    }

    public static void setBuyAlertShown(boolean isBuyAlertShown) {
        PreferenceManager.get("realvoice").putBoolean("isShowBuyAlert", isBuyAlertShown);
    }

    public static void setVoiceQuality(int voiceQuality) {
        PreferenceManager.get("realvoice").putInt("voicequality", voiceQuality);
    }

    public static void setWifiVoice(String keyVoice, boolean isWifiAccess) {
        PreferenceManager.get("wifi_voice").putBoolean(keyVoice, isWifiAccess);
    }
}
