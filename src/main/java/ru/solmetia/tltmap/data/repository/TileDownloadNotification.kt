/*
 * Shows the progress of a map tile download as one notification and then replaces it with a
 * completion notice under the same ID. On Android 8 and later, createChannel must run before
 * either method, or nothing is shown. Any exception from posting is swallowed by runCatching, so a
 * missing notification permission does not stop the caller.
 */
package ru.solmetia.tltmap.data.repository

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

class TileDownloadNotification(private val context: Context) {
    private val manager = NotificationManagerCompat.from(context)

    fun showProgress(current: Int, total: Int) {
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle("Загрузка карты")
            .setContentText("Загружено ${(current.toFloat() / total * 100).toInt()}%")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setProgress(total, current, false)
            .setOngoing(true)
            .setSilent(true)
            .build()
        runCatching { manager.notify(NOTIFICATION_ID, notification) }
    }

    fun showComplete() {
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle("Карта загружена")
            .setContentText("Карта доступна без интернета")
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setAutoCancel(true)
            .build()
        runCatching {
            // The ongoing progress notice is cancelled first, so the dismissible completion notice
            // replaces it under the same ID.
            manager.cancel(NOTIFICATION_ID)
            manager.notify(NOTIFICATION_ID, notification)
        }
    }

    companion object {
        const val CHANNEL_ID = "tile_download"
        const val NOTIFICATION_ID = 1001

        fun createChannel(context: Context) {
            // Channels exist only from API 26; older versions ignore CHANNEL_ID. Creating a
            // channel with an existing ID does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel(
                    CHANNEL_ID,
                    "Загрузка офлайн-карты",
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = "Прогресс загрузки тайлов карты для офлайн-режима"
                    setShowBadge(false)
                }.also {
                    context.getSystemService(NotificationManager::class.java)
                        .createNotificationChannel(it)
                }
            }
        }
    }
}
