package net.ky.lovealarm.activity.setting

import android.widget.Switch
import net.ky.lovealarm.R

class SettingActivityOnCreateClosure12x2(val activity: SettingActivity) : () -> Unit {
    override fun invoke() {
        activity.findViewById<Switch>(R.id.sw_push).isChecked = true
    }
}
