package util;

import com.tormelin.ApplicationInit;

import java.util.Locale;

public class LocaleUtil {
    /**
     * The locale the app's resources are shown in.
     */
    public static Locale getLocale() {
        if (ApplicationInit.appContext != null) {
            return ApplicationInit.appContext.getResources().getConfiguration().getLocales().get(0);
        }
        return Locale.getDefault();
    }
}
