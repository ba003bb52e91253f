/*
 * Runs as a foreground service that tracks how long the user stays at one location id, taken from
 * the "id" extra of the start intent. Once a login key is known, either at once or after fetching
 * user info, it restores or starts a dwell session from shared preferences, then ticks each minute
 * on the main thread. When a tick passes the next due time, it reads the last known location and
 * posts it with the session uuid and dwell count; the reply advances the count and adds likes to
 * the heart total. Every tick republishes the hearts through HeartEventBus and persists the
 * session under keys suffixed with the login key.
 */
package net.ky.lovealarm.geofence

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.UUID
import java.util.concurrent.TimeUnit

import net.ky.lovealarm.R
import net.ky.lovealarm.libraries.eventbus.HeartEventBus
import net.ky.lovealarm.libraries.retrofit.LocationApi
import net.ky.lovealarm.libraries.retrofit.RetrofitManager
import net.ky.lovealarm.libraries.retrofit.UserApi
import net.ky.lovealarm.model.LocationRequest
import net.ky.lovealarm.model.LocationResult
import net.ky.lovealarm.model.User
import net.ky.lovealarm.util.DateUtil
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.views.MainActivity
import net.ky.lovealarm.views.MainApplication

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocationCheckService : Service() {

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var lovealarmIntervalTimer : Disposable? = null
    private var nextIntervalTime : ZonedDateTime? = null
    private var startIntervalTime : ZonedDateTime? = null
    private var dwellCount : Int = 0
    private var savedHeart : Int = 0
    /**
     * Kept so that stopSelf(serviceStartId) only stops the service if no newer start request has
     * arrived since.
     */
    private var serviceStartId = -1

    private val locationApi = RetrofitManager().create(LocationApi::class.java)

    /**
     * A stored session is resumed only if its last saved event is at most this many minutes old.
     */
    private val TIME_OVER_MINUTES = 5

    private var uuidString = ""
    private var locationId = -1
    /**
     * One day in minutes, so dwell n falls due (n - 1) days after the interval started.
     */
    private val DWELL_INTERVAL_MINUTES = 24 * 60L
    /**
     * Appended to every preference key, so each user keeps a separate session. When it is null or
     * empty, onStartCommand goes through loadUserInfo.
     */
    private var loginKey : String? = MainApplication.instance.loginKey

    override fun onCreate() {
        super.onCreate()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        MainApplication.instance.serviceIsRunning = true

        // Stored before initLocationId, which may call stopSelf with it.
        serviceStartId = startId
        // Called before the early return below, so the foreground notification is posted even when
        // the intent carries no usable id.
        startNotification()
        initLocationId(intent)
        // Without a valid id no session or timer starts, and initLocationId has already asked the
        // service to stop.
        if (locationId == -1) return super.onStartCommand(intent, flags, startId)
        if (!loginKey.isNullOrEmpty()) {
            initValues()
            updateLoveAlarmIfNeed()
            startIntervalProcess()
        } else {
            loadUserInfo()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun loadUserInfo() {
        RetrofitManager().create(UserApi::class.java).info().enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                // The running flag is cleared in onDestroy, so a reply that arrives after the
                // service stopped does not start a timer.
                if (response.isSuccessful && MainApplication.instance.serviceIsRunning) {
                    response.body()?.let { user ->
                        MainApplication.instance.user = user
                        MainApplication.instance.loginKey = user.id.toString()
                        loginKey = user.id.toString()

                        initValues()
                        updateLoveAlarmIfNeed()
                        startIntervalProcess()
                    }
                }
            }
            override fun onFailure(call: Call<User>, t: Throwable) {
                // A network failure ends the service, since no preference key can be built without
                // a login key.
                stopSelf(serviceStartId)
            }
        })
    }

    private fun initLocationId(intent: Intent?) {
        if (intent != null && intent.hasExtra("id")) {
            // The id arrives as a string extra and is parsed to an Int; a null extra yields -1.
            locationId = intent.getStringExtra("id")?.toInt() ?: -1
            if (locationId == -1) {
                stopSelf(serviceStartId)
            }
        } else {
            stopSelf(serviceStartId)
        }
    }

    // Resume the stored dwell session unless it has expired or the location changed
    private fun initValues() {
        val isTimeOverLastExit = isTimeOverLastExit()
        val isNewLocationId = isNewLocationId()

        // A session saved 6 minutes ago, or saved for another location id, gets a fresh uuid,
        // dwellCount 1 and no hearts. One saved 3 minutes ago at the same id is restored. Because
        // each tick saves the timestamp, this measures the time since the service last ticked.
        if (isTimeOverLastExit || isNewLocationId) {
            uuidString = UUID.randomUUID().toString()
            dwellCount = 1
            savedHeart = 0
        } else {
            uuidString = SharedPrefUtil.getString(this, "dwell_uuid" + loginKey, "")!!
            dwellCount = SharedPrefUtil.getInt(this, "dwell_count" + loginKey, 1)
            savedHeart = SharedPrefUtil.getInt(this, "dwell_saved_heart" + loginKey, 0)
        }

    }

    private fun isNewLocationId() : Boolean {
        val savedLocationId = SharedPrefUtil.getInt(this, "dwell_id" + loginKey, -1)
        return locationId != savedLocationId
    }

    private fun isTimeOverLastExit() : Boolean {
        val lastExitedTime =
            SharedPrefUtil.getString(this, "dwell_last_event_time" + loginKey, "")!!

        // No stored timestamp means there was no earlier session, which counts as expired.
        if (lastExitedTime == "")
            return true

        val lastTime = DateUtil.parseZonedDateTime(lastExitedTime)
        return ChronoUnit.MINUTES.between(lastTime, ZonedDateTime.now()) > TIME_OVER_MINUTES
    }

    private fun updateLoveAlarmIfNeed() {
        // Only a restored session has hearts to republish at once; a fresh one starts at 0.
        if (savedHeart > 0)
            HeartEventBus.setHeart(savedHeart)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun startNotification() {
        val mainIntent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationLayout = RemoteViews(packageName, R.layout.layout_lovealarm_zone)
        // From Android O on, the builder gets a channel id taken from a string resource.
        val builder = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            NotificationCompat.Builder(MainApplication.instance, getString(R.string.app_messaging_channel_heart))
        else
            NotificationCompat.Builder(this, "null")
        builder.setDefaults(Notification.DEFAULT_SOUND)
        builder.setVibrate(longArrayOf(0))
        builder.setSmallIcon(R.drawable.ico_statusbar)
        builder.setContent(notificationLayout)
        builder.setContentIntent(pendingIntent)
        startForeground(2, builder.build())
    }

    private fun startIntervalProcess() {
        startIntervalTime = ZonedDateTime.now()
        updateNextIntervalTime()

        // Disposing any earlier timer keeps repeated start commands from stacking subscriptions.
        lovealarmIntervalTimer?.dispose()
        // startWith(0L) makes the first tick run at once instead of after a minute. Observing on
        // the main thread keeps field updates on the same thread as the Retrofit callbacks.
        lovealarmIntervalTimer = Observable.interval(1, TimeUnit.MINUTES)
            .startWith(0L)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(aLong: Long?) {
                    // Until a dwell reply moves nextIntervalTime forward, every tick past it
                    // requests a location again.
                    if (ZonedDateTime.now().isAfter(nextIntervalTime)) {
                        findLastLocation()
                    }
                    updateHearts(savedHeart)
                    saveCurrentParameters()
                }
            })
    }

    private fun updateNextIntervalTime() {
        // Counted from this start, not from the first dwell. With dwellCount 1 the due time is the
        // start itself, with 2 it is 1440 minutes later, and a resumed count of 3 waits 2880
        // minutes after this start.
        nextIntervalTime = startIntervalTime!!.plusMinutes((dwellCount - 1).times(DWELL_INTERVAL_MINUTES))
    }

    private fun findLastLocation() {
        // Without fine location permission nothing is sent and the due time stays passed, so the
        // check repeats on every tick.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.lastLocation
                .addOnSuccessListener(object : OnSuccessListener<Location> {
                    override fun onSuccess(location: Location?) {
                        // lastLocation may deliver null, in which case this tick sends nothing.
                        location?.let {
                            requestDwell(it)
                        }
                    }
                })
        }
    }

    private fun requestDwell(location: Location) {
        val body = LocationRequest(
            uuidString,
            locationId,
            dwellCount,
            location.latitude,
            location.longitude
        )
        locationApi.dwell(body).enqueue(object: Callback<LocationResult> {
            override fun onResponse(call: Call<LocationResult>, response: Response<LocationResult>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        // The server's dwell count drives the next request. A reply with dwell 1
                        // and likes 3, on 2 saved hearts, gives dwellCount 2 and 5 hearts, and the
                        // due time moves a day past the start.
                        dwellCount = it.dwell + 1
                        savedHeart += it.likes

                        updateNextIntervalTime()
                        saveCurrentValues()
                        updateHearts(savedHeart)
                    }
                }
            }

            // A failed request leaves nextIntervalTime unchanged, so the next tick retries.
            override fun onFailure(call: Call<LocationResult>, t: Throwable) {

            }
        })
    }

    /**
     * Unlike saveCurrentParameters, this leaves the stored location id and uuid as they were.
     */
    private fun saveCurrentValues() {
        SharedPrefUtil.put(this, "dwell_count" + loginKey, dwellCount)
        SharedPrefUtil.put(this, "dwell_saved_heart" + loginKey, savedHeart)
        SharedPrefUtil.put(this, "dwell_last_event_time" + loginKey, DateUtil.toTimeStamp(ZonedDateTime.now()))
    }

    private fun saveCurrentParameters() {
        SharedPrefUtil.put(this, "dwell_id" + loginKey, locationId)
        SharedPrefUtil.put(this, "dwell_count" + loginKey, dwellCount)
        SharedPrefUtil.put(this, "dwell_uuid" + loginKey, uuidString)
        SharedPrefUtil.put(this, "dwell_saved_heart" + loginKey, savedHeart)
        SharedPrefUtil.put(this, "dwell_last_event_time" + loginKey, DateUtil.toTimeStamp(ZonedDateTime.now()))
    }

    private fun updateHearts(hearts: Int) {
        HeartEventBus.setHeart(hearts)
    }

    override fun onDestroy() {
        lovealarmIntervalTimer?.let {
            if (!it.isDisposed)
                it.dispose()
        }
        // Cleared so that a pending loadUserInfo reply is ignored.
        MainApplication.instance.serviceIsRunning = false
        super.onDestroy()
    }
}
