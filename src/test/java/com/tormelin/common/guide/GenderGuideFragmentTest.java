/*
 * Hosts GenderGuideFragment in a bare activity and taps the woman option. It then checks that the
 * choice and a first-selection flag are stored in the default PrefsStorage.
 */
package com.tormelin.common.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.R;
import com.tormelin.storage.PrefsStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class GenderGuideFragmentTest {
    @Test
    public void theChosenGenderIsKeptWhereTheLaunchGateReadsIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GenderGuideFragment fragment = new GenderGuideFragment();
        // commitNow attaches the fragment at once, so getView is not null for the click below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.woman).performClick();
        // Runs pending main-looper work so that anything posted by the click finishes before the
        // preferences are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(GenderGuideFragment.GENDER_FEMALE, PrefsStorage.getDefault().getInt("first_select_gender", -1));
        assertTrue(PrefsStorage.getDefault().getBoolean("is_gender_first_tag", false));
    }
}
