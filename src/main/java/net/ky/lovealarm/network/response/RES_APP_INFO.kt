/*
 * Wraps an Info that holds a single non-null version string.
 */
package net.ky.lovealarm.network.response

data class RES_APP_INFO(
    val info: Info
) {
    data class Info(
        val version: String
    )
}
