/*
 * Lets the user choose a search type, a sort order and a date range, starts each choice from the
 * extras passed by the caller, and returns the choices through setResult. The date RadioGroup has
 * three preset options, which fill the start and end dates from DateUtil and lock the date fields.
 * A fourth option unlocks the fields so that each one opens a DatePickerDialog. Every date picked
 * checks the span between the two dates and enables or disables the OK button. date_text follows
 * the label of the selected date option and is sent back as "dateText", which a later call can
 * pass in again to restore the same option.
 */
package net.ky.lovealarm.activity.lovealarm

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter

import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.utils.DateUtil

class SearchOptionActivity : BaseActivity() {
    /**
     * Holds a localized string resource, not a key. It is compared against the same resources when
     * restoring, so the round trip relies on both sides running under the same strings.
     */
    var date_text = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_option)

        date_text = getString(R.string.search_date_this_month)
        // Each change first resets the colors and border, hides the limit warning and re-enables
        // OK. This way a rejected custom range cannot leave OK disabled after switching to a
        // preset.
        findViewById<RadioGroup>(R.id.rg_date).setOnCheckedChangeListener { group, checkedId ->
            findViewById<TextView>(R.id.tv_start_date).setTextColor(getColor(R.color.grayE3))
            findViewById<TextView>(R.id.tv_end_date).setTextColor(getColor(R.color.grayE3))
            findViewById<LinearLayout>(R.id.ll_date_back).background = getDrawable(R.drawable.back_rounded_background_8_border_graye8)
            findViewById<TextView>(R.id.tv_month_limit).visibility = View.GONE
            findViewById<AppCompatButton>(R.id.bt_ok).setEnabled(true)
            when (checkedId) {
                R.id.rg_date1 -> {
                    findViewById<TextView>(R.id.tv_start_date).text = DateUtil.getTodayFirstDay()
                    findViewById<TextView>(R.id.tv_end_date).text = DateUtil.getToday()
                    date_text = getString(R.string.search_date_this_month)
                }
                R.id.rg_date2 -> {
                    findViewById<TextView>(R.id.tv_start_date).text = DateUtil.getBeforMonth(1)
                    findViewById<TextView>(R.id.tv_end_date).text = DateUtil.getToday()
                    date_text = getString(R.string.search_date_1month)
                }
                R.id.rg_date3 -> {
                    findViewById<TextView>(R.id.tv_start_date).text = DateUtil.getBeforMonth(3)
                    findViewById<TextView>(R.id.tv_end_date).text = DateUtil.getToday()
                    date_text = getString(R.string.search_date_3month)
                }
                // The custom option keeps whatever dates are currently shown and only restyles the
                // fields to signal that they can be edited.
                R.id.rg_date4 -> {
                    findViewById<TextView>(R.id.tv_start_date).setTextColor(getColor(R.color.text_gray))
                    findViewById<TextView>(R.id.tv_end_date).setTextColor(getColor(R.color.text_gray))
                    findViewById<LinearLayout>(R.id.ll_date_back).background = getDrawable(R.drawable.back_rounded_background_8_border_gray)
                    date_text = getString(R.string.search_date_input)
                }
            }
        }

        // The listener is registered first, so this check already fills the this-month dates. The
        // next two lines set the same values directly.
        findViewById<RadioGroup>(R.id.rg_date).check(R.id.rg_date1)
        findViewById<TextView>(R.id.tv_start_date).text = DateUtil.getTodayFirstDay()
        findViewById<TextView>(R.id.tv_end_date).text = DateUtil.getToday()
        findViewById<TextView>(R.id.tv_start_date).setOnClickListener {
            // The date fields open the picker only while the custom option is checked. Under the
            // presets, taps are ignored.
            if(findViewById<RadioGroup>(R.id.rg_date).checkedRadioButtonId != R.id.rg_date4) return@setOnClickListener
            selectTime(findViewById<TextView>(R.id.tv_start_date))
        }
        findViewById<TextView>(R.id.tv_end_date).setOnClickListener {
            if(findViewById<RadioGroup>(R.id.rg_date).checkedRadioButtonId != R.id.rg_date4) return@setOnClickListener
            selectTime(findViewById<TextView>(R.id.tv_end_date))
        }

        // The !! operator throws NullPointerException if any of these three extras is missing, so
        // the caller must always supply all of them.
        val searchType = intent.getStringExtra("searchType")!!
        val sortType = intent.getStringExtra("sortType")!!
        val dateText = intent.getStringExtra("dateText")!!

        // A value other than these three leaves rg_type at whatever the layout checks by default.
        when (searchType){
            "ALL" ->   findViewById<RadioGroup>(R.id.rg_type).check(R.id.rg_type1)
            "SEND" ->   findViewById<RadioGroup>(R.id.rg_type).check(R.id.rg_type2)
            "RECEIVE" ->   findViewById<RadioGroup>(R.id.rg_type).check(R.id.rg_type3)
        }

        if(sortType == "DESC"){
            findViewById<RadioGroup>(R.id.rg_sort).check(R.id.rg_sort1)
        }else if(sortType == "ASC"){
            findViewById<RadioGroup>(R.id.rg_sort).check(R.id.rg_sort2)
        }

        // The preset options refill the dates through the listener. The custom option starts from
        // the this-month dates set above, because no earlier start or end date is read from the
        // intent.
        if(dateText == getString(R.string.search_date_this_month)){
            findViewById<RadioGroup>(R.id.rg_date).check(R.id.rg_date1)
        }else if(dateText == getString(R.string.search_date_1month)){
            findViewById<RadioGroup>(R.id.rg_date).check(R.id.rg_date2)
        }else if(dateText == getString(R.string.search_date_3month)){
            findViewById<RadioGroup>(R.id.rg_date).check(R.id.rg_date3)
        }else if(dateText == getString(R.string.search_date_input)){
            findViewById<RadioGroup>(R.id.rg_date).check(R.id.rg_date4)
        }

        findViewById<FrameLayout>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<AppCompatButton>(R.id.bt_ok).setOnClickListener {
            onSubmit()
        }
    }
    /**
     * Opens a date picker at the date currently shown in tv and writes the chosen date back in
     * yyyy-MM-dd form. The text must already be in that form, or LocalDate.parse throws
     * DateTimeParseException. DatePickerDialog months run 0–11 while LocalDate uses 1–12, which is
     * why one is subtracted here and added in the listener.
     */
    fun selectTime(tv : TextView) {
        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd")

        val listener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            tv.text = LocalDate.of(year,month+1 ,dayOfMonth).format(dtf)
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            // Both fields are re-read after the new date is written, so the check covers the
            // updated pair whichever field was changed.
            val d1 = dateFormat.parse(findViewById<TextView>(R.id.tv_start_date).text.toString()).time
            val d2 = dateFormat.parse(findViewById<TextView>(R.id.tv_end_date).text.toString()).time
            val diff = d2 - d1
            // Integer division gives whole days: a span of 92 days yields 92 and passes, while 93
            // yields 93 and fails. Parsing uses the default time zone, so a span that crosses a
            // daylight-saving change can fall an hour short and count one day fewer.
            val betweenDay = (diff / (60 * 60 * 24 * 1000)) // 86400000 기준

            // An end date before the start gives a negative diff and is rejected. Equal dates give
            // 0 and are accepted.
            if(betweenDay > 92 || diff < 0){
                findViewById<TextView>(R.id.tv_month_limit).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.bt_ok).setEnabled(false)
            }else{
                findViewById<TextView>(R.id.tv_month_limit).visibility = View.GONE
                findViewById<AppCompatButton>(R.id.bt_ok).setEnabled(true)
            }
        }
        val datePickerDialog = DatePickerDialog(
            this,
            listener,
            LocalDate.parse(tv.text, dtf).year,
            LocalDate.parse(tv.text, dtf).monthValue - 1,
            LocalDate.parse(tv.text, dtf).dayOfMonth
        )
        datePickerDialog.show()
    }

    /**
     * Turns the checked radio buttons into the string codes read in onCreate. If nothing is
     * checked, the defaults are "ALL" and "DESC".
     */
    fun onSubmit() {
        var searchType="ALL"
        if(findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rg_type1){
            searchType = "ALL"
        }else if(findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rg_type2){
            searchType = "SEND"
        }else if(findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rg_type3){
            searchType = "RECEIVE"
        }

        var sortType = "DESC"
        if(findViewById<RadioGroup>(R.id.rg_sort).checkedRadioButtonId == R.id.rg_sort1){
            sortType = "DESC"
        }else if(findViewById<RadioGroup>(R.id.rg_sort).checkedRadioButtonId == R.id.rg_sort2){
            sortType = "ASC"
        }

        val startDt = findViewById<TextView>(R.id.tv_start_date).text.toString()
        val endDt = findViewById<TextView>(R.id.tv_end_date).text.toString()

        // A fresh Intent carries only the result extras. Their keys match the ones read in
        // onCreate, so the caller can send them straight back on the next launch.
        val intent = Intent()
        intent.putExtra("dateText", date_text)
        intent.putExtra("startDt", startDt)
        intent.putExtra("endDt", endDt)
        intent.putExtra("searchType", searchType)
        intent.putExtra("sortType", sortType)
        setResult(Activity.RESULT_OK, intent);
        finish()
    }
}
