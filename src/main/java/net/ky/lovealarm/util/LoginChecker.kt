/*
 * Decides whether a stored access token may still be used, by checking the last access time saved
 * in shared preferences. allowPassReLogin is the only public method. It clears both the token and
 * the time when the time is missing or at least 30 days old, then reports whether a token remains.
 */
package net.ky.lovealarm.util

import android.content.Context
import android.util.Log

import net.ky.lovealarm.util.sharedpreference.SharedKey
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

class LoginChecker(val context: Context) {
    /**
     * That is 43,200 minutes; a last access 29 days ago is 41,760 minutes, under the limit, so the
     * login is kept.
     */
    private val TIME_OVER_MINUTES = 30 * 24 * 60 // 30일 동안 접속이 없으면 로그인 만료
    val SIGNIN_TAG = "signin"

    // 30일 이상 접속하지 않았으면 토큰과 시간을 지운다
    fun allowPassReLogin(): Boolean {
        Log.i(SIGNIN_TAG, "allowPassReLogin")
        // An empty stored time counts as expired, so a token with no recorded time is also cleared
        // before the check.
        if (!isTimePassLogin()) removeAccessTokenAndTime()
        return hasAccessToken()
    }

    private fun removeAccessTokenAndTime() {
        Log.i(SIGNIN_TAG, "removeAccessTokenAndTime")
        SharedPrefUtil.put(context, SharedKey.ACCESS_TOKEN, "")
        SharedPrefUtil.put(context, SharedKey.ACCESS_TIME_LASTEST, "")
    }

    // 비어있는지 확인
    private fun hasAccessToken(): Boolean {
        Log.i(SIGNIN_TAG, "hasAccessToken")
        return SharedPrefUtil.getString(context, SharedKey.ACCESS_TOKEN, "")!!.isNotEmpty()
    }

    // 로그인이 관리값 만료인지 아닌지 판단하는 코드
    private fun isTimePassLogin(): Boolean {
        Log.i(SIGNIN_TAG, "isTimePassLogin")
        val lastStored = SharedPrefUtil.getString(context, SharedKey.ACCESS_TIME_LASTEST, "")!!
        if (lastStored == "") {
            Log.i(SIGNIN_TAG, "isTimePassLogin: last time is empty")
            return false
        }
        val last = DateUtil.parseZonedDateTime(lastStored)
        // True means the limit has not yet been reached, so the login is still valid.
        val passed = ChronoUnit.MINUTES.between(last, ZonedDateTime.now()) < TIME_OVER_MINUTES
        Log.i(SIGNIN_TAG, "isTimePassLogin: passed = $passed")
        return passed
    }
}
