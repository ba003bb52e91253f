package com.linecorp.apng

interface RepeatAnimationCallback {

    /**
     * Called at the very frame when animation repeat begins
     */
    fun onAnimationRepeat(drawable: ApngDrawable, nextLoopIndex: Int) {}

    /**
     * Called at the very frame when loop is ended
     *
     * @param drawable ApngDrawable instance that called this method
     */
    @Deprecated("Use onAnimationRepeat")
    fun onRepeat(drawable: ApngDrawable, nextLoop: Int) {}
}
