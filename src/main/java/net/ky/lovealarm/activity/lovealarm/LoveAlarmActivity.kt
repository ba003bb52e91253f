/*
 * Shows the user's latest sent entry as a 24-hour countdown and balloon animation, and lists both
 * locally saved recent IDs and server-side heart history. Two REST calls, load1 and load2, run on
 * every resume. load1 fills the countdown, the balloon and the recent-ID list read from
 * SharedPreferences. load2 fills the history list using the search option fields, which a
 * SearchOptionActivity result can replace before the label is redrawn and load2 reruns. The text
 * of tv_remain_time is shared state: every "enter ID" path opens IDInput1Activity only when it
 * reads exactly "00:00:00", and otherwise shows the 24-hour limit alert.
 */
package net.ky.lovealarm.activity.lovealarm

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import java.util.Timer
import java.util.TimerTask

import me.thanel.swipeactionview.SwipeActionView
import me.thanel.swipeactionview.SwipeGestureListener

import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.network.RetroClient
import net.ky.lovealarm.network.response.RES_HEARTS_HISTORIES
import net.ky.lovealarm.network.response.RES_HEARTS_HISTORIES_LASTEST
import net.ky.lovealarm.utils.DateUtil
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

import org.json.JSONArray

/**
 * Screen with two tabs: tab 1 holds the countdown and recent IDs in rv1, tab 2 holds the
 * searchable history in rv2.
 */
class LoveAlarmActivity : BaseActivity() {
    // 타이머
    var timer: TimerTask? = null

    // 검색옵션
    var startDt = DateUtil.getBeforMonth(3)
    /**
     * startDt and endDt are passed unchanged to HeartsHistories in load2 and are replaced only by
     * a SearchOptionActivity result.
     */
    var endDt = DateUtil.getToday()
    /**
     * setSearchText gives a label only to "ALL", "SEND" and "RECEIVE"; any other value leaves the
     * type part of the label empty.
     */
    var searchType = "ALL"
    /**
     * Compared only against "DESC" in setSearchText; the raw value is also sent to the server in
     * load2.
     */
    var sortType = "DESC"
    /**
     * Starts empty and is set to the search_date_3month string in onCreate, before setSearchText
     * first renders it.
     */
    var dateText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_love_alarm)

        // 닫기
        findViewById<AppCompatButton>(R.id.bt_close).setOnClickListener {
            // 현재 액티비티 종료
            finish()
        }

        // 탭1, 탭2 초기화
        dateText = getString(R.string.search_date_3month)
        // The two checkboxes act as a radio pair: each click forces its own box checked and the
        // other unchecked, so clicking the already selected tab keeps it selected instead of
        // toggling it off.
        findViewById<CheckBox>(R.id.cb_tap1).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_tap1).isChecked = true
            findViewById<CheckBox>(R.id.cb_tap2).isChecked = false
            findViewById<LinearLayout>(R.id.ll_tap1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_tap2).visibility = View.GONE
        }
        findViewById<CheckBox>(R.id.cb_tap2).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_tap2).isChecked = true
            findViewById<CheckBox>(R.id.cb_tap1).isChecked = false
            findViewById<LinearLayout>(R.id.ll_tap2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_tap1).visibility = View.GONE
        }

        // ID 등록
        findViewById<AppCompatButton>(R.id.bt_enter_id).setOnClickListener {
            // The countdown text is the gate: a new ID may be entered only once the remaining time
            // shown reads exactly "00:00:00".
            if (findViewById<TextView>(R.id.tv_remain_time).text == "00:00:00") {
                startActivity(IDInput1Activity::class.java)
            } else {
                alert(
                    getString(R.string.alert_24_limit_title),
                    getString(R.string.alert_24_limit_message),
                    NoAction
                )
            }
        }

        // 리스트1 초기화
        var adapter1 = Adapter1(JSONArray())
        // Both lists start empty; load1 and load2 later swap in data by assigning the adapter's
        // list and calling notifyDataSetChanged.
        findViewById<RecyclerView>(R.id.rv1).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv1).adapter = adapter1

        // 리스트2 초기화
        var adapter2 = Adapter2(listOf())
        findViewById<RecyclerView>(R.id.rv2).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv2).adapter = adapter2


        // 검색결과 영역 숨김
        findViewById<LinearLayout>(R.id.ll_search_result).visibility = View.GONE


        // 검색조건 선택
        findViewById<AppCompatButton>(R.id.bt_search_condition).setOnClickListener {
        }
        // 검색옵션
        findViewById<FrameLayout>(R.id.fl_search_option).setOnClickListener {
            // Sends the current options so SearchOptionActivity can show them; the result comes
            // back through searchOptionResult.
            var intent = Intent(this, SearchOptionActivity::class.java)
            intent.putExtra("searchType", searchType)
            intent.putExtra("sortType", sortType)
            intent.putExtra("dateText", dateText)
            searchOptionResult.launch(intent)
        }


        // 24시간 이내 입력 제한 알림
        findViewById<AppCompatButton>(R.id.bt_alert_24).setOnClickListener {
            alert(
                getString(R.string.alert_24_limit_title),
                getString(R.string.alert_24_limit_message),
                NoAction
            )
        }

        // Renders the option label and also calls load2, so load2 runs here and again from
        // onResume when the screen first opens.
        setSearchText()

        // 탭1 선택
        findViewById<CheckBox>(R.id.cb_tap1).callOnClick()

    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume refreshes the countdown and the recent-ID list after returning
        // from IDInput1Activity or a swipe delete.
        load1()
        load2()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 기존 타이머 있으면 해제
        if (this.timer != null) {
            // Cancelling the task also cancels its Timer through the override in setTime, ending
            // the timer thread.
            this.timer!!.cancel()
        }
    }

    fun setSearchText() {
        // Chooses the sort label from sortType; this local val shadows the field only within this
        // method.
        val sortType = if (sortType == "DESC") {
            getString(R.string.search_sort_asc)
        } else {
            getString(R.string.search_sort_desc)
        }
        var text1 = ""
        if (searchType == "ALL") {
            text1 = getString(R.string.All)
        } else if (searchType == "SEND") {
            text1 = getString(R.string.search_type_send_list)
        } else if (searchType == "RECEIVE") {
            text1 = getString(R.string.search_type_recive_list)
        }
        // 텍스트로 변환
        findViewById<TextView>(R.id.tv_search_text).text = text1 + " · " + dateText + " · " + sortType
        // Every label change goes with a reload, so the history list always matches the options
        // shown.
        load2()
    }

    // 타이머 설정
    fun setTime(latestAt: String) {
        // 기존 타이머 있으면 해제
        if (this.timer != null) {
            // Cancelling any earlier task first means repeated load1 calls leave at most one
            // countdown running.
            this.timer!!.cancel()
        }
        // A non-daemon Timer with its own thread; the task below captures this local so cancelling
        // the task also stops the thread.
        var timer: Timer? = Timer("TIMER", false)
        this.timer = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer thread, so the text update is posted to the UI
                // thread through runOnUiThread.
                runOnUiThread(ShowRemainTime(latestAt, this@LoveAlarmActivity))
            }

            // 작업을 해제하면 타이머 스레드도 종료
            override fun cancel(): Boolean {
                // Stops the owning Timer before marking the task itself cancelled.
                timer!!.cancel()
                return super.cancel()
            }
        }
        // No initial delay, then every 1000 ms, so the remaining time shows at once and refreshes
        // each second.
        timer!!.schedule(this.timer, 0, 1000)
    }

    // REST API
    fun load1() {
        // Fetches the latest entry; its latestAt drives both the countdown and the balloon
        // progress.
        var call = RetroClient.create().HeartsHistoriesLatest()
        RetroClient.call(this@LoveAlarmActivity, call) { success: Boolean, lastest: RES_HEARTS_HISTORIES_LASTEST? ->
            if (success) {

                // With no latestAt, neither the timer nor the balloons are touched.
                if (lastest!!.latestAt != null) {
                    setTime(lastest.latestAt!!)
                    // 풍선 애니메이션 진행도 설정
                    val duration = DateUtil.getDuration(lastest.latestAt!!)
                    // A positive duration means time is still left in the window; otherwise the
                    // static balloon is shown in place of the progress balloon.
                    if (duration > 0) {
                        val duration2 = 86400f
                        // Progress is the elapsed share of an 86400-second window: a duration of
                        // 21600 gives (86400 - 21600) / 86400 = 0.75. Setting min and max to the
                        // same value holds the animation at that frame.
                        val balloon = (duration2 - duration) / duration2
                        findViewById<LottieAnimationView>(R.id.lt_balloon2).setMinAndMaxProgress(balloon, balloon)
                        findViewById<LottieAnimationView>(R.id.lt_balloon2).playAnimation()
                        findViewById<LottieAnimationView>(R.id.lt_balloon).visibility = View.GONE
                        findViewById<LottieAnimationView>(R.id.lt_balloon2).visibility = View.VISIBLE
                    }
                    else{
                        findViewById<LottieAnimationView>(R.id.lt_balloon).visibility = View.VISIBLE
                        findViewById<LottieAnimationView>(R.id.lt_balloon2).visibility = View.GONE
                    }
                }

                // Recent IDs are stored per account as a JSON array string under "recent_input_"
                // followed by the saved id.
                var id = SharedPrefUtil.getString(this, "id", "")
                var histories = SharedPrefUtil.getString(this, "recent_input_" + id, "")!!

                    var histories2 = JSONArray()
                    // An empty stored string stands for no history, since new JSONArray("") would
                    // fail to parse.
                    if(histories.length>0)
                        histories2 = JSONArray(histories)

                    (findViewById<RecyclerView>(R.id.rv1).adapter as Adapter1).list = histories2
                    findViewById<RecyclerView>(R.id.rv1).adapter?.notifyDataSetChanged()

                    // 검색결과 없음 표시
                    if (histories2.length() == 0) {
                        // The empty-state view follows the recent-ID list length.
                        findViewById<LinearLayout>(R.id.ll_no_result_heart).visibility = View.VISIBLE
                    }
                    // 검색결과 표시
                    else {
                        findViewById<LinearLayout>(R.id.ll_no_result_heart).visibility = View.GONE
                    }
            } else {
                networkError()
            }
        }
    }

    fun load2() {
        // Sends the fixed values 1 and 30 together with the current type, sort and date range.
        var call =
            RetroClient.create().HeartsHistories(1, 30, searchType, sortType, startDt, endDt)
        RetroClient.call(this@LoveAlarmActivity, call) { success: Boolean, histories: RES_HEARTS_HISTORIES? ->
            if (success) {
                findViewById<LinearLayout>(R.id.ll_no_result).visibility = View.GONE
                // Shows the empty state when content is empty; the check after the adapter update
                // repeats this decision.
                if(histories!!.content.isEmpty()){
                    findViewById<LinearLayout>(R.id.ll_no_result).visibility = View.VISIBLE
                }
                (findViewById<RecyclerView>(R.id.rv2).adapter as Adapter2).list =
                    histories.content
                findViewById<RecyclerView>(R.id.rv2).adapter?.notifyDataSetChanged()

                // 검색결과 없음 표시
                if (histories.content.isEmpty()) {
                    findViewById<LinearLayout>(R.id.ll_no_result).visibility = View.VISIBLE
                }
                // 검색결과 표시
                else {
                    findViewById<LinearLayout>(R.id.ll_no_result).visibility = View.GONE
                }
            } else {
                networkError()
            }
        }
    }

    /**
     * 최근 입력 ID 리스트
     */
    inner class Adapter1(var list: JSONArray) : RecyclerView.Adapter<Adapter1.ViewHolder>() {
        /**
         * Holder-level click that reuses the same "00:00:00" gate and passes the tapped entry's id
         * to IDInput1Activity.
         */
        inner class ViewHolder(convertView: View) :
            RecyclerView.ViewHolder(convertView) {
            init {
                itemView.findViewById<SwipeActionView>(R.id.swipe_view).setOnClickListener {

                    if (findViewById<TextView>(R.id.tv_remain_time).text == "00:00:00") {
                        // adapterPosition is read at click time, so the id matches the row's
                        // current place in list.
                        var item = list.getJSONObject(adapterPosition)
                        var id = item.getString("id")
                        var intent = Intent(this@LoveAlarmActivity, IDInput1Activity::class.java)
                        intent.putExtra("id", id)
                        startActivity(intent)
                    } else {
                        alert(
                            getString(R.string.alert_24_limit_title),
                            getString(R.string.alert_24_limit_message),
                            NoAction
                        )
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_lovealarm_cell, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each element is a JSON object; "id" is optional and shown blank when absent, but
            // "date" is read with getString.
            var item = list.getJSONObject(position)

            if (item.has("id"))
                holder.itemView.findViewById<TextView>(R.id.tv_number).text = item.getString("id")
            else
                holder.itemView.findViewById<TextView>(R.id.tv_number).text = ""

            val date = item.getString("date")

            holder.itemView.findViewById<TextView>(R.id.tv_date).text = date

            // A new listener is bound for each row, carrying the position at bind time as the
            // index to delete.
            holder.itemView.findViewById<SwipeActionView>(R.id.swipe_view).setSwipeGestureListener(
                SwipeToDelete(
                    this@LoveAlarmActivity, position
                )
            )
        }

        /**
         * Counts entries in the current JSONArray, which load1 and SwipeToDelete both replace.
         */
        override fun getItemCount(): Int {
            return list.length()
        }
    }

    /**
     * 하트 히스토리 리스트
     */
    inner class Adapter2(var list: List<RES_HEARTS_HISTORIES.Content>) :
        RecyclerView.Adapter<Adapter2.ViewHolder>() {
        inner class ViewHolder(convertView: View) :
            RecyclerView.ViewHolder(convertView) {
            init {
                // Same gate as the recent-ID rows, using the id of the history entry at the
                // clicked position.
                itemView.findViewById<FrameLayout>(R.id.fl_main2).setOnClickListener {


                    if (findViewById<TextView>(R.id.tv_remain_time).text == "00:00:00") {
                        var id = list[adapterPosition].id


                        var intent = Intent(this@LoveAlarmActivity, IDInput1Activity::class.java)
                        intent.putExtra("id", id)
                        startActivity(intent)
                    } else {
                        alert(
                            getString(R.string.alert_24_limit_title),
                            getString(R.string.alert_24_limit_message),
                            NoAction
                        )
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_lovealarm_history_cell, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            var item = list[position]
            val id = item.id
            // Only type "SEND" gets the send arrow; every other type shows the receive arrow.
            if (item.type == "SEND") {
                holder.itemView.findViewById<ImageView>(R.id.ib_link2).setImageDrawable(getDrawable(R.drawable.icon_arrow_send))
            } else {
                holder.itemView.findViewById<ImageView>(R.id.ib_link2).setImageDrawable(getDrawable(R.drawable.icon_arrow_receive))
            }

            // Assigning UNDERLINE_TEXT_FLAG outright replaces any other paint flags the view had.
            holder.itemView.findViewById<TextView>(R.id.tv_number2).paintFlags = Paint.UNDERLINE_TEXT_FLAG
            holder.itemView.findViewById<TextView>(R.id.tv_number2).text =  item.id

            // 날짜 형식 시간 포맷 변환
            val date = DateUtil.getTimeFormat(item.createdAt)
            // createdAt is shown after conversion by DateUtil.getTimeFormat.
            holder.itemView.findViewById<TextView>(R.id.tv_date2).text = date
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    var searchResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    )
    {
        if (it.resultCode == RESULT_OK) {
        }
    }

    var searchConditionResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    )
    {
        if (it.resultCode == RESULT_OK) {
        }
    }

    /**
     * Registered as a property initializer so registration happens before the activity is started,
     * as the Activity Result API requires.
     */
    var searchOptionResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    )
    {
        if (it.resultCode == RESULT_OK) {
            // On RESULT_OK all five extras are read with !!, so SearchOptionActivity must return
            // every one of them.
            startDt = it.data?.getStringExtra("startDt")!!
            endDt = it.data?.getStringExtra("endDt")!!
            searchType = it.data?.getStringExtra("searchType")!!
            sortType = it.data?.getStringExtra("sortType")!!
            dateText = it.data?.getStringExtra("dateText")!!
            setSearchText()
        }
    }

    //아무 동작 없음
    internal object NoAction : () -> Unit {
        /**
         * No-op callback handed to alert when dismissing the dialog needs no action.
         */
        override fun invoke() {}
    }

    //남은시간 표시
    internal class ShowRemainTime(private val latestAt:String,private val activity:LoveAlarmActivity): Runnable {

        /**
         * Runs once per timer tick on the UI thread and writes DateUtil.getRemainTime(latestAt)
         * into tv_remain_time, the text the entry gates compare with "00:00:00".
         */
        override fun run() {
            val remainTime = DateUtil.getRemainTime(latestAt)
            activity.findViewById<TextView>(R.id.tv_remain_time).setText(remainTime)
        }
    }

    //스와이프 사용법. 밀었을때 삭제
    class SwipeToDelete(private val activity: LoveAlarmActivity,private val position:Int) : SwipeGestureListener {

        /**
         * Left swipe asks for confirmation; only on confirm is the entry removed from storage and
         * the list.
         */
        override fun onSwipedLeft(swipeActionView: SwipeActionView): Boolean {

            //최근에 검색한 기록에서 삭제 하시겠습니까?
            val message = activity.getString(R.string.alert_delete_title)
            activity.alert_cancel(message, "") {
                val my_id = SharedPrefUtil.getString(activity, "id", "")
                val old = SharedPrefUtil.getString(activity, "recent_input_$my_id", "")!!
                var recent_rv = JSONArray()
                // Rereads the stored array instead of using the adapter's copy, treating an empty
                // string as an empty list.
                if(old.isNotEmpty()){
                    recent_rv = JSONArray(old)
                }
                // Removes by the index captured at bind time, then writes the shortened array back
                // under the same key.
                recent_rv.remove(position)
                SharedPrefUtil.put(activity, "recent_input_$my_id", recent_rv.toString())

                //리스트 적용
                val adapter_rv1 = activity.findViewById<RecyclerView>(R.id.rv1).adapter as LoveAlarmActivity.Adapter1
                // Gives the adapter the edited array so rv1 matches storage without waiting for
                // the next load1.
                adapter_rv1.list = recent_rv
                activity.findViewById<RecyclerView>(R.id.rv1).adapter?.notifyDataSetChanged()
            }

            return true
        }

        /**
         * A right swipe deletes nothing and only reports the gesture as handled.
         */
        override fun onSwipedRight(swipeActionView: SwipeActionView): Boolean {

            return true

        }

    }
}
