package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

public class PreferenceManager {
    public static final String NAME = "setting";

    /**
     * The app's settings, including those the back end sends (KEY_SHARE, KEY_FAQ ...).
     */
    public static SharedPreferences getDefault() {
        return ApplicationInit.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
