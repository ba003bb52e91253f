/*
 * Callbacks a side menu uses to close itself, open one of five screens, or show a Popup.
 */
package net.ky.lovealarm.views.sidemenu

import net.ky.lovealarm.model.Popup

interface SideMenuLayoutListener {

    fun closeMenu()
    fun goNotice()
    fun goGift()
    fun goSetting()
    fun goProfile()
    fun goOriginalWebtoon()

    fun showEventPopup(currentEvent: Popup)
}
