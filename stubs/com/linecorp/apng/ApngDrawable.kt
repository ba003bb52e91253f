// Stand-in for LINE apng-drawable (com.linecorp.apng): the library is not served by any registry here.
// It recognises an animated PNG and shows its first frame; RepeatAnimationCallback.kt in src/main/java
// names this class.
package com.linecorp.apng

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

class ApngDrawable private constructor(private val bitmap: Bitmap) : Drawable() {

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    // only the first frame is shown, so starting just draws it again
    fun start() {
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, null, bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = bitmap.width

    override fun getIntrinsicHeight(): Int = bitmap.height

    companion object {
        private val PNG_SIGNATURE = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A)

        // a PNG whose acTL chunk comes before the first IDAT chunk
        @JvmStatic
        fun isApng(file: File): Boolean {
            return RandomAccessFile(file, "r").use { input ->
                val signature = ByteArray(PNG_SIGNATURE.size)
                if (input.read(signature) != signature.size || !signature.contentEquals(PNG_SIGNATURE)) {
                    return false
                }
                val type = ByteArray(4)
                // each chunk: 4-byte length, 4-byte type, data, 4-byte CRC
                while (input.filePointer + 8 <= input.length()) {
                    val length = input.readInt().toLong() and 0xFFFFFFFFL
                    input.readFully(type)
                    when (String(type, Charsets.US_ASCII)) {
                        "acTL" -> return true
                        "IDAT" -> return false
                    }
                    input.seek(input.filePointer + length + 4)
                }
                false
            }
        }

        /**
         * Decodes only a still bitmap, unlike the library, which plays every frame.
         */
        @JvmStatic
        fun decode(file: File): ApngDrawable =
            ApngDrawable(BitmapFactory.decodeFile(file.path) ?: throw IOException("cannot decode $file"))
    }
}
