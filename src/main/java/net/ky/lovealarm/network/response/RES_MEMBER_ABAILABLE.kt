/*
 * Holds a single non-null Boolean named available.
 */
package net.ky.lovealarm.network.response

data class RES_MEMBER_ABAILABLE(
    val available: Boolean
)
