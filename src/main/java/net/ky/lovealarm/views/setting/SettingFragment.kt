/*
 * Drives the settings screen: on view creation it fills the version label, fetches server settings
 * to sync the push toggle and cached preferences, and wires buttons for theme, legal pages,
 * licences, logout and withdrawal. Logout first signs out of the provider recorded under
 * login_type. Every exit path then stops the location service, calls the server, clears stored
 * credentials and restarts at IntroActivity. The menu listener comes from MainActivity in onAttach
 * and is dropped in onDetach.
 */
package net.ky.lovealarm.views.setting

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.kakao.auth.Session
import com.linecorp.linesdk.api.LineApiClientBuilder

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import net.ky.lovealarm.R
import net.ky.lovealarm.baseui.BaseFragment
import net.ky.lovealarm.databinding.FragmentSettingBinding
import net.ky.lovealarm.geofence.LocationCheckService
import net.ky.lovealarm.libraries.retrofit.IgnoreCallback
import net.ky.lovealarm.libraries.retrofit.RetrofitManager
import net.ky.lovealarm.libraries.retrofit.UserApi
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.views.FragmentsListener
import net.ky.lovealarm.views.IntroActivity
import net.ky.lovealarm.views.MainActivity
import net.ky.lovealarm.views.MainApplication
import net.ky.lovealarm.views.oss.OSSDialogFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingFragment : BaseFragment<FragmentSettingBinding>() {
    var listener: FragmentsListener? = null
    @LayoutRes
    override val layoutId: Int = R.layout.fragment_setting
    val userApi = RetrofitManager().create(UserApi::class.java)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initValues()

        // Pops this screen off the back stack and asks the host to reopen its menu; with a host
        // other than MainActivity the listener is null and only the pop happens.
        binding.back.setOnClickListener {
            parentFragmentManager.popBackStack()
            listener?.openMenu()
        }

        // The initial state comes from the per-account cache keyed with loginKey, defaulting to
        // OFF so an account with nothing cached shows deselected until the initValues reply
        // overwrites it.
        binding.noticeHeart.isSelected =
            SharedPrefUtil.getString(requireActivity(), "setting_push_notice" + MainApplication.instance.loginKey, "OFF") == "ON"
        // Flips switchHeart's selection and sends the resulting ON or OFF to the server;
        // IgnoreCallback discards the reply and the cache is not updated here.
        binding.noticeHeart.setOnClickListener {
            binding.switchHeart.isSelected = !binding.switchHeart.isSelected
            userApi.updatePush(if (binding.switchHeart.isSelected) "ON" else "OFF").enqueue(IgnoreCallback())
        }

        binding.opensource.setOnClickListener {
            val dialogFragment = OSSDialogFragment()
            dialogFragment.show(parentFragmentManager, "")
        }

        binding.serviceTerms.setOnClickListener { openUrl("https://app-links.example/Service-Agreement") }
        binding.servicePrivacy.setOnClickListener { openUrl("https://official-site.example/x/privacy-policy") }

        //테마 설정
        binding.settingTheme.setOnClickListener {
            // Replaces the shared content container with ThemeFragment and adds it to the back
            // stack so back returns here; commitAllowingStateLoss lets the commit go through even
            // after the host has saved its state.
            parentFragmentManager.beginTransaction().replace(R.id.content_view, ThemeFragment(), tag).apply {
                addToBackStack("")
                commitAllowingStateLoss()
            }
        }

        binding.logout.setOnClickListener {
            logoutByAccountType()
        }

        binding.exit.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.member_withdraw_title)
                .setMessage(R.string.member_withdraw_message)
                .setPositiveButton(R.string.btn_withdraw) { di, _ ->
                    di.dismiss()
                    withDraw()
                }
                .setNegativeButton(R.string.btn_cancel) { di, _ -> di.dismiss() }
                .show()
        }
    }

    private fun initValues() {
        binding.version.text = getVersionString()

        userApi.setting().enqueue(object : Callback<net.ky.lovealarm.model.Setting> {
            override fun onResponse(call: Call<net.ky.lovealarm.model.Setting>, response: Response<net.ky.lovealarm.model.Setting>) {
                // The reply can arrive after the fragment is detached, when binding and activity
                // are no longer usable, so it is dropped then.
                if (activity == null || !isAdded) return
                if (response.isSuccessful) {
                    // A successful body updates the toggle and caches the push and marketing flags
                    // under keys suffixed with the current loginKey; a failure leaves the cached
                    // values as they were.
                    response.body()?.let {
                        binding.noticeHeart.isSelected = it.push == "ON"
                        SharedPrefUtil.put(activity!!, "setting_push_notice" + MainApplication.instance.loginKey, it.push)
                        SharedPrefUtil.put(activity!!, "setting_marketing_notice" + MainApplication.instance.loginKey, it.marketingAgreement)
                    }
                }
            }

            override fun onFailure(call: Call<net.ky.lovealarm.model.Setting>, t: Throwable) {
                // no-op
            }
        })
    }

    // installed version / version from the app info, falling back to the installed one
    private fun getVersionString(): String {
        // Example: installed 1.4.0 with an empty server version gives "1.4.0 / 1.4.0", and server
        // version 1.5.0 gives "1.4.0 / 1.5.0".
        val packageManager = requireContext().packageManager
        val versionName = packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        var ver = MainApplication.instance.appInfo?.info?.version
        if (ver.isNullOrEmpty()) {
            ver = versionName
        }
        return "$versionName / $ver"
    }

    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    override fun onDestroy() {
        listener?.onDestroy()
        super.onDestroy()
    }

    private fun logoutByAccountType() {
        // Dispatches on the provider stored at login; an empty or unknown value skips provider
        // sign-out and goes straight to the server logout.
        when (SharedPrefUtil.getString(requireContext(), "login_type", "")) {
            "GOOGLE" -> {
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestServerAuthCode(getString(R.string.server_client_id))
                    .requestEmail()
                    .build()
                // The server logout waits until Google sign-out completes, whether it succeeded or
                // failed.
                GoogleSignIn.getClient(requireActivity(), gso)
                    .signOut()
                    .addOnCompleteListener(requireActivity()) {
                        requestLogoutApi()
                    }
            }
            "LINE" -> {
                // LINE logout runs fire-and-forget on the IO scheduler; its result is ignored, and
                // requestLogoutApi below runs at once without waiting for it.
                Single
                    .fromCallable {
                        val client = LineApiClientBuilder(this.context!!, "YOUR_LINE_CHANNEL_ID").build()
                        val response = client.logout()
                        return@fromCallable response.isSuccess
                    }
                    .subscribeOn(Schedulers.io())
                    .subscribe()
                requestLogoutApi()
            }
            "KAKAO" -> {
                Session.getCurrentSession().close()
                requestLogoutApi()
            }
            else -> requestLogoutApi()
        }
    }

    private fun requestLogoutApi() {
        //강제 백그라운드 서비스 종료.
        turnOffService()

        // Both outcomes clear local credentials and return to IntroActivity, so the device logs
        // out even when the server call fails.
        userApi.logout().enqueue(object : Callback<java.lang.Void> {
            override fun onResponse(call: Call<java.lang.Void>, response: Response<java.lang.Void>) {
                if (activity == null || !isAdded) return
                removeAccessValues()
                requestIntroActivity()
            }

            override fun onFailure(call: Call<java.lang.Void>, t: Throwable) {
                if (activity == null || !isAdded) return
                removeAccessValues()
                requestIntroActivity()
            }
        })
    }

    fun withDraw() {
        //강제 백그라운드 서비스 종료.
        turnOffService()

        // Here, unlike logout, local state is cleared only on a successful reply. A non-success
        // reply does nothing further, and a network failure only shows a toast, while the location
        // service stopped above stays stopped.
        userApi.withdraw().enqueue(object : Callback<java.lang.Void> {
            override fun onResponse(call: Call<java.lang.Void>, response: Response<java.lang.Void>) {
                if(activity == null || !isAdded) return
                if (response.isSuccessful) {
                    removeAccessValues()
                    requestIntroActivity()
                }
            }
            override fun onFailure(call: Call<java.lang.Void>, t: Throwable) {
                showToast(R.string.error_message_api_common)
            }
        })
    }

    private fun turnOffService() {
        requireContext().stopService(Intent(context, LocationCheckService::class.java))
    }

    private fun removeAccessValues() {
        SharedPrefUtil.put(requireActivity(), "login_type", "")
        SharedPrefUtil.put(requireActivity(), "access_token", "")
        SharedPrefUtil.put(requireActivity(), "access_time_lastest", "")
        // This key is built from loginKey, so it has to be written before loginKey is reset two
        // lines below.
        SharedPrefUtil.put(requireActivity(), "dwell_saved_heart" + MainApplication.instance.loginKey, 0)
        MainApplication.instance.user = null
        MainApplication.instance.loginKey = ""
    }

    fun requestIntroActivity() {
        // Finishing the host after launching IntroActivity keeps back navigation from returning to
        // the logged-out screen.
        startActivity(Intent(activity, IntroActivity::class.java))
        requireActivity().finish()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a MainActivity host supplies a listener; any other context leaves it null, so the
        // openMenu and onDestroy notifications are skipped.
        listener = (context as? MainActivity)?.fragmentListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
