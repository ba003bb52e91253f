/*
 * Shows a frameless full-screen dialog whose scrollable text view holds the raw oss resource, read
 * in full when the view is built.
 */
package net.ky.lovealarm.views.oss

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import net.ky.lovealarm.R
import java.io.InputStream

class OSSDialogFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each setStyle call replaces the stored style, so STYLE_NO_FRAME from the next line is
        // the one that takes effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_oss, container, true)

        view.findViewById<TextView>(R.id.oss_text).apply {
            // Lets the text view scroll its own content when the text is taller than the view.
            movementMethod = ScrollingMovementMethod()
            text = getOssText()
        }

        return view
    }

    private fun getOssText():String {
        val ossInputStream: InputStream = resources.openRawResource(R.raw.oss)
        // use closes the reader and its stream even if reading throws.
        return ossInputStream.bufferedReader().use { it.readText() }
    }
}
