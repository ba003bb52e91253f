/*
 * Shows two images decoded from file paths passed in the launching intent, closes when the main
 * image is tapped, and shares the main image's file through the system chooser as a content URI.
 */
package net.ky.lovealarm.activity.main

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.FileProvider
import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import java.io.File

/**
 * 功能：图片预览与分享
 */
class CaptureActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture)

        val filePath = intent.getStringExtra("file_path")
        // decodeFile returns null for a missing or undecodable file, so the matching view is
        // simply left without a bitmap.
        val bitmap_adjusted = BitmapFactory.decodeFile(filePath)

        val bitmap_theme = BitmapFactory.decodeFile(intent.getStringExtra("file_path2"))

        findViewById<ImageView>(R.id.iv_theme).setImageBitmap(bitmap_theme)
        findViewById<ImageView>(R.id.iv_image).setImageBitmap(bitmap_adjusted)

        findViewById<ImageView>(R.id.iv_image).setOnClickListener { finish() }

        findViewById<ImageButton>(R.id.bt_share).setOnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/*"

            // The authority must match a FileProvider the app registers, and the file must lie
            // under its configured paths, otherwise this throws.
            val uri = FileProvider.getUriForFile(
                this@CaptureActivity,
                "net.ky.lovealarm.fileprovider", File(filePath)
            )

            // Only the "file_path" image is shared; the "file_path2" image is display-only.
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)//图片路径
            shareIntent.putExtra(Intent.EXTRA_TEXT, "#LoveAlarmRing")
            startActivity(Intent.createChooser(shareIntent, "LoveAlarm"))
        }

    }
}
