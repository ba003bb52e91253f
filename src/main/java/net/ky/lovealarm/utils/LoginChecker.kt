/*
 * Decides whether a stored login can be reused. A saved access token counts only while its last
 * access time, kept in shared preferences, is less than 30 days old. A missing or expired time
 * clears both values.
 */
package net.ky.lovealarm.utils

import android.content.Context
import android.util.Log
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

class LoginChecker (val context: Context) {
    /**
     * 30 × 24 × 60 = 43,200 minutes, which is 30 days.
     */
    private val TIME_OVER_MINUTES = 30 * 24 * 60
    val SIGNIN_TAG = "signin"

    fun allowPassReLogin(): Boolean {
        Log.i(SIGNIN_TAG, "allowPassReLogin")

        // When no time is stored, or the stored time is 30 days old or more, the token is wiped
        // first, so the return below is false.
        if(!isTimePassLogin()) {
            removeAccessTokenAndTime()
        }

        return hasAccessToken()
    }

    private fun removeAccessTokenAndTime() {
        Log.i(SIGNIN_TAG, "removeAccessTokenAndTime")
        SharedPrefUtil.put(context, "access_token", "")
        SharedPrefUtil.put(context, "access_time_lastest", "")
    }

    private fun hasAccessToken(): Boolean {
        Log.i(SIGNIN_TAG, "hasAccessToken")
        // The !! requires the store to return a non-null value when it is given a default.
        val accessToken = SharedPrefUtil.getString(context, "access_token", "")!!
        return accessToken.isNotEmpty()
    }

    private fun isTimePassLogin(): Boolean {
        Log.i(SIGNIN_TAG, "isTimePassLogin")
        val lastAccessTime = SharedPrefUtil.getString(context, "access_time_lastest", "")!!
        if(lastAccessTime == "") {
            Log.i(SIGNIN_TAG, "isTimePassLogin: last time is empty")
            return false
        }
        val lastTime = DateUtil.parseZonedDateTime(lastAccessTime)
        // For example, 29 days back gives 41,760 minutes, which is under the limit, so the result
        // is true; exactly 30 days gives 43,200, which is not under it, so the result is false.
        val isPassLogin =  ChronoUnit.MINUTES.between(lastTime, ZonedDateTime.now()) < TIME_OVER_MINUTES

        Log.i(SIGNIN_TAG, "isTimePassLogin: passed = $isPassLogin")
        return isPassLogin
    }
}
