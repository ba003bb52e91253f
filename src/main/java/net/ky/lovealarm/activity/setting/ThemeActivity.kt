/*
 * Shows a server-provided list of themes and saves the one the user picks. onCreate reads the
 * saved theme id into select and then calls load, which fetches the themes through RetroClient and
 * attaches an Adapter to the RecyclerView. Each row's checkbox is ticked when its id equals
 * select. Tapping a row updates select, redraws the list and stores that theme's id, url and title
 * in shared preferences.
 */
package net.ky.lovealarm.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.network.RetroClient
import net.ky.lovealarm.network.response.RES_THEMES
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

class ThemeActivity : BaseActivity() {
    /**
     * Holds -1 until onCreate replaces it with the stored id.
     */
    var select: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme)

        findViewById<AppCompatButton>(R.id.bt_back).setOnClickListener { finish() }

        // Read before load so the first bind already ticks the stored theme, or id 1 when nothing
        // is saved yet.
        select = SharedPrefUtil.getInt(this, "setting_theme_id", 1)

        load()
    }

    fun load() {
        val request = RetroClient.create().Themes()
        RetroClient.call(this, request) { success, response ->
            if (success) {
                val list = response!!

                val adapter = Adapter(list)

                findViewById<RecyclerView>(R.id.rv).apply {
                    layoutManager = LinearLayoutManager(this@ThemeActivity)
                    findViewById<RecyclerView>(R.id.rv).adapter = adapter
                    findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()
                }
            } else {
                networkError()
            }
        }
    }
    inner class Adapter(var list: ArrayList<RES_THEMES.RES_THEMESItem>): RecyclerView.Adapter<Adapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_theme_cell, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = list[position]
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = model.title
            // If select is 3, only the row whose id is 3 is ticked and every other row is
            // unticked.
            holder.itemView.findViewById<CheckBox>(R.id.cb).isChecked = select == model.id
        }

        override fun getItemCount(): Int {
            return list.size
        }

        inner class ViewHolder(convertView: View): RecyclerView.ViewHolder(convertView) {
            init {
                val activity = this@ThemeActivity
                itemView.findViewById<FrameLayout>(R.id.fl_main).setOnClickListener {
                    // adapterPosition is read when the tap happens, so a reused holder resolves to
                    // the row it currently shows.
                    val model = list[adapterPosition]

                    select = model.id
                    // Redrawing every row clears the tick on the previously selected theme.
                    findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()

                    SharedPrefUtil.put(activity, "setting_theme_id", model.id)
                    SharedPrefUtil.put(activity, "setting_theme_url", model.url)
                    SharedPrefUtil.put(activity, "setting_theme_title", model.title)
                }
            }
        }
    }
}
