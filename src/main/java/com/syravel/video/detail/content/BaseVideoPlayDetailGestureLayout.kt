/*
 * Adds touch gestures to the video detail content by feeding the view's own touch events into a
 * GestureDetector. A double tap adds a praise animation at the touch point and clicks the praise
 * view for non-ad items. A horizontal scroll becomes a signed fraction for onProgressSlide, and an
 * up or cancel event that the detector does not consume triggers onGestureEnd. bindVideo also
 * hands the player view to the gesture panel.
 */
package com.syravel.video.detail.content

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.cj.tubebrowser.R
import com.cj.video.detail.playerController.gesture.PlayerPanelGesture
import com.cj.video.praise.ListZanLayout
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.dalvavex.utils.LogUtils
import com.syravel.video.detail.player.FullVideoController
import com.syravel.video.detail.praise.PraiseAnimView
import tv.danmaku.ijk.media.player.PlayerView
import tv.danmaku.ijk.media.support.ScreenHelper

open class BaseVideoPlayDetailGestureLayout : BaseVideoPlayDetailContent, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * Consumes a confirmed single tap without further action.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        LogUtils.debug(TAG, "onSingleTapConfirmed")
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return false
    }

    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {

    }

    override fun onLongPress(e: MotionEvent) {
        LogUtils.debug(TAG, "onLongPress")
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    /**
     * Returns false when scrolling is disabled or a bound player is not prepared; with no player
     * view bound, the scroll is still handled. The result is always false.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        LogUtils.debug(TAG, "onScroll")
        LogUtils.debug(TAG, "GestureListener onScroll")

        if (!scrollEnabled) {
            return false
        }

        mFullPlayerView?.let {
            if (!it.isPrepare) {
                return false
            }
        }
        // A null start event counts as x = 0, so the offset is measured from the left edge.
        val downX = e1?.x ?: 0f
        val downY = e1?.y ?: 0f
        val moveX = e2?.x ?: 0f
        val moveY = e2?.y ?: 0f
        val dis = downX - moveX

        // Treated as horizontal when this step's x distance is at least its y distance. The
        // fraction uses the total offset from the down point: a 270 px drag to the right on a 1920
        // px tall screen gives 270 / 1920 = 0.140625, and a drag to the left gives a negative
        // value.
        if (Math.abs(distanceX) >= Math.abs(distanceY)) {
            onProgressSlide(-dis / screenHeight)
        }
        return false
    }

    open fun onProgressSlide(percent: Float) {
        LogUtils.debug(TAG, "onProgressSlide percent:$percent")
    }

    protected open fun onGestureEnd() {
        LogUtils.debug(TAG, "onGestureEnd")
    }

    /**
     * Each double tap adds a new full-size animation view placed at the tap point, then clicks the
     * praise view unless the bound item is an ad.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        LogUtils.debug(TAG, "onDoubleTap，x:${e?.x}, y:${e?.y}, rawx:${e?.rawX}, rawy:${e?.rawY}")
        PraiseAnimView(context).let {
            addView(it, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
            it.setPosition(e?.x, e?.y)
        }

        // do zan
        mVideoResInfo?.let {
            if (!it.isAd) {
                zanLayout?.performClick()
            }
        }
        return false
    }

    private var touchHandled: Boolean = false

    private var playerView: PlayerView? = null

    protected var gestureLayout: PlayerPanelGesture? = null

    /**
     * Read once at construction and used as the divisor for scroll fractions.
     */
    private val screenHeight = ScreenHelper.getScreenHeight(context)

    protected var zanLayout: ListZanLayout? = null

    companion object {
        private const val TAG = "GestureLayout"
    }

    open fun setScrollEnable(enable: Boolean) {
        scrollEnabled = enable
    }

    private var scrollEnabled = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun bindVideo(videoResInfo: PlaylistItem?, position: Int, fullVideoController: FullVideoController?, fullPlayerView: PlayerView?, from: String?, ext: String?, detail: Boolean) {
        super.bindVideo(videoResInfo, position, fullVideoController, fullPlayerView, from, ext, detail)

        // Kept so the gesture panel gets the same player that the parent stored.
        this.playerView = fullPlayerView
        gestureLayout?.setPlayer(playerView)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()


        // Runs after the parent's inflation step has looked up the center and gesture layouts.
        initGesture()
    }

    override fun initCenterLayout() {
        super.initCenterLayout()

        gestureLayout = findViewById(R.id.player_panel_gesture_layout)
    }

    private fun dispatchGestureEnd() {
        onGestureEnd()
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // When the detector consumes an event, true is returned and onGestureEnd is skipped;
        // otherwise UP or CANCEL ends the gesture before the standard touch handling runs.
        if (gestureDetector?.onTouchEvent(event) == true) {
            return true
        } else {
            when (event?.action) {
                MotionEvent.ACTION_UP,
                /*处理事件被拦截，不会有ACTION_UP的情况*/
                MotionEvent.ACTION_CANCEL -> {
                    dispatchGestureEnd()
                }
            }
        }

        return super.onTouchEvent(event)
    }


    private var gestureDetector: GestureDetector? = null

    private fun initGesture() {
        // A clickable view claims the down event in standard touch handling, so the rest of the
        // sequence keeps reaching the detector.
        isClickable = true
        gestureDetector = GestureDetector(context, this)
        setOnTouchListener(this)
    }

    override fun clearViewCache() {
        // Clears only this class's map and leaves the parent's viewCache untouched.
        gestureViewCache?.clear()
    }

    private var gestureViewCache: HashMap<Int, View?>? = null
    /**
     * Uses its own map instead of the parent's, with the same rule that a null result is looked up
     * again on the next call.
     */
    override fun findCachedViewById(id: Int): View? {
        if (gestureViewCache == null) {
            gestureViewCache = HashMap()
        }

        var cacheView = gestureViewCache?.get(id)

        if (cacheView == null) {
            cacheView = findViewById(id)
            gestureViewCache?.set(id, cacheView)
        }
        return cacheView
    }
}
