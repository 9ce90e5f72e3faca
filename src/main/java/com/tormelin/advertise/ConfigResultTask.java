package com.tormelin.advertise;

import com.tormelin.netprotocol.response.Response_40037;

/**
 * Hands a fetched ad setting to the fetch's callbacks, on the main thread: the one it was given
 * and the one it holds weakly, when that is still alive.
 */
public class ConfigResultTask implements Runnable {
    private final ConfigFetchTask task;
    private final Response_40037 response;

    public ConfigResultTask(ConfigFetchTask task, Response_40037 response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onConfig(response);
        }
        Object held = task.callbackRef == null ? null : task.callbackRef.get();
        if (held instanceof AdConfigHolder.ConfigCallback && held != task.callback) {
            ((AdConfigHolder.ConfigCallback) held).onConfig(response);
        }
    }
}
