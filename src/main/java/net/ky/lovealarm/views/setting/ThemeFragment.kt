/*
 * Lets the user pick one of nine themes. Tapping a theme row stores its index, 0 to 8, under the
 * "setting_theme_id" preference through SharedPrefUtil and pops this fragment off the parent's
 * back stack. When the view is created, updateSwitch takes the current id from
 * AlternativeTheme.themeId and marks the matching switch as selected.
 */
package net.ky.lovealarm.views.setting

import android.os.Bundle
import android.view.View

import net.ky.lovealarm.R
import net.ky.lovealarm.baseui.BaseFragment
import net.ky.lovealarm.databinding.FragmentThemeBinding
import net.ky.lovealarm.util.AlternativeTheme
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

class ThemeFragment :
    BaseFragment<FragmentThemeBinding>() {

    override val layoutId: Int
        get() = R.layout.fragment_theme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.back.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        // The switches are not refreshed after a tap, because the fragment is popped at once. The
        // eight handlers below follow the same pattern, each with its own index.
        binding.settingTheme0.setOnClickListener {
            SharedPrefUtil.put(requireActivity(), "setting_theme_id", 0)
            parentFragmentManager.popBackStack()
        }

        binding.settingTheme1.setOnClickListener {
            SharedPrefUtil.put(requireActivity(), "setting_theme_id", 1)
            parentFragmentManager.popBackStack()
        }

        binding.settingTheme2.setOnClickListener {
            SharedPrefUtil.put(requireActivity(), "setting_theme_id", 2)
            parentFragmentManager.popBackStack()
        }

        binding.settingTheme3.setOnClickListener {
            SharedPrefUtil.put(requireActivity(), "setting_theme_id", 3)
            parentFragmentManager.popBackStack()
        }

        binding.settingTheme4.setOnClickListener {
            SharedPrefUtil.put(requireActivity(), "setting_theme_id", 4)
            parentFragmentManager.popBackStack()
        }

        binding.settingTheme5.setOnClickListener {
            SharedPrefUtil.put(requireActivity(), "setting_theme_id", 5)
            parentFragmentManager.popBackStack()
        }

        binding.settingTheme6.setOnClickListener {
            SharedPrefUtil.put(requireActivity(), "setting_theme_id", 6)
            parentFragmentManager.popBackStack()
        }

        binding.settingTheme7.setOnClickListener {
            SharedPrefUtil.put(requireActivity(), "setting_theme_id", 7)
            parentFragmentManager.popBackStack()
        }

        binding.settingTheme8.setOnClickListener {
            SharedPrefUtil.put(requireActivity(), "setting_theme_id", 8)
            parentFragmentManager.popBackStack()
        }


        // This is the only call to updateSwitch, so the selection is set once per view creation
        // and never updated while the fragment is shown.
        updateSwitch()
    }

    private fun updateSwitch() {
        // Exactly one switch is selected when id is in 0..8, and any other value leaves all nine
        // unselected. For example, id 3 selects switchTheme3 and clears the other eight.
        val id = AlternativeTheme.themeId(requireActivity())

        binding.switchTheme0.isSelected = (id == 0)
        binding.switchTheme1.isSelected = (id == 1)
        binding.switchTheme2.isSelected = (id == 2)
        binding.switchTheme3.isSelected = (id == 3)
        binding.switchTheme4.isSelected = (id == 4)
        binding.switchTheme5.isSelected = (id == 5)
        binding.switchTheme6.isSelected = (id == 6)
        binding.switchTheme7.isSelected = (id == 7)
        binding.switchTheme8.isSelected = (id == 8)
    }


}
