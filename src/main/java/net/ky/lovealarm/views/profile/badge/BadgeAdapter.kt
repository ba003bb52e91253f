/*
 * Shows a grid of badges and reacts to taps on them. setData copies the given badges into
 * badgeList and pads it with blank placeholders, and onBindViewHolder hands each entry to
 * BadgeViewHolder. Taps come back by position to itemClickListener. A tap on an owned badge goes
 * to itemListener, a tap on an unowned one opens a dialog, and a tap on a placeholder shows a
 * toast.
 */
package net.ky.lovealarm.views.profile.badge

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import net.ky.lovealarm.R
import net.ky.lovealarm.model.Badge
import net.ky.lovealarm.util.DateUtil
import net.ky.lovealarm.util.listener.ItemClickListener
import net.ky.lovealarm.util.listener.ItemListener

import org.threeten.bp.ZonedDateTime

class BadgeAdapter(itemListener: ItemListener<Badge>, context: Context) :
    RecyclerView.Adapter<BadgeViewHolder>() {

    /**
     * Shared by the click handler and by binding, so a position reported by a holder is looked up
     * here.
     */
    val badgeList: MutableList<Badge> = ArrayList()

    private val itemClickListener = object : ItemClickListener {
        override fun onItemClick(index: Int) {
            val badge = badgeList[index]
            // An empty title marks a padding placeholder added by setData.
            if (badge.title.isNotEmpty()) {
                if (badge.hasBadge) {
                    itemListener.selectedItem(badge)
                } else {
                    // For a badge not yet earned, endDt decides the message: a past end gives the
                    // old-badge text, otherwise the current-badge text.
                    val endDt = ZonedDateTime.parse(badge.endDt, DateUtil.UTC_FORMATTER)
                    if (endDt < ZonedDateTime.now()) {
                        showBadgeGuide(badge, R.string.old_badge_message)
                    } else {
                        showBadgeGuide(badge, R.string.current_badge_message)
                    }
                }
            } else {
                Toast.makeText(context, R.string.hidden_badge_message, Toast.LENGTH_SHORT).show()
            }
        }

        private fun showBadgeGuide(badge: Badge, @StringRes message: Int) {
            val builder = AlertDialog.Builder(context)
                .setTitle(badge.title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_close) { di, i -> di.dismiss() }
            // The detail button, which opens the notice link in a viewer, is added only when a
            // link is present.
            if (!badge.noticeArticleUrl.isNullOrEmpty()) {
                builder.setNegativeButton(R.string.btn_detail) { di, i ->
                    di.dismiss()
                    val uri: Uri = Uri.parse(badge.noticeArticleUrl)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(intent)
                }
            }
            builder.show()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BadgeViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_badge_club, null, false)
        return BadgeViewHolder(view, itemClickListener)
    }

    override fun getItemCount(): Int {
        return badgeList.size
    }

    override fun onBindViewHolder(holder: BadgeViewHolder, position: Int) {
        holder.bind(badgeList[position])
    }

    fun setData(list: List<Badge>) {
        // An empty list returns before clearing, so the badges shown before stay on screen.
        if (list.isEmpty()) {
            return
        }
        badgeList.clear()
        badgeList.addAll(list)
        // Fill the remaining slots up to 18 with empty badges, shown as locked
        for (i in (list.size + 1)..18) {
            badgeList.add(
                Badge(
                    "",
                    "",
                    "",
                    "",
                    "",
                    false,
                    "",
                    "",
                    "",
                    ""
                )
            )
        }
        notifyDataSetChanged()
    }

}
