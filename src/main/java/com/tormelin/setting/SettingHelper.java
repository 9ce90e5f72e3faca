package com.tormelin.setting;

import com.tormelin.net.utils.ExecutorHolder;

/**
 * The reader's settings at the home screen: read from their store in the background at a cold
 * start, so that the first book opens without waiting; read again when the caches are cleared.
 */
public final class SettingHelper {
    private SettingHelper() {
    }

    public static void init() {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SettingManager.getInstance();
            }
        });
    }

    public static void clearCache() {
        SettingManager.getInstance().load();
    }
}
