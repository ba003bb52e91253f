/*
 * Shows a list of Gift items in a RecyclerView, inflating an item_gift row for each into a
 * GiftViewHolder. A row click reports its position back here, and the Gift at that index goes to
 * the supplied ItemListener. setData fills the backing list and refreshes every row.
 * hasUntouchedItem asks whether any gift still counts as new under the "coupon" key.
 */
package net.ky.lovealarm.views.gift.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.ky.lovealarm.R
import net.ky.lovealarm.model.Gift
import net.ky.lovealarm.util.NewIconUtil
import net.ky.lovealarm.util.UIUtil
import net.ky.lovealarm.util.listener.ItemClickListener
import net.ky.lovealarm.util.listener.ItemListener

class GiftAdapter(itemListener: ItemListener<Gift>): RecyclerView.Adapter<GiftViewHolder>() {
    val giftList = mutableListOf<Gift>()

    private val itemClickListener = object: ItemClickListener {
        override fun onItemClick(index: Int) {
            itemListener.selectedItem(giftList[index])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gift, null, false)
        return GiftViewHolder(view, itemClickListener)
    }

    override fun getItemCount(): Int {
        return giftList.size
    }

    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        holder.bind(giftList[position])
    }

    fun setData(list: List<Gift>) {
        // Appends rather than replaces, so calling setData twice with the same list shows each
        // gift twice.
        giftList.addAll(list)
        notifyDataSetChanged()
    }

    fun hasUntouchedItem(): Boolean {
        // Stops at the first gift NewIconUtil reports as new and returns true; an empty list or no
        // new gift gives false.
        return giftList.firstOrNull { NewIconUtil.isNew(UIUtil.context, "coupon", it.id, it.createdAt) }?.let {
            true
        } ?: false
    }
}
