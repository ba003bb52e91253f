package net.ky.lovealarm.activity.setting

import net.ky.lovealarm.network.response.RES_AUTHORIZE

object SettingActivityOnCreateClosure12x3 : (Boolean, RES_AUTHORIZE?) -> Unit {
    override fun invoke(success: Boolean, authorize: RES_AUTHORIZE?) {
    }
}
