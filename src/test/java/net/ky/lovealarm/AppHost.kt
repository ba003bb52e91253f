package net.ky.lovealarm

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import net.ky.lovealarm.util.DateUtil
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.ZonedDateTime

/** Plays the part of the Android host under Robolectric: providers, launcher intent, then the app's own routing. */
object AppHost {
    val app get() = RuntimeEnvironment.getApplication()

    /** Intents for activities outside the app (sign-in, browser, chooser, settings), in the order they were started. */
    val others = ArrayList<Intent>()

    /** Creates the manifest's content providers, as Android does when the process starts. */
    fun startProviders() {
        // a new process: FileProvider's static cache of resolved folders starts empty (each test has its own folders)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // GET_PROVIDERS fills info.providers. orEmpty covers a manifest that declares no
        // providers.
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(provider.name) as Class<ContentProvider>
            // create(provider) receives the manifest's ProviderInfo, so the authority and
            // meta-data match the declaration.
            Robolectric.buildContentProvider(cls).create(provider)
        }
    }

    /** Starts the app from its launcher intent, as the home screen does, and follows its routing. */
    fun launch(until: Class<out Activity>? = null): Activity {
        startProviders()
        // The launcher intent names the manifest's launcher activity. The !! fails the test if
        // none is declared.
        return follow(start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!), until)
    }

    /**
     * Starts whatever component the intent names without re-creating providers. follow uses it for
     * activities the app itself asked for.
     */
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T {
        // Providers are re-created first, because a direct start stands for a fresh process.
        startProviders()
        // setClass overwrites any component already set on the passed intent.
        return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()
    }

    /**
     * Runs the main looper and starts each activity of the app that is asked for; stops when the top activity
     * is [until], or, without [until], when nothing new has started for [quietMs].
     */
    fun follow(first: Activity, until: Class<out Activity>? = null, quietMs: Long = 4000, timeoutMs: Long = 15000): Activity {
        var top = first
        val begin = System.currentTimeMillis()
        var last = begin
        // With until, the limit is timeoutMs from begin. Without it, the limit is quietMs from the
        // last start, so each start extends the wait: with starts at 1s and 3s, the loop ends near
        // 7s.
        while (until?.isInstance(top) != true && System.currentTimeMillis() - (if (until == null) last else begin) < (if (until == null) quietMs else timeoutMs)) {
            // Drains posted work first, so activities it starts show up on the next line.
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next == null) {
                // Nothing new yet: a short sleep lets work on other threads post back.
                Thread.sleep(20)
            } else if (next.component?.className?.startsWith("net.ky.lovealarm.") == true) {
                top = start(next)
                last = System.currentTimeMillis()
            } else {
                others.add(next)
            }
        }
        // On timeout this returns the current top without failing, so callers check its type
        // themselves.
        return top
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [condition] holds (server answers and timers arrive on other threads). */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // check throws IllegalStateException once the deadline passes while the condition is
            // still false.
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Saves a signed-in session as the app does after a sign-in, [daysAgo] days old. */
    fun saveSession(token: String, daysAgo: Long = 0) {
        SharedPrefUtil.put(app, "access_token", token)
        // The session age is read from this timestamp; daysAgo backdates it by whole days.
        SharedPrefUtil.put(app, "access_time_lastest", DateUtil.toTimeStamp(ZonedDateTime.now().minusDays(daysAgo)))
    }

    /** The texts shown under [root], in view order. */
    fun textsOf(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // A view that is not VISIBLE is skipped together with its whole subtree, whether
            // INVISIBLE or GONE.
            if (v.visibility != View.VISIBLE) return
            // Blank texts are left out.
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun textsOf(activity: Activity) = textsOf(activity.window.decorView)

    /** The dialog shown last, if it is still showing. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
}
