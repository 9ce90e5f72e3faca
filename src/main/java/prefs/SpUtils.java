package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

public class SpUtils {
    public static SharedPreferences getPreferences(String name) {
        return ApplicationInit.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
