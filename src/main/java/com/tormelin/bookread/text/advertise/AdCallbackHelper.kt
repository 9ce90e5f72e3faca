package com.tormelin.bookread.text.advertise

/**
 * What the views that offer a reward ad hear of it between register and unregister: the freeze
 * after a watched ad (BlankUserDao's count-down) as its progress on the 0..10000 scale, and the
 * reward granted.
 */
object AdCallbackHelper {
    interface Listener {
        fun onProgress(current: Long, total: Long)

        fun onAdStart()

        fun onAdStop()

        fun onRewardGranted()
    }

    private val listeners = LinkedHashMap<Listener, BlankUserDao.CountdownListener>()

    @JvmStatic
    fun register(listener: Listener) {
        if (listeners.containsKey(listener)) return
        val countdown = object : BlankUserDao.CountdownListener {
            override fun onCountdown(current: Long, next: Long) = listener.onProgress(current, next)
        }
        listeners[listener] = countdown
        BlankUserDao.register(countdown)
    }

    @JvmStatic
    fun unregister(listener: Listener) {
        listeners.remove(listener)?.let { BlankUserDao.unregister(it) }
    }

    /** An ad was watched to its end: its reward is granted. */
    fun rewardGranted() {
        for (listener in listeners.keys.toList()) {
            listener.onRewardGranted()
        }
    }
}
