package net.ky.lovealarm.activity.lovealarm

//아무 동작 없음
internal object LoveAlarmActivityOnCreateClosure4x1 : () -> Unit {
    override fun invoke() {}
}
