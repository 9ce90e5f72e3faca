package com.tormelin.viewmodel

/**
 * The reader's battery-saving activity.
 */
object BatteryActiveHelper {
    /**
     * The battery-saving activity's data that a chapter carries.
     */
    class BatteryActiveData
}
