/*
 * Callback that hands the index of a clicked item to its handler.
 */
package net.ky.lovealarm.util.listener

interface ItemClickListener {
    fun onItemClick(index: Int)
}
