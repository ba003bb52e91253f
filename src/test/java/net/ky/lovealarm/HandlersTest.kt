/*
 * Robolectric tests for geofence registration, the geofence receiver, the zone service
 * LocationCheckService and push messages. Two shadows replace Google's location clients:
 * PlayGeofencing records each addGeofences request with its PendingIntent, and PlayLocation
 * returns a fixed position while counting calls. Both keep static state, so setUp clears it after
 * starting the backend signed in and granting location permissions. Helpers build what the
 * platform would deliver: zone makes a geofence transition intent and message makes a
 * RemoteMessage with a fixed title plus extra data. The service test swaps RxJava's computation
 * scheduler for a TestScheduler so minute ticks are advanced by hand, and it restores the
 * scheduler in finally.
 */
package net.ky.lovealarm

import android.Manifest.permission.*
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.internal.safeparcel.*
import com.google.android.gms.location.*
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import net.ky.lovealarm.AppHost.app
import net.ky.lovealarm.geofence.GeofenceBroadcastReceiver
import net.ky.lovealarm.geofence.LocationCheckService
import net.ky.lovealarm.libraries.eventbus.HeartEventBus
import net.ky.lovealarm.libraries.messaging.AppMessagingService
import net.ky.lovealarm.model.AppInfo
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.views.MainApplication
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import net.ky.lovealarm.activity.main.MainActivity as Home
import net.ky.lovealarm.views.MainActivity as Drawer

/** Geofencing, the zone service and pushes; the shadows below play Google's location service (not reachable here). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HandlersTest.PlayGeofencing::class, HandlersTest.PlayLocation::class])
class HandlersTest {
    /** Records the geofences registered. */
    @Implements(GeofencingClient::class)
    class PlayGeofencing {
        /**
         * Keeps each request with its PendingIntent and returns an already completed task, so the
         * app's success path follows.
         */
        @Implementation
        fun addGeofences(request: GeofencingRequest, intent: PendingIntent): Task<Void> {
            added += request to intent
            return Tasks.forResult(null)
        }

        /**
         * Static and thread-safe: the test polls it in waitUntil while registration may add to it
         * from another thread.
         */
        companion object { val added = CopyOnWriteArrayList<Pair<GeofencingRequest, PendingIntent>>() }
    }

    /** The device stands in the first zone. */
    @Implements(FusedLocationProviderClient::class)
    class PlayLocation {
        @Implementation
        fun getLastLocation(): Task<Location> {
            // Counts requests so the dwell test can tell whether the first tick has already asked
            // for a position.
            asked++
            return Tasks.forResult(Location("fused").apply { latitude = 37.5665; longitude = 126.978 })
        }

        /**
         * Volatile so a count raised on another thread is seen by the polling test.
         */
        companion object { @Volatile var asked = 0 }
    }

    private lateinit var me: Backend.Member

    @Before
    fun setUp() {
        me = Backend.startSignedIn()
        // Granting fine and background location lets the geofence and location code go ahead
        // without prompting.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        // Shadow state is static and survives between tests, so it is reset here.
        PlayGeofencing.added.clear()
        PlayLocation.asked = 0
    }

    /** What Google's service sends to the geofence PendingIntent (as GeofencingEvent.fromIntent reads it). */
    private fun zone(transition: Int, id: String) = Intent()
        .putExtra("com.google.android.location.intent.extra.transition", transition)
        .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(SafeParcelableSerializer.serializeToBytes(
            Geofence.Builder().setRequestId(id).setCircularRegion(37.5665, 126.978, 500f).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(transition).build() as SafeParcelable)))

    /**
     * Wraps a bundle holding a fixed "Love Alarm" title and the given data pairs as a
     * RemoteMessage, as Firebase would deliver it.
     */
    private fun message(vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        putString("gcm.n.title", "Love Alarm")
        data.forEach { (key, value) -> putString(key, value) }
    })

    @Test
    fun theHomeRegistersTheServersLocationsAsGeofences() {
        AppHost.start(Home::class.java)
        (AppHost.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil { PlayGeofencing.added.size == 2 }
        // The server's two locations become two requests, one geofence each, with ids 1 and 2 in
        // that order.
        assertEquals(listOf("1", "2"), PlayGeofencing.added.map { it.first.geofences.single().requestId })
        // The PendingIntent targets GeofenceBroadcastReceiver, so transitions come back to the
        // receiver tested next.
        assertEquals(GeofenceBroadcastReceiver::class.java.name, shadowOf(PlayGeofencing.added[0].second).savedIntent.component!!.className)
    }

    @Test
    fun enteringAZoneStartsTheServiceLeavingStopsItNotWithoutSessionOrWithUpdateDue() {
        val receiver = GeofenceBroadcastReceiver()
        // Entering zone 1 starts the service with id 1; leaving another zone, 2, stops nothing;
        // leaving zone 1 stops it.
        receiver.onReceive(app, zone(Geofence.GEOFENCE_TRANSITION_ENTER, "1"))
        val started = shadowOf(app).nextStartedService
        assertEquals(LocationCheckService::class.java.name to "1", started.component!!.className to started.getStringExtra("id"))
        receiver.onReceive(app, zone(Geofence.GEOFENCE_TRANSITION_EXIT, "2"))
        assertNull(shadowOf(app).nextStoppedService)
        receiver.onReceive(app, zone(Geofence.GEOFENCE_TRANSITION_EXIT, "1"))
        assertEquals(LocationCheckService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)

        // With app info requiring version code 1011206, an update is due and entering starts no
        // service.
        MainApplication.instance.appInfo = AppInfo(AppInfo.Info(1011206, "1.1.3"), emptyList(), null)
        receiver.onReceive(app, zone(Geofence.GEOFENCE_TRANSITION_ENTER, "1"))
        assertNull(shadowOf(app).nextStartedService)
        MainApplication.instance.appInfo = null
        // With app info cleared but the access token blanked, entering is refused because there is
        // no session.
        SharedPrefUtil.put(app, "access_token", "")
        receiver.onReceive(app, zone(Geofence.GEOFENCE_TRANSITION_ENTER, "1"))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun theZoneServiceSendsDwellAndPublishesHeartsWithItsNotification() {
        // Server setup: friend has sent me an alarm and dwells at location 1, at the coordinates
        // PlayLocation reports.
        val friend = Backend.signIn("friend")
        Backend.sendAlarm(friend, me)
        Backend.call("POST", "/api/v1/location/dwell", friend.token, """{"uuid":"f","locationId":1,"dwellCount":1,"latitude":37.5665,"longitude":126.978}""")
        val minutes = TestScheduler()
        // Every computation-scheduler timer now runs on minutes, which moves only when the test
        // advances it.
        RxJavaPlugins.setComputationSchedulerHandler { minutes }
        val hearts = CopyOnWriteArrayList<Int>()
        // Collects each heart published on the bus; it is disposed in finally because the bus
        // outlives the test.
        val published = HeartEventBus.heart.subscribe { hearts += it }
        try {
            // startCommand with flags 0 and start id 1, carrying zone id 1 in the intent.
            val service = Robolectric.buildService(LocationCheckService::class.java, Intent().putExtra("id", "1")).create().startCommand(0, 1)
            // the first tick asks for the location only once the clock has left the start's millisecond; else the next does
            AppHost.waitUntil { SharedPrefUtil.getInt(app, "dwell_id${me.id}", -1) == 1 }
            if (PlayLocation.asked == 0) {
                // Sleeping 2 ms moves the clock past the start's millisecond before the minute is
                // advanced by hand.
                Thread.sleep(2)
                minutes.advanceTimeBy(1, TimeUnit.MINUTES)
            }
            AppHost.waitUntil { 1 in hearts }
            assertEquals(2, SharedPrefUtil.getInt(app, "dwell_count${me.id}", 0))
            // Tapping the service's foreground notification opens the drawer MainActivity.
            val notification = shadowOf(service.get()).lastForegroundNotification
            assertEquals(Drawer::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

            // started again while running: one interval timer goes on, not two
            service.startCommand(0, 2)
            AppHost.idle()
            // Cleared so only the next tick counts; one minute then gives exactly one heart,
            // whereas a second timer would give two.
            hearts.clear()
            minutes.advanceTimeBy(1, TimeUnit.MINUTES)
            AppHost.idle()
            assertEquals(1, hearts.size)
            // The service is stopped before the schedulers are restored.
            service.destroy()
        } finally {
            published.dispose()
            // Restores the default schedulers so later tests no longer run on the TestScheduler.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun pushesStoreTheTokenAndNotifyWithActionAndUrlButNotMarketingWhenOff() {
        val push = Robolectric.buildService(AppMessagingService::class.java).create().get()
        // A new Firebase token is stored as push_token for later sending.
        push.onNewToken("token-1")
        assertEquals("token-1", SharedPrefUtil.getString(app, "push_token", ""))

        val manager = app.getSystemService(NotificationManager::class.java)
        val notifications = shadowOf(manager)
        push.onMessageReceived(message("action" to "notice", "url" to "https://www.lovealarm.example/notices/3"))
        // Exactly one notification, titled from the message, which opens the drawer with the
        // action and url copied as extras.
        val shown = notifications.allNotifications.single()
        assertEquals("Love Alarm", shown.extras.getString(Notification.EXTRA_TITLE))
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(Drawer::class.java.name, opens.component!!.className)
        assertEquals("notice" to "https://www.lovealarm.example/notices/3", opens.getStringExtra("action") to opens.getStringExtra("url"))

        // cancelAll clears the earlier notification, so the count of 0 below refers only to the
        // marketing message.
        manager.cancelAll()
        // Marketing notices are switched off for this login key, so a message marked marketing Y
        // shows nothing.
        SharedPrefUtil.put(app, "setting_marketing_notice" + MainApplication.instance.loginKey, false)
        push.onMessageReceived(message("marketing" to "Y"))
        assertEquals(0, notifications.allNotifications.size)
    }

    @Test
    fun aPushMakesTheOpenHomeReloadTheMember() {
        val home = AppHost.start(Home::class.java)
        // The home has loaded the member once tv_id is filled; only then is the fan's alarm added
        // on the server.
        AppHost.waitUntil { home.findViewById<TextView>(R.id.tv_id).text.isNotEmpty() }
        Backend.sendAlarm(Backend.signIn("fan"), me)
        // An empty push to the open home makes it reload the member, so accumulateLikes reaches 1.
        Robolectric.buildService(AppMessagingService::class.java).create().get().onMessageReceived(message())
        AppHost.waitUntil { home.accumulateLikes == 1L }
    }
}
