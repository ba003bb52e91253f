/*
 * A list of entries, each with id, type and createdAt strings.
 */
package net.ky.lovealarm.network.response

data class RES_HEARTS_HISTORIES(
    val content: List<Content>
) {
    data class Content(
        val id: String,
        val type: String,
        val createdAt: String
    )
}
