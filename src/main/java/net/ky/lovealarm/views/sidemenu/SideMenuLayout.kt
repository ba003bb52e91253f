/*
 * A side-menu panel that inflates its own layout and shows the user's nickname, profile image and
 * new-gift marker, plus an event banner. drawProfile and drawEvent fill the views from model
 * objects, and the two update methods show or hide the new markers. setListener sends each tap to
 * a SideMenuLayoutListener. The banner tap passes back the Popup most recently given to drawEvent,
 * which is kept in currentEvent.
 */
package net.ky.lovealarm.views.sidemenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import net.ky.lovealarm.R
import net.ky.lovealarm.databinding.LayoutSideMenuBinding
import net.ky.lovealarm.libraries.glide.GlideLoader
import net.ky.lovealarm.model.Popup
import net.ky.lovealarm.model.User

class SideMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is attached to this view at construction, so the child views exist before any
     * draw call.
     */
    private val binding: LayoutSideMenuBinding = LayoutSideMenuBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Only drawEvent sets this, and it is read when the banner is tapped.
     */
    private var currentEvent: Popup? = null

    fun drawProfile(user: User?) {
        binding.nickName.text = user?.nickname ?: ""

        val privacy = user?.privacy ?: 0
        // A positive privacy value shows a character image instead of the profile photo
        if (privacy > 0) {
            // Privacy counts from 1, so a value of 2 picks characterList[1], the second resource.
            GlideLoader.loadCircle(characterList[privacy - 1], binding.imgProfile)
        } else {
            val url = user?.profileUrl
            // Null and empty URLs both fall through to the anonymous placeholder.
            if (!url.isNullOrEmpty()) {
                GlideLoader.loadCircle(url, binding.imgProfile)
            } else
                GlideLoader.loadCircle(R.drawable.profile_anon, binding.imgProfile)
        }
        // A null user hides the gift marker.
        updateGiftNewIcon(user?.hasNewGift() ?: false)
    }

    fun drawEvent(event: Popup) {
        currentEvent = event
        // An empty banner URL hides the banner with GONE, so it takes no space in the menu.
        if (event.bannerUrl.isNotEmpty()) {
            GlideLoader.load(event.bannerUrl, binding.eventBanner)

            binding.eventBanner.visibility = View.VISIBLE
        } else {
            binding.eventBanner.visibility = View.GONE
        }
    }

    fun updateNoticeNewIcon(visible: Boolean) {
        binding.icoNoticeNew.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun updateGiftNewIcon(visible: Boolean) {
        binding.icoGiftNew.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private val characterList : List<Int>
        get() {
            // The list is rebuilt on every read from the profile_character array, and recycle
            // frees the TypedArray once the ids are copied.
            val arr = resources.obtainTypedArray(R.array.profile_character)
            val list = mutableListOf<Int>()
            arr.let {
                for (i in 0 until it.length()) {
                    // An entry that is not a resource gives 0.
                    list.add( it.getResourceId(i, 0))
                }
            }
            arr.recycle()
            return list
        }

    fun setListener(listener: SideMenuLayoutListener) {
        // Calling setListener again replaces all earlier click handlers.
        binding.btnClose.setOnClickListener { listener.closeMenu() }
        binding.profileLayout.setOnClickListener { listener.goProfile() }
        binding.layoutNotice.setOnClickListener { listener.goNotice() }
        binding.layoutGift.setOnClickListener { listener.goGift() }
        binding.layoutOriginalWebtoon.setOnClickListener { listener.goOriginalWebtoon() }
        binding.layoutSetting.setOnClickListener { listener.goSetting() }
        binding.eventBanner.setOnClickListener {
            listener.showEventPopup( currentEvent ?: throw NullPointerException()) }
    }
}
