package prefs;

import android.text.TextUtils;

import java.util.Locale;

public class StoreCountryProvider {
    public static final String KEY = "store_country_code";

    /**
     * The store's country as billing last reported it, else the device's country.
     */
    public static String getStoreCountryCode() {
        String code = PreferenceManager.getDefault().getString(KEY, "");
        return TextUtils.isEmpty(code) ? Locale.getDefault().getCountry() : code;
    }

    public static void setStoreCountryCode(String code) {
        PreferenceManager.getDefault().putString(KEY, code);
    }
}
