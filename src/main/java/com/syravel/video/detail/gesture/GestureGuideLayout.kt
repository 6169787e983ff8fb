/*
 * Shows a gesture guide overlay that hides itself when tapped or when a delayed message on the
 * main looper fires. The timer does not start by itself: a caller must call restartHideTimer. Both
 * the tap and the timer go through hideGuide, so the preference write, the timer cancel and the
 * GONE state always happen together.
 */
package com.syravel.video.detail.gesture

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import com.dalvavex.utils.SharePrefHelper

class GestureGuideLayout: ConstraintLayout{
    companion object {
        private const val TAG = "GestureGuideLayout"

        /**
         * 20秒后隐藏
         */
        private const val HIDE_WHAT = 100
        private const val AUTO_HIDE_DELAY_MS = 20000L
    }

    /**
     * Bound to the main looper, so hideGuide runs on the UI thread even when restartHideTimer is
     * called from another thread.
     */
    private val hideHandler: Handler = GuideHandler(this, Looper.getMainLooper())

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Writes false under the guide key and cancels any pending hide message, so a later timer
     * cannot run the hide a second time.
     */
    private fun hideGuide() {
        SharePrefHelper.putBoolean("key_video_detail_portrait_player_gesture_guide",false)
        hideHandler.removeMessages(HIDE_WHAT)
        visibility= View.GONE
    }

    private class GuideHandler(private val layout: GestureGuideLayout, looper: Looper): Handler(looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what == HIDE_WHAT) {
                layout.hideGuide()
            }
        }
    }

    /**
     * Clears any queued message first, so repeated calls reset the delay instead of stacking. A
     * call at 0 s and another at 5 s hide the guide at 25 s.
     */
    fun restartHideTimer() {
        hideHandler.removeMessages(HIDE_WHAT)
        hideHandler.sendMessageDelayed(hideHandler.obtainMessage(HIDE_WHAT), AUTO_HIDE_DELAY_MS)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setOnClickListener { hideGuide() }
    }

    private var viewCache:HashMap<Int,View?>?=null
    /**
     * The cast to T is unchecked, so a wrong type only fails where the caller uses the result. A
     * null lookup is stored as null, so it is retried on the next call.
     */
    fun<T: View?>findViewCached(id:Int):T?{
        if(viewCache==null)
            viewCache=HashMap()
        var view:View?= viewCache!![id]
        if(view==null){
            view=findViewById(id)
            viewCache!![id]=view
        }
        return view as T?
    }
    fun clearViewCache()=viewCache?.clear()
}
