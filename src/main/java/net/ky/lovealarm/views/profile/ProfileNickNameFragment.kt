/*
 * A nickname-editing screen that shows the current nickname and avatar of the application-wide
 * user. Confirming sends the trimmed nickname, together with the user's existing privacy value, to
 * the user API, and closes the screen once the call succeeds. The host listener is taken from
 * MainActivity on attach and cleared on detach. It is used only to open the profile image screen.
 */
package net.ky.lovealarm.views.profile

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import net.ky.lovealarm.R
import net.ky.lovealarm.baseui.BaseFragment
import net.ky.lovealarm.databinding.FragmentProfileNicknameBinding
import net.ky.lovealarm.libraries.glide.GlideLoader
import net.ky.lovealarm.libraries.retrofit.RetrofitManager
import net.ky.lovealarm.libraries.retrofit.UserApi
import net.ky.lovealarm.model.ModifyUser
import net.ky.lovealarm.model.User
import net.ky.lovealarm.views.FragmentsListener
import net.ky.lovealarm.views.MainActivity
import net.ky.lovealarm.views.MainApplication

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileNickNameFragment : BaseFragment<FragmentProfileNicknameBinding>() {

    override val layoutId: Int
        get() = R.layout.fragment_profile_nickname
    var listener: FragmentsListener? = null

    private val user: User?
        get() = MainApplication.instance.user

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.back.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        binding.confirm.setOnClickListener {
            // Input that is blank or only whitespace sends no request, because "  " trims to an
            // empty string.
            if (binding.nickName.text.trim().isNotEmpty()) {
                updateNickname()
            }
        }
        binding.clear.setOnClickListener {
            binding.nickName.text.clear()
        }
        binding.editImage.setOnClickListener {
            this@ProfileNickNameFragment.listener?.replace(
                ProfileImageFragment(),
                true
            )
        }
        binding.nickName.setText(user?.nickname)
        drawProfile(user)
    }

    private fun updateNickname() {
        hideKeyboard()
        // If no user is loaded, the screen closes instead of sending a request.
        val user = user ?: return parentFragmentManager.popBackStack()
        RetrofitManager().create(UserApi::class.java)
            .updateInfo(ModifyUser(user.privacy, binding.nickName.text.trim().toString()))
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    // The response can arrive after the fragment has left its activity. The
                    // isAdded check means the back stack is only popped while the fragment is
                    // still attached.
                    if (response.isSuccessful && isAdded) {
                        parentFragmentManager.popBackStack()
                    }
                }

                // A failure only shows a toast and leaves the screen open, so the user can confirm
                // again.
                override fun onFailure(call: Call<Void>, t: Throwable) { showToast(R.string.error_message_api_common) }
            })
    }

    private fun drawProfile(user: User?) {
        val privacy = user?.privacy?:0
        // A positive privacy value selects one of the character images instead of the profile photo
        if (privacy > 0) {
            // Privacy values start at 1, so privacy 1 selects index 0, the first character image.
            val img = characterList[privacy-1]
            GlideLoader.loadCircle(img, binding.image)
        } else {
            val url = user!!.profileUrl
            // Both a null and an empty URL fall back to the anonymous placeholder.
            if (!url.isNullOrEmpty()) {
                GlideLoader.loadCircle(url, binding.image)
            } else {
                GlideLoader.loadCircle(R.drawable.profile_anon, binding.image)
            }
        }
    }

    private val characterList: List<Int>
        get() {
            // The list is rebuilt on every read. The resource ids are copied out before the typed
            // array is recycled, and an unresolvable entry reads as 0.
            val ta = resources.obtainTypedArray(R.array.profile_character)
            val list = ArrayList<Int>()
            for (i: Int in 0 until ta.length()) {
                list.add(ta.getResourceId(i, 0))
            }
            ta.recycle()
            return list
        }

    override fun onStop() {
        // Hiding the keyboard here means it never outlives the screen, whether the user leaves by
        // back, by confirm or by opening the image editor.
        hideKeyboard()
        super.onStop()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a MainActivity host supplies a listener. Under any other host the listener stays
        // null, so the edit-image click does nothing.
        listener = (context as? MainActivity)?.fragmentListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun hideKeyboard() {
        (context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(binding.nickName.windowToken, 0)
    }
}
