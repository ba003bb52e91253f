/*
 * Lists character drawable resources in a RecyclerView and marks one of them as selected. A tap
 * reaches the holder's click listener, which passes the adapter position on to the ItemListener.
 * The adapter does not change the selection on a tap, so the caller must call selectIndex to move
 * the mark.
 */
package net.ky.lovealarm.views.profile.character

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.ky.lovealarm.R
import net.ky.lovealarm.util.listener.ItemClickListener
import net.ky.lovealarm.util.listener.ItemListener

class CharacterAdapter(itemListener: ItemListener<Int>) : RecyclerView.Adapter<CharacterViewHolder>() {

    private val itemClickListener: ItemClickListener = object : ItemClickListener {

        override fun onItemClick(index: Int) {
            itemListener.selectedItem(index)
        }
    }

    val characterList: MutableList<Int> = ArrayList()

    /**
     * -1 matches no position, so nothing is marked until setData or selectIndex sets an index.
     */
    var selectedCharacterIndex = -1

    fun setData(characters: List<Int>, selectedIndex: Int) {
        selectedCharacterIndex = selectedIndex

        // Appends rather than replaces, so calling setData twice with [a, b] leaves four items.
        characterList.addAll(characters)

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CharacterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_character, null, false)
        return CharacterViewHolder(view, itemClickListener)
    }

    override fun getItemCount() = characterList.size

    override fun onBindViewHolder(holder: CharacterViewHolder, position: Int) {
        // Only the item whose position equals selectedCharacterIndex gets the selection mark.
        holder.bind(characterList[position], position == selectedCharacterIndex)
    }

    fun selectIndex(index: Int) {
        this.selectedCharacterIndex = index
        // Rebinds every item, so both the old and the new selection update.
        notifyDataSetChanged()
    }
}
