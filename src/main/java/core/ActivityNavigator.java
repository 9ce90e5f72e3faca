package core;

import android.content.Context;

import com.tormelin.ApplicationInit;

public class ActivityNavigator {
    /**
     * The id of the push or link that opened the app, sent with requests while set.
     */
    public static String sendId;

    /** The application's context. */
    public static Context context = ApplicationInit.appContext;
}
