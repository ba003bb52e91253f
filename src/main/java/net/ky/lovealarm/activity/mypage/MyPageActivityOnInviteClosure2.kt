package net.ky.lovealarm.activity.mypage

internal object MyPageActivityOnInviteClosure2 : () -> Unit {
    override fun invoke() {
    }
}
