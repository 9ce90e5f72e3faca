package ndl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import config.AppConfig;

/** Helpers for the book records (NdlInfo). */
public final class NdlHelper {
    private NdlHelper() {
    }

    /** Now, in the text form the records store. */
    public static String getCurrentTime() {
        return new SimpleDateFormat(AppConfig.dateFormatPattern, Locale.getDefault()).format(new Date());
    }
}
