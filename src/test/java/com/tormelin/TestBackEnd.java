package com.tormelin;

import android.content.Context;
import android.os.Looper;

import com.tormelin.common.CommonConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubs.server.BackEndServer;

/**
 * Runs the app's start and points its back-end address setting at a fresh stand-in back end.
 */
public final class TestBackEnd {
    public static BackEndServer start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        BackEndServer backEnd = BackEndServer.start(app.getString(R.string.request_key));
        CommonConfig.apiUrlHead = backEnd.url();
        // The app's files root is kept once per process; each test has its own app and files.
        storage.StoragePaths.rootDir = app.getFilesDir().getAbsolutePath();
        // The app's repeat-click guard (clicks.ClickThrottle) is static, while each test's clock
        // starts anew: a click that an earlier test made later on its clock would drop this test's.
        clearStaticMap(clicks.ClickThrottle.class, "LAST_CLICKS");
        // The books' chapter catalogues are kept once per process, by book: this back end is new.
        clearStaticMap(com.tormelin.zone.novelzone.NovelZoneManager.class, "CATALOGS");
        return backEnd;
    }

    /** Empties a map that the app keeps in a static field of owner, under owner's lock. */
    private static void clearStaticMap(Class<?> owner, String field) throws Exception {
        java.lang.reflect.Field map = owner.getDeclaredField(field);
        map.setAccessible(true);
        synchronized (owner) {
            ((java.util.Map<?, ?>) map.get(null)).clear();
        }
    }

    /**
     * Runs the main looper until the condition holds, while background work goes on (30 s at most).
     */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
