/*
 * Robolectric tests that end a signed-in session from settings, either by logging out or by
 * withdrawing the account, against the test backend. setUp starts the backend with one signed-in
 * member and stores the login type and member id in shared preferences, which both tests then
 * expect to see blanked. Each test drives the real activities through AppHost: it clicks views,
 * idles the main looper and follows started activities until LoginActivity is on top. The
 * withdrawal test also checks that the server rejects the old token.
 */
package net.ky.lovealarm

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.ky.lovealarm.AppHost.app
import net.ky.lovealarm.activity.login.LoginActivity
import net.ky.lovealarm.activity.setting.DeleteAccountActivity
import net.ky.lovealarm.activity.setting.DeleteAccountConfirmActivity
import net.ky.lovealarm.activity.setting.SettingActivity
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Ending the session from settings: logout, and deleting the account. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var me: Backend.Member

    @Before
    fun setUp() {
        me = Backend.startSignedIn()
        // Set so the test can see it cleared afterwards; KAKAO matches the default provider of
        // Backend.signIn.
        SharedPrefUtil.put(app, "login_type", "KAKAO")
        SharedPrefUtil.put(app, "id", me.id)
    }

    @Test
    fun logoutAfterConfirmingClearsTheSessionAndRestartsAtLogin() {
        val settings = AppHost.start(SettingActivity::class.java)
        settings.findViewById<View>(R.id.fl_logout).performClick()
        assertEquals(app.getString(R.string.setting_is_logout), AppHost.dialog()!!.findViewById<TextView>(R.id.tv_text).text.toString())
        AppHost.dialog()!!.findViewById<Button>(R.id.btn_ok).performClick()
        // Runs the work queued on the main looper by the OK click before the preferences are read.
        AppHost.idle()
        assertEquals("", SharedPrefUtil.getString(app, "access_token", "x"))
        assertEquals("", SharedPrefUtil.getString(app, "login_type", "x"))
        assertTrue(AppHost.follow(settings, until = LoginActivity::class.java) is LoginActivity)
    }

    @Test
    fun deletingTheAccountNeedsAReasonThenWithdrawsAndRestartsAtLogin() {
        // A recent-input entry keyed by the member id, so the test can check that withdrawal also
        // removes per-member data.
        SharedPrefUtil.put(app, "recent_input_${me.id}", """[{"id":"11111111","date":"2026-12-01 10:00:00"}]""")
        val reasons = AppHost.start(DeleteAccountActivity::class.java)
        val list = reasons.findViewById<RecyclerView>(R.id.rv)
        val next = reasons.findViewById<View>(R.id.bt_next)
        // The list fills asynchronously; waiting for more than four children ensures rows 1 and 4
        // exist before they are tapped.
        AppHost.waitUntil { list.childCount > 4 }
        assertEquals(8, list.adapter!!.itemCount)
        assertEquals(app.getString(R.string.delete_account_reason_text0), list.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString())
        assertFalse(next.isEnabled)

        // Each tap clicks a row's fl_main and idles, so the checkbox and the next button have
        // updated before the assertions.
        fun tap(row: Int) {
            list.getChildAt(row).findViewById<View>(R.id.fl_main).performClick()
            AppHost.idle()
        }
        tap(1)
        assertTrue(next.isEnabled)
        assertTrue(list.getChildAt(1).findViewById<CheckBox>(R.id.cb).isChecked)
        // A second tap on row 1 unchecks it, and with nothing chosen next is disabled again.
        tap(1)
        assertFalse(next.isEnabled)
        tap(1)
        tap(4)
        next.performClick()
        val confirm = AppHost.follow(reasons, until = DeleteAccountConfirmActivity::class.java)
        // Rows 1 and 4 arrive as reasons 2 and 5, so the extra carries positions counted from one.
        assertArrayEquals(intArrayOf(2, 5), confirm.intent.getIntArrayExtra("reasons"))

        confirm.findViewById<View>(R.id.bt_next).performClick()
        assertTrue(AppHost.follow(confirm, until = LoginActivity::class.java) is LoginActivity)
        assertEquals("", SharedPrefUtil.getString(app, "access_token", "x"))
        assertEquals("", SharedPrefUtil.getString(app, "login_type", "x"))
        assertEquals("", SharedPrefUtil.getString(app, "recent_input_${me.id}", "x"))
        // the server no longer knows the member
        val error = runCatching { Backend.info(me.token) }.exceptionOrNull()
        // Backend.call fails with a message that ends in the HTTP code, so a 401 shows the old
        // token no longer works.
        assertTrue(error?.message.orEmpty().endsWith(": 401"))
    }
}
