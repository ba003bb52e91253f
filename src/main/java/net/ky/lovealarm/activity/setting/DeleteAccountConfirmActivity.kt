/*
 * Last step of account withdrawal: the confirm button sends the reason codes handed over by the
 * previous screen to the withdraw request, then blanks the stored login details and restarts at
 * the splash screen. The back button only closes this screen.
 */
package net.ky.lovealarm.activity.setting

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.activity.login.SplashActivity
import net.ky.lovealarm.network.RetroClient
import net.ky.lovealarm.network.response.RES_NONE
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

class DeleteAccountConfirmActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_account_confirm)

        findViewById<AppCompatButton>(R.id.bt_back).setOnClickListener {
            finish()
        }

        findViewById<AppCompatButton>(R.id.bt_next).setOnClickListener {
            onSubmit()
        }
    }


    fun onSubmit() {

        // The codes must arrive as an int array extra named "reasons"; if it is absent, the !!
        // throws before any request is built.
        val map = hashMapOf<String, Any>("reasons" to intent.getIntArrayExtra("reasons")!!)
        val call = RetroClient.create().MemberWithdraw(map)
        RetroClient.call(this@DeleteAccountConfirmActivity, call) { b: Boolean, resBody: RES_NONE? ->

            // Clear the stored session and return to the splash screen
            val id = SharedPrefUtil.getString(
                this@DeleteAccountConfirmActivity,
                "id",
                ""
            )
            // The key comes from the stored id, so id 7 blanks "recent_input_7"; with no stored id
            // the key is "recent_input_".
            SharedPrefUtil.put(
                this@DeleteAccountConfirmActivity,
                "recent_input_${id}",
                ""
            )

            SharedPrefUtil.put(
                this@DeleteAccountConfirmActivity,
                "login_type",
                ""
            )

            // These keys are overwritten with empty strings rather than removed, so later reads
            // find "" instead of a missing value.
            SharedPrefUtil.put(
                this@DeleteAccountConfirmActivity,
                "access_token",
                ""
            )

            startActivityClear(
                SplashActivity::class.java
            )
        }
    }

}
