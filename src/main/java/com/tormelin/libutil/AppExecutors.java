package com.tormelin.libutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background threads: one pool for disk and network work, one for the reader's
 * chapter work.
 */
public final class AppExecutors {
    public static final ExecutorService ioExecutor = Executors.newCachedThreadPool();
    public static final ExecutorService executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

    private AppExecutors() {
    }
}
