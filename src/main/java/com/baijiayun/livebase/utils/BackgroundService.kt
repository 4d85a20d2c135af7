/*
 * Keeps the app in the foreground with a persistent notification. Each start command builds that
 * notification and promotes the service to the foreground with it, and destroying the service
 * removes it again. From Android 13 the data-sync foreground type is declared; below that the
 * untyped call is used. The service cannot be bound, only started.
 */
package com.baijiayun.livebase.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.baijiayun.bjyutils.PackageInfoUtils
import com.baijiayun.livebase.R

/**
 *
 *    常驻通知的前台Service
 *
 */
class BackgroundService : Service() {
    companion object {
        /**
         * The same ID is used on every start, so repeated start commands update one notification
         * instead of stacking new ones.
         */
        private const val NOTIFICATION_ID = 101
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification: Notification = createNotification()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            startForeground(NOTIFICATION_ID, notification)
        } else {
            startForeground(
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        }
        return super.onStartCommand(intent, flags, startId)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true)
    }

    private fun createNotification(): Notification {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannelId = "bjy_base_background"
        // Channels exist only from Android 8, and creating a channel with an existing ID again
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                notificationChannelId,
                "${notificationChannelId}_name",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.description = notificationChannelId
            notificationChannel.enableVibration(false)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val builder = NotificationCompat.Builder(this, notificationChannelId)
        builder.setContentTitle(PackageInfoUtils.getAppName(this))
        // With no content intent, tapping the notification does nothing.
        builder.setContentIntent(null)
        builder.setSmallIcon(R.drawable.bjy_base_ic_launcher)
        builder.setWhen(System.currentTimeMillis())
        return builder.build()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
