/*
 * Holds the push value as text and a marketing agreement flag.
 */
package net.ky.lovealarm.model

data class Setting(
    val push: String,
    val marketingAgreement: Boolean
)
