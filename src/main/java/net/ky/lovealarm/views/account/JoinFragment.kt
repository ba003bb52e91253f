/*
 * Shows the current user's profile image and nickname on a sign-up screen, keeps the confirm
 * button enabled only while the required terms box is checked, and registers the member through
 * the user API. The confirm button serves two steps told apart by its label: it first sends the
 * registration request, and after a successful response its label changes so the next tap asks the
 * intro listener to open the main screen. The listener comes from the hosting activity on attach
 * and is cleared on detach.
 */
package net.ky.lovealarm.views.account

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import net.ky.lovealarm.R
import net.ky.lovealarm.baseui.BaseFragment
import net.ky.lovealarm.databinding.FragmentJoinBinding
import net.ky.lovealarm.libraries.glide.GlideLoader
import net.ky.lovealarm.libraries.retrofit.RetrofitManager
import net.ky.lovealarm.libraries.retrofit.UserApi
import net.ky.lovealarm.model.JoinMember
import net.ky.lovealarm.model.User
import net.ky.lovealarm.util.DateUtil
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.views.IntroActivity
import net.ky.lovealarm.views.IntroFragmentsListener
import net.ky.lovealarm.views.MainApplication

import org.threeten.bp.ZonedDateTime

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class JoinFragment : BaseFragment<FragmentJoinBinding>() {
    override val layoutId = R.layout.fragment_join

    var listener: IntroFragmentsListener? = null
    var user: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once here, so a user set later is not picked up; when null, the profile section
        // stays unfilled and the request sends an empty nickname.
        user = MainApplication.getInstance().user
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (user != null) {
            //유저 프로필
            if (!user!!.profileUrl.isNullOrEmpty()) {
                GlideLoader.loadCircle(user!!.profileUrl, binding.image)
            } else {
                GlideLoader.loadCircle(R.drawable.profile_anon, binding.image)
            }

            binding.nickName.text = user!!.nickname
        }

        binding.confirm.setOnClickListener {
            with(binding.confirm) {
                // The step is chosen by comparing the button's current text with the two string
                // resources; any other text makes the tap do nothing.
                when (text) {
                    getString(R.string.join_confirm) -> requestMemberStart()
                    getString(R.string.app_start) -> {
                        listener?.startMain()
                    }
                }
            }
        }

        binding.all.setOnClickListener {
            // The new state is the inverse of the all box, and all three boxes are set to it, so
            // tapping when only one box is checked clears the all box's opposite state
            // consistently.
            val isSelected = !binding.checkAll.isSelected
            with(binding) {
                checkAll.isSelected = isSelected
                checkNecessary.isSelected = isSelected
                checkOption.isSelected = isSelected
                confirm.isEnabled = isSelected
            }
        }

        binding.necessary.setOnClickListener {
            with(binding) {
                val isSelected = !checkNecessary.isSelected
                checkNecessary.isSelected = isSelected
                // The all box is checked only when both the required and optional boxes end up
                // checked.
                checkAll.isSelected = (isSelected && checkOption.isSelected)
                confirm.isEnabled = isSelected
            }
        }

        binding.option.setOnClickListener {
            with(binding) {
                val isSelected = !checkOption.isSelected
                // The optional box leaves the confirm button alone because only the required box
                // gates it.
                checkOption.isSelected = isSelected
                checkAll.isSelected = (isSelected && checkNecessary.isSelected)
            }
        }

        binding.necessaryTerms.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://lovealarm.page.link/Service-Agreement"))
            startActivity(intent)
        }
    }

    private fun requestMemberStart() {
        val api = RetrofitManager().create(UserApi::class.java)
        // The optional box's current state is sent with the request, alongside the nickname or an
        // empty string.
        api.start(JoinMember(0, user?.nickname ?: "", binding.checkOption.isSelected))
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.isSuccessful) {
                        // The response can arrive after the fragment has left its activity; in
                        // that case the timestamp and screen changes are skipped.
                        if (activity != null) {
                            SharedPrefUtil.put(activity!!, "access_time_lastest", DateUtil.toTimeStamp(ZonedDateTime.now()))
                            //가입 완료
                            binding.displayTitle.setText(R.string.success_title)
                            binding.confirmLayout.visibility = View.GONE
                            binding.successLayout.visibility = View.VISIBLE
                            // Switching the label makes the next confirm tap take the start branch
                            // instead of re-sending the request.
                            binding.confirm.setText(R.string.app_start)
                        }
                    } else {
                        // A non-success status shows the HTTP status message, which may be empty.
                        showToast(response.message())
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    showToast(R.string.error_message_api_common)
                }
            })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host is not an IntroActivity, so the start tap then does nothing.
        listener = (context as? IntroActivity)?.introFragmentsListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
