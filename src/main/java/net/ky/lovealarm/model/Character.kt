/*
 * Immutable pairing of a resource id with a selection flag.
 */
package net.ky.lovealarm.model

/**
 * Equality compares both fields, so changing selection with copy() yields an unequal value.
 */
data class Character(
    val resId: Int,
    val selected: Boolean
)
