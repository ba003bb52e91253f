/*
 * Holds one gift row. A click anywhere on the row sends its current adapter position to the
 * adapter's click listener. bind fills the provider, title, date-range and new-icon views from a
 * Gift, so a recycled holder is fully rewritten on each bind.
 */
package net.ky.lovealarm.views.gift.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.ky.lovealarm.R
import net.ky.lovealarm.model.Gift
import net.ky.lovealarm.util.DateUtil
import net.ky.lovealarm.util.NewIconUtil
import net.ky.lovealarm.util.UIUtil
import net.ky.lovealarm.util.listener.ItemClickListener

class GiftViewHolder(view: View, itemClickListener: ItemClickListener): RecyclerView.ViewHolder(view) {
    init {
        view.setOnClickListener {
            itemClickListener.onItemClick(adapterPosition)
        }
    }

    private val provider = view.findViewById<TextView>(R.id.provider)
    private val title = view.findViewById<TextView>(R.id.title)
    private val date = view.findViewById<TextView>(R.id.date)
    private val newIcon = view.findViewById<ImageView>(R.id.newIcon)

    fun bind(gift: Gift) {
        provider.text = gift.provider
        title.text = gift.title
        // Both dates are formatted by locale and passed as the two arguments of the
        // gift_item_dateformat string resource.
        date.text = itemView.context.getString(R.string.gift_item_dateformat, DateUtil.dateFormatByLocale(gift.startDt), DateUtil.dateFormatByLocale(gift.endDt))

        // Uses the same "coupon" key as the adapter's hasUntouchedItem, so the icon and that check
        // agree; INVISIBLE keeps the icon's space so the row layout does not shift.
        if (NewIconUtil.isNew(UIUtil.context, "coupon", gift.id, gift.createdAt)) {
            newIcon.visibility = View.VISIBLE
        } else {
            newIcon.visibility = View.INVISIBLE
        }
    }
}
