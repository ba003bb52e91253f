/*
 * Runs at app launch. It stores the push token and keeps the device on exactly one
 * language-specific notice topic. It fires an app-info request that only reacts to failure, and
 * applies the saved or device language to resources. On each start it copies dynamic-link query
 * values into shared preferences. Routing follows the stored "login_type": GOOGLE signs in again
 * and exchanges the token through requestAuthentication, KAKAO opens main, and any other value
 * asks LoginChecker whether re-login can be skipped. Shared preferences carry the values between
 * these steps, such as "from_member_oauth_id" and "push_token", which requestAuthentication sends.
 */
package net.ky.lovealarm.activity.login

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log

import androidx.core.os.ConfigurationCompat

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.messaging.FirebaseMessaging
import com.gun0912.tedpermission.provider.TedPermissionProvider

import java.util.Locale
import java.util.Timer

import kotlin.concurrent.schedule

import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.activity.main.MainActivity
import net.ky.lovealarm.network.RetroClient
import net.ky.lovealarm.utils.DateUtil
import net.ky.lovealarm.utils.LoginChecker
import net.ky.lovealarm.utils.SNSLogin
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import org.threeten.bp.ZonedDateTime

class SplashActivity : BaseActivity() {
	/**
	 * Constant names are used as they stand in topic names, so zh_CN yields "prod_notice_zh_CN",
	 * and renaming a constant changes its topic.
	 */
	enum class SupportedLanguage {
		ko, en, ja, zh_CN, es
	}
	private fun getTopicName(loc: SupportedLanguage): String {
		return "prod_notice_$loc"
	}
	/**
	 * Walks every language so only the chosen topic stays subscribed: for ja it subscribes
	 * "prod_notice_ja" and unsubscribes the other four, dropping any topic left from an earlier
	 * device language.
	 */
	private fun subscribeTopic(loc: SupportedLanguage) {
		for (lang in SupportedLanguage.values()) {
			if (lang == loc) {
				FirebaseMessaging.getInstance().subscribeToTopic(getTopicName(lang))
				Log.d("LOCALE", "Subscribing to '${getTopicName(lang)}'...")
			} else {
				FirebaseMessaging.getInstance().unsubscribeFromTopic(getTopicName(lang))
				Log.d("LOCALE", "Removing subscription from '${getTopicName(lang)}'...")
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_splash)
		initFirebaseMessaging()

		checkBeforeLogin()
		// Only a failed call is acted on; the response body is not read here.
		RetroClient.call(this, RetroClient.create().AppInfo("ANDROID")) { code, responseBody ->
			if (!code) {
				networkError()
			}
		}

		// saved language, or the device language when none is saved
		var language = SharedPrefUtil.getString(this, "setting_language", "")!!
		if (language.isEmpty()) {
			language = Locale.getDefault().language
		}
		val config = TedPermissionProvider.context.resources.configuration
		// Built from the language code alone, so a saved or default value such as "en" carries no
		// region into the configuration.
		val locale = Locale(language)
		config.setLocale(locale)
		resources.updateConfiguration(config, resources.displayMetrics)
	}

	override fun onStart() {
		super.onStart()

		// handle dynamic deep link
		handleDynamicLink()
	}

	/**
	 * Runs from onStart, so it runs on every start, not only on first creation.
	 */
	private fun handleDynamicLink() {
		log("handleDynamicLink")
		val action: String? = intent?.action
		val data: Uri? = intent?.data
		log("Intent Action: $action")
		log("Intent Data: $data")
		FirebaseDynamicLinks.getInstance()
				.getDynamicLink(intent)
				.addOnSuccessListener(this) { pendingDynamicLinkData ->
					val deepLink: Uri? = pendingDynamicLinkData?.link
					log("Dynamic Link: $deepLink")

					if (deepLink != null) {
						// parse oauth id
						val deepLinkUrl: HttpUrl? = deepLink.toString().toHttpUrlOrNull()
						if (deepLinkUrl != null) {
							// A missing "mid" is stored as an empty string, so any link that
							// parses as a URL overwrites the earlier inviter id.
							val fromOAuthId = deepLinkUrl.queryParameter("mid") ?: ""
							SharedPrefUtil.put(this, "from_member_oauth_id", fromOAuthId)
							log("Set FROM_MEMBER_OAUTH_ID to '$fromOAuthId'.")
							val dlaType = deepLinkUrl.queryParameter("type") ?: ""
							// Only type=action keeps the whole link string, e.g.
							// "...?type=action&mid=42" is stored intact.
							if (dlaType == "action") {
								val dlaUrl = deepLink.toString() // save the entire url
								SharedPrefUtil.put(this, "deep_link_action_string", dlaUrl)
								log("Deep link type is '$dlaType'.")
								log("Deep link action string is is '$dlaUrl'.")
							}
							val badgeKey = deepLinkUrl.queryParameter("badgekey") ?: ""
							// Stored only when present, so an earlier badge key survives links
							// without one.
							if (badgeKey.isNotEmpty()) { // save the badge key
								SharedPrefUtil.put(this, "deep_link_action_badgekey", badgeKey)
							}
						}
					}
				}
				.addOnFailureListener(this) { e -> log("getDynamicLink:onFailure $e") }
	}

	private fun checkBeforeLogin() {
		log("checkBeforeLogin")
		val loginType = SharedPrefUtil.getString(this, "login_type", "")
		log("loginType: $loginType")
		if (loginType == "GOOGLE") {
			SNSLogin(this).loginGoogle { code, idToken ->
				if (code == true) {
					requestAuthentication(idToken, "GOOGLE")
				} else {
					timesAfterLaunch(1000) {
						startActivityClear(LoginActivity::class.java)
					}
				}
			}
		} else if (loginType == "KAKAO") {
			timesAfterLaunch(1000) {
				startActivityClear(MainActivity::class.java)
			}
		} else {
			// Reached for any other value, including an empty or missing login type.
			var superChecker = LoginChecker(this)
			if (superChecker.allowPassReLogin()) {
				timesAfterLaunch(3000) {
					val mainIntent = Intent(this, MainActivity::class.java)
					// Copies the launch intent's extras into MainActivity. This path calls
					// finish() instead of using startActivityClear.
					if (intent != null) {
						val oldExtras = intent!!.extras
						if (oldExtras != null)
							mainIntent.putExtras(oldExtras)
					}
					startActivity(mainIntent)
					finish()
				}
				log("allowPassReLogin: passed")
			} else {
				timesAfterLaunch(3000) {
					startActivityClear(LoginActivity::class.java)
				}
			}
		}
	}

	/**
	 * The push token is whatever initFirebaseMessaging has stored so far, which is an empty string
	 * if the token task has not finished. ANDROID_ID is sent as the device id.
	 */
	fun requestAuthentication(authCode: String, joinType: String) {
		val pushToken = SharedPrefUtil.getString(this, "push_token", "")!!
		val fromMemberOAuthId = SharedPrefUtil.getString(this, "from_member_oauth_id", "")!!
		val androidId = Settings.Secure.getString(TedPermissionProvider.context.contentResolver, Settings.Secure.ANDROID_ID)
		val param = hashMapOf<String, Any>(
				"authCode" to authCode,
				"provider" to joinType,
				"messageToken" to pushToken,
				"nickname" to "",
				"fromMemberOAuthId" to fromMemberOAuthId,
				"deviceId" to androidId
		)
		RetroClient.call(this, RetroClient.create().Authorize(param)) { code, responseBody ->
			if (code == true) {
				// Login type and access token are saved only after the server accepts the request.
				// A false agreement flag sends the user to the terms screen without recording an
				// access time.
				SharedPrefUtil.put(this, "login_type", joinType)
				SharedPrefUtil.put(this, "access_token", responseBody!!.accessToken)

				if (responseBody.agreement == true) {
					SharedPrefUtil.put(this, "access_time_lastest", DateUtil.toTimeStamp(ZonedDateTime.now()))
					startActivityClear(MainActivity::class.java)
				} else
					startActivityClear(TermsActivity::class.java)
			} else {
				networkError()
			}

		}
	}

	/**
	 * The callback runs on the Timer's own thread after duration milliseconds, and each call
	 * creates a new Timer.
	 */
	private fun timesAfterLaunch(duration: Long, excu: () -> Unit) {
		val timer = Timer("TIMER", false);
		val task = timer.schedule(duration) { excu() }
	}

	private fun initFirebaseMessaging() {
		// The token arrives asynchronously. On failure the stored push_token is left unchanged,
		// and a null result is stored as "".
		FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
			if (!task.isSuccessful) {
				return@OnCompleteListener
			}
			val token = task.result ?: ""
			SharedPrefUtil.put(this, "push_token", token)
		})

		// unsubscribe from the "notice" topic
		FirebaseMessaging.getInstance().unsubscribeFromTopic("notice")

		// then, subscribe to the topic matching the current locale
		val localeList = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
		if (localeList.size() > 0) {
			// Matches by prefix, so "en_US" and "en" both map to en and every zh variant maps to
			// zh_CN. Anything unmatched, such as "fr_FR", falls back to ko. An empty locale list
			// changes no topic.
			val locale = localeList.get(0).toString() // eg. en_US, ja
			if (locale.startsWith("ko"))
				subscribeTopic(SupportedLanguage.ko)
			else if (locale.startsWith("en"))
				subscribeTopic(SupportedLanguage.en)
			else if (locale.startsWith("es"))
				subscribeTopic(SupportedLanguage.es)
			else if (locale.startsWith("ja"))
				subscribeTopic(SupportedLanguage.ja)
			else if (locale.startsWith("zh"))
				subscribeTopic(SupportedLanguage.zh_CN)
			else // default
				subscribeTopic(SupportedLanguage.ko)
		}
	}
}
