/*
 * Handles Firebase Cloud Messaging callbacks: each new token is saved to shared preferences, and
 * each incoming message passes a marketing filter, is announced by local broadcast, and is then
 * shown as a notification that reopens MainActivity with its action and url.
 */
package net.ky.lovealarm.libraries.messaging

import android.app.PendingIntent
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import net.ky.lovealarm.R
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.views.MainActivity
import net.ky.lovealarm.views.MainApplication

class AppMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        SharedPrefUtil.put(MainApplication.getInstance(), "push_token", token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // Missing data keys become empty strings, so the checks and extras below never see null.
        val marketing = data["marketing"]?:""
        val url = data["url"]?:""
        val action = data["action"]?:""

        // A message with any non-empty marketing value is dropped when the setting for the current
        // loginKey is false. An unset setting defaults to true and lets the message through.
        if (marketing.isNotEmpty() && SharedPrefUtil.getBoolean(this, "setting_marketing_notice" + MainApplication.getInstance().loginKey, true) == false) {
            return
        }

        if (action == "reserve_heart_discovery") {
        }
        // This broadcast is sent for every message that passes the filter, including data-only
        // messages with no notification payload.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("fcm_receiver").putExtra("type", "fcm"))

        remoteMessage.getNotification()?.let {
            val builder = NotificationCompat.Builder(MainApplication.getInstance(), getString(R.string.app_messaging_channel_default))

            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("action", action)
            intent.putExtra("url", url)
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
            // replaced by those of the latest message.
            val contentIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            builder
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ico_statusbar)
                .setContentTitle(it.title)
                .setContentText(it.body)
                .setContentIntent(contentIntent)

            val notiManager = NotificationManagerCompat.from(this)
            // The fixed id 1 makes each new notification replace the previous one.
            notiManager.notify(1, builder.build())
        }
    }
}
