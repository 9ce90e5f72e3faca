package com.tormelin.advertise;

import android.content.Context;

import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.response.Response_40037;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's ad setting from the back end (request 40037), fetched once at start and kept with
 * the time it came; and the ad configs of the position the screen in front shows.
 */
public final class AdConfigHolder {
    /** A fetched setting is fetched again after this long. */
    public static final long REFRESH_MS = 60 * 60 * 1000L;

    public static volatile long lastFetchTime;
    public static volatile Response_40037 response;
    private static volatile boolean fetched;
    private static volatile boolean loading;
    private static volatile ConfigResult current;

    private AdConfigHolder() {
    }

    /** Told when the setting was fetched. */
    public interface ConfigCallback {
        void onConfig(Response_40037 response);
    }

    /** A screen that shows ads of one position. */
    public interface PositionProvider {
        int getPositionValue();
    }

    /** Told of the configs of a position. */
    public interface ConfigListener {
        void onComplete(ConfigResult config);
    }

    /** The ad configs of one position, in the order they are tried. */
    public static class ConfigResult {
        public int position;
        public List<AdvertiseHelper.AdConfig> configs;
    }

    /**
     * Fetches the setting in the background, unless a fresh one is held.
     */
    public static void load() {
        boolean stale = !fetched || System.currentTimeMillis() - lastFetchTime > REFRESH_MS;
        ExecutorHolder.get().execute(new ConfigFetchTask(stale, false, 0, false, null, null));
    }

    /**
     * Loads the configs of the ad position for the screen (context): fetches the setting again
     * when it is stale or refresh is set, then, on the main thread, tells the listener the
     * position's configs, those the screen in front shows now when they are of this position
     * (a copy, for the caller to reorder), none otherwise. Marks a load as running until the
     * caller applies the result.
     */
    public static void loadConfig(Context context, final int position, final ConfigListener listener, boolean refresh) {
        setLoading(true);
        boolean stale = refresh || !fetched || System.currentTimeMillis() - lastFetchTime > REFRESH_MS;
        ExecutorHolder.get().execute(new ConfigFetchTask(stale, false, 0, refresh, new WeakReference<>(context), new ConfigCallback() {
            @Override
            public void onConfig(Response_40037 response) {
                ConfigResult result = new ConfigResult();
                result.position = position;
                ConfigResult held = current;
                result.configs = held != null && held.position == position && held.configs != null
                        ? new ArrayList<>(held.configs) : new ArrayList<AdvertiseHelper.AdConfig>();
                listener.onComplete(result);
            }
        }));
    }

    public static void setFetched(boolean value) {
        fetched = value;
    }

    public static boolean isFetched() {
        return fetched;
    }

    public static void setLoading(boolean value) {
        loading = value;
    }

    public static boolean isLoading() {
        return loading;
    }

    /** The configs that the screen in front shows from now on. */
    public static void applyConfig(ConfigResult config) {
        current = config;
    }

    public static ConfigResult getConfig() {
        return current;
    }
}
