/*
 * Shows a scrollable list of notifications. onCreate sets up the layout, makes the back button
 * close the screen, builds a JSONArray of five empty JSONObjects and hands it to a RecyclerView
 * through the nested Adapter. The Adapter shows one row per array element. Because list is a
 * mutable property, replacing it needs notifyDataSetChanged before the rows refresh.
 */
package net.ky.lovealarm.activity.mypage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat

import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R

import org.json.JSONArray
import org.json.JSONObject

class NotificationActivity : BaseActivity()
{
    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        findViewById<AppCompatButton>(R.id.bt_back).setOnClickListener {
            finish()
        }

        val array = JSONArray()
        // Five empty objects make getItemCount return 5, so five cells appear.
        array.put(JSONObject())
        array.put(JSONObject())
        array.put(JSONObject())
        array.put(JSONObject())
        array.put(JSONObject())

        val adapter = Adapter(array)
        // Without a layout manager, RecyclerView lays out no rows.
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        (findViewById<RecyclerView>(R.id.rv).adapter as Adapter).list = array
        findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()

    }

    inner class Adapter(var list : JSONArray) : RecyclerView.Adapter<Adapter.ViewHolder>()
    {
        override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : ViewHolder
        {
            // attachToRoot is false because RecyclerView attaches each row view itself.
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_notification_cell, parent, false))
        }

        override fun onBindViewHolder(holder : ViewHolder, position : Int)
        {
            // getJSONObject throws a JSONException if the element at this position is not an
            // object.
            val obj = list.getJSONObject(position)
            val fmt1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val fmt2 = SimpleDateFormat("yy.MM.dd")
        }

        override fun getItemCount() : Int
        {
            return list.length()
        }

        inner class ViewHolder(convertView : View) : RecyclerView.ViewHolder(convertView)
        {
            init
            {
                // The listener is set once per holder in init, so it stays attached when the
                // holder is reused for other positions.
                itemView.findViewById<FrameLayout>(R.id.fl_main).setOnClickListener()
                {
                }
            }
        }
    }
}
