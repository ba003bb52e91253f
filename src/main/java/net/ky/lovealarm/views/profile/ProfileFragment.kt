/*
 * Shows the signed-in user's profile (nickname, heart count, member ID, photo and badges), filling
 * the screen first from the user cached in MainApplication and then again from the server.
 * linkUserInfo asks UserApi.info for the user; a successful reply replaces the cached user,
 * redraws the screen and asks MainActivity to update its message token. Navigation to the nickname
 * and image editors and back to the menu goes through the FragmentsListener taken from
 * MainActivity in onAttach and dropped in onDetach. Badges sit in a three-column grid, and tapping
 * one opens a detail dialog.
 */
package net.ky.lovealarm.views.profile

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import net.ky.lovealarm.R
import net.ky.lovealarm.baseui.BaseFragment
import net.ky.lovealarm.databinding.FragmentProfileBinding
import net.ky.lovealarm.libraries.glide.GlideLoader
import net.ky.lovealarm.libraries.retrofit.RetrofitManager
import net.ky.lovealarm.libraries.retrofit.UserApi
import net.ky.lovealarm.model.Badge
import net.ky.lovealarm.model.User
import net.ky.lovealarm.util.listener.ItemListener
import net.ky.lovealarm.views.FragmentsListener
import net.ky.lovealarm.views.MainActivity
import net.ky.lovealarm.views.MainApplication
import net.ky.lovealarm.views.profile.badge.BadgeAdapter
import net.ky.lovealarm.views.profile.badge.DividerHorizontal
import net.ky.lovealarm.views.profile.badgedetail.BadgeDetailDialogFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileFragment : BaseFragment<FragmentProfileBinding>() {
    override val layoutId = R.layout.fragment_profile
    private var listener: FragmentsListener? = null
    private lateinit var badgeAdapter:BadgeAdapter
    /**
     * Created when the fragment is constructed and reused for every info request this fragment
     * makes.
     */
    private val userApi = RetrofitManager().create(UserApi::class.java)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.back.setOnClickListener {
            parentFragmentManager.popBackStack()
            // After popping this screen, the listener is asked to reopen the menu.
            listener?.openMenu()
        }
        binding.edit.setOnClickListener {
            listener?.replace(ProfileNickNameFragment(), true)
        }
        binding.photo.setOnClickListener {
            listener?.replace(ProfileImageFragment(), true)
        }

        // The adapter must exist before updateUI runs in onActivityCreated, because updateUI calls
        // setData on this lateinit field.
        badgeAdapter = BadgeAdapter(itemListener, requireContext())
        binding.badgeList.apply {
            layoutManager = GridLayoutManager(view.context, 3)
            adapter = badgeAdapter
            addItemDecoration(DividerHorizontal(requireContext(), 10f))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cached user is drawn first so the screen is filled while the network request is
        // still running.
        updateUI(MainApplication.instance.user)
        linkUserInfo()
    }

    private fun linkUserInfo() {
        userApi.info().enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                // The reply can arrive after the fragment has left its activity; touching binding
                // or context then would fail, so the result is dropped.
                if(activity == null || !isAdded) {
                    return
                }

                if(response.isSuccessful) {
                    val user = response.body()
                    // A successful reply with no body leaves the cached user as it was, and
                    // updateUI(null) then changes nothing.
                    user?.let {
                        MainApplication.instance.user = user
                    }
                    updateUI(user)

                    val activity = context as? MainActivity
                    activity?.updateMessageToken()
                }
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
            }
        })
    }

    /**
     * Refreshing just fetches the user again; updateUI then passes the new badges to the adapter.
     */
    fun refreshAdapter() {
        linkUserInfo()
    }

    private fun updateUI(user: User?) {
        user?.let {
            binding.nickName.text = user.nickname
            binding.hearts.text = user.likes.toString()
            binding.descMemberId.text = "Member ID: ${user.id}"
            drawProfile(user)
            badgeAdapter.setData(user.badges)
        }
    }

    private fun drawProfile(user: User?) {
        // Privacy 0 or below means the account photo. A positive value n picks the nth entry,
        // counted from 1, of the profile_character array, so privacy 2 uses index 1.
        val privacy = user?.privacy ?: 0
        if (privacy <= 0) {
            val profileUrl = user!!.profileUrl

            if (!profileUrl.isNullOrEmpty())
                GlideLoader.loadCircle(profileUrl, binding.photo)
            else
                GlideLoader.loadCircle(R.drawable.profile_anon, binding.photo)
        }
        else {
            val res = getCharacterList()[privacy - 1]
            GlideLoader.loadCircle(res, binding.photo)
        }
    }

    private fun getCharacterList(): List<Int> {
        // Each entry is read as a resource ID, with 0 for an entry that has none, and the typed
        // array is recycled once the IDs have been copied out.
        val resArr = resources.obtainTypedArray(R.array.profile_character)
        val res = mutableListOf<Int>()

        for(idx in 0 until resArr.length()) {
            res.add(resArr.getResourceId(idx, 0))
        }
        resArr.recycle()

        return res
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = context as? MainActivity
        listener = activity?.fragmentListener


    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroy() {
        // In the fragment lifecycle onDestroy runs before onDetach, so the listener is still set
        // here to refresh the side-menu profile.
        listener?.updateSideMenuProfile()

        listener?.onDestroy()
        super.onDestroy()
    }

    private val itemListener = object : ItemListener<Badge> {
        override fun selectedItem(item: Badge) {
            val bundle = Bundle()
            // The tapped badge is passed to the dialog as a Parcelable under the key "badge".
            bundle.putParcelable("badge", item)

            val badgeDialog = BadgeDetailDialogFragment()
            badgeDialog.arguments = bundle
            badgeDialog.show(parentFragmentManager, "")
        }
    }
}
