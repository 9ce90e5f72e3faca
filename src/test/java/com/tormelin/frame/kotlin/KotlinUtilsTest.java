/*
 * Tests that KotlinUtils skips work tied to a destroyed activity but runs work given no activity.
 * runIfAlive and launchIo with the destroyed screen should add nothing, while launchIo and post
 * with null each add one entry. TestBackEnd.runUntil waits until two entries exist, and the list
 * is thread-safe because entries may be added off the main thread.
 */
package com.tormelin.frame.kotlin;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.TestBackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class KotlinUtilsTest {
    @Test
    public void workForAClosedScreenIsNotRun() throws Exception {
        List<String> ran = new CopyOnWriteArrayList<>();
        ActivityController<AppCompatActivity> closed = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The screen is destroyed before any of the calls, so every call that is given it sees a
        // dead screen.
        closed.pause().stop().destroy();

        KotlinUtils.INSTANCE.runIfAlive(closed.get(), () -> ran.add("closed"));
        KotlinUtils.INSTANCE.launchIo(closed.get(), () -> ran.add("closed scope"));
        KotlinUtils.INSTANCE.launchIo(null, () -> ran.add("app"));
        KotlinUtils.INSTANCE.post(null, () -> ran.add("main"));
        TestBackEnd.runUntil(() -> ran.size() >= 2);

        // Exactly two entries, both from the calls with no screen, so neither call tied to the
        // closed screen had run by then.
        assertEquals(2, ran.size());
        assertEquals(true, ran.contains("app") && ran.contains("main"));
    }
}
