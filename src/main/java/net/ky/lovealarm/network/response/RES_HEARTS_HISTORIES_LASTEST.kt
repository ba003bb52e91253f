/*
 * Holds a single latestAt string that may be null.
 */
package net.ky.lovealarm.network.response

data class RES_HEARTS_HISTORIES_LASTEST(
    val latestAt: String?
)
