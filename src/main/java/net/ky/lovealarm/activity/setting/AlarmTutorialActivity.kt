/*
 * Shows a three-page tutorial in a ViewPager, with a next button that steps through the pages and
 * a menu button whose label and action depend on the current page. setButton is the one place that
 * rebinds the menu button, and it runs at creation, on every page selection and on every next
 * click. The inner Adapter inflates one layout per page and fills it with that page's progress
 * image, title, text and a language-dependent main image. On the last page the menu button copies
 * the stored "id" preference to the clipboard and shows a confirmation overlay, which a Timer
 * fades out and then hides.
 */
package net.ky.lovealarm.activity.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

@Suppress("DEPRECATION")
class AlarmTutorialActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_alarm_tutorial)

        findViewById<AppCompatButton>(R.id.bt_back).setOnClickListener {
            finish()
        }

        // Only onPageSelected does work, so swiping between pages rebinds the menu button in the
        // same way the next button does.
        findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                setButton()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // Adapter is an inner class so that it can call this activity's getDrawable and getString.
        val adapter = Adapter()
        findViewById<ViewPager>(R.id.vp).adapter = adapter

        // setButton runs here while currentItem is still the old page, and onPageSelected rebinds
        // it once the page changes. On page 2, the last of the adapter's 3 pages, the click
        // finishes this screen and opens SendToMeActivity instead of paging.
        findViewById<AppCompatButton>(R.id.bt_next).setOnClickListener {
            setButton()
            if(findViewById<ViewPager>(R.id.vp).currentItem == 0)
                findViewById<ViewPager>(R.id.vp).currentItem = 1
            else if(findViewById<ViewPager>(R.id.vp).currentItem == 1)
                findViewById<ViewPager>(R.id.vp).currentItem = 2
            else if(findViewById<ViewPager>(R.id.vp).currentItem == 2) {
                finish()
                startActivity(SendToMeActivity::class.java)
            }
        }

        // Binds the menu button for the starting page 0.
        setButton()
    }

    /**
     * Reads currentItem and replaces both the label and the click listener of bt_menu, so repeated
     * calls leave only the latest listener. A page other than 0, 1 or 2 leaves the button as it
     * was.
     */
    fun setButton() {
        if(findViewById<ViewPager>(R.id.vp).currentItem == 0) {
            findViewById<AppCompatButton>(R.id.bt_menu).text = getString(R.string.tutorial_button_text_cancel1)
            findViewById<AppCompatButton>(R.id.bt_menu).setOnClickListener {
                // Opens the system app-details settings screen for this package, and suppresses
                // the transition animation both through the intent flag and through
                // overridePendingTransition(0, 0).
                Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    data = Uri.fromParts("package", packageName, null)
                }.let {
                    startActivity(it)
                    overridePendingTransition(0, 0)
                }
            }
        } else if(findViewById<ViewPager>(R.id.vp).currentItem == 1) {
            findViewById<AppCompatButton>(R.id.bt_menu).text = getString(R.string.tutorial_button_text_cancel2)
            findViewById<AppCompatButton>(R.id.bt_menu).setOnClickListener {
                finish()
            }
        } else if(findViewById<ViewPager>(R.id.vp).currentItem == 2) {
            findViewById<AppCompatButton>(R.id.bt_menu).text = getString(R.string.tutorial_button_text_cancel3)
            findViewById<AppCompatButton>(R.id.bt_menu).setOnClickListener {
                // Falls back to an empty string when no id is stored, and the copy then goes ahead
                // with empty text.
                val id = SharedPrefUtil.getString(this, "id", "")
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("label", id)
                clipboard.setPrimaryClip(clip)

                findViewById<FrameLayout>(R.id.fl_heart_copy).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_heart_copy).setOnClickListener {
                    // Tapping the visible overlay shows an alert with the copy title and text and
                    // an empty callback.
                    alert(getString(R.string.heart_copy_alert_title), getString(R.string.heart_copy_alert_text)) {

                    }
                }
                // Each tap creates a new non-daemon Timer. The first task runs 2000 ms after the
                // tap and sets the fade-out, then schedules a second task 500 ms later, about 2500
                // ms after the tap, that hides the overlay and cancels the Timer so its thread
                // ends.
                val timer = Timer("TIMER", false)
                timer.schedule(object: TimerTask() {
                    override fun run() {
                        // TimerTask.run executes on the Timer's own thread, so view changes are
                        // posted to the UI thread.
                        runOnUiThread {
                            val fadeout = AnimationUtils.loadAnimation(this@AlarmTutorialActivity, R.anim.ani_fade_out)
                            findViewById<FrameLayout>(R.id.fl_heart_copy).animation = fadeout
                        }

                        timer.schedule(object: TimerTask() {
                            override fun run() {
                                runOnUiThread {
                                    findViewById<FrameLayout>(R.id.fl_heart_copy).visibility = View.GONE
                                }
                                timer.cancel()
                            }
                        }, 500)
                    }
                }, 2000)

            }
        }
    }

    /**
     * Supplies a fixed 3 pages. Each page is a freshly inflated view that also serves as the page
     * key.
     */
    inner class Adapter: PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            val itemLayout = inflater.inflate(R.layout.layout_alram_tutorial_item, container, false)

            val tvTitle = itemLayout.findViewById<TextView>(R.id.tv_title)
            val tvContent = itemLayout.findViewById<TextView>(R.id.tv_content)
            val ivNo = itemLayout.findViewById<ImageView>(R.id.iv_no)
            val ivMain = itemLayout.findViewById<ImageView>(R.id.iv_main)

            // In each branch the first main image set is always replaced by the language check
            // below it: "ko" keeps the base image, "es" uses the _es image and any other language
            // uses _en. For example, a device set to French shows tutorial_image1_en on page 0.
            when (position) {
                0 -> {
                    ivNo.setImageDrawable(getDrawable(R.drawable.progress1))
                    ivMain.setImageDrawable(getDrawable(R.drawable.tutorial_image1))
                    tvTitle.text = getString(R.string.tutorial_title_text1)
                    tvContent.text = getString(R.string.tutorial_content_text1)
                    val language = Locale.getDefault().language
                    if(language == "ko")
                        ivMain.setImageDrawable(getDrawable(R.drawable.tutorial_image1))
                    else {
                        if(language == "es")
                            ivMain.setImageDrawable(getDrawable(R.drawable.tutorial_image1_es))
                        else
                            ivMain.setImageDrawable(getDrawable(R.drawable.tutorial_image1_en))
                    }
                }

                1 -> {
                    ivNo.setImageDrawable(getDrawable(R.drawable.progress2))
                    ivMain.setImageDrawable(getDrawable(R.drawable.tutorial_image2))
                    tvTitle.text = getString(R.string.tutorial_title_text2)
                    tvContent.text = getString(R.string.tutorial_content_text2)
                    val language = Locale.getDefault().language
                    if(language == "ko")
                        ivMain.setImageDrawable(getDrawable(R.drawable.tutorial_image2))
                    else {
                        if(language == "es")
                            ivMain.setImageDrawable(getDrawable(R.drawable.tutorial_image2_es))
                        else
                            ivMain.setImageDrawable(getDrawable(R.drawable.tutorial_image2_en))
                    }
                }

                2 -> {
                    ivNo.setImageDrawable(getDrawable(R.drawable.progress3))
                    ivMain.setImageDrawable(getDrawable(R.drawable.tutorial_image3))
                    tvTitle.text = getString(R.string.tutorial_title_text3)
                    tvContent.text = getString(R.string.tutorial_content_text3)
                    val language = Locale.getDefault().language
                    if(language == "ko")
                        ivMain.setImageDrawable(getDrawable(R.drawable.tutorial_image3))
                    else {
                        if(language == "es")
                            ivMain.setImageDrawable(getDrawable(R.drawable.tutorial_image3_es))
                        else
                            ivMain.setImageDrawable(getDrawable(R.drawable.tutorial_image3_en))
                    }
                }
            }

            // PagerAdapter needs instantiateItem to add the view to the container itself and
            // return a key; isViewFromObject matches that returned view, and destroyItem removes
            // it again.
            container.addView(itemLayout)


            return itemLayout
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return 3
        }
    }
}
