/*
 * Tests for LoveAlarmActivity and the sending flow from IDInput1Activity to IDInput4Activity. Each
 * test starts signed in as me, with a second member called friend to send to or receive from. The
 * screen's two tabs are used in turn: recent inputs (rv1, stored as JSON under
 * "recent_input_<id>") and alarm history (rv2, loaded from the server). Results from the search
 * options activity are passed back to the screen by hand. Alerts are read from the dialog AppHost
 * reports, and server effects through Backend.
 */
package net.ky.lovealarm

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.ky.lovealarm.AppHost.app
import net.ky.lovealarm.activity.lovealarm.IDInput1Activity
import net.ky.lovealarm.activity.lovealarm.IDInput4Activity
import net.ky.lovealarm.activity.lovealarm.LoveAlarmActivity
import net.ky.lovealarm.activity.lovealarm.SearchOptionActivity
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.utils.DateUtil
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

/** The love alarm screen, its search options and sending a love alarm (IDInput1 -> IDInput4). */
@RunWith(RobolectricTestRunner::class)
class LoveAlarmTest {
    private lateinit var me: Backend.Member
    private lateinit var friend: Backend.Member

    @Before
    fun setUp() {
        me = Backend.startSignedIn()
        friend = Backend.signIn("friend")
        // The member's id is also stored under the "id" preference key, next to the session that
        // startSignedIn leaves.
        SharedPrefUtil.put(app, "id", me.id)
    }

    /**
     * childCount counts the rows laid out, not the adapter's items, so the waits below depend on
     * the rows being bound.
     */
    private fun rows(screen: LoveAlarmActivity, list: Int) = screen.findViewById<RecyclerView>(list).childCount

    /**
     * The !! fails the test at once when no dialog is showing.
     */
    private fun alertText() = AppHost.dialog()!!.findViewById<TextView>(R.id.tv_text).text.toString()

    @Test
    fun within24HoursTheScreenCountsDownListsTheHistoryAndRefusesANewId() {
        // me sending to friend starts the 24-hour window, which is why the countdown begins at
        // "23:59:".
        Backend.sendAlarm(me, friend)
        val screen = AppHost.start(LoveAlarmActivity::class.java)
        val remain = screen.findViewById<TextView>(R.id.tv_remain_time)
        AppHost.waitUntil { remain.text.startsWith("23:59:") }
        // cb_tap2 switches to the history list and cb_tap1 back to recent inputs.
        screen.findViewById<View>(R.id.cb_tap2).performClick()
        AppHost.waitUntil { rows(screen, R.id.rv2) == 1 }
        val row = screen.findViewById<RecyclerView>(R.id.rv2).getChildAt(0)
        assertEquals(friend.id, row.findViewById<TextView>(R.id.tv_number2).text.toString())

        screen.findViewById<View>(R.id.cb_tap1).performClick()
        screen.findViewById<View>(R.id.bt_enter_id).performClick()
        assertEquals(app.getString(R.string.alert_24_limit_message), alertText())
        // After the refusal no activity is started, so the ID entry screen never opens.
        assertTrue(shadowOf(app).nextStartedActivity == null)

        // each new countdown ends the timer thread of the one before
        fun timers() = Thread.getAllStackTraces().keys.filter { it.name == "TIMER" && it.isAlive }.toSet()
        val before = timers()
        // Three countdowns are started in a row. At most one new TIMER thread may remain once the
        // earlier ones end.
        repeat(3) { screen.setTime(Instant.now().toString()) }
        AppHost.waitUntil { (timers() - before).size <= 1 }
    }

    @Test
    fun historyDatesKeepTheirCalendarYear() {
        // 30 December 2019 falls in week 1 of week-based year 2020, so printing a week-based year
        // would give "2020" here. The prefix "2019-12-3" accepts the 30th or the 31st.
        assertTrue(DateUtil.getTimeFormat("2019-12-30T12:00:00Z").startsWith("2019-12-3"))
    }

    @Test
    fun recentInputIsDeletedBySwipingLeftAndConfirming() {
        // Two saved inputs, with 11111111 first in the list and so in the first row.
        val recent = JSONArray().put(org.json.JSONObject().put("id", "11111111").put("date", "2026-12-01 10:00:00"))
            .put(org.json.JSONObject().put("id", "22222222").put("date", "2026-12-02 10:00:00"))
        SharedPrefUtil.put(app, "recent_input_${me.id}", recent.toString())
        val screen = AppHost.start(LoveAlarmActivity::class.java)
        AppHost.waitUntil { rows(screen, R.id.rv1) == 2 }

        val swipe = screen.findViewById<RecyclerView>(R.id.rv1).getChildAt(0).findViewById<View>(R.id.swipe_view)
        val t = SystemClock.uptimeMillis()
        // One gesture, all with down time t: down at x 250, moves to 150 and then to 40, and up at
        // 40, which is a 210-pixel swipe to the left on the first row.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 250f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 40f)) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, action, x, 10f, 0))
        }
        assertEquals(app.getString(R.string.alert_delete_title), AppHost.dialog()!!.findViewById<TextView>(R.id.tv_title).text.toString())
        AppHost.dialog()!!.findViewById<Button>(R.id.btn_ok).performClick()

        AppHost.waitUntil { rows(screen, R.id.rv1) == 1 }
        // The deletion is written to the preference: the only entry left, 22222222, is now first.
        assertEquals("22222222", JSONArray(SharedPrefUtil.getString(app, "recent_input_${me.id}", "")).getJSONObject(0).getString("id"))
    }

    @Test
    fun searchOptionsFilterTheHistoryAndACustomRangeIsLimitedTo92Days() {
        // friend to me is a received alarm and me to third a sent one, giving two history rows
        // before filtering.
        Backend.sendAlarm(friend, me)
        Backend.sendAlarm(me, Backend.signIn("third"))
        val screen = AppHost.start(LoveAlarmActivity::class.java)
        screen.findViewById<View>(R.id.cb_tap2).performClick()
        AppHost.waitUntil { rows(screen, R.id.rv2) == 2 }

        screen.findViewById<View>(R.id.fl_search_option).performClick()
        val option = AppHost.follow(screen, until = SearchOptionActivity::class.java)
        option.findViewById<View>(R.id.rg_type3).performClick()
        option.findViewById<View>(R.id.rg_sort2).performClick()
        // rg_date4 is the custom range. A start 100 days back exceeds the 92-day limit, so OK is
        // disabled and the limit notice shows.
        option.findViewById<View>(R.id.rg_date4).performClick()
        val ok = option.findViewById<View>(R.id.bt_ok)
        fun pickStart(date: LocalDate) {
            option.findViewById<View>(R.id.tv_start_date).performClick()
            val picker = AppHost.dialog() as DatePickerDialog
            // DatePickerDialog counts months from 0 and LocalDate from 1, hence monthValue - 1.
            picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppHost.idle()
        }
        pickStart(LocalDate.now().minusDays(100))
        assertFalse(ok.isEnabled)
        assertEquals(View.VISIBLE, option.findViewById<View>(R.id.tv_month_limit).visibility)
        // Choosing a preset range clears the limit, and going back to a custom start 30 days ago
        // keeps OK enabled.
        option.findViewById<View>(R.id.rg_date2).performClick()
        assertTrue(ok.isEnabled)
        assertEquals(View.GONE, option.findViewById<View>(R.id.tv_month_limit).visibility)
        option.findViewById<View>(R.id.rg_date4).performClick()
        pickStart(LocalDate.now().minusDays(30))
        assertTrue(ok.isEnabled)

        ok.performClick()
        // Hands the option screen's result code and intent to the screen's result handling, which
        // applies the filter.
        shadowOf(screen).receiveResult(option.intent, shadowOf(option).resultCode, shadowOf(option).resultIntent)
        AppHost.waitUntil { rows(screen, R.id.rv2) == 1 }
        // Only the received alarm from friend is left after the type filter.
        assertEquals(friend.id, screen.findViewById<RecyclerView>(R.id.rv2).getChildAt(0).findViewById<TextView>(R.id.tv_number2).text.toString())
        // The summary joins the chosen type, date and sort labels with " · ".
        assertEquals(
            app.getString(R.string.search_type_recive_list) + " · " + app.getString(R.string.search_date_input) + " · " + app.getString(R.string.search_sort_desc),
            screen.findViewById<TextView>(R.id.tv_search_text).text.toString()
        )
    }

    @Test
    fun sendingALoveAlarmChecksTheIdThenRecordsItAndCountsDown() {
        val send = AppHost.start(IDInput1Activity::class.java)
        val field = send.findViewById<EditText>(R.id.et_id)
        send.findViewById<View>(R.id.bt_next).performClick()
        // With the field empty, the check fails on the device before any server call.
        assertEquals(app.getString(R.string.idinput_empty_id), alertText())

        field.setText("99999999")
        send.findViewById<View>(R.id.bt_next).performClick()
        // 99999999 belongs to no member. That alert shows only after the server replies, so it is
        // polled.
        AppHost.waitUntil { AppHost.dialog()?.findViewById<TextView>(R.id.tv_text)?.text == app.getString(R.string.idinput_unavailable_id) }

        field.setText(friend.id)
        send.findViewById<View>(R.id.bt_next).performClick()
        val sent = AppHost.follow(send, until = IDInput4Activity::class.java)
        assertTrue(sent.findViewById<TextView>(R.id.tv_id).text.contains(friend.id))
        AppHost.waitUntil { sent.findViewById<TextView>(R.id.tv_remain_time).text.startsWith("23:59:") }
        // A successful send puts friend's id first among recent inputs and adds one like to friend
        // on the server.
        assertEquals(friend.id, JSONArray(SharedPrefUtil.getString(app, "recent_input_${me.id}", "")).getJSONObject(0).getString("id"))
        assertEquals(1L, Backend.info(friend.token)["likes"].asLong)
    }
}
