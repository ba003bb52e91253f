/*
 * Marks items such as notices and coupons as new while they are under 36 hours old and not yet
 * touched. Touching an item writes a flag to shared preferences under a key built from its group
 * and id. isNew then reads that flag back.
 */
package net.ky.lovealarm.util

import android.content.Context

import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

// 쿠폰, 공지사항 New 아이콘 유틸
object NewIconUtil {
    private const val TOUCHED = 1
    private const val UNTOUCHED = 0
    private const val FRESH_HOURS = 36

    // 탭했는지, 작성일이 36시간 이내인지 복합적으로 고려
    fun isNew(context: Context, group: String, id: Int, createdAt: String): Boolean {
        val createdTime = DateUtil.parseZonedDateTime(createdAt)
        // HOURS.between truncates, so an item created 40 hours ago gives 40, which is not under
        // 36, and it is no longer new even if never touched.
        val isJustWrote = ChronoUnit.HOURS.between(createdTime, ZonedDateTime.now()) < FRESH_HOURS
        val isNewIconTouched = isTouched(context, group, id)
        return isJustWrote && !isNewIconTouched
    }

    /**
     * For group notice and id 12 the key is new_icon_notice_12, so ids only need to be unique
     * within a group.
     */
    private fun newIconKey(group: String, id: Int) =
        "new_icon_${group}_${id}"

    private fun isTouched(context: Context, group: String, id: Int) =
        SharedPrefUtil.getInt(context, newIconKey(group, id), UNTOUCHED) == TOUCHED

    fun touch(context: Context, group: String, id: Int): Boolean {
        val isTouched = isTouched(context, group, id)
        if (!isTouched) {
            SharedPrefUtil.put(context, newIconKey(group, id), TOUCHED)
        }
        // Returns true only on the first touch, when the flag was actually written.
        return !isTouched
    }
}
