package net.ky.lovealarm.activity.setting

object SettingActivityOnCreateClosure7x2 : () -> Unit {
    override fun invoke() {
    }
}
