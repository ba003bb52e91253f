/*
 * An ArrayList of notices, each with a title, a createdAt string and an article URL.
 */
package net.ky.lovealarm.network.response

class RES_NOTICES : ArrayList<RES_NOTICES.RES_NOTICESItem>() {
    data class RES_NOTICESItem(
        val title: String,
        val createdAt: String,
        val articleUrl: String
    )
}
