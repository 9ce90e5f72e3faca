package com.tormelin.bookread.text.advertise

/**
 * What the views that offer a reward ad hear of it between register and unregister: the freeze
 * after a watched ad (WatchAdFreezeCountdown's count-down) as its progress on the 0..10000 scale, and the
 * reward granted.
 */
object AdCallbackHelper {
    interface Listener {
        fun onProgress(current: Long, total: Long)

        fun onAdStart()

        fun onAdStop()

        fun onRewardGranted()
    }

    private val listeners = LinkedHashMap<Listener, WatchAdFreezeCountdown.CountdownListener>()

    @JvmStatic
    fun register(listener: Listener) {
        if (listeners.containsKey(listener)) return
        val countdown = object : WatchAdFreezeCountdown.CountdownListener {
            override fun onCountdown(current: Long, next: Long) = listener.onProgress(current, next)
        }
        listeners[listener] = countdown
        WatchAdFreezeCountdown.register(countdown)
    }

    @JvmStatic
    fun unregister(listener: Listener) {
        listeners.remove(listener)?.let { WatchAdFreezeCountdown.unregister(it) }
    }

    /** An ad was watched to its end: its reward is granted. */
    fun rewardGranted() {
        for (listener in listeners.keys.toList()) {
            listener.onRewardGranted()
        }
    }
}
