/*
 * Shows a full-screen translucent dialog with a badge's title, description and picture. The badge
 * comes from the "badge" parcelable argument, which onCreate reads before onCreateView binds it,
 * and a missing badge dismisses the dialog. The detailed image is first downloaded as a file so
 * that an animated PNG can be decoded and played. Other formats, and badges without a detailed
 * URL, are handed to GlideLoader instead.
 */
package net.ky.lovealarm.views.profile.badgedetail

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.linecorp.apng.ApngDrawable
import net.ky.lovealarm.databinding.LayoutBadgeDetailBinding
import net.ky.lovealarm.libraries.glide.GlideLoader
import net.ky.lovealarm.model.Badge
import java.io.File

class BadgeDetailDialogFragment : DialogFragment() {
    lateinit var binding: LayoutBadgeDetailBinding
    var badge: Badge? = null
    /**
     * Set only when the downloaded detail image is an animated PNG; it stays null for every other
     * image.
     */
    internal var drawable: ApngDrawable? = null

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            // Commits even after the host has saved its state, so the dialog is not restored later
            // rather than the call throwing.
            ft.commitAllowingStateLoss()
        } catch (ignore: IllegalStateException) {
            // a failed transaction is ignored
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        val args = arguments
        if (args != null) {
            badge = args.getParcelable("badge")
        }
        // Covers both absent arguments and an absent "badge" entry. onCreateView then binds
        // nothing, because badge stays null.
        if (badge == null) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflater = LayoutInflater.from(context)
        binding = LayoutBadgeDetailBinding.inflate(inflater, container, true)
        binding.close.setOnClickListener {
            dismiss()
        }
        badge?.let { badge ->
            binding.title.text = badge.title
            binding.desc.text = badge.description
            if (!badge.detailedImageUrl.isNullOrEmpty()) {
                // Downloads the raw file instead of a decoded image, so its bytes can be checked
                // for the APNG format before anything is shown.
                Glide.with(context!!)
                    .downloadOnly()
                    .load(badge.detailedImageUrl)
                    .into(object : CustomTarget<File>() {
                        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                            // Decoded APNG frames are started here, so the animation plays as soon
                            // as the drawable is set on the view.
                            if (ApngDrawable.isApng(resource)) {
                                drawable = ApngDrawable.decode(resource)
                                drawable?.start()
                                binding.image.setImageDrawable(drawable)
                            } else {
                                // A file that is not an APNG is loaded again from the same URL
                                // through GlideLoader, which puts it in the view.
                                GlideLoader.load(badge.detailedImageUrl, binding.image)
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            } else {
                // Without a detailed URL, the ordinary badge image is shown instead.
                GlideLoader.load(badge.imageUrl, binding.image)
            }
        }
        return binding.root
    }
}
