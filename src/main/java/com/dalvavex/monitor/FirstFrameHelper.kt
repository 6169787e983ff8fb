/*
 * Puts a 1x1 transparent FirstFrameView at index 0 of the activity's decor view, so that view's
 * first draw fires the given frame callback once.
 */
package com.dalvavex.monitor

import android.app.Activity
import android.graphics.Color
import android.view.Choreographer
import android.view.ViewGroup

class FirstFrameHelper {
    companion object {
        @JvmStatic
        fun addFirstFrameView(activity: Activity, callback: Choreographer.FrameCallback) {
            val view = FirstFrameView(activity)
            view.layoutParams = ViewGroup.LayoutParams(1, 1)
            view.setBackgroundColor(Color.TRANSPARENT)
            view.frameCallback = callback
            (activity.window.decorView as ViewGroup).addView(view, 0)
        }
    }
}
