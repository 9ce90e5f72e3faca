package com.tormelin.bookread.text.advertise;

import android.os.SystemClock;

import com.tormelin.advertise.WatchAdFreezeTimer;

/**
 * The reward ads of the reading task (ReadTaskPopupWindow): after an ad watched to the end the
 * freeze of the watch-ad views runs (type 0, WatchAdFreezeTimer's time); every COLD_COUNT ads the
 * ads cool down for COLD_TIME instead (type 1, its time left shown and told by AdColdTimeDialog).
 */
public final class TaskAdManager {
    public static final TaskAdManager INSTANCE = new TaskAdManager();
    /** Ads in a row before the cool-down, and its length (both chosen). */
    static final int COLD_COUNT = 3;
    static final long COLD_TIME = 10 * 60 * 1000L;

    /** A wait after a watched ad: its type (0 freeze, 1 cool-down), start and length (ms). */
    public static final class AdState {
        public final int type;
        public final long start;
        public final long duration;

        AdState(int type, long start, long duration) {
            this.type = type;
            this.start = start;
            this.duration = duration;
        }
    }

    private AdState adState;
    private int watched;

    private TaskAdManager() {
    }

    /** The pop-up opens: the freeze timer starts counting (its first call marks the start). */
    public void prepare() {
        WatchAdFreezeTimer.getRemainingFreezeTime();
    }

    /** The last wait, or null when no ad was watched. */
    public AdState getAdState() {
        return adState;
    }

    /** The cool-down's time left (ms), or -1 when none runs. */
    public long getColdTime() {
        return adState != null && adState.type == 1 ? getRemainingTime(adState) : -1;
    }

    public long getRemainingTime(AdState state) {
        return Math.max(0, state.start + state.duration - SystemClock.elapsedRealtime());
    }

    /** An ad of the task was watched to the end: the freeze, or every COLD_COUNT the cool-down. */
    public void onRewarded() {
        long now = SystemClock.elapsedRealtime();
        watched++;
        if (watched % COLD_COUNT == 0) {
            adState = new AdState(1, now, COLD_TIME);
            return;
        }
        WatchAdFreezeCountdown.INSTANCE.startFreeze();
        adState = new AdState(0, now, WatchAdFreezeTimer.getRemainingFreezeTime());
    }

    /** The pop-up closed: a wait that has ended is forgotten. */
    public void stop() {
        if (adState != null && getRemainingTime(adState) <= 0) {
            adState = null;
        }
    }
}
