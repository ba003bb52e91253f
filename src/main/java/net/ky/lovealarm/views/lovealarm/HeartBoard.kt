/*
 * Draws heart bitmaps on a transparent SurfaceView kept above the window, at positions read from a
 * HeartCaculator. When the surface is created, a background thread starts. About every 33 ms it
 * clears the canvas and draws each heart as an offset from the view center. When the surface is
 * destroyed, the drawing flag is cleared and the thread is interrupted. setHeartCaculator must be
 * called before the first measure, because onMeasure sets the calculator's fieldRadius. This view
 * only reads heart positions; it never moves them.
 */
package net.ky.lovealarm.views.lovealarm

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

import androidx.core.graphics.drawable.toBitmap

import kotlin.concurrent.thread

import net.ky.lovealarm.R

class HeartBoard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SurfaceView(context, attrs, defStyleAttr) {

    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Written by the surface callbacks on the main thread and read by the draw loop, so volatile
     * makes the loop see a stop promptly.
     */
    @Volatile var isDrawing = false
    private var drawThread: Thread? = null
    private lateinit var heartCaculator: HeartCaculator
    private var translateX: Float = 0f
    private var translateY: Float = 0f
    private val surfaceHolderCallback = createCallback()
    private var heartDrawable: Drawable
    private var drawableShiftX = 0f
    private var drawableShiftY = 0f
    /**
     * Integer division gives 33 ms, roughly 30 frames per second.
     */
    private val millisPerFrame: Long = 1000 / 30
    private var last: Long = System.currentTimeMillis()
    private var now: Long = 0
    private var dt:Long = 0

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    init {
        setBackgroundColor(Color.TRANSPARENT)
        setZOrderOnTop(true)
        holder.setFormat(PixelFormat.TRANSPARENT)
        holder.addCallback(surfaceHolderCallback)
        heartDrawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resources.getDrawable(R.drawable.heart_2, context.theme)
        } else {
            resources.getDrawable(R.drawable.heart_2)
        }
        // Half the drawable's size is subtracted in drawHeart, so a heart at (0, 0) is centered on
        // the view center; a 100 px wide drawable gives a shift of 50.
        drawableShiftX = heartDrawable.intrinsicWidth / 2f
        drawableShiftY = heartDrawable.intrinsicHeight / 2f
    }

    fun setHeartCaculator(heartCaculator: HeartCaculator) {
        this.heartCaculator = heartCaculator
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth
        viewHeight = measuredHeight
        translateX = viewWidth * 0.5f
        translateY = viewHeight * 0.5f
        // 30% of the width, so a 1080 px wide view gives 324; this throws if setHeartCaculator was
        // not called first.
        heartCaculator.fieldRadius = measuredWidth * 0.3f
    }

    private fun startTickTrigger() {
        drawThread =
            thread {
                while (isDrawing) {
                    var canvas: Canvas? = null
                    try {
                        canvas = holder.lockCanvas(null)
                        // If the surface can't be locked, the iteration retries without touching
                        // last; finally posts nothing because canvas is null.
                        if (canvas == null) continue
                        synchronized(holder) {
                            now = System.currentTimeMillis()
                            dt = now - last
                            // Polls every 5 ms until at least millisPerFrame has passed since the
                            // last frame; a dt of 20 ms waits about 15 ms more. An interrupt
                            // during the sleep is caught below, and the loop then sees isDrawing.
                            while (dt < millisPerFrame) {
                                Thread.sleep(5)
                                now = System.currentTimeMillis()
                                dt = now - last
                            }
                            drawHeart(canvas)
                        }
                    } catch (e: Exception) {
                        // a failed frame is skipped; the loop goes on while drawing is enabled
                    } finally {
                        // Runs in finally, so a locked canvas is released even when the wait or
                        // the drawing throws.
                        if (canvas != null) holder.unlockCanvasAndPost(canvas)
                    }
                    last = now
                }
            }

    }

    private fun createCallback(): SurfaceHolder.Callback {
        return object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                isDrawing = true
                startTickTrigger()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                isDrawing = false
                // Interrupting wakes the thread from its sleep so it can exit; the callback does
                // not wait for it to finish.
                if (drawThread?.isAlive == true) {
                    drawThread?.interrupt()
                }
            }
        }
    }

    private fun drawHeart(canvas: Canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.save()
        canvas.translate(translateX - drawableShiftX, translateY - drawableShiftY)
        // Iterating a synchronized list needs the list's own lock held; HeartCaculator.update
        // takes the same lock, so a frame never sees a half-updated set.
        synchronized(heartCaculator.heartList) {
            heartCaculator.heartList.forEach { heart ->
                canvas.drawBitmap(heartDrawable.toBitmap(), heart.x, heart.y, paint)
            }
        }
        canvas.restore()
    }
}
