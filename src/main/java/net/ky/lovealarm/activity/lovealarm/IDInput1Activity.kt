/*
 * Takes a Heart ID from the user and checks it with MemberAvailable. Only when the server reports
 * it available does it send HeartsAlarm with that id. Once both calls succeed, it opens
 * IDInput4Activity with the same id and closes itself.
 */
package net.ky.lovealarm.activity.lovealarm

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.network.RetroClient

//사랑의 경보 보내기 (Heart ID 입력)
class IDInput1Activity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_id_input1)

        findViewById<Button>(R.id.bt_close).setOnClickListener {
            finish()
        }

        //받은 아이디 (최근 입력, 히스토리)
        findViewById<EditText>(R.id.et_id).setText(intent.getStringExtra("id"))

        findViewById<Button>(R.id.bt_next).setOnClickListener {
            // The input is trimmed, so text made only of spaces counts as empty and never reaches
            // send.
            val id = findViewById<EditText>(R.id.et_id).text.toString().trim()
            if (id.isEmpty()) {
                alert("", getString(R.string.idinput_empty_id)) {}
            } else {
                send(id)
            }
        }
    }

    //아이디 확인 후 전송
    fun send(id: String) {
        RetroClient.call(this, RetroClient.create().MemberAvailable(id)) { success, response ->
            if (!success) {
                networkError()
            } else if (!response!!.available) {
                alert("", getString(R.string.idinput_unavailable_id)) {}
            } else {
                // This second call starts inside the first call's callback, so no alarm goes out
                // unless the availability check succeeded.
                RetroClient.call(this, RetroClient.create().HeartsAlarm(hashMapOf<String, Any>("id" to id))) { sent, _ ->
                    if (sent) {
                        val intent = Intent(this, IDInput4Activity::class.java)
                        intent.putExtra("id", id)
                        startActivity(intent)
                        // Finishing after starting the next screen takes this one off the back
                        // stack.
                        finish()
                    } else {
                        networkError()
                    }
                }
            }
        }
    }
}
