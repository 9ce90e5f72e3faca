/*
 * Keeps only the most recent accepted key and its time. A repeat does not refresh that time, so
 * calls at 0, 2000 and 4000 ms give false, true and false. Null or empty keys pass and leave the
 * state unchanged.
 */
package com.tormelin.pay

/**
 * 重复请求过滤器
 *
 * 用于防止在短时间内以相同的key重复发起请求
 */
object RepeatRequestFilter {

    private var lastKey: String? = ""
    private var lastTime: Long = 0L

    const val DUPLICATE_WINDOW_MS = 3_000

    /**
     * 判断请求是否重复
     *
     * @param key 请求的唯一标识
     * @return true表示重复请求，false表示非重复请求
     */
    fun isDuplicate(key: String?): Boolean {
        if (key.isNullOrEmpty()) return false

        val now = System.currentTimeMillis()

        // 如果key相同且时间间隔小于阈值，则认为是重复请求
        if (lastKey == key && now - lastTime < DUPLICATE_WINDOW_MS) {
            return true
        }

        // 更新最后一次请求的信息
        lastKey = key
        lastTime = now

        return false
    }
}
