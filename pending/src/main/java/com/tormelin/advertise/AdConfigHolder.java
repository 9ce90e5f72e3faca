package com.tormelin.advertise;

import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.response.Response_40037;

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
