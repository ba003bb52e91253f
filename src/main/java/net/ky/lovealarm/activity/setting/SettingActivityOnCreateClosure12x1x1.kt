package net.ky.lovealarm.activity.setting

import net.ky.lovealarm.network.response.RES_AUTHORIZE

// Result of the push agreement request is ignored
internal object SettingActivityOnCreateClosure12x1x1 : (Boolean, RES_AUTHORIZE?) -> Unit {
    override fun invoke(isSuccess: Boolean, response: RES_AUTHORIZE?) {
    }
}
