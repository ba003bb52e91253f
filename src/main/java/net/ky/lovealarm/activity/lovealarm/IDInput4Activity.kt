/*
 * Confirms that a love alarm was sent to the received ID, saves that ID with a timestamp in the
 * current user's recent-input list, then fetches the latest heart time. setTime starts a
 * one-second Timer that shows the remaining time, and onDestroy cancels it through the stored
 * task.
 */
package net.ky.lovealarm.activity.lovealarm

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import java.util.Timer
import java.util.TimerTask

import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.network.RetroClient
import net.ky.lovealarm.utils.DateUtil
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

import org.json.JSONArray
import org.json.JSONObject

//사랑의 경보 전송
class IDInput4Activity : BaseActivity() {

    /**
     * Set only by setTime; onDestroy cancels it.
     */
    var timer : TimerTask? = null //남은시간 계산

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_id_input4)

        val id = intent.getStringExtra("id") //받은 아이디

        //최근 입력 업데이트
        var old_rv = JSONArray()
        var my_id = SharedPrefUtil.getString(this, "id", "")
        // Stored as a JSON array string keyed by the current user's id, so each account keeps its
        // own list.
        val old = SharedPrefUtil.getString(this, "recent_input_"+my_id, "")!!
        if(old.isNotEmpty()){
            old_rv = JSONArray(old)
        }
        val put = JSONObject()
        put.put("date", DateUtil.getTodayTime())
        put.put("id", id)
        if (savedInstanceState == null) old_rv.put(put) // 다시 만들어질 때는 이미 추가됨
        SharedPrefUtil.put(this, "recent_input_"+my_id, old_rv.toString())


        findViewById<TextView>(R.id.tv_id).text = String.format(getString(R.string.idinput_send_lovealarm), this.intent.getStringExtra("id"))


        findViewById<AppCompatButton>(R.id.bt_next).setOnClickListener {
            this.finish()
        }

        load()
    }

    fun load(){
        //상태 요청 보냄
        val req = RetroClient.create().HeartsHistoriesLatest()
        // When isNetwork is false, networkError runs instead of the countdown.
        RetroClient.call(this, req){
            isNetwork, response ->

            if(isNetwork){
                // The countdown starts only when the response carries a non-null latestAt.
                response!!.latestAt?.let{ latestAt->
                    setTime(latestAt)
                }
            }else{
                this.networkError()
            }
        }
    }

    fun setTime(latestAt:String){

        // A non-daemon Timer, so its thread keeps running until cancelled.
        val timer = Timer("TIMER", false)
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                // Runs on the timer thread, so the text update is posted to the UI thread.
                val remainTime = DateUtil.getRemainTime(latestAt)
                runOnUiThread {
                    this@IDInput4Activity.findViewById<TextView>(R.id.tv_remain_time).text = remainTime
                }
            }

            // 작업을 해제하면 타이머 스레드도 종료
            override fun cancel(): Boolean {
                timer.cancel()
                return super.cancel()
            }
        }
        // First tick runs immediately, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000)
        this.timer = timerTask
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
}
