/*
 * Puts five g13_ values into the app's old default preferences file while the new store already
 * holds g13_size. It then checks that DataMigrator moves only the missing keys, keeps the store's
 * value, and leaves nothing to move a second time.
 */
package com.tormelin.mainutil.mutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import prefs.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class DataMigratorTest {
    @Test
    public void theOldSettingsMoveOnceAndTheStoresOwnStay() {
        Context context = ApplicationInit.appContext;
        // The package name plus "_preferences" is the file Android's default shared preferences
        // use.
        SharedPreferences old = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        old.edit().putString("g13_font", "serif").putInt("g13_size", 18).putBoolean("g13_night", true)
                .putFloat("g13_speed", 1.5f).putStringSet("g13_fonts", Collections.singleton("serif")).commit();
        PreferenceManager.getDefault().putInt("g13_size", 20);

        // Five old keys minus g13_size, which the store already has, gives 4 moved.
        assertEquals(4, DataMigrator.migrate(DataMigrator.load()));
        assertTrue(PreferenceManager.getDefault().contains("g13_speed"));
        assertTrue(PreferenceManager.getDefault().contains("g13_fonts"));

        assertEquals("serif", PreferenceManager.getDefault().getString("g13_font", ""));
        // The store's 20 wins over the old 18.
        assertEquals(20, PreferenceManager.getDefault().getInt("g13_size", 0));
        assertTrue(PreferenceManager.getDefault().getBoolean("g13_night", false));
        // Nothing is left to load afterwards, not even the skipped g13_size, so a second migrate
        // returns 0.
        assertTrue(DataMigrator.load().isEmpty());
        assertEquals(0, DataMigrator.migrate(DataMigrator.load()));
    }
}
