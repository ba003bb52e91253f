/*
 * Picks the app's colour theme number from shared preferences and colours the window status bar to
 * match. themeId reads the stored SETTING_THEME_ID and falls back to the legacy
 * SETTING_ALTERNATIVE_THEME flag when no id is stored. updateStatusBarColor calls themeId on each
 * use and maps the number to a background colour resource.
 */
package net.ky.lovealarm.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.Window

import net.ky.lovealarm.R
import net.ky.lovealarm.util.sharedpreference.SharedKey
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

object AlternativeTheme {
    // 테마값 -1 은 사용자가 지정한 테마 없음
    // 즉 옛날 버전값 true = 1, false = 0 으로 변경 (0 이 민트)
    fun themeId(activity: Activity): Int {
        // The default of -1 marks an unset id, so any stored value of 0 or more wins over the
        // legacy flag.
        val themeIdFromSetting = SharedPrefUtil.getInt(activity, SharedKey.SETTING_THEME_ID, -1)
        return if (themeIdFromSetting < 0) {
            if (SharedPrefUtil.getBoolean(activity, SharedKey.SETTING_ALTERNATIVE_THEME, false)) 1
            else 0
        } else {
            themeIdFromSetting
        }
    }

    fun updateStatusBarColor(activity: Activity, window: Window, resources: Resources) {
        // The two-argument Resources.getColor exists only from API 23, so older devices keep their
        // default status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            when (themeId(activity)) {
                1 -> {
                    window.statusBarColor = resources.getColor(R.color.color_main_background_alternative_theme_black, null)
                }
                2 -> {
                    window.statusBarColor = resources.getColor(R.color.color_main_background_theme_02, null)
                }
                3 -> {
                    window.statusBarColor = resources.getColor(R.color.color_main_background_theme_03, null)
                }
                4 -> {
                    window.statusBarColor = resources.getColor(R.color.color_main_background_theme_04, null)
                }
                5 -> {
                    window.statusBarColor = resources.getColor(R.color.color_main_background_theme_05, null)
                }
                6 -> {
                    window.statusBarColor = resources.getColor(R.color.color_main_background_theme_06, null)
                }
                7 -> {
                    window.statusBarColor = resources.getColor(R.color.color_main_background_theme_07, null)
                }
                8 -> {
                    window.statusBarColor = resources.getColor(R.color.color_main_background_theme_08, null)
                }
                else/*0*/ -> {
                    window.statusBarColor = resources.getColor(R.color.color_main_background_mint, null)
                }
            }
        }
    }
}
