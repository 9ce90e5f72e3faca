package com.tormelin.bookread.text.advertise

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.tormelin.advertise.WatchAdFreezeTimer
import storage.PreferenceManager

/**
 * The freeze after a watched reward ad (WatchAdFreezeTimer, WATCH_AD_FREEZE_TIME seconds): while
 * it runs, the registered watch-ad views hear it tick on the main thread, as the time left and the
 * whole freeze on the 0..10000 scale of a drawable's level, and once more with 0 at its end.
 */
object WatchAdFreezeCountdown {
    interface CountdownListener {
        /** Whether a freeze follows a watched ad (its time is set above 0). */
        val isCountdownEnabled: Boolean
            get() = PreferenceManager.getPreferences().getInt("WATCH_AD_FREEZE_TIME", 15) > 0

        fun onCountdown(current: Long, next: Long)
    }

    const val SCALE = 10000L
    private const val TICK_MILLIS = 100L

    private val listeners = ArrayList<CountdownListener>()
    private val handler = Handler(Looper.getMainLooper())
    private val tick = Runnable { tick() }
    /** The whole freeze now running, in milliseconds; 0 when none runs. */
    private var freezeMillis = 0L

    fun register(listener: CountdownListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
        if (freezeMillis > 0) restart()
    }

    fun unregister(listener: CountdownListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) handler.removeCallbacks(tick)
    }

    /** An ad was watched to the end: the freeze before the next one starts now. */
    fun startFreeze() {
        // The timer's first call only marks the app's start; a freeze counts from the second.
        WatchAdFreezeTimer.getRemainingFreezeTime()
        WatchAdFreezeTimer.watchAdTime = SystemClock.elapsedRealtime()
        freezeMillis = WatchAdFreezeTimer.getRemainingFreezeTime()
        restart()
    }

    private fun restart() {
        handler.removeCallbacks(tick)
        tick()
    }

    private fun tick() {
        val left = WatchAdFreezeTimer.getRemainingFreezeTime()
        val current = if (left <= 0 || freezeMillis <= 0) 0L else minOf(SCALE, left * SCALE / freezeMillis)
        for (listener in listeners.toList()) {
            listener.onCountdown(current, SCALE)
        }
        if (current == 0L) {
            freezeMillis = 0
        } else if (listeners.isNotEmpty()) {
            handler.postDelayed(tick, TICK_MILLIS)
        }
    }
}
