/*
 * A static screen that shows the open-source notices layout; its only behaviour is a back button
 * that closes it.
 */
package net.ky.lovealarm.activity.setting

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R

class OpenSouceActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_source)

             findViewById<AppCompatButton>(R.id.bt_back).setOnClickListener {
            finish()
        }
    }
}
