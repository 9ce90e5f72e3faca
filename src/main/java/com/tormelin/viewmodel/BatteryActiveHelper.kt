package com.tormelin.viewmodel

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.PowerManager
import androidx.annotation.WorkerThread
import com.tormelin.ApplicationInit
import com.tormelin.R
import com.tormelin.netprotocol.data.BatteryCompartmentDto

/**
 * The reader's low-battery notice: reads the device's battery (the system's last battery report)
 * and gives the tip that the reading page shows while the battery runs low and is not charging.
 */
object BatteryActiveHelper {
    /** At or below this percent, and not charging, the battery counts as low. */
    const val LOW_PERCENT = 20

    /**
     * The battery state that a chapter carries: the tip to show (null while the battery is not
     * low), whether the system's battery saver is on (activated), and whether the device charges,
     * so that nothing is left to watch for this chapter (handled).
     */
    class BatteryActiveData {
        @JvmField
        var compartment: BatteryCompartmentDto? = null

        @JvmField
        var handled = false

        @JvmField
        var activated = false

        /** Battery percent, 0 to 100. */
        @JvmField
        var percent = 0
    }

    /** The battery state now; null where the system gives no battery report. */
    @WorkerThread
    fun queryData(): BatteryActiveData? {
        val context = ApplicationInit.appContext ?: return null
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return null
        val level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        if (level < 0 || scale <= 0) {
            return null
        }
        val data = BatteryActiveData()
        data.percent = level * 100 / scale
        data.handled = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
        val power = context.getSystemService(PowerManager::class.java)
        data.activated = power != null && power.isPowerSaveMode
        if (!data.handled && data.percent <= LOW_PERCENT) {
            val tip = BatteryCompartmentDto()
            tip.text = context.getString(R.string.w6_h1_battery_low, data.percent)
            data.compartment = tip
        }
        return data
    }

    /** Whether two states would show the same: the same tip, saver and charging state. */
    fun isSame(a: BatteryActiveData?, b: BatteryActiveData?): Boolean {
        if (a == null || b == null) {
            return a === b
        }
        return a.handled == b.handled && a.activated == b.activated
                && a.compartment?.text == b.compartment?.text
    }
}
