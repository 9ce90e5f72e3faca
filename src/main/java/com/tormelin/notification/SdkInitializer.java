/*
 * Initialises SdkManager with the application context, the Android id and a new
 * SdkInitCallback(0), with initOnce guarding repeats through a static flag. The flag is set once
 * initSdk returns, and initSdk catches and prints every throwable, so a failed init still marks
 * the SDK as initialised and initOnce will not retry it.
 */
package com.tormelin.notification;

import com.tormelin.ApplicationInit;
import com.tormelin.ClientConfig;
import com.tormelin.SdkInitCallback;
import com.tormelin.SdkManager;

import org.jetbrains.annotations.NotNull;

public final class SdkInitializer {
    /**
     * Public and writable; calling initSdk directly neither checks nor sets it.
     */
    public static boolean initialized = false;
    @NotNull
    public static final SdkInitializer INSTANCE = new SdkInitializer();

    private SdkInitializer() {
    }

    public final void initOnce() {
        if (!initialized) {
            initSdk();
            initialized = true;
        }
    }

    public final void initSdk() {
        try {
            SdkManager.getInstance().init(
                    ApplicationInit.appContext,
                    ClientConfig.getAndroidId(),
                    new SdkInitCallback(0)
            );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
