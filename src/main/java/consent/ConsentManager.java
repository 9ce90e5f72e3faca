package consent;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Whether the user must be asked for ad consent through a consent form (the user messaging
 * platform) before ads are requested: for users in the European Economic Area, the United
 * Kingdom and Switzerland, found by the SIM's, then the network's, then the device's country.
 */
public final class ConsentManager {
    public static final ConsentManager instance = new ConsentManager();

    private static final Set<String> CONSENT_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH"));

    private ConsentManager() {
    }

    public boolean isUmpRequired() {
        return isConsentCountry(countryCode());
    }

    static boolean isConsentCountry(String country) {
        return country != null && CONSENT_COUNTRIES.contains(country.toUpperCase(Locale.ROOT));
    }

    private static String countryCode() {
        Context context = ApplicationInit.appContext;
        if (context != null) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                if (!TextUtils.isEmpty(telephony.getSimCountryIso())) {
                    return telephony.getSimCountryIso();
                }
                if (!TextUtils.isEmpty(telephony.getNetworkCountryIso())) {
                    return telephony.getNetworkCountryIso();
                }
            }
        }
        return Locale.getDefault().getCountry();
    }
}
