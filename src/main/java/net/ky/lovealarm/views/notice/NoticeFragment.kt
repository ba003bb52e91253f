package net.ky.lovealarm.views.notice

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import net.ky.lovealarm.R
import net.ky.lovealarm.baseui.BaseFragment
import net.ky.lovealarm.databinding.FragmentNoticeBinding
import net.ky.lovealarm.libraries.retrofit.AppApi
import net.ky.lovealarm.libraries.retrofit.RetrofitManager
import net.ky.lovealarm.model.Notice
import net.ky.lovealarm.util.NewIconUtil
import net.ky.lovealarm.util.listener.ItemListener
import net.ky.lovealarm.views.FragmentsListener
import net.ky.lovealarm.views.MainActivity
import net.ky.lovealarm.views.MainApplication
import net.ky.lovealarm.views.notice.adapter.NoticeAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NoticeFragment : BaseFragment<FragmentNoticeBinding>() {

    override val layoutId: Int = R.layout.fragment_notice

    private lateinit var noticeAdapter: NoticeAdapter

    var listener: FragmentsListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.back.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                parentFragmentManager.popBackStack()
                listener?.openMenu()
            }
        })

        noticeAdapter = NoticeAdapter(itemListener)
        binding.noticeList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.noticeList.adapter = noticeAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        RetrofitManager().create(AppApi::class.java).notices().enqueue(object: Callback<List<Notice>> {
            override fun onResponse(call: Call<List<Notice>>, response: Response<List<Notice>>) {
                if (!isAdded) return
                if(response.isSuccessful) {
                    val list = response.body()

                    MainApplication.instance.setNotices(list)
                    if(!list.isNullOrEmpty()) noticeAdapter.setData(list)

                    var updated: Boolean = list?.any { NewIconUtil.isNew(context!!,"notice", it.id, it.createdAt) } ?: false
                    updateNoticeNewIcon(updated)
                } else {
                    onEmptyData()
                }
            }

            override fun onFailure(call: Call<List<Notice>>, t: Throwable) {
                if (!isAdded) return
                onEmptyData()
            }
        })
    }

    private fun onEmptyData() {
        updateNoticeNewIcon(false)

        MainApplication.instance.setNotices(null)
    }

    private val itemListener: ItemListener<Notice> = object: ItemListener<Notice> {
        override fun selectedItem(item: Notice) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.articleUrl))
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No app can open the article link; ignored
            }

            if (NewIconUtil.touch(context!!,"notice",item.id)) {
                noticeAdapter.notifyDataSetChanged()
                updateNoticeNewIcon(noticeAdapter.hasUntouchedItem())
            }
        }
    }

    private fun updateNoticeNewIcon(visible: Boolean) {
        (activity as MainActivity).binding.sideMenu.updateNoticeNewIcon(visible)
        if (visible) (activity as MainActivity).showMenuNewIcon()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val mainActivity = context as? MainActivity
        listener = mainActivity?.fragmentListener
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onDestroy() {
        listener?.onDestroy()

        super.onDestroy()
    }
}
