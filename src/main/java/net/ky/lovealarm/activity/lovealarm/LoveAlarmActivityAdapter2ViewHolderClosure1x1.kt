package net.ky.lovealarm.activity.lovealarm

//아무 동작 없음
internal object LoveAlarmActivityAdapter2ViewHolderClosure1x1 : () -> Unit {
    override fun invoke() {}
}
