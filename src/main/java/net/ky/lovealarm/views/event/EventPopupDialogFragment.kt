/*
 * Shows a full-screen dialog that steps through a list of event popups one at a time, each as a
 * summary card (thumbnail, title, end date) that can open into a full-width detail image. onCreate
 * reads the list and the starting mode from the fragment arguments, and onCreateView wires the
 * buttons. popupIndex is the cursor that every handler reads. Closing either layer moves to the
 * next popup, or dismisses the dialog after the last one.
 */
package net.ky.lovealarm.views.event

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import net.ky.lovealarm.R
import net.ky.lovealarm.databinding.LayoutEventPopupBinding
import net.ky.lovealarm.libraries.glide.GlideLoader
import net.ky.lovealarm.model.Popup
import net.ky.lovealarm.util.DateUtil
import net.ky.lovealarm.util.UIUtil
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.views.MainApplication

class EventPopupDialogFragment : DialogFragment() {

    // if true, show only detail image
    var showDetail = false
    /**
     * Set only when arguments exist, so onCreateView fails on first access if no "popups" list was
     * passed.
     */
    lateinit var popups: List<Popup>
    /**
     * Only ever increases, from zero up to popups.size - 1.
     */
    private var popupIndex = 0

    lateinit var binding: LayoutEventPopupBinding

    /**
     * Committing with state loss lets the dialog be added after the host has saved its state; if
     * the transaction still throws IllegalStateException, the dialog is simply not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        arguments?.let {
            popups = it.getParcelableArrayList<Popup>("popups")!!
            showDetail = it.getBoolean("showDetail", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = LayoutEventPopupBinding.inflate(LayoutInflater.from(context), container, true)

        binding.close.setOnClickListener {
            showNextEventOrDismiss()
        }
        binding.detailLayerClose.setOnClickListener {
            showNextEventOrDismiss()
        }
        binding.image.setOnClickListener {
            showEventDetail()
        }
        binding.detail.setOnClickListener {
            showEventDetail()
        }
        binding.popupLayerClose.setOnClickListener {
            // 다시 보지 않기
            val popup = popups[popupIndex]
            // The key includes the login key, so ignored popup ids are kept separately for each
            // login.
            SharedPrefUtil.putSet(context!!,
                "event_popup_ignore"+MainApplication.instance.loginKey, popup.id)
            showNextEventOrDismiss()
        }

        // In detail mode the first popup's image opens directly, and the summary card is never
        // shown for it.
        if (!showDetail) {
            updatePopup(popups[popupIndex])
        } else {
            showEventDetail()
        }
        return binding.root
    }

    private fun showEventDetail(){
        togglePopupLayer(false)
        val width = resources.displayMetrics.widthPixels
        GlideLoader.loadOriginalSize(popups[popupIndex].imageUrl, binding.detailLayerContent, width)
    }

    private fun showNextEventOrDismiss(){
        // show next
        if (popupIndex+1 < popups.size) {
            ++popupIndex
            updatePopup(popups[popupIndex])
        } else {
            // no other event, dismiss
            dismiss()
        }
    }

    private fun updatePopup(popup: Popup){
        togglePopupLayer(true)

        // The corner radius of 12.5dp is converted to pixels before loading.
        GlideLoader.loadRoundRect(popup.thumbnailUrl, binding.image, UIUtil.dp2px(12.5f))
        binding.title.text = popup.title
        binding.endDate.text = getString(R.string.eventpopup_end_before, DateUtil.dateFormatByLocale(popup.endDt))
    }

    /**
     * Exactly one of the two layers is visible, and the "don't show again" button appears only
     * with the summary card.
     */
    private fun togglePopupLayer(isPopup: Boolean){
        binding.popupLayer.visibility = if(isPopup) View.VISIBLE else View.GONE
        binding.popupLayerClose.visibility = if(isPopup) View.VISIBLE else View.GONE
        binding.detailLayer.visibility = if(isPopup) View.GONE else View.VISIBLE
    }
}
