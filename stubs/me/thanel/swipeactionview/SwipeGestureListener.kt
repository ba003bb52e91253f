// Stand-in for SwipeActionView (me.thanel.swipeactionview): the library is not served by any registry here.
// SwipeActionView reports a left or right swipe to it.
package me.thanel.swipeactionview

interface SwipeGestureListener {
    fun onSwipedLeft(swipeActionView: SwipeActionView): Boolean

    fun onSwipedRight(swipeActionView: SwipeActionView): Boolean
}
