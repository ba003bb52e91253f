package net.ky.lovealarm.activity.mypage

import android.view.View
import android.widget.FrameLayout

import net.ky.lovealarm.R

internal class MyPageActivityOnCreateClosure7x2x2x1(private val activity: MyPageActivity) : Runnable {
    override fun run() {
        activity.findViewById<FrameLayout>(R.id.fl_heart_copy).visibility = View.GONE
    }
}
