/*
 * Sends the user to SplashActivity and finishes when LoginChecker refuses re-login; otherwise it
 * shows JoinFragment. introFragmentsListener lets fragments open MainActivity and close this
 * screen.
 */
package net.ky.lovealarm.views

import android.content.Intent
import android.os.Bundle

import net.ky.lovealarm.R
import net.ky.lovealarm.activity.login.SplashActivity
import net.ky.lovealarm.baseui.BaseActivity
import net.ky.lovealarm.databinding.ActivityIntroBinding
import net.ky.lovealarm.util.LoginChecker
import net.ky.lovealarm.views.account.JoinFragment

class IntroActivity : BaseActivity<ActivityIntroBinding>() {
    override val layoutId = R.layout.activity_intro

    val introFragmentsListener: IntroFragmentsListener? = object : IntroFragmentsListener {
        override fun startMain() {
            startActivity(Intent(this@IntroActivity, MainActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!LoginChecker(this).allowPassReLogin()) {
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
            // Returning here keeps onCreate from adding JoinFragment to an activity that is
            // already finishing.
            return
        }

        replaceFragment(JoinFragment())
    }
}
