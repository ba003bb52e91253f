/*
 * Shows a fixed list of three languages (Korean, English, Spanish), ticks the one in use, and on a
 * tap asks for confirmation before saving the choice, switching the locale and restarting from the
 * splash screen. onCreate reads the saved language into current_language before load() attaches
 * the adapter, which only reads it while binding rows. When nothing is saved, the device locale's
 * language code is used instead. Row position is the shared key: positions 0, 1 and 2 map to "ko",
 * "en" and "es" in both the binding code and the click handler, so the two must stay in the same
 * order.
 */
package net.ky.lovealarm.activity.setting

import android.content.Intent
import android.content.res.Configuration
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
import com.gun0912.tedpermission.provider.TedPermissionProvider
import java.util.Locale
import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.activity.login.SplashActivity
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

class LanguageActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)


        findViewById<AppCompatButton>(R.id.bt_back).setOnClickListener {
            finish()
        }

        // The empty default is what marks "no language chosen yet"; the !! throws if the helper
        // returns null.
        var language =
            SharedPrefUtil.getString(
                this@LanguageActivity,
                "setting_language",
                ""
            )!!
        current_language = language
        // A device set to French gives "fr", which matches no row, so no box is ticked.
        if (language.isEmpty()) {
            language = Locale.getDefault().language

            current_language = language
        }

        load()
    }


    /**
     * Holds a two-letter language code, compared as-is with "ko", "en" and "es" in
     * onBindViewHolder.
     */
    var current_language: String = ""
    fun load() {

        val adapter = Adapter()
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()


    }

    inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {

        override fun getItemCount(): Int {
            // Fixed at three to match the positions handled in onBindViewHolder and the click
            // handler; adding a language means changing all three places.
            return 3
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_theme_cell, parent, false)
            return ViewHolder(v);
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            var title = ""
            var isCheck = false
            when (position) {
                0 -> {
                    isCheck = current_language == "ko"
                    title = "한국어"
                }
                1 -> {
                    isCheck = current_language == "en"
                    title = "English"
                }
                2 -> {
                    isCheck = current_language == "es"
                    title = "Español"
                }
            }

            holder.itemView.findViewById<TextView>(R.id.tv_title).text = title
            holder.itemView.findViewById<CheckBox>(R.id.cb).isChecked = isCheck


        }

        inner class ViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {


            init {
                convertView.findViewById<FrameLayout>(R.id.fl_main).setOnClickListener {
                    val position = adapterPosition
                    var language = ""
                    // Any other position, such as -1 while the row is not bound, leaves language
                    // empty and that empty value would be saved on confirm.
                    when (adapterPosition) {
                        0 -> {
                            language = "ko"
                        }
                        1 -> {
                            language = "en"
                        }
                        2 -> {
                            language = "es"
                        }
                    }

                    val title = getString(R.string.setting_language_change)
                    val message = getString(R.string.setting_language_restart)
                    val btn_enter = getString(R.string.restart)
                    val btn_cancel = getString(R.string.cancel)

                    // The first lambda runs on the restart button; the second, for cancel, does
                    // nothing, so the saved setting stays unchanged.
                    alert_cancel(title, message, btn_enter, btn_cancel,
                        {

                            // Saved before restarting so the next launch can read the new choice.
                            SharedPrefUtil.put(
                                itemView.context,
                                "setting_language",
                                language
                            )
                            // The configuration is taken from TedPermissionProvider.context's
                            // resources but applied to this activity's resources.
                            val config: Configuration =
                                TedPermissionProvider.context.getResources().getConfiguration()
                            config.setLocale(Locale(language))
                            resources.updateConfiguration(
                                config,
                                resources.getDisplayMetrics()
                            )

                            // Restart from the splash screen so the new locale is applied
                            val intent = Intent(this@LanguageActivity, SplashActivity::class.java)
                            // CLEAR_TASK together with NEW_TASK empties the current task, so the
                            // splash screen becomes its only activity and every existing screen is
                            // rebuilt under the new locale.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            startActivity(intent)
                            finish()
                        },
                        {})
                }
            }

        }
    }
}
