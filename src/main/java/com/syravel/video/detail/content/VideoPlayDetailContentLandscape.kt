/*
 * Full-screen landscape content layout that sends touch gestures either to the gesture overlay or
 * to the landscape control panel. While FullScreenLock is locked, long press, progress slide and
 * double tap are ignored, and toggling the controller skips hiding the gesture overlay. Gestures
 * that start a seek or long press first cancel the auto-hide timer and hide the panel overlays.
 * initCenterLayout binds panelLayout to the landscape panel. isPanelShowing casts it without a
 * check and so relies on that binding.
 */
package com.syravel.video.detail.content

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import com.cj.tubebrowser.R
import com.cj.video.praise.ListZanLayout
import com.dalvavex.utils.AppContext
import com.dalvavex.utils.LogUtils
import com.syravel.video.detail.panel.BaseVideoPlayDetailPanel
import com.syravel.video.detail.panel.VideoPlayDetailPanelLandscape
import tv.danmaku.ijk.media.FullScreenLock
import tv.danmaku.ijk.media.support.ScreenHelper

class VideoPlayDetailContentLandscape : BaseVideoPlayDetailGestureLayout {

    companion object {
        private const val TAG7 = "VideoPlayDetailContentL"
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        // Runs the visibility check with false before the base handling, which cancels or restarts
        // the hide timer depending on canSeek.
        onVisibilityChanged(false)
        return super.onSingleTapConfirmed(event)
    }

    override fun onLongPress(event: MotionEvent) {
        super.onLongPress(event)
        LogUtils.log(TAG7, "onLongPress")
        // Logging happens even when locked; only the forwarding is skipped.
        if (FullScreenLock.isLock()) return
        hidePanel()
        gestureLayout?.onLongPress(event)
    }

    override fun onProgressSlide(percent: Float) {
        LogUtils.log(TAG7, "onProgressSlide percent:$percent")
        if (FullScreenLock.isLock()) return
        hidePanel()
        gestureLayout?.onProgressSlide(percent);
    }

    /**
     * The base toggle still runs when locked; only the forced hiding of the gesture overlay below
     * is skipped.
     */
    override fun toggleController() {
        super.toggleController()
        if (FullScreenLock.isLock()) return
        // 强制隐藏
        gestureLayout?.apply {
            visibility = View.GONE
            // The gesture is ended and its display cleared as well as made GONE, so no gesture is
            // left half-running behind a hidden overlay.
            endGesture()
            hideGesture(null)
        }
    }

    override fun resetStatus() {
        panelLayout?.apply {
            // Dragging the seek bar stops the auto-hide countdown, and releasing it starts the
            // countdown again, so the panel stays up during a drag.
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    cancelHideTimer()
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    resetHideTimer()
                }
            })
            setFrom(getStatFrom())
            setExt(mExt)
            // The label makes this read the layout's own mVideoResInfo rather than any same-named
            // member of the panel receiver.
            setCurrentVideo(this@VideoPlayDetailContentLandscape.mVideoResInfo)
            setPlayer(mFullPlayerView)
        }
    }

    override fun initCenterLayout() {
        super.initCenterLayout();

        // The next statement casts without a check, so the layout must contain panel_landscape of
        // that type.
        panelLayout = findViewById<BaseVideoPlayDetailPanel>(R.id.panel_landscape)

        (panelLayout as VideoPlayDetailPanelLandscape).apply {
            // Main controls and the lock button start hidden.
            mainLayout?.visibility = GONE
            lockImg?.visibility = GONE

            // Null when either the panel layout or the like layout is missing.
            zanLayout = findViewById<ConstraintLayout>(com.qihoo.browser.yotux.R.id.player_panel_layout)?.findViewById<ListZanLayout>(com.qihoo.browser.yotux.R.id.likeLayout)

            mainLayout?.setVideoPanelVisibilityListener(object : BaseVideoPlayDetailPanel.VideoPanelVisibilityListener {
                override fun onVisibilityChanged(visibility: Int) {
                    centerStatusLayout?.updateByState(visibility)
                }
            })
        }

        gestureLayout?.apply {
            setType(2)
            // Half of the longer screen side is used whatever orientation is reported; for
            // example, 1080 by 2340 gives 1170f.
            setHalfScreenWidth(Math.max(ScreenHelper.getScreenWidth(AppContext.getContext()), ScreenHelper.getScreenHeight(AppContext.getContext())) * 0.5f)
        }
        setScrollEnable(true)

        centerStatusLayout?.visibility = View.GONE
        // Gets null when the panel is not the landscape type.
        centerStatusLayout?.setMainPanelLayout((panelLayout as? VideoPlayDetailPanelLandscape)?.mainLayout)


    }

    /**
     * 双击
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        if (FullScreenLock.isLock()) return false
        // Returns false while any panel sub-view is showing, so a double tap cannot reach the base
        // handling over open overlays.
        if ((panelLayout as? VideoPlayDetailPanelLandscape)?.hasAnyVisibleSubView() == true) {
            return false
        }
        return super.onDoubleTap(e)
    }

    /**
     * False when there is no landscape panel.
     */
    override fun isPanelVisible(): Boolean = (panelLayout as? VideoPlayDetailPanelLandscape)?.isMainOrLockVisible ?: false
    /**
     * The base result is checked first; the cast is evaluated only when it is false.
     */
    override fun isPanelShowing(): Boolean = super.isPanelShowing() || (panelLayout as VideoPlayDetailPanelLandscape).hasAnyVisibleSubView()

    override fun onPlayerShow() {
        super.onPlayerShow()
        panelLayout?.onPlayerShow()
    }

    override fun onPauseCalled() {
        super.onPauseCalled()
        // On pause, the panel, main layout and lock are all forced visible; the checks skip
        // redundant visibility sets.
        if (panelLayout?.visibility != View.VISIBLE) panelLayout?.visibility = View.VISIBLE
        (panelLayout as? VideoPlayDetailPanelLandscape)?.apply {
            if (mainLayout?.visibility != View.VISIBLE) mainLayout?.visibility = View.VISIBLE
            if (lockImg?.visibility != View.VISIBLE) lockImg?.visibility = View.VISIBLE
        }
    }

    override fun onVisibilityChanged(visibility: Boolean) {
        // A null panel counts as not seekable, so the hide timer restarts.
        if (panelLayout?.canSeek(visibility) == true) {
            cancelHideTimer()
        } else {
            resetHideTimer()
        }
    }

    override fun hidePanel() {
        // The pending hide timer is cancelled before the overlays are hidden.
        cancelHideTimer()
        (panelLayout as? VideoPlayDetailPanelLandscape)?.hideOverlays()
    }
}
