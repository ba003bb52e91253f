/*
 * Lists eight account-deletion reasons, lets the user tick any of them and passes the chosen ones
 * on to the confirmation screen. The reason texts are looked up by the resource names
 * delete_account_reason_text0 to 7 and stored as JSON objects under "text". Tapping a row toggles
 * its 1-based number in select, enables the next button only while something is selected and
 * redraws the list from select. The next button sends select as the "reasons" int array to
 * DeleteAccountConfirmActivity and closes this screen.
 */
package net.ky.lovealarm.activity.setting

import android.content.Intent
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
import java.util.ArrayList
import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import org.json.JSONArray
import org.json.JSONObject

class DeleteAccountActivity: BaseActivity() {
    /**
     * Holds 1-based row numbers in tap order. For example, tapping rows 0 and then 3 gives [1, 4].
     * A second tap on a row removes its number, so no number appears twice.
     */
    var select = ArrayList<Int>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_delete_account)

        findViewById<AppCompatButton>(R.id.bt_back).setOnClickListener {
            finish()
        }

        val list = JSONArray()
        for(i in 0 until 8) {
            val obj = JSONObject()
            // The identifier is resolved by name at run time. A missing name yields 0, for which
            // getString throws Resources.NotFoundException.
            obj.put("text", getString(resources.getIdentifier("delete_account_reason_text$i", "string", packageName)))
            list.put(obj)
        }

        val adapter = Adapter(list)
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

        (findViewById<RecyclerView>(R.id.rv).adapter as Adapter).list = list
        findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()

        findViewById<AppCompatButton>(R.id.bt_next).setOnClickListener {
            Intent(this, DeleteAccountConfirmActivity::class.java).apply {
                // The reasons keep tap order, not list order.
                putExtra("reasons", select.toIntArray())
            }.let {
                startActivity(it)
                finish()
            }
        }
    }

    inner class Adapter(var list: JSONArray): RecyclerView.Adapter<Adapter.ViewHolder>() {
        inner class ViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
            init {
                itemView.findViewById<FrameLayout>(R.id.fl_main).setOnClickListener {
                    // The listener is set once per holder and reads adapterPosition at click time,
                    // so a recycled holder toggles the number of the row it now shows. remove
                    // takes the Int value here, not an index.
                    if(select.contains(adapterPosition+1))
                        select.remove(adapterPosition+1)
                    else
                        select.add(adapterPosition+1)

                    // With nothing selected the button is disabled. Its state before the first tap
                    // comes from the layout.
                    findViewById<AppCompatButton>(R.id.bt_next).isEnabled = select.isNotEmpty()

                    findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.layout_delete_account_cell, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val obj = list.getJSONObject(position)
            val title = obj.getString("text")

            holder.itemView.findViewById<TextView>(R.id.tv_title).text = title
            // Uses position+1 to match the numbering used by the click handler.
            holder.itemView.findViewById<CheckBox>(R.id.cb).isChecked = select.contains(position+1)
        }

        override fun getItemCount(): Int {
            return list.length()
        }
    }
}
