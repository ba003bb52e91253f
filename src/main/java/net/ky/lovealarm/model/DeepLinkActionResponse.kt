/*
 * Holds a single message string, which may be null.
 */
package net.ky.lovealarm.model

data class DeepLinkActionResponse(
    val message: String?
)
