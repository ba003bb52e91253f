/*
 * Lets the user choose a profile image: either the account photo (privacy 0) or one of the
 * character images (privacy n for list index n-1). The cached user is copied once in onCreate.
 * Taps change only the local privacy value and the preview through selectImage. Confirm sends the
 * choice with the unchanged nickname, and on success writes the new privacy into the cached user
 * and closes the screen.
 */
package net.ky.lovealarm.views.profile

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import net.ky.lovealarm.R
import net.ky.lovealarm.baseui.BaseFragment
import net.ky.lovealarm.databinding.FragmentProfileImageBinding
import net.ky.lovealarm.libraries.glide.GlideLoader
import net.ky.lovealarm.libraries.retrofit.RetrofitManager
import net.ky.lovealarm.libraries.retrofit.UserApi
import net.ky.lovealarm.model.ModifyUser
import net.ky.lovealarm.model.User
import net.ky.lovealarm.util.listener.ItemListener
import net.ky.lovealarm.views.MainApplication
import net.ky.lovealarm.views.profile.character.CharacterAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileImageFragment : BaseFragment<FragmentProfileImageBinding>() {
    private var characterAdapter: CharacterAdapter? = null
    var user: User? = null
    var privacy = 0
    lateinit var profileUrl: String
    lateinit var characters: List<Int>

    override val layoutId = R.layout.fragment_profile_image

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs in onCreate so privacy and characters are ready before onViewCreated builds the
        // adapter and preview.
        initValue()
    }

    private fun initValue() {
        user = MainApplication.instance.user
        privacy = user?.privacy ?: 0
        profileUrl = user?.profileUrl ?: ""
        characters = getCharacterList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.back.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        binding.confirm.setOnClickListener {
            requestPrivacy()
        }

        binding.accountProfile.setOnClickListener {
            privacy = 0
            selectImage(privacy)
        }

        characterAdapter = CharacterAdapter(itemListener)
        // The adapter is zero-based, so privacy 3 selects index 2 and privacy 0 passes -1 for the
        // account photo.
        characterAdapter!!.setData(characters.toList(),privacy - 1)

        binding.characterList.apply {
            layoutManager = GridLayoutManager(view.context, 4)
            adapter = characterAdapter
        }

        // This thumbnail always shows the account photo, or the anonymous image when there is
        // none, whatever is selected.
        if (!user!!.profileUrl.isNullOrEmpty())
            GlideLoader.loadCircle(profileUrl, binding.accountProfile)
        else
            GlideLoader.loadCircle(R.drawable.profile_anon, binding.accountProfile)

        selectImage(privacy)
    }

    private val itemListener = object : ItemListener<Int> {
        override fun selectedItem(item: Int) {
            // Turns the adapter index back into a privacy value, so the first character (item 0)
            // becomes privacy 1.
            privacy = item + 1
            selectImage(privacy)
        }
    }

    private fun selectImage(privacy: Int) {
        // The account-photo marker shows only when privacy is exactly 0.
        binding.accountProfileSelect.visibility = if (privacy == 0) View.VISIBLE else View.GONE

        characterAdapter?.selectIndex(privacy - 1)
        if (privacy <= 0) {
            if (!user!!.profileUrl.isNullOrEmpty())
                GlideLoader.loadCircle(profileUrl, binding.image)
            else
                GlideLoader.loadCircle(R.drawable.profile_anon, binding.image)
        }
        else {
            // Uses the same one-based mapping as ProfileFragment.drawProfile, so the preview
            // matches what the profile screen will draw.
            val res = characters[privacy - 1 ]
            GlideLoader.loadCircle(res, binding.image)
        }
    }

    private fun getCharacterList(): List<Int> {
        val resArr = resources.obtainTypedArray(R.array.profile_character)
        val res = mutableListOf<Int>()

        for(idx in 0 until resArr.length()) {
            res.add(resArr.getResourceId(idx, 0))
        }
        resArr.recycle()

        return res
    }

    private fun requestPrivacy() {
        val userService = RetrofitManager().create(UserApi::class.java)
        // The cached nickname is sent back unchanged, so this request changes only privacy.
        val nickname = user?.nickname ?: ""
        userService.updateInfo(ModifyUser(privacy, nickname)).enqueue(object: Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if(response.isSuccessful) {
                    // Only privacy is copied into the cached user. The isAdded check keeps a late
                    // reply from popping through a fragment manager this fragment no longer
                    // belongs to.
                    MainApplication.instance.user?.privacy = privacy
                    if (isAdded) parentFragmentManager.popBackStack()
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                // A failed call shows a toast and keeps the screen open; an unsuccessful response
                // code does nothing visible.
                showToast(R.string.error_message_api_common)
            }

        })
    }
}
