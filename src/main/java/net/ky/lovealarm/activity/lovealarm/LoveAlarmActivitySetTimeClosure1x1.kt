package net.ky.lovealarm.activity.lovealarm

import android.widget.TextView

import net.ky.lovealarm.R
import net.ky.lovealarm.utils.DateUtil

//남은시간 표시
internal class LoveAlarmActivitySetTimeClosure1x1(private val latestAt:String,private val activity:LoveAlarmActivity): Runnable {

    override fun run() {
        val remainTime = DateUtil.getRemainTime(latestAt)
        activity.findViewById<TextView>(R.id.tv_remain_time).setText(remainTime)
    }
}
