/*
 * Loads the Google advertising id in the background and lets other code wait for it.
 * fetchGaidAsync submits a task that first waits through sleepBeforeFetch, then stores the id with
 * AppSettings.setIdfa and reports timing and Play services availability as an AppInfo event. The
 * task's Future stays in gaidFuture until the task ends. awaitGaid blocks on that Future for up to
 * a timeout, then returns whatever id AppSettings holds.
 */
package com.tormelin;

import android.os.Process;

import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.zone.ndaction.DelayFetchIdfaNdAction;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import prefs.PreferenceManager;
import sensors.SensorsEvents;
import tracking.EventTracker;
import util.ErrorLogger;

public class GoogleIdLoader {
    /**
     * Set by sleepBeforeFetch while it polls; once something clears it, the configured delay
     * begins.
     */
    public static boolean delayActive = false;
    public static Future gaidFuture;

    public static void setGaidFuture(Future future) {
        gaidFuture = future;
    }

    public static void delayFetch() {
        sleepBeforeFetch();
    }

    // Polls once a second for up to 60 seconds; once delayActive is cleared, sleeps the configured number of seconds.
    public static void sleepBeforeFetch() {
        // An interruption or a preference failure ends the wait early, and the fetch then goes on.
        try {
            // The delay link action (DelayFetchIdfaNdAction) keeps the delay in the "setting" store.
            PreferenceManager store = PreferenceManager.getPrefs("setting");
            // With a stored delay of 5 and the flag cleared after about 3 seconds, three 1-second
            // sleeps pass and then a 5-second sleep, about 8 seconds in all. If the flag stays
            // set, the loop ends after 60 seconds with no extra delay. A delay of 0 or less skips
            // waiting entirely.
            int delaySeconds = store.getInt(DelayFetchIdfaNdAction.DELAY_FETCH_IDFA_KEY, 0);
            if (delaySeconds > 0) {
                delayActive = true;
                for (int check = 0; check < 60; check++) {
                    if (delayActive) {
                        Thread.sleep(1000L);
                    } else {
                        // The 1000L factor makes the product a long, so a large delay cannot
                        // overflow an int.
                        Thread.sleep(delaySeconds * 1000L);
                        return;
                    }
                }
            }
        } catch (Throwable unused) {
        }
    }

    public static final void fetchGaidAsync(final ApplicationInit applicationInit) {
        // The start time is taken before submitting, so getTotalTime counts queue wait and the
        // delay as well as the lookup itself.
        final long startTime = System.currentTimeMillis();
        gaidFuture = ExecutorHolder.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    GoogleIdLoader.delayFetch();
                    String advertisingId = AdvertisingIds.getAdvertisingId(applicationInit);
                    // A null id is stored as "".
                    if (advertisingId == null) {
                        advertisingId = "";
                    }
                    AppSettings.setIdfa(advertisingId);
                    long totalTime = System.currentTimeMillis() - startTime;
                    boolean isGooglePlayAvailable = AdvertisingIds.isGooglePlayAvailable(applicationInit);
                    JSONObject jsonObject = ObjectPoolCenter.getInstance(JSONObject.class).create();
                    SensorsEvents.fillEventInfo(jsonObject, "gaid");
                    jsonObject.put("subtype", "gaid");
                    jsonObject.put("getTotalTime", String.valueOf(totalTime));
                    jsonObject.put("bundle", Process.is64Bit() ? "1" : "0");
                    jsonObject.put("googleServiceAvailable", Boolean.valueOf(isGooglePlayAvailable));
                    EventTracker.trackEvent("AppInfo", jsonObject);
                    ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
                    // gaidFuture is cleared on both the success and the failure path, so awaitGaid
                    // does not wait on a load that has ended.
                    GoogleIdLoader.setGaidFuture(null);
                } catch (Throwable th) {
                    try {
                        ErrorLogger.logThrowable(th);
                        EventTracker.reportException(th);
                    } finally {
                        GoogleIdLoader.setGaidFuture(null);
                    }
                }
            }
        });
    }

    @WorkerThread
    public static String awaitGaid(long timeoutMillis) {
        Future future = gaidFuture;
        // When there is no Future, or it has already finished, the method returns at once without
        // waiting.
        if (future != null && !future.isDone()) {
            try {
                future.get(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException | TimeoutException e) {
                ErrorLogger.logError("\u7b49\u5f85 Google ID \u52a0\u8f7d\u8d85\u65f6\u6216\u7ebf\u7a0b\u88ab\u4e2d\u65ad", e);
                EventTracker.reportException(e);
                // On a timeout, an interruption or another failure, the load is cancelled with
                // interruption and the id held so far is returned.
                future.cancel(true);
            } catch (Exception e2) {
                ErrorLogger.logError("\u52a0\u8f7d Google ID \u53d1\u751f\u5f02\u5e38", e2);
                EventTracker.reportException(e2);
                future.cancel(true);
            }
        }
        // Cleared in every case, so later callers do not wait again.
        gaidFuture = null;
        return AppSettings.getIdfa();
    }
}
