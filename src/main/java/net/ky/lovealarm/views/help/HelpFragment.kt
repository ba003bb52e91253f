/*
 * Shows the help screen with a dark gray content background and, when the fragment is destroyed,
 * tells the optional listener before the base class's own teardown runs.
 */
package net.ky.lovealarm.views.help

import android.graphics.Color
import android.os.Bundle
import android.view.View

import net.ky.lovealarm.R
import net.ky.lovealarm.baseui.BaseFragment
import net.ky.lovealarm.databinding.FragmentHelpBinding
import net.ky.lovealarm.views.FragmentsListener

class HelpFragment(val listener:FragmentsListener? = null) : BaseFragment<FragmentHelpBinding>() {

    override val layoutId = R.layout.fragment_help

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            contentView.setBackgroundColor(Color.DKGRAY)

        }
    }

    override fun onDestroy() {
        listener?.onDestroy()
        super.onDestroy()
    }


}
