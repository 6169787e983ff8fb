/*
 * Shows one reusable tip window centered above an anchor view and hides it after a delay, logging
 * failures under the "VpnTip" tag. The first show() builds the window; each later call updates
 * delay, text and click listener, and a tip already on screen only has its timer restarted. The
 * dismiss runnable is posted through ThreadUtils and removed again by the dismiss listener, so
 * closing the tip early leaves no pending callback. release() forgets the window so the next show
 * starts over.
 */
package com.cj.video.home.title

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.cj.video.R
import com.dalvavex.utils.AppContext
import com.dalvavex.utils.LogUtils
import com.dalvavex.utils.thread.ThreadUtils
import tv.danmaku.ijk.media.support.ScreenHelper

/**
 * 在 anchorView 上方显示的提示 popup，延时后自动消失
 */
object VpnTipPopup {

    /**
     * Single window reused across calls until release(); it keeps the view inflated by the first
     * call.
     */
    private var popup: VpnTipWindow? = null

    private var tag: String = "VpnTip"

    /**
     * When false, show() does nothing.
     */
    private var enabled: Boolean = true

    fun dismissTip() {
        popup?.dismiss()
    }

    /**
     *
     * @param anchorView 会根据anchorView来计算显示位置
     */
    fun show(context: Context, anchorView: View, text: String, delay : Long = -1, onClickListener: View.OnClickListener) {
        if (!enabled) {
            return
        }

        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        // Inflated and measured on every call only to size the tip for this text; after the first
        // call the window keeps its original content view.
        val view = LayoutInflater.from(context).inflate(R.layout.popup_wnd_tip, null, false)
        val textView = view.findViewById<TextView>(R.id.text)!!
        textView.text = text

        view.measure(
            View.MeasureSpec.makeMeasureSpec(ScreenHelper.getScreenWidth(AppContext.getContext()), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(ScreenHelper.getScreenHeight(AppContext.getContext()), View.MeasureSpec.AT_MOST)
        )

        // Created once; later calls skip this setup and reuse the window.
        if (this.popup == null) {
            popup = VpnTipWindow(view, view.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            popup?.let {
                it.isFocusable = false
                it.isOutsideTouchable = true
                it.setBackgroundDrawable(BitmapDrawable())
                it.setOnDismissListener(VpnTipDismissListener(it))

                view.setOnClickListener(onClickListener)
            }
        }

        popup?.let {
            // Negative delays fall back to 5000 ms: the default -1 gives 5000, 3000 stays 3000,
            // and 0 posts the dismiss with no wait.
            it.delay = if (delay >= 0) delay else 5000
            it.setTipText(text)
            // Re-bound each call so the newest listener replaces the one set when the window was
            // built.
            it.contentView.setOnClickListener(onClickListener)
            // A visible tip is left in place and gets a fresh full delay instead of moving.
            if (it.isShowing) {
                it.restartTimer()
            } else {
                try {
                    val location = IntArray(2)
                    anchorView.getLocationOnScreen(location)
                    val centerX = location[0] + anchorView.measuredWidth / 2

                    // Example: anchor at x 40, width 100 gives centerX 90, and an 80-wide tip
                    // gives targetX 50; anchor top at y 300 and tip height 50 give targetY 250,
                    // directly above the anchor.
                    val targetX = centerX - view.measuredWidth / 2
                    val targetY = location[1] - view.measuredHeight

                    // Width tracks the current text, since the window was sized for the first one.
                    it.width = view.measuredWidth
                    it.showAtLocation(anchorView, Gravity.NO_GRAVITY, targetX, targetY)
                    // Posted only when showAtLocation succeeds; on an exception the error is
                    // logged and no timer runs.
                    it.scheduleDismiss()
                } catch (e: Exception) {
                    LogUtils.e(tag, "", e)
                }
            }
        }
    }

    /**
     * Dismisses and drops the window so the singleton stops holding it and its view.
     */
    fun release() {
        dismissTip()
        popup = null
    }

    private class VpnTipDismissListener(private val window: VpnTipWindow): PopupWindow.OnDismissListener {

        override fun onDismiss() {
            // Removes the pending auto-dismiss, so a tip closed early by touch or dismissTip
            // leaves no callback behind.
            window.cancelDismiss()
        }
    }

    class VpnTipWindow(contentView: View, width: Int, height: Int): PopupWindow(contentView, width, height) {

        var delay: Long = 5000

        /**
         * Kept as one instance so removeCallbacks can match the exact runnable that was posted.
         */
        var dismissRunnable: Runnable = Runnable {
            dismiss()
        }

        fun scheduleDismiss() {
            ThreadUtils.getInstance().postDelayed(dismissRunnable, delay)
        }

        /**
         * Failures of the base dismiss are logged and swallowed so the delayed dismiss cannot
         * crash.
         */
        override fun dismiss() {
            try {
                super.dismiss()
            } catch (e: Exception) {
                LogUtils.e(tag, "", e)
            }
        }

        fun cancelDismiss() {
            ThreadUtils.getInstance().removeCallbacks(dismissRunnable)
        }

        fun restartTimer() {
            cancelDismiss()
            scheduleDismiss()
        }

        override fun update(x: Int, y: Int, width: Int, height: Int, force: Boolean) {
            try {
                super.update(x, y, width, height, force)
            } catch (e: Exception) {
                LogUtils.e(tag, "", e)
                e.printStackTrace()
            }
        }

        /**
         * A null text leaves the current text unchanged.
         */
        fun setTipText(text: String?) {
            text?.let {
                val textView = contentView.findViewById<TextView>(R.id.text)
                textView?.text = it
            }
        }
    }

}
