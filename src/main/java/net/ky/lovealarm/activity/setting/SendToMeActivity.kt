/*
 * Lets the user send a test alarm to themselves: the update button fires the self-alarm request,
 * and the screen closes once the callback runs.
 */
package net.ky.lovealarm.activity.setting

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.network.RetroClient
import net.ky.lovealarm.network.response.RES_NONE

class SendToMeActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_to_me)


        findViewById<AppCompatButton>(R.id.bt_back).setOnClickListener {
            finish()
        }

        findViewById<AppCompatButton>(R.id.bt_update).setOnClickListener {


            val call = RetroClient.create().SelfAlarmTest()
            // finish runs whatever the success flag b or the response body holds.
            RetroClient.call(this@SendToMeActivity, call) { b: Boolean, resBody: RES_NONE? ->
                finish()
            }


        }

    }


}
