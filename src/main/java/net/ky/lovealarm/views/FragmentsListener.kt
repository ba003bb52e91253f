package net.ky.lovealarm.views

import androidx.fragment.app.Fragment

/**
 * Callbacks a hosting activity implements so its fragments can drive the menu, sharing and
 * navigation.
 */
interface FragmentsListener {
    fun updateSideMenuProfile()
    fun openMenu()
    fun onDestroy()
    fun openShareLink()
    fun replace(fragment: Fragment, addToBackStack: Boolean)
}
