/*
 * Schedules a one-off job that runs CheckJobService no sooner than one minute and no later than
 * five minutes after the call. Each call first cancels any pending job with the same id, so
 * repeated calls move the window forward instead of stacking jobs. CheckJobService calls
 * scheduleCheckJob again when it runs, which makes the check recur roughly every one to five
 * minutes. A null context or a missing scheduler service ends the call silently, and any throwable
 * is logged rather than thrown.
 */
package com.tormelin.notification;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import marker.StaticApi;

import org.jetbrains.annotations.NotNull;

import logging.ErrorLogger;

import org.jetbrains.annotations.Nullable;

public final class CheckJobScheduler {
    /**
     * The same id is used for cancel and for the new JobInfo, which is what lets each call replace
     * the earlier job.
     */
    public static final int JOB_ID = 19266;
    public static final long MIN_LATENCY_MS = 60_000L;
    public static final long DEADLINE_MS = 5 * 60_000L;
    @NotNull
    public static final CheckJobScheduler INSTANCE = new CheckJobScheduler();

    private CheckJobScheduler() {
    }

    @StaticApi
    public static void scheduleCheckJob(@Nullable Context context) {
        try {
            // A null argument, or a null application context, ends the call with nothing
            // scheduled.
            Context contextNonNull = context != null ? context.getApplicationContext() : null;
            if (contextNonNull == null) {
                return;
            }
            Object jobSchedulerService = contextNonNull.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobScheduler jobScheduler = (jobSchedulerService instanceof JobScheduler) ? (JobScheduler) jobSchedulerService : null;
            if (jobScheduler == null) {
                return;
            }
            jobScheduler.cancel(JOB_ID);

            ComponentName serviceName = new ComponentName(contextNonNull, CheckJobService.class);
            JobInfo jobInfo = new JobInfo.Builder(JOB_ID, serviceName)
                    .setMinimumLatency(MIN_LATENCY_MS)
                    .setOverrideDeadline(DEADLINE_MS)
                    .build();

            jobScheduler.schedule(jobInfo);
        } catch (Throwable error) {
            ErrorLogger.logError(error);
        }
    }
}
