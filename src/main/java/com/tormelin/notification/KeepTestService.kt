/*
 * Runs briefly as a foreground service. Each start shows a minimal, silent, ongoing notification
 * on a min-importance channel, then schedules the service to leave the foreground and stop itself
 * after STOP_DELAY_MILLIS. onCreate registers the channel on Android 8 and later, before
 * onStartCommand builds the notification that uses it. A main-thread Handler holds the pending
 * stop. Each new start replaces that pending stop, and onDestroy clears it and removes the
 * notification.
 */
package com.tormelin.notification

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.tormelin.R
import logging.ErrorLogger

class KeepTestService : Service() {
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        try {
            createNotificationChannel()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        stopForegroundCompat()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            startForegroundNotification()
        } catch (throwable: Throwable) {
            ErrorLogger.logError(throwable)
            // If entering the foreground fails, this start is stopped, and START_NOT_STICKY keeps
            // the system from recreating the service.
            stopSelf(startId)
            return START_NOT_STICKY
        }
        // Drops any stop scheduled by an earlier start, so only the timer for the newest start
        // runs.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            try {
                stopForegroundCompat()
                // stopSelfResult stops the service only if startId is still the most recent start,
                // so a start that arrives during the delay keeps the service running.
                stopSelfResult(startId)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }, STOP_DELAY_MILLIS)
        return Service.START_NOT_STICKY
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val manager = getSystemService(NotificationManager::class.java) ?: return
        // An existing channel is left as it is, so its name and description are not rewritten on
        // later creations.
        if (manager.getNotificationChannel("keep_test_channel") != null) {
            return
        }
        val channel = NotificationChannel(
            "keep_test_channel",
            "no importance",
            NotificationManager.IMPORTANCE_MIN
        ).apply {
            setShowBadge(false)
            description = "Temporary foreground service for push keep alive."
        }
        manager.createNotificationChannel(channel)
    }

    @SuppressLint("ForegroundServiceType")
    private fun startForegroundNotification() {
        val notification = NotificationCompat
            .Builder(this, "keep_test_channel")
            .setSmallIcon(R.drawable.icon)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(" ")
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setSilent(true)
            .setShowWhen(false)
            .build()
        // Android 14 and later require a foreground service type here; the short-service type is
        // used, which suits brief work like this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                101,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE
            )
        } else {
            startForeground(101, notification)
        }
    }

    private fun stopForegroundCompat() {
        // The flag overload exists from Android 7; both STOP_FOREGROUND_REMOVE and the older true
        // argument remove the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
    }

    companion object {
        /**
         * The time, 1.2 seconds, that each start spends in the foreground before the scheduled
         * stop.
         */
        const val STOP_DELAY_MILLIS = 1200L
    }
}
