package net.ky.lovealarm.geofence

enum class RequestCodes {
    GOOGLE_LOGIN,
    LOCATION_PERMISSION,
    LINE_LOGIN
}
