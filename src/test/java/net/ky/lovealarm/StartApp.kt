package net.ky.lovealarm

import android.graphics.Bitmap
import android.graphics.Canvas
import backend.BackendStub
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test run): starts the backend stand-in and points the app at it,
 * starts the app as Android does, lets its own routing run, then prints the screen it reaches and saves a
 * screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = BackendStub.start()
        // This is set before launch because the app is pointed at the server through this
        // property.
        System.setProperty("lovealarm.server", server)
        println("Backend stand-in: $server")
        val activity = AppHost.launch()
        println("Screen: ${activity.javaClass.name}")
        AppHost.textsOf(activity).forEach { println("  text: $it") }

        val root = activity.window.decorView
        // At least 1x1, because createBitmap throws on a zero width or height, such as a window
        // that has not been laid out.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
