package net.ky.lovealarm

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Plays the part of the Android host under Robolectric: providers, launcher intent, then the app's own routing. */
object AppHost {
    val app get() = RuntimeEnvironment.getApplication()

    /** Creates the manifest's content providers, as Android does when the process starts. */
    fun startProviders() {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(provider.name) as Class<ContentProvider>
            Robolectric.buildContentProvider(cls).create(provider)
        }
    }

    /** Starts the app from its launcher intent, as the home screen does. */
    fun launch(): Activity {
        startProviders()
        return follow(start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
    }

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Runs the main looper and starts each activity the app asks for, until nothing new starts for [quietMs]. */
    fun follow(first: Activity, quietMs: Long = 4000): Activity {
        var top = first
        var last = System.currentTimeMillis()
        while (System.currentTimeMillis() - last < quietMs) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next?.component?.packageName == app.packageName) {
                top = start(next)
                last = System.currentTimeMillis()
            } else {
                Thread.sleep(50)
            }
        }
        return top
    }

    /** The texts shown on the screen, in view order. */
    fun textsOf(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }
}
