/*
 * Shows the FAQ screen inflated from fragment_faq, adding nothing to the base fragment's view
 * setup apart from holding the optional intro listener.
 */
package net.ky.lovealarm.views.setting

import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes

import net.ky.lovealarm.R
import net.ky.lovealarm.baseui.BaseFragment
import net.ky.lovealarm.databinding.FragmentFaqBinding
import net.ky.lovealarm.views.IntroFragmentsListener

class FaqFragment(val listener: IntroFragmentsListener? = null) : BaseFragment<FragmentFaqBinding>() {
    @LayoutRes
    override val layoutId: Int = R.layout.fragment_faq

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
}
