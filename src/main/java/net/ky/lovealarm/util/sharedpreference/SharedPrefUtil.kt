/*
 * Reads and writes strings, ints, booleans and sets of ints by key, opening the preferences
 * through the given Context on each call. Writes use apply, which changes the in-memory values at
 * once and saves to disk later without reporting errors.
 */
package net.ky.lovealarm.util.sharedpreference

import android.content.Context
import android.content.SharedPreferences

// 앱 전체가 쓰는 하나의 SharedPreferences 파일
object SharedPrefUtil {
    private const val PREF_NAME = "lovealarm"

    private fun pref(context: Context): SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun getString(context: Context, key: String, defValue: String): String? =
        pref(context).getString(key, defValue)

    fun getInt(context: Context, key: String, defValue: Int): Int =
        pref(context).getInt(key, defValue)

    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean =
        pref(context).getBoolean(key, defValue)

    fun put(context: Context, key: String, value: String) =
        pref(context).edit().putString(key, value).apply()

    fun put(context: Context, key: String, value: Int) =
        pref(context).edit().putInt(key, value).apply()

    fun put(context: Context, key: String, value: Boolean) =
        pref(context).edit().putBoolean(key, value).apply()

    // key 아래에 저장된 int 집합 (StringSet)
    fun hasValue(context: Context, key: String, value: Int): Boolean =
        pref(context).getStringSet(key, emptySet())!!.contains(value.toString())

    fun putSet(context: Context, key: String, value: Int) {
        // The stored set is copied before adding, because Android forbids changing the set that
        // getStringSet returns; adding an int that is already present leaves the set as it was.
        val set = HashSet(pref(context).getStringSet(key, emptySet())!!)
        set.add(value.toString())
        pref(context).edit().putStringSet(key, set).apply()
    }
}
