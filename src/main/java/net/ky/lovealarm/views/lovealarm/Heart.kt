package net.ky.lovealarm.views.lovealarm

/**
 * Equality and hashCode use all four fields, which stay mutable.
 */
data class Heart(
    var x: Float,
    var y: Float,
    var dx: Float,
    var dy: Float
)
