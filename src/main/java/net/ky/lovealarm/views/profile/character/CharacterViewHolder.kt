/*
 * Binds one character picture, cropped to a circle, plus a selection mark that is visible only
 * when the adapter reports this item as selected.
 */
package net.ky.lovealarm.views.profile.character

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import net.ky.lovealarm.R
import net.ky.lovealarm.libraries.glide.GlideLoader
import net.ky.lovealarm.util.listener.ItemClickListener

class CharacterViewHolder(view: View, itemClickListener: ItemClickListener) : RecyclerView.ViewHolder(view) {

    private val characterView: ImageView
    private val select: ImageView

    init {
        view.setOnClickListener {
            // adapterPosition is read at click time, so it gives the current position, and it can
            // be NO_POSITION (-1) while the holder is being removed.
            itemClickListener.onItemClick(adapterPosition)
        }
        characterView = view.findViewById(R.id.character)
        select = view.findViewById(R.id.character_select)
    }

    fun bind(characterRes: Int, selected: Boolean) {
        GlideLoader.loadCircle(characterRes, characterView)
        select.visibility = if (selected) {
            View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so an unselected item's mark takes up no space.
            View.GONE
        }
    }
}
