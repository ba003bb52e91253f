/*
 * Binds one badge cell and forwards taps on it, by adapter position, to the listener given at
 * construction.
 */
package net.ky.lovealarm.views.profile.badge

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import net.ky.lovealarm.R
import net.ky.lovealarm.libraries.glide.GlideLoader
import net.ky.lovealarm.model.Badge
import net.ky.lovealarm.util.listener.ItemClickListener

class BadgeViewHolder(view: View, itemClickListener: ItemClickListener) : RecyclerView.ViewHolder(view) {

    init {
        view.setOnClickListener {
            // The position is read at tap time, so it matches the row's current place in the list.
            itemClickListener.onItemClick(adapterPosition)
        }
    }

    private val badgeImage: ImageView = view.findViewById(R.id.badge)

    fun bind(badge: Badge) {
        // Placeholders with an empty title show the lock drawable, while real badges load imageUrl
        // when owned and dimmedImageUrl otherwise.
        if (badge.title.isNotEmpty()) {
            GlideLoader.load(
                if (badge.hasBadge) badge.imageUrl else badge.dimmedImageUrl,
                badgeImage
            )
        } else {
            badgeImage.setImageResource(R.drawable.heart_badge_lock)
        }
    }
}
