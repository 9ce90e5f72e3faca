/*
 * Checks two scheduling rules under Robolectric. Each CheckJobService run schedules the next check
 * with CheckJobScheduler's id, service and latency, replacing rather than adding a pending job.
 * KeepAliveHelper starts KeepTestService only while LoadingIndicator reports no resumed activity,
 * and no sooner than fifteen seconds after its last start. The second test sets the static fields
 * it depends on, lastStartTime and activityResumed, before each step.
 */
package com.tormelin.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import resources.LoadingIndicator;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    @Test
    public void eachRunOfTheCheckJobSchedulesTheNext() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Clears any pending jobs so the count starts at zero.
        scheduler.cancelAll();

        CheckJobService service = Robolectric.buildService(CheckJobService.class).create().get();
        // A null JobParameters is passed; a return of false tells the scheduler that no work goes
        // on after the call returns.
        assertFalse(service.onStartJob(null));

        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(CheckJobScheduler.JOB_ID, jobs.get(0).getId());
        assertEquals(CheckJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(CheckJobScheduler.MIN_LATENCY_MS, jobs.get(0).getMinLatencyMillis());
        // Another run replaces it rather than adding one.
        service.onStartJob(null);
        assertEquals(1, scheduler.getAllPendingJobs().size());
    }

    @Test
    public void theKeepAliveServiceStartsOnlyInTheBackgroundAndOncePerFifteenSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        // Zeroing lastStartTime and moving the looper clock ahead 20 seconds puts the first call
        // outside the repeat window.
        KeepAliveHelper.lastStartTime = 0L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        LoadingIndicator.activityResumed = true;
        KeepAliveHelper.INSTANCE.startKeepAliveService(app);
        // With an activity resumed, nothing is started.
        assertNull(shadowOf(app).getNextStartedService());

        LoadingIndicator.activityResumed = false;
        KeepAliveHelper.INSTANCE.startKeepAliveService(app);
        assertEquals(KeepTestService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // 10 seconds after a start is inside the window, so nothing starts; 6 seconds more makes
        // 16, and it starts again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        KeepAliveHelper.INSTANCE.startKeepAliveService(app);
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        KeepAliveHelper.INSTANCE.startKeepAliveService(app);
        assertEquals(KeepTestService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
