/*
 * Shows a list of notices fetched from the server, each opening its article in an external viewer
 * when tapped. onCreate wires the back button and title, then calls load, which requests the
 * notices through RetroClient. On success, load attaches an Adapter built from the response to the
 * RecyclerView; on failure it calls networkError. Each row shows a title and creation date, and
 * its click handler looks up the row's article URL.
 */
package net.ky.lovealarm.activity.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.network.RetroClient
import net.ky.lovealarm.network.response.RES_NOTICES

class NoticeActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity_theme layout must contain bt_back, tv_title and rv, since all three are
        // looked up by ID.
        setContentView(R.layout.activity_theme)



        findViewById<AppCompatButton>(R.id.bt_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.setting_notice)

        load()
    }

    var select = -1
    fun load() {

        val call = RetroClient.create().Notices()
        // The callback gets a success flag and the parsed body, and only builds the list when the
        // flag is true.
        RetroClient.call(this@NoticeActivity, call) { b: Boolean, resBody: RES_NOTICES? ->

            if (b) {
                // Until this response arrives, the RecyclerView has no adapter and shows nothing.
                val adapter = Adapter(resBody!!)
                findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.rv).adapter = adapter
                findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()
            } else {
                networkError()
            }
        }


    }

    /**
     * This is an inner class so the row click handler can call the activity's startActivity.
     */
    inner class Adapter(var list: ArrayList<RES_NOTICES.RES_NOTICESItem>) : RecyclerView.Adapter<Adapter.ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_notice_cell, parent, false)
            return ViewHolder(v);
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            val item = list[position]

            holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title

            holder.itemView.findViewById<TextView>(R.id.tv_date).text = item.createdAt

        }

        override fun getItemCount(): Int {
            return list.count()
        }

        /**
         * This is an inner class so the click listener can read the adapter's list.
         */
        inner class ViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {


            init {
                convertView.findViewById<FrameLayout>(R.id.fl_main).setOnClickListener {
                    // adapterPosition is read at click time, so a listener set once in init still
                    // points at the right item after the holder is rebound to another row.
                    val item = list[adapterPosition]
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(item.articleUrl)
                        )
                    )
                }
            }

        }
    }
}
