/*
 * Constructing a GeofencingManager starts a location-permission flow for the given Activity. Once
 * permission is granted, it loads location records from the server and registers a geofence for
 * each one with the Play services geofencing client. On Android Q and later, a one-time
 * explanation dialog, remembered in shared preferences, comes first, and both fine and background
 * location are required. Older versions need only fine location. When permission is missing, the
 * flow either asks the system directly or, if a rationale is due, sends the user to the app's
 * settings page. Because loadGeofenceList is public, the caller can run it again after a
 * permission result arrives.
 */
package net.ky.lovealarm.geofence

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import net.ky.lovealarm.R
import net.ky.lovealarm.libraries.retrofit.LocationApi
import net.ky.lovealarm.libraries.retrofit.RetrofitManager
import net.ky.lovealarm.model.LocationInfo
import net.ky.lovealarm.model.RequestCodes
import net.ky.lovealarm.util.DateUtil
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GeofencingManager(private val activity: Activity) {

    val geofencingClient: GeofencingClient

    /**
     * Created on first registration and shared by every geofence request, so all transitions reach
     * GeofenceBroadcastReceiver through one PendingIntent with request code 0. FLAG_UPDATE_CURRENT
     * reuses an existing matching intent rather than making a new one.
     */
    private val geofencingPendingIntent: PendingIntent by lazy {
        val intent = Intent(activity, GeofenceBroadcastReceiver::class.java)
        PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * The whole permission check runs inside the constructor, so it may show a dialog or a system
     * prompt as soon as the manager is built.
     */
    init {
        geofencingClient = LocationServices.getGeofencingClient(activity)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The flag is set only when the confirm button is pressed. The dialog is not
            // cancelable, so that button is its only exit, and on later constructions the dialog
            // is skipped.
            if (!SharedPrefUtil.getBoolean(activity, "location_permission", false)) {
                AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.location_permission_title))
                    .setMessage(activity.getString(R.string.location_permission_info))
                    .setPositiveButton(activity.getString(R.string.btn_confirm)) { dialog, which ->
                        SharedPrefUtil.put(activity, "location_permission", true)
                        checkPermissionWithBackgroundLocation()
                    }
                    .setCancelable(false)
                    .show()
            } else {
                checkPermissionWithBackgroundLocation()
            }
        } else {
            checkPermission()
        }
    }

    /**
     * This is the pre-Q path, where only fine location is checked. If permission is already
     * granted, it goes straight to loading. If it is denied with a rationale due, it shows the
     * settings dialog. Otherwise it asks the system, using the enum ordinal as the request code.
     */
    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                showRequireAlert()
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    RequestCodes.LOCATION_PERMISSION.ordinal
                )
            }
        } else {
            loadGeofenceList()
        }
    }

    /**
     * Geofences load only when both permissions are held. If either one is missing and a rationale
     * is due for either, the settings dialog is shown. Otherwise both permissions are requested
     * together.
     */
    private fun checkPermissionWithBackgroundLocation() {
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            loadGeofenceList()
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) ||
                ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
            ) {
                showRequireAlert()
            } else {
                ActivityCompat.requestPermissions(
                    activity, arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ), RequestCodes.LOCATION_PERMISSION.ordinal
                )
            }
        }
    }

    /**
     * The request is asynchronous. A non-successful HTTP status, a null body or an empty list all
     * end silently. Only a transport failure in onFailure shows the failure toast.
     */
    fun loadGeofenceList() {
        RetrofitManager().create(LocationApi::class.java)
            .location()
            .enqueue(object : Callback<List<LocationInfo>> {
                override fun onResponse(
                    call: Call<List<LocationInfo>>,
                    response: Response<List<LocationInfo>>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let { finalResponse ->
                            if (finalResponse.isNotEmpty()) {
                                registGeofences(finalResponse)
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<List<LocationInfo>>, t: Throwable) {
                    Toast.makeText(activity, activity.getString(R.string.geofencing_regist_failure), Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Each location gets its own request and its own addGeofences call, so one rejected location
     * does not stop the rest. INITIAL_TRIGGER_ENTER|EXIT makes the first alert fire at once, based
     * on whether the device is already inside or outside.
     */
    private fun registGeofences(locations: List<LocationInfo>) {
        for (location in locations) {
            val geofenceList: MutableList<Geofence> =
                ArrayList()
            geofenceList.add(createGeofence(location))
            val geofencingRequest = GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER or GeofencingRequest.INITIAL_TRIGGER_EXIT)
                .addGeofences(geofenceList)
                .build()
            addToGeofencingClient(geofencingRequest)
        }
    }

    /**
     * The radius is multiplied by 1000 to give metres, so a radius of 0.5 becomes 500 m. The
     * request id is the record id as text, so registering a record with the same id again replaces
     * its earlier geofence.
     */
    private fun createGeofence(locationInfo: LocationInfo): Geofence {
        return Geofence.Builder()
            .setRequestId(locationInfo.id.toString())
            .setCircularRegion(
                locationInfo.latitude,
                locationInfo.longitude,
                (locationInfo.radius * 1000).toFloat()
            )
            .setExpirationDuration(DateUtil.defaultDateTime(locationInfo.endDt))
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
            .setLoiteringDelay(1000 * 60)
            .build()
    }

    /**
     * The isFinishing check keeps a dialog from being shown on an activity that is closing. The
     * button opens this app's own details screen in system settings, where the user can grant
     * location.
     */
    private fun showRequireAlert() {
        if (!activity.isFinishing) {
            AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.location_permission_title))
                .setMessage(activity.getString(R.string.location_permission_message))
                .setPositiveButton(activity.getString(R.string.btn_setting)) { dialog, which ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", activity.packageName, null)
                    activity.startActivity(intent)
                    dialog.dismiss()
                }
                .show()

        }
    }

    /**
     * Success needs no action. A failure shows the same toast as a failed server request,
     * separately for each location that fails.
     */
    private fun addToGeofencingClient(geofencingRequest: GeofencingRequest) {
        geofencingClient.addGeofences(geofencingRequest, geofencingPendingIntent)
            ?.let { task ->
                task.addOnSuccessListener {
                }
                task.addOnFailureListener { exception ->
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.geofencing_regist_failure),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
    }
}
