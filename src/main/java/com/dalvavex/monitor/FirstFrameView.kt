/*
 * Turns the first draw of a tiny view into a one-time Choreographer frame callback, which marks
 * when an activity's first frame is rendered.
 */
package com.dalvavex.monitor

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Choreographer
import android.view.View

/**
 *   Activity的first frame view 是在根View初次被显示到用于绘制的视图树中
 *   或者说是此根View的时候的时间点
 */
class FirstFrameView : View {

    var called = false
    var frameCallback: Choreographer.FrameCallback? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // called is set only when a callback is present, so a draw that happens before
        // frameCallback is assigned does not use up the single firing.
        if (!called) {
            frameCallback?.apply {
                called = true
                Choreographer.getInstance().postFrameCallback(
                        SelfRemovingFrameCallback(this))
            }
        }
    }

    // 回调一次后自动 removeFrameCallback
    private class SelfRemovingFrameCallback(private val callback: Choreographer.FrameCallback)
        : Choreographer.FrameCallback {
        /**
         * Removes the wrapped callback from the Choreographer, then passes the frame time in
         * nanoseconds on to it.
         */
        override fun doFrame(l: Long) {
            Choreographer.getInstance().removeFrameCallback(callback)
            callback.doFrame(l)
        }
    }
}
