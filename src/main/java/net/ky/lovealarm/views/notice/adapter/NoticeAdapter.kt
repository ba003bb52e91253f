package net.ky.lovealarm.views.notice.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.ky.lovealarm.R
import net.ky.lovealarm.model.Notice
import net.ky.lovealarm.util.NewIconUtil
import net.ky.lovealarm.util.UIUtil
import net.ky.lovealarm.util.listener.ItemClickListener
import net.ky.lovealarm.util.listener.ItemListener

class NoticeAdapter(itemListener: ItemListener<Notice>) : RecyclerView.Adapter<NoticeViewHolder>() {

    val noticeList: MutableList<Notice> = mutableListOf()

    private val itemClickListener = object: ItemClickListener {
        override fun onItemClick(index: Int) {
            itemListener.selectedItem(noticeList[index])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeViewHolder {
        return NoticeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_notice, null, false),
            itemClickListener
        )
    }

    override fun getItemCount(): Int = noticeList.size

    override fun onBindViewHolder(holder: NoticeViewHolder, position: Int) {
        holder.bind(noticeList[position])
    }

    fun setData(list: List<Notice>) {
        noticeList.addAll(list)

        notifyDataSetChanged()
    }

    fun hasUntouchedItem(): Boolean = noticeList.any { NewIconUtil.isNew(UIUtil.context,"notice", it.id, it.createdAt) }

}
