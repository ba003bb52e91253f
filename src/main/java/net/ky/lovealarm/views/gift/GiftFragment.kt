/*
 * Shows the user's gift list, fetched from the server, in a vertical list, and swaps in an empty
 * layout when the request fails, is unsuccessful or returns no items. onViewCreated builds the
 * adapter and view first; onActivityCreated then enqueues the request, whose callback fills the
 * adapter and stores the list in MainApplication. Tapping a gift opens a detail dialog and marks
 * it touched, which recomputes the "new" icon on the host activity's side menu and menu button.
 * The activity listener is set on attach and cleared on detach.
 */
package net.ky.lovealarm.views.gift

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import net.ky.lovealarm.R
import net.ky.lovealarm.baseui.BaseFragment
import net.ky.lovealarm.databinding.FragmentGiftBinding
import net.ky.lovealarm.libraries.retrofit.RetrofitManager
import net.ky.lovealarm.libraries.retrofit.UserApi
import net.ky.lovealarm.model.Gift
import net.ky.lovealarm.util.NewIconUtil
import net.ky.lovealarm.util.listener.ItemListener
import net.ky.lovealarm.views.FragmentsListener
import net.ky.lovealarm.views.MainActivity
import net.ky.lovealarm.views.MainApplication
import net.ky.lovealarm.views.gift.adapter.GiftAdapter

class GiftFragment : BaseFragment<FragmentGiftBinding>() {
    var listener: FragmentsListener? = null
    override val layoutId: Int
        get() = R.layout.fragment_gift

    private lateinit var giftAdapter: GiftAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter must exist before the network callback runs, since that callback calls
        // setData on it.
        giftAdapter = GiftAdapter(itemListener)

        binding.back.setOnClickListener {
            parentFragmentManager.popBackStack()
            listener?.openMenu()
        }

        binding.giftList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.giftList.adapter = giftAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        RetrofitManager()
            .create(UserApi::class.java)
            .couponList()
            .enqueue(object : Callback<List<Gift>> {
                override fun onResponse(call: Call<List<Gift>>, response: Response<List<Gift>>) {
                    // The response can arrive after the fragment has left its activity; returning
                    // early keeps it from touching the binding or casting a missing activity.
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        val gifts = response.body()
                        // The list is stored even when it is null or empty, so the application's
                        // copy matches what the screen shows.
                        MainApplication.instance.setGifts(gifts)
                        if (gifts.isNullOrEmpty()) {
                            onEmptyData()
                        } else {
                            giftAdapter.setData(gifts)
                            // The icon is shown only if at least one gift has not yet been
                            // touched.
                            updateGiftNewIcon(giftAdapter.hasUntouchedItem())
                        }
                    } else {
                        onEmptyData()
                    }
                }

                override fun onFailure(call: Call<List<Gift>>, t: Throwable) {
                    if (!isAdded) return
                    onEmptyData()
                }
            })
    }

    private fun onEmptyData() {
        showEmptyLayout()
        MainApplication.instance.setGifts(null)
    }

    private fun showEmptyLayout() {
        with(binding) {
            binding.emptyGift.visibility = View.VISIBLE
            binding.giftList.visibility = View.GONE
        }
        updateGiftNewIcon(false)
    }

    private fun updateGiftNewIcon(visible: Boolean) {
        (activity as MainActivity).run {
            binding.sideMenu.updateGiftNewIcon(visible)
            // A false value only updates the side menu; it does not hide the menu's own new icon.
            if (visible) {
                showMenuNewIcon()
            }
        }
    }

    private val itemListener = object: ItemListener<Gift> {
        override fun selectedItem(item: Gift) {
            // detail
            val bundle = Bundle().apply {
                putParcelable("gift", item)
            }
            GiftDetailDialogFragment().run {
                arguments = bundle
                show(this@GiftFragment.parentFragmentManager, "")
            }

            // The list is redrawn and the icon recomputed only when touch returns true.
            val touched = NewIconUtil.touch(context!!, "coupon", item.id)
            if (touched) {
                giftAdapter.notifyDataSetChanged()
                updateGiftNewIcon(giftAdapter.hasUntouchedItem())
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host is not MainActivity, so the back button then skips openMenu.
        listener = (context as? MainActivity)?.fragmentListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroy() {
        // The listener is told before super.onDestroy runs.
        listener?.onDestroy()
        super.onDestroy()
    }
}
