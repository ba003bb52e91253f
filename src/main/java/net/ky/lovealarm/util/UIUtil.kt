/*
 * Converts dp to pixels using a Context that must be set first.
 */
package net.ky.lovealarm.util

import android.content.Context

object UIUtil {
    lateinit var context: Context

    fun dp2px(dp: Float): Int = (dp * context.resources.displayMetrics.density).toInt()
}
