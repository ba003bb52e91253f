/*
 * Stores string and int values by key in one private SharedPreferences file named by
 * preferencesKey, looked up from the given context on each call.
 */
package net.ky.lovealarm.utils

import android.content.Context

object Pref{
    val preferencesKey = "appData"

    fun getString(context: Context, key: String):String{
        // A missing key yields an empty string, never null.
        return context.getSharedPreferences(preferencesKey, Context.MODE_PRIVATE).getString(key, "")?:""
    }
    fun setString(context: Context, key: String, str:String){
        val editor = context.getSharedPreferences(preferencesKey,Context.MODE_PRIVATE).edit()
        editor.putString(key,str)
        // apply writes to disk in the background.
        editor.apply()
    }
    fun getInt(context: Context, key: String):Int{
        // A missing key reads as 0.
        return context.getSharedPreferences(preferencesKey,Context.MODE_PRIVATE).getInt(key,0)
    }
    fun setInt(context: Context, key: String,value:Int){
        val editor = context.getSharedPreferences(preferencesKey,Context.MODE_PRIVATE).edit()
        editor.putInt(key,value)
        editor.apply()
    }
}
