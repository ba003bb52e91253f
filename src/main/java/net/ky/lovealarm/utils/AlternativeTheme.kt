/*
 * Resolves the user's chosen theme number from shared preferences and colors the window's status
 * bar to match it. themeId prefers the integer stored under "setting_theme_id". When that value is
 * missing or negative, it falls back to the boolean "setting_alternative_theme" flag.
 * updateStatusBarColor asks themeId in each branch and maps numbers 1 to 8 to their own background
 * colors.
 */
package net.ky.lovealarm.utils

import android.app.Activity
import android.content.res.Resources
import android.os.Build
import android.view.Window

import net.ky.lovealarm.R
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

object AlternativeTheme {
    fun themeId(activity: Activity): Int {
        val themeId = SharedPrefUtil.getInt(activity, "setting_theme_id", -1)
        // The default of -1 marks "no id stored". For example, with no id and the flag set to
        // true, the result is 1, the alternative black theme.
        if (themeId < 0) {
            return if (SharedPrefUtil.getBoolean(activity, "setting_alternative_theme", false)) {
                1
            } else {
                0
            }
        }
        return themeId
    }

    fun updateStatusBarColor(activity: Activity, window: Window, resources: Resources) {
        // Resources.getColor with a Theme argument exists only from API 23, so older devices keep
        // their existing status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (themeId(activity) == 1) {
                window.statusBarColor =
                        resources.getColor(R.color.color_main_background_alternative_theme_black, null)
            } else if (themeId(activity) == 2) {
                window.statusBarColor =
                        resources.getColor(R.color.color_main_background_theme_02, null)
            } else if (themeId(activity) == 3) {
                window.statusBarColor =
                        resources.getColor(R.color.color_main_background_theme_03, null)
            } else if (themeId(activity) == 4) {
                window.statusBarColor =
                        resources.getColor(R.color.color_main_background_theme_04, null)
            } else if (themeId(activity) == 5) {
                window.statusBarColor =
                        resources.getColor(R.color.color_main_background_theme_05, null)
            } else if (themeId(activity) == 6) {
                window.statusBarColor =
                        resources.getColor(R.color.color_main_background_theme_06, null)
            } else if (themeId(activity) == 7) {
                window.statusBarColor =
                        resources.getColor(R.color.color_main_background_theme_07, null)
            } else if (themeId(activity) == 8) {
                window.statusBarColor =
                        resources.getColor(R.color.color_main_background_theme_08, null)
            } else {
                // Theme 0, and any value outside 1 to 8, falls through to the mint background.
                window.statusBarColor = resources.getColor(R.color.color_main_background_mint, null)
            }
        }
    }
}
