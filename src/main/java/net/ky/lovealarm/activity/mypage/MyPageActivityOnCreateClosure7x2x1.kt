package net.ky.lovealarm.activity.mypage

import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import net.ky.lovealarm.R

internal class MyPageActivityOnCreateClosure7x2x1(private val activity: MyPageActivity) : Runnable {
    override fun run() {
        val aniFadeOutHeart = AnimationUtils.loadAnimation(activity, R.anim.ani_fade_out)
        activity.findViewById<FrameLayout>(R.id.fl_heart_copy).animation = aniFadeOutHeart
    }
}
