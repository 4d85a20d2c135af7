/*
 * Takes one screenshot from inside a foreground service. A caller stores the media projection
 * result code and data, and optionally a save path, in the companion before starting the service.
 * Each start command posts the notification and enters the foreground, using the media projection
 * type from Android 13. It then hands those companion values to ScreenshotUtil. The outcome is
 * reported both as a toast and as a broadcast, and a success broadcast carries the image path. The
 * companion fields are shared static state read on every start, and only savePath is cleared after
 * use, so resultCode and data stay set for later starts.
 */
package com.baijiayun.livebase.utils

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.baijiayun.bjyutils.PackageInfoUtils
import com.baijiayun.bjyutils.toast.ToastCompat
import com.baijiayun.livebase.R

/**
 *
 *    截屏前台Service
 *
 */
class ScreenshotService : Service() {

    companion object {
        /**
         * Differs from the 101 used by BackgroundService, so the two services post separate
         * notifications.
         */
        private const val NOTIFICATION_ID = 100
        /**
         * Stays RESULT_CANCELED until a caller stores the permission result here.
         */
        var resultCode: Int = Activity.RESULT_CANCELED
        var data: Intent? = null
        /** The file the next capture is saved to; null or empty saves under the "screenshot" folder. */
        var savePath: String? = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification: Notification = createNotification()
        // startForeground runs before screenshot(), because a media projection needs a running
        // foreground service of that type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            startForeground(NOTIFICATION_ID, notification)
        } else {
            startForeground(
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
            )
        }
        screenshot()
        return super.onStartCommand(intent, flags, startId)
    }

    private fun screenshot() {
        // A new ScreenshotUtil is built on every start and reads the companion values as they are
        // at that moment.
        val screenshotUtil = ScreenshotUtil(this, resultCode, data)
        screenshotUtil.isSaveToGallery = true
        // savePath is taken for this capture only
        screenshotUtil.startScreenShot(savePath.also { savePath = null }, object : ScreenshotUtil.OnShotListener {
            override fun onFinish(imageFilePath: String?) {
                ToastCompat.showToast(
                    this@ScreenshotService,
                    getString(R.string.bjy_base_screenshot_save_to_gallery),
                    Toast.LENGTH_SHORT
                )
                // Receivers listening for this action get the saved file under the "path" extra,
                // which is null if the listener got null.
                val finishIntent = Intent("com.bjy.ACTION_SCREENSHOT_FINISH")
                finishIntent.putExtra("path", imageFilePath)
                sendBroadcast(finishIntent)
            }

            override fun onError() {
                ToastCompat.showToast(
                    this@ScreenshotService,
                    getString(R.string.bjy_base_screenshot_save_to_gallery_error),
                    Toast.LENGTH_SHORT
                )
                // The error broadcast carries no extras, only the action.
                val errorIntent = Intent("com.bjy.ACTION_SCREENSHOT_ERROR")
                sendBroadcast(errorIntent)
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
    }

    private fun createNotification(): Notification {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannelId = "bjy_base_screenshot"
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
        // Unlike the background service's notification, this one also shows a content line.
        builder.setContentText(getString(R.string.bjy_base_screenshot))
        builder.setContentIntent(null)
        builder.setSmallIcon(R.drawable.base_ic_screen_share)
        builder.setWhen(System.currentTimeMillis())
        return builder.build()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
