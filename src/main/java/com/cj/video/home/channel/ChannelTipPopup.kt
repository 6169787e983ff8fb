/*
 * Shows one reusable tip window centered above an anchor view and dismisses it after a delay.
 * show() builds the window on first use, then on every call updates its delay, text and click
 * listener; if the tip is already visible it only restarts the dismiss timer and does not move.
 * ChannelTipWindow posts a dismiss runnable through ThreadUtils, and the dismiss listener removes
 * it so a manual or outside-touch dismiss leaves nothing pending. release() drops the window so
 * the next show builds a new one.
 */
package com.cj.video.home.channel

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
import com.dalvavex.utils.thread.ThreadUtils
import tv.danmaku.ijk.media.support.ScreenHelper

/**
 * 在 anchorView 上方显示的提示 popup，延时后自动消失
 */
object ChannelTipPopup {

    /**
     * Shared by every call; keeps the first call's content view until release().
     */
    private var popup: ChannelTipWindow? = null

    /**
     * Gate for show(); while false every call returns at once.
     */
    private var visible: Boolean = true

    fun dismissTip() {
        popup?.dismiss()
    }

    /**
     *
     * @param anchorView 会根据anchorView来计算显示位置
     */
    fun show(context: Context, anchorView: View, text: String, delay : Long = 5000, onClickListener: View.OnClickListener) {
        if (!visible) {
            return
        }

        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        // A fresh view is inflated and measured on each call to size the tip for this text; after
        // the first call only its measurements are used, not the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.popup_wnd_tip, null, false)
        val tipTextView = view.findViewById<TextView>(R.id.text)!!
        tipTextView.text = text

        view.measure(
            View.MeasureSpec.makeMeasureSpec(ScreenHelper.getScreenWidth(AppContext.getContext()), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(ScreenHelper.getScreenHeight(AppContext.getContext()), View.MeasureSpec.AT_MOST)
        )

        // Built only once, so later calls reuse this window and its original content view.
        if (this.popup == null) {
            this.popup = ChannelTipWindow(view, view.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            popup?.let {
                it.isFocusable = false
                it.isOutsideTouchable = true
                it.setBackgroundDrawable(BitmapDrawable())
                it.setOnDismissListener(ChannelTipDismissListener(it))

                view.setOnClickListener(onClickListener)
            }
        }

        popup?.let {
            it.delay = delay
            it.setTipText(text)
            // Re-bound on every call so the latest listener applies to the reused window.
            it.contentView.setOnClickListener(onClickListener)
            // A tip already on screen keeps its position and just gets a full new delay.
            if (it.isShowing) {
                it.restartTimer()
            } else {
                try {
                    val location = IntArray(2)
                    anchorView.getLocationOnScreen(location)
                    val centerX = location[0] + anchorView.measuredWidth / 2

                    // Example: anchor at x 100 with width 200 gives centerX 200, and a 120-wide
                    // tip gives targetX 140; anchor top at y 500 and a tip 60 high give targetY
                    // 440, so the tip's bottom edge meets the anchor's top.
                    val targetX = centerX - view.measuredWidth / 2
                    val targetY = location[1] - view.measuredHeight

                    // Resized to the current text, since the window was created with the first
                    // text's width.
                    it.width = view.measuredWidth
                    it.showAtLocation(anchorView, Gravity.NO_GRAVITY, targetX, targetY)
                    // The timer starts only after showAtLocation returns; if it throws, no dismiss
                    // is posted.
                    it.scheduleDismiss()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * After this the singleton no longer holds the window or its view.
     */
    fun release() {
        dismissTip()
        popup = null
    }

    private class ChannelTipDismissListener(private val window: ChannelTipWindow): PopupWindow.OnDismissListener {

        override fun onDismiss() {
            window.cancelDismiss()
        }
    }

    class ChannelTipWindow(contentView: View, width: Int, height: Int): PopupWindow(contentView, width, height) {

        var delay: Long = 5000

        /**
         * One instance is kept so cancelDismiss removes exactly what scheduleDismiss posted.
         */
        var dismissRunnable: Runnable = Runnable {
            dismiss()
        }

        fun scheduleDismiss() {
            ThreadUtils.getInstance().postDelayed(dismissRunnable, delay)
        }

        /**
         * Exceptions from the base dismiss are swallowed so a delayed dismiss cannot crash.
         */
        override fun dismiss() {
            try {
                super.dismiss()
            } catch (e: Exception) {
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
                e.printStackTrace()
            }
        }

        fun setTipText(text: String?) {
            text?.let {
                val textView = contentView.findViewById<TextView>(R.id.text)
                textView?.text = it
            }
        }
    }

}
