/*
 * Runs a search screen that keeps a history of typed queries as a JSON array string stored through
 * Pref under "recent_search". When the field is empty, the history is shown. Pressing Enter
 * appends the text to the history and switches the list to result rows. Both adapters use the same
 * cell layout and take turns as the adapter of the single RecyclerView rv, so whichever was set
 * last is what the user sees. Clearing the field, by hand or with the delete button, brings the
 * history back through the TextWatcher.
 */
package net.ky.lovealarm.activity.lovealarm

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat

import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.utils.Pref

import org.json.JSONArray
import org.json.JSONObject

class LoveAlramHistorySearchActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_love_alarm_history_search)

        // The label is shown from the start because the history list is the first thing bound, by
        // the setRecentSearch call at the end of onCreate.
        findViewById<TextView>(R.id.tv_latest_search).visibility = View.VISIBLE

        // Setting the text to "" fires afterTextChanged below, so this button both empties the
        // field and restores the history list.
        findViewById<AppCompatButton>(R.id.bt_text_delete).setOnClickListener {
            findViewById<EditText>(R.id.et).setText("")
        }
        findViewById<EditText>(R.id.et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only an empty field switches the list back. Typing non-empty text leaves the
                // current list alone until Enter is pressed.
                if(findViewById<EditText>(R.id.et).text.toString().length == 0){
                    findViewById<TextView>(R.id.tv_latest_search).visibility = View.VISIBLE
                    setRecentSearch()
                }
            }
        })
        findViewById<AppCompatButton>(R.id.bt_close).setOnClickListener {
            finish()
        }

        // Checking ACTION_DOWN records one Enter press once, because the matching ACTION_UP is
        // ignored. Returning false lets the EditText still handle the key itself.
        findViewById<EditText>(R.id.et).setOnKeyListener { _, keyCode, event ->
            if (event.action === KeyEvent.ACTION_DOWN && keyCode === KeyEvent.KEYCODE_ENTER) {
                val s = Pref.getString(this, "recent_search")
                var list = JSONArray()
                // An empty stored value means no history yet. Parsing an empty string with
                // JSONArray throws JSONException, so the code starts a fresh array instead.
                if (s.length > 0) {
                    list = JSONArray(s)
                }
                // The query is appended to the end with no duplicate check, so the history runs
                // oldest first and a repeated query is stored again.
                list.put(findViewById<EditText>(R.id.et).text.toString())
                Pref.setString(this, "recent_search", list.toString())
                load()
            }

            return@setOnKeyListener false
        }

        setRecentSearch()
    }

    /**
     * Reads Pref on every call, so the list always reflects the latest saved history, including
     * deletions made by Adapter1.
     */
    fun setRecentSearch(){
        var s = Pref.getString(this, "recent_search")
        val emptyAdapter = Adapter1(JSONArray())
        val adapter = if(s.length > 0) Adapter1(JSONArray(s)) else emptyAdapter
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }
    fun load(){


        val list = JSONArray()
        list.put(JSONObject())
        list.put(JSONObject())
        list.put(JSONObject())
        list.put(JSONObject())
        list.put(JSONObject())


        // Replacing the adapter hides the history rows. They return only when setRecentSearch runs
        // again, after the field becomes empty.
        val adapter = Adapter2(list)
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    /**
     * Each element of list is bound as a plain string. list is reassigned after a delete so that
     * getItemCount follows the shrunken array.
     */
    inner class Adapter1(list: JSONArray) : RecyclerView.Adapter<Adapter1.ViewHolder>() {
        var list: JSONArray = list


        inner class ViewHolder(convertView: View) :
            RecyclerView.ViewHolder(convertView) {

            init {
                itemView.findViewById<FrameLayout>(R.id.fl_main2).setOnClickListener {

                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val viewHolder = ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_lovealarm_history_cell, parent, false)

            )
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val obj = list.getString(position)
            viewHolder.itemView.findViewById<TextView>(R.id.tv_number2).text = obj
            // The date view is hidden and the delete frame shown because this cell layout is
            // shared with Adapter2, which uses it differently.
            viewHolder.itemView.findViewById<TextView>(R.id.tv_date2).visibility = View.GONE
            viewHolder.itemView.findViewById<FrameLayout>(R.id.fl_delete2).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<AppCompatImageButton>(R.id.bt_delete2).setOnClickListener {
                // The array is re-read from Pref rather than taken from this.list, and the element
                // at the position captured when the row was bound is removed. Storing the result
                // keeps Pref and the displayed list in step.
                val s = Pref.getString(this@LoveAlramHistorySearchActivity, "recent_search")
                val list = JSONArray(s)
                list.remove(position)
                Pref.setString(this@LoveAlramHistorySearchActivity, "recent_search", list.toString())
                this.list = list
                // This notifies whatever adapter rv currently holds. While the history is visible,
                // that is this adapter.
                findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return list.length()
        }

    }
    inner class Adapter2(list: JSONArray) : RecyclerView.Adapter<Adapter2.ViewHolder>() {
        var list: JSONArray = list


        inner class ViewHolder(convertView: View) :
            RecyclerView.ViewHolder(convertView) {

            init {
                itemView.findViewById<FrameLayout>(R.id.fl_main2).setOnClickListener {

                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val viewHolder = ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_lovealarm_history_cell, parent, false)

            )
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val obj = list.getJSONObject(position)
            val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val sdf2 = SimpleDateFormat("yy.MM.dd")
            // Adapter2 shares the cell layout with Adapter1 and hides the link icon in every row.
            viewHolder.itemView.findViewById<ImageView>(R.id.ib_link2).visibility = View.GONE
        }

        override fun getItemCount(): Int {
            return list.length()
        }

    }

}
