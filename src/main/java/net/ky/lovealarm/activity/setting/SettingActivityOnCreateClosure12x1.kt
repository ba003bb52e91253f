package net.ky.lovealarm.activity.setting

import android.widget.Switch
import net.ky.lovealarm.R
import net.ky.lovealarm.network.RetroClient

class SettingActivityOnCreateClosure12x1(val activity: SettingActivity) : () -> Unit {
    override fun invoke() {
        val request = RetroClient.create().PushAgreement(
            when(activity.findViewById<Switch>(R.id.sw_push).isChecked) {
                true -> "ON"
                else -> "OFF"
            }
        )
        RetroClient.call(activity, request, SettingActivityOnCreateClosure12x1x1)
    }
}
