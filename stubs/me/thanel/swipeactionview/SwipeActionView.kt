// Stand-in for SwipeActionView (me.thanel.swipeactionview): the library is not served by any registry here.
// A FrameLayout that reports a left or right swipe to its listener: a horizontal drag of more than a third
// of its width, then lifting the finger. Taps still reach the click listener.
package me.thanel.swipeactionview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class SwipeActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var swipeGestureListener: SwipeGestureListener? = null
    private var downX = 0f
    private var dragging = false

    fun setSwipeGestureListener(listener: SwipeGestureListener) {
        swipeGestureListener = listener
    }

    // take the gesture from the children once it turns into a horizontal drag
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging && abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
                // a drag is no tap: cancel the press the click handling has begun
                val cancel = MotionEvent.obtain(ev)
                cancel.action = MotionEvent.ACTION_CANCEL
                super.onTouchEvent(cancel)
                cancel.recycle()
            }
            MotionEvent.ACTION_UP -> if (dragging) {
                dragging = false
                val dx = ev.x - downX
                if (abs(dx) > width / 3f) {
                    if (dx < 0) swipeGestureListener?.onSwipedLeft(this) else swipeGestureListener?.onSwipedRight(this)
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> dragging = false
        }
        if (dragging) return true
        super.onTouchEvent(ev)
        // keep receiving the gesture even when no click listener is set
        return true
    }
}
