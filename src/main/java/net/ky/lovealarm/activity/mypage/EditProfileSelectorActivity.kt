/*
 * Shows a chooser layout where tapping the backdrop closes the screen, and the photo and album
 * rows call goToCamera and goToAlbum from BaseActivity.
 */
package net.ky.lovealarm.activity.mypage

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R

class EditProfileSelectorActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile_selector)

        // Tapping fl_main finishes the activity and returns without making any choice.
        findViewById<FrameLayout>(R.id.fl_main).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_take_photo).setOnClickListener {
            goToCamera()
        }
        findViewById<TextView>(R.id.tv_album).setOnClickListener {
            goToAlbum()
        }
        findViewById<TextView>(R.id.tv_default).setOnClickListener {

        }
    }
}
