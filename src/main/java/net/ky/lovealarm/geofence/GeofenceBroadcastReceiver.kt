/*
 * Reacts to geofence transitions by starting or stopping LocationCheckService for the first
 * triggering geofence. On enter, it starts the service in the foreground only when the application
 * reports no running service and a non-empty access token is stored, and it records that
 * geofence's request id under geofence_event_id. On exit, it stops the service only when the
 * exiting geofence's id equals that stored id, so leaving some other geofence leaves the service
 * running.
 */
package net.ky.lovealarm.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import net.ky.lovealarm.model.AppInfo
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.views.MainApplication

class GeofenceBroadcastReceiver : BroadcastReceiver() {

    val TAG = "onReceive"

    override fun onReceive(context: Context?, intent: Intent?) {
        val appInfo: AppInfo? = MainApplication.getInstance().appInfo
        // Events are ignored while the stored forceUpdateVersionCode is above 1011205. When no app
        // info is loaded yet, processing continues.
        if (appInfo != null && 1011205 < appInfo.info.forceUpdateVersionCode) {
            // needs force appupdate
            return
        }

        // 지오펜스 이벤트를 가져온다.
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        if (geofencingEvent.hasError()) {
            Log.e(TAG, geofencingEvent.errorCode.toString())
            return
        }
        val geofenceList = geofencingEvent.triggeringGeofences
        // Stops here because the service intent needs a context and index 0 must exist.
        if (context == null || geofenceList.isEmpty()) {
            return
        }

        // 지오펜스 정보 1개 가져온다
        val geofence = geofenceList[0]
        val serviceIntent = Intent(context, LocationCheckService::class.java)
        serviceIntent.putExtra("id", geofence.requestId)

        // check transition
        val transitionType = geofencingEvent.geofenceTransition
        // Any other transition type matches no branch and does nothing.
        when (transitionType) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> if (!MainApplication.getInstance()
                    .serviceIsRunning && hasAccessToken(
                    context
                )
            ) {
                val id = geofence.requestId
                SharedPrefUtil.put(context, "geofence_event_id", id)
                ContextCompat.startForegroundService(context, serviceIntent)
            }
            Geofence.GEOFENCE_TRANSITION_EXIT -> if (geofence.requestId == SharedPrefUtil.getString(
                    context,
                    "geofence_event_id", ""
                )
            ) {
                context.stopService(serviceIntent)
            }
        }
    }

    private fun hasAccessToken(context: Context): Boolean {
        // A missing token reads as the empty default and counts as no token.
        val accessToken = SharedPrefUtil.getString(context, "access_token", "")!!
        return accessToken.isNotEmpty()
    }
}
