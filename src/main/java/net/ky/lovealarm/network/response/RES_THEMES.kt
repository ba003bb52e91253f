/*
 * An ArrayList of themes, each with an int id, a URL and a title.
 */
package net.ky.lovealarm.network.response

class RES_THEMES : ArrayList<RES_THEMES.RES_THEMESItem>() {
    data class RES_THEMESItem(
        val id: Int,
        val url: String,
        val title: String
    )
}
