package net.ky.lovealarm.activity.setting

import net.ky.lovealarm.activity.login.SplashActivity
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

class SettingActivityOnCreateClosure7x1(val activity: SettingActivity) : () -> Unit {
    override fun invoke() {
        SharedPrefUtil.put(activity, "login_type", "")
        SharedPrefUtil.put(activity, "access_token", "")

        activity.startActivityClear(SplashActivity::class.java)
    }
}
