/*
 * Retunes the shared executor from ExecutorHolder once per process: named threads, a core size
 * tied to the CPU count, and a bounded maximum.
 */
package com.tormelin;

import androidx.core.math.MathUtils;

import com.tormelin.net.utils.ExecutorHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolConfigurer {
    public static boolean threadPoolConfigured;

    public static void configureThreadPool() {
        if (threadPoolConfigured)
            return;

        ExecutorService executor = ExecutorHolder.getExecutor();

        if (executor instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor pollExecutor = ((ThreadPoolExecutor) executor);
            pollExecutor.setThreadFactory(new ThreadFactory() {
                public final AtomicInteger threadCounter = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    // Threads are numbered from 1: "CD-Thread #1", "CD-Thread #2" and so on.
                    String threadName = "CD-Thread #" + threadCounter.getAndIncrement();
                    return new Thread(r, threadName);
                }
            });

            int core = Runtime.getRuntime().availableProcessors();
            // The CPU count is clamped to 4..12: 2 CPUs give 4, 8 give 8, and 16 give 12.
            core = MathUtils.clamp(core, 4, 12);
            pollExecutor.setCorePoolSize(core);
            pollExecutor.setMaximumPoolSize(40);
            // Threads above the core size end after 8 idle seconds.
            pollExecutor.setKeepAliveTime(8, TimeUnit.SECONDS);
        }
        // Set even when the executor is not a ThreadPoolExecutor, so later calls never retry.
        threadPoolConfigured = true;
    }
}
