package net.ky.lovealarm.views.notice.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import net.ky.lovealarm.R
import net.ky.lovealarm.model.Notice
import net.ky.lovealarm.util.DateUtil
import net.ky.lovealarm.util.NewIconUtil
import net.ky.lovealarm.util.UIUtil
import net.ky.lovealarm.util.listener.ItemClickListener

class NoticeViewHolder(view: View, itemClickListener: ItemClickListener) : RecyclerView.ViewHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val time: TextView = view.findViewById(R.id.time)

    init {
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (adapterPosition != RecyclerView.NO_POSITION) itemClickListener.onItemClick(adapterPosition)
            }
        })
    }

    fun bind(notice: Notice) {
        title.text = notice.title
        time.text = DateUtil.dateFormatByLocale(notice.createdAt)
        if (NewIconUtil.isNew(UIUtil.context,"notice", notice.id, notice.createdAt)) {
            val drawable: Drawable? = ContextCompat.getDrawable(UIUtil.context, R.drawable.new_icon)
            title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }
}
