/*
 * Shows one gift in a full-screen translucent dialog. onCreate reads the gift from the "gift"
 * argument into item, and onCreateView binds it to the layout. The gift's type decides the layout:
 * CODE shows a copyable code, MOVIE opens a video chooser from the image, and URL opens a link
 * from the image. For CODE and URL, tapping the shortened description calls displayFullMode, which
 * reads the same item and binding to expand the panel.
 */
package net.ky.lovealarm.views.gift

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide

import net.ky.lovealarm.R
import net.ky.lovealarm.databinding.LayoutGiftDetailBinding

class GiftDetailDialogFragment : DialogFragment() {

    var item: net.ky.lovealarm.model.Gift? = null
    lateinit var binding: LayoutGiftDetailBinding

    /**
     * The fragment is added through its own transaction so it can be committed after state is
     * saved; if that still throws IllegalStateException, the dialog is not shown and the caller
     * gets no error.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            manager.beginTransaction().run {
                add(this@GiftDetailDialogFragment, tag)
                commitAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
            // ignored: the dialog is simply not shown
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        // This later call sets the style in effect: no frame, with the translucent full-screen
        // theme.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)

        arguments?.also {
            item = it.getParcelable("gift")
        }

        // A missing or null "gift" argument closes the dialog at once, and with item still null,
        // onCreateView wires only the close button.
        if (item==null)
            dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayoutGiftDetailBinding.inflate(LayoutInflater.from(context), container, true)

        binding.close.setOnClickListener { dismiss() }

        item?.also { giftItem ->
            binding.provider.text = giftItem.provider
            binding.title.text = giftItem.title

            // Any other type fills only provider and title and makes no extra views visible.
            when (giftItem.type) {
                "CODE" -> {
                    binding.code.visibility = View.VISIBLE
                    binding.copy.visibility = View.VISIBLE

                    // For CODE, data is the code text itself, and the copy button puts that same
                    // text on the clipboard.
                    binding.code.text = giftItem.data
                    binding.desc.text = fromHtmlGiftItem(
                        giftItem
                    )

                    // Tapping the shortened description switches the dialog to full mode.
                    binding.descWrapper.setOnClickListener { view ->
                        this@GiftDetailDialogFragment.displayFullMode()
                    }

                    binding.copy.setOnClickListener {
                        val clipboard: ClipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("item.data", giftItem.data)
                        clipboard.setPrimaryClip(clip)
                    }
                }
                "MOVIE" -> {
                    binding.image.visibility = View.VISIBLE
                    Glide.with(requireContext()).load(giftItem.imageUrl).into(binding.image)
                    binding.desc.text = giftItem.description

                    binding.image.setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(Uri.parse(giftItem.data), "video/*")
                        startActivity(Intent.createChooser(intent, getString(R.string.gift_choose_video_application)))
                    }
                }
                "URL" -> {
                    binding.image.visibility = View.VISIBLE
                    binding.desc.text = fromHtmlGiftItem(
                        giftItem
                    )

                    Glide.with(requireContext()).load(giftItem.imageUrl).into(binding.image)

                    binding.descWrapper.setOnClickListener { view ->
                        this@GiftDetailDialogFragment.displayFullMode()
                    }

                    binding.image.setOnClickListener {
                        // For URL, data is the link, opened with ACTION_VIEW and no chooser.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(giftItem.data))
                        requireContext().startActivity(intent)
                    }
                }
            }
        }

        return binding.root
    }

    /**
     * Newlines become <br /> so line breaks survive HTML parsing, and the gift_description_more
     * text follows after a space. For example, "A\nB" renders as line A, then line B followed by
     * that text. Android N and later use FROM_HTML_MODE_LEGACY, and older versions use the
     * one-argument form.
     */
    private fun fromHtmlGiftItem(giftItem : net.ky.lovealarm.model.Gift): CharSequence = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
        Html.fromHtml(
            giftItem.description.replace("\n", "<br />") + " " + getString(R.string.gift_description_more),
            Html.FROM_HTML_MODE_LEGACY)
    else
        @Suppress("DEPRECATION")
        Html.fromHtml(
            giftItem.description.replace("\n", "<br />") + " " +  getString(R.string.gift_description_more)
        )

    private fun displayFullMode() {
        item?.also { giftItem ->
            // text content
            binding.apply {
                desc.text = giftItem.description
                note.text = giftItem.note
                if (giftItem.note.isNotEmpty())
                    note.visibility = View.VISIBLE

                copyright.text = giftItem.copyright
                if (giftItem.copyright.isNotEmpty())
                    copyright.visibility = View.VISIBLE

                close.visibility = View.GONE
                detailLayer.setBackgroundResource(R.color.color_base_white)
                detailLayer.layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
                closeFullscreen.visibility = View.VISIBLE
                closeFullscreen.setOnClickListener { dismiss() }

            }
        }
    }
}
