package prefs;

import android.content.Context;

import com.tormelin.ApplicationInit;

public class PrefsManager {
    private static final String NAME = "setting";

    public static Prefs getPrefs() {
        return new Prefs(ApplicationInit.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE));
    }
}
