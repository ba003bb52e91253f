/*
 * Generic callback that hands a selected item of type T to its handler.
 */
package net.ky.lovealarm.util.listener

interface ItemListener<T> {
    fun selectedItem(item: T)
}
