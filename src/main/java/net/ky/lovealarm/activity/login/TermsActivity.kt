/*
 * Keeps the all box and two term boxes in sync, enables start only while cb_terms1 is checked, and
 * on start submits the agreement and then the marketing choice before opening MainActivity.
 */
package net.ky.lovealarm.activity.login

import android.os.Bundle

import kotlinx.android.synthetic.main.activity_terms.*

import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.activity.main.MainActivity
import net.ky.lovealarm.network.RetroClient

class TermsActivity : BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_terms)

		bt_start.setOnClickListener {
			startActivityClear(MainActivity::class.java)
		}

		// Restyles the all row on every change, including changes made in code by the handlers
		// below.
		cb_all.setOnCheckedChangeListener { _, isChecked ->
			if (isChecked) {
				fl_all_background.setBackground(getDrawable(R.drawable.back_rounded_background_8_border_blue))
				tv_all_text.setTextColor(getColor(R.color.light_blue))
			} else {
				fl_all_background.setBackground(getDrawable(R.drawable.back_rounded_background_8_border_lite_gray))
				tv_all_text.setTextColor(getColor(R.color.grayE3))
			}
			bt_start.isEnabled = cb_terms1.isChecked
		}
		fl_all_background.setOnClickListener {
			// One tap sets both term boxes to the new all state, so start becomes enabled exactly
			// when all turns on.
			cb_all.isChecked = !cb_all.isChecked
			cb_terms1.isChecked = cb_all.isChecked
			cb_terms2.isChecked = cb_all.isChecked
			bt_start.isEnabled = cb_terms1.isChecked
		}
		cb_terms1.setOnClickListener {
			// All stays checked only while both terms are.
			cb_all.isChecked = cb_terms1.isChecked && cb_terms2.isChecked
			bt_start.isEnabled = cb_terms1.isChecked
		}
		cb_terms2.setOnClickListener {
			cb_all.isChecked = cb_terms1.isChecked && cb_terms2.isChecked
		}
		bt_start.setOnClickListener {
			onNext()
		}
	}

	fun onNext() {
		// The marketing call, carrying cb_terms2, runs only after the agreement succeeds; either
		// failure calls networkError.
		RetroClient.call(this, RetroClient.create().Agreement()) { code, responseBody ->
			if (code == true) {
				RetroClient.call(this, RetroClient.create().MarketingAgreement(cb_terms2.isChecked)) { code, responseBody ->
					if (code == true) {
						startActivityClear(MainActivity::class.java)
					} else {
						networkError()
					}
				}
			} else {
				networkError()
			}
		}
	}
}
