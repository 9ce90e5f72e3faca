/*
 * Checks how the battery helper turns the battery-changed broadcast into tip data. Each step posts
 * a new broadcast with a level, a scale of 100 and a plug state, then queries the helper. At 15%
 * and unplugged, the tip names the percentage and is not handled. Once the device is plugged in,
 * the tip is gone and the data is marked handled, and at 80% there is no tip. isSame must report a
 * change of state or a null as different, and two queries of the same state as the same.
 */
package com.tormelin.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.tormelin.ApplicationInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryActiveHelperTest {
    private static void battery(int level, int plugged) {
        Application app = RuntimeEnvironment.getApplication();
        // The application context is put in this static field before each broadcast is sent.
        ApplicationInit.appContext = app;
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        // With a scale of 100 the level is already a percentage, so level 15 is expected back as
        // percent 15 and as "15%" in the tip.
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        // The broadcast is sticky, so the latest battery state stays available to a query made
        // after it was sent.
        app.sendStickyBroadcast(intent);
    }

    @Test
    public void lowBatteryGivesTheTipUntilTheDeviceCharges() {
        battery(15, 0);
        BatteryActiveHelper.BatteryActiveData low = BatteryActiveHelper.INSTANCE.queryData();
        assertNotNull(low);
        assertEquals(15, low.percent);
        assertFalse(low.handled);
        assertTrue(low.compartment.text.contains("15%"));

        battery(15, BatteryManager.BATTERY_PLUGGED_AC);
        BatteryActiveHelper.BatteryActiveData charging = BatteryActiveHelper.INSTANCE.queryData();
        assertTrue(charging.handled);
        assertNull(charging.compartment);
        assertFalse(BatteryActiveHelper.INSTANCE.isSame(low, charging));

        battery(80, 0);
        BatteryActiveHelper.BatteryActiveData full = BatteryActiveHelper.INSTANCE.queryData();
        assertNull(full.compartment);
        assertFalse(BatteryActiveHelper.INSTANCE.isSame(null, full));
        assertTrue(BatteryActiveHelper.INSTANCE.isSame(full, BatteryActiveHelper.INSTANCE.queryData()));
    }
}
