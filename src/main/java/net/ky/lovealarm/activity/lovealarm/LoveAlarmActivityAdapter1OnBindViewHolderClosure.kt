package net.ky.lovealarm.activity.lovealarm

import androidx.recyclerview.widget.RecyclerView

import me.thanel.swipeactionview.SwipeActionView
import me.thanel.swipeactionview.SwipeGestureListener

import net.ky.lovealarm.R
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

import org.json.JSONArray

//스와이프 사용법. 밀었을때 삭제
class LoveAlarmActivityAdapter1OnBindViewHolderClosure(private val activity: LoveAlarmActivity,private val position:Int) : SwipeGestureListener {

    override fun onSwipedLeft(swipeActionView: SwipeActionView): Boolean {

        //최근에 검색한 기록에서 삭제 하시겠습니까?
        val message = activity.getString(R.string.alert_delete_title)
        activity.alert_cancel(message, "") {
            val my_id = SharedPrefUtil.getString(activity, "id", "")
            val old = SharedPrefUtil.getString(activity, "recent_input_$my_id", "")!!
            var recent_rv = JSONArray()
            if(old.isNotEmpty()){
                recent_rv = JSONArray(old)
            }
            recent_rv.remove(position)
            SharedPrefUtil.put(activity, "recent_input_$my_id", recent_rv.toString())

            //리스트 적용
            val adapter_rv1 = activity.findViewById<RecyclerView>(R.id.rv1).adapter as LoveAlarmActivity.Adapter1
            adapter_rv1.list = recent_rv
            activity.findViewById<RecyclerView>(R.id.rv1).adapter?.notifyDataSetChanged()
        }

        return true
    }

    override fun onSwipedRight(swipeActionView: SwipeActionView): Boolean {

        return true

    }

}
