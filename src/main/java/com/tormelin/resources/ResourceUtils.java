package com.tormelin.resources;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import android.os.Handler;
import android.os.Looper;

import com.tormelin.AppSettings;
import com.tormelin.RefreshTextInitializer;

import java.util.Map;

import prefs.PreferenceManager;

/**
 * The texts and look that the app takes from its resources at run time: the texts it copies out
 * of them (the pull-to-refresh labels) are set again for the current language, and the night
 * mode is read from the configuration.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /**
     * Sets the texts copied out of the resources from the current language.
     */
    public static void preload() {
        RefreshTextInitializer.applyRefreshTexts();
    }

    /**
     * As preload, for a screen about to show those texts in the context's (the app's) language.
     */
    public static void initialize(Context context) {
        preload();
    }

    /**
     * After a language change: the copied texts again, and the screen built anew when asked.
     */
    public static void refresh(Activity activity, boolean recreate) {
        preload();
        if (recreate && activity != null && !activity.isFinishing()) {
            activity.recreate();
        }
    }

    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Hears a change of language: its start, the resources it changed, its end (main thread). */
    public interface UpdateListener {
        void onStart();

        void onResourceUpdate(boolean handleRes, boolean handleString, Map drawables);

        void onFinish();
    }

    /**
     * Makes langId the app's language: kept on the device (AppSettings.KEY_LANG_ID), sent with
     * every request from now on (LangId), the copied texts set again; the listener hears it.
     */
    public static void changeLanguage(final UpdateListener listener, final int langId) {
        listener.onStart();
        AppSettings.setLangId(langId);
        PreferenceManager.getDefault().putInt(AppSettings.KEY_LANG_ID, langId);
        preload();
        listener.onResourceUpdate(false, true, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }
}
