package com.tormelin.net.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared background executor. ThreadPoolConfigurer sizes and names its threads at start.
 */
public class ExecutorHolder {
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 40, 8, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static ExecutorService get() {
        return executor;
    }
}
