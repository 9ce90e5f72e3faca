/*
 * Job entry point: each start schedules the next check through CheckJobScheduler and returns
 * false, meaning the work is already done; onStopJob returns true, asking the system to reschedule
 * the job.
 */
package com.tormelin.notification;

import android.app.job.JobParameters;
import android.app.job.JobService;

import logging.ErrorLogger;

import org.jetbrains.annotations.Nullable;

public final class CheckJobService extends JobService {
    @Override
    public boolean onStartJob(@Nullable JobParameters params) {
        try {
            CheckJobScheduler.scheduleCheckJob(getApplicationContext());
        } catch (Throwable error) {
            ErrorLogger.logError(error);
        }
        return false;
    }

    @Override
    public boolean onStopJob(@Nullable JobParameters params) {
        return true;
    }
}
