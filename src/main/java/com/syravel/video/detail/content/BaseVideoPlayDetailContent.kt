/*
 * Turns player callbacks into one of six status codes and shows each status on two child views,
 * the center status layout and the control panel. Buffering, error, completion and dismiss
 * callbacks all go through setStatus, which stores the code and calls the matching apply method;
 * each apply method updates both children. bindVideo stores the item and its playback objects,
 * then resets the status before it binds the center layout. A main-thread handler runs the hide
 * timer: resetHideTimer posts a hide message after 3000 ms, and on delivery toggleController
 * either re-arms the timer or calls onVisibilityChanged(false).
 */
package com.syravel.video.detail.content

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import com.cj.tubebrowser.R
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.dalvavex.utils.LogUtils
import com.syravel.video.detail.panel.BaseVideoPlayDetailPanel
import com.syravel.video.detail.player.FullVideoController
import tv.danmaku.ijk.media.PlayType
import tv.danmaku.ijk.media.player.PlayerView
import app.video.StatInfo

open class BaseVideoPlayDetailContent : AbsPlayerListenerLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /*播放资源信息*/
    internal var mVideoResInfo: PlaylistItem? = null

    /*视频播放项在列表中的位置*/
    protected var mPosition: Int = 0

    /*全局播放控制对象*/
    protected var mFullVideoController: FullVideoController? = null

    /*全局播放器view*/
    internal var mFullPlayerView: PlayerView? = null

    /*数据来源，用于统计上报*/
    protected var mFrom: String? = null

    protected var mExt: String? = null

    /*列表类型*/
    protected var mDetail: Boolean = false

    protected var centerStatusLayout: VideoPlayDetailContentStatusLayout? = null

    protected var panelLayout: BaseVideoPlayDetailPanel? = null

    companion object {
        private const val TAG = "BaseVideoPlayDetailCont"
        private const val MSG_HIDE = 0x64
        private const val HIDE_DELAY_MS = 3000L

        private const val STATUS_RESET = -1
        private const val STATUS_LOADING = 0
        private const val STATUS_PLAYING = 1
        private const val STATUS_PAUSED = 2
        private const val STATUS_ERROR = 3
        private const val STATUS_COMPLETE = 4

    }

    protected fun resetHideTimer() {
        // The timer is armed only while the panel is visible; otherwise no hide message is queued.
        if (!isPanelVisible()) return
        // Removing first keeps at most one pending hide message, so each call moves the deadline
        // to 3000 ms from now.
        hideHandler.removeMessages(MSG_HIDE)
        hideHandler.sendMessageDelayed(hideHandler.obtainMessage(MSG_HIDE), HIDE_DELAY_MS)

    }

    protected open fun isPanelVisible() = panelLayout != null && panelLayout?.visibility == View.VISIBLE

    protected fun cancelHideTimer() {
        hideHandler.removeMessages(MSG_HIDE)
    }

    /**
     * Runs when the hide message fires: while the panel reports a drag in progress the timer
     * restarts, otherwise the visibility hook gets false.
     */
    protected open fun toggleController() {
        if (isPanelShowing()) {
            resetHideTimer()
        } else {
            onVisibilityChanged(false)
        }
    }

    /**
     * Carries the error codes from onError into setStatus, where each field is passed on as a
     * nullable value.
     */
    inner class ErrorInfo(var what: Int, var extra: Int, var errorTip: String?)

    /**
     * Hiding the panel also cancels the timer, so no hide message fires after dismiss.
     */
    override fun onPlayerDismiss() {
        hidePanel()
        setStatus(STATUS_RESET, null)
    }

    protected open fun hidePanel() {
        cancelHideTimer()
        panelLayout?.visibility = View.GONE
    }

    protected open fun isPanelShowing(): Boolean {
        return panelLayout?.isDragging() ?: false
    }

    inner class HideHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_HIDE) {
                toggleController()
            }
        }
    }

    /**
     * Bound to the main looper, so toggleController runs on the UI thread even when the message is
     * posted from another thread.
     */
    private val hideHandler: Handler = HideHandler(Looper.getMainLooper())

    /**
     * When videoResInfo is null nothing is stored or reset, and the previous binding stays in
     * place.
     */
    open fun bindVideo(videoResInfo: PlaylistItem?, position: Int, fullVideoController: FullVideoController?, fullPlayerView: PlayerView?, from: String?, ext: String?, detail: Boolean) {
        videoResInfo?.let {
            this.mDetail = detail
            this.mFrom = from
            this.mExt = ext
            this.mVideoResInfo = it
            this.mPosition = position
            this.mFullVideoController = fullVideoController
            this.mFullPlayerView = fullPlayerView

            // Clears the old item's overlays before the center layout is bound to the new item.
            resetStatus()

            centerStatusLayout?.bind(it, position, fullVideoController, fullPlayerView)
        }
    }

    protected open fun resetStatus() {
        setStatus(STATUS_RESET, null)
    }

    /**
     * 获取from 字段统计
     */
    protected fun getStatFrom() = if (mDetail) {
        if (mPosition == 0) mFrom else "related"
    } else {
        mFrom
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Children exist only after inflation, so the center layout lookup happens here.
        initCenterLayout()
    }

    protected open fun initCenterLayout() {
        centerStatusLayout = findViewById(R.id.center_layout)
    }

    override fun onProgressChange(total: Int, progress: Int) {
        panelLayout?.onBufferUpdate(total, progress)
    }

    override fun onError(what: Int, extra: Int, errorTip: String?) {
        setStatus(STATUS_ERROR, ErrorInfo(what, extra, errorTip))
    }

    override fun onComplete(uiStyle: Int, currentPlayType: PlayType?): Boolean {
        setStatus(STATUS_COMPLETE, null)
        return true
    }

    override fun onBufferingStart() {
        // A buffering start while the player is paused shows the play icon instead of the spinner;
        // without a player view it shows loading.
        mFullPlayerView?.let {
            if (it.isPaused) {
                setStatus(STATUS_PAUSED, null)
            } else {
                setStatus(STATUS_LOADING, null)
            }
        } ?: setStatus(STATUS_LOADING, null)
    }

    override fun onBufferingEnd() {
        setStatus(STATUS_PLAYING, null)
    }

    override fun onResumeCalled() {
        LogUtils.info(TAG, "onResumeCalled: ")

        // Refreshes both children and re-arms the hide timer, which does nothing unless the panel
        // is visible.
        hideOverlays()
        resetHideTimer()
    }

    override fun onPauseCalled() {
        LogUtils.info(TAG, "onPauseCalled: ")

        hideOverlays()
        // Cancels the timer so the panel is not hidden while paused.
        cancelHideTimer()
    }

    private fun hideOverlays() {
        centerStatusLayout?.refresh()
        panelLayout?.refresh()
    }

    private fun setStatus(status: Int, errorInfo: ErrorInfo?) {
        // The code is stored before dispatch; a value with no matching branch is stored but
        // changes no view.
        this.status = status
        when (status) {
            STATUS_RESET -> {
                applyResetState()
            }
            STATUS_LOADING -> {
                applyLoadingState()
            }
            STATUS_PLAYING -> {
                applyPlayingState()
            }
            STATUS_PAUSED -> {
                applyPausedState()
            }
            STATUS_ERROR -> {
                applyError(errorInfo?.what, errorInfo?.extra, errorInfo?.errorTip)
            }
            STATUS_COMPLETE -> {
                applyCompleteState()
            }
        }
    }

    private fun applyResetState() {
        centerStatusLayout?.hideOverlay()
        panelLayout?.hideOverlay()
    }

    private fun applyLoadingState() {
        centerStatusLayout?.showLoading()
        panelLayout?.showLoading()
    }

    private fun applyPlayingState() {
        centerStatusLayout?.showPauseIcon()
        panelLayout?.showPauseIcon()
    }

    private fun applyPausedState() {
        centerStatusLayout?.showPlayIcon()
        panelLayout?.showPlayIcon()
        // Pausing also stops the hide timer, so the controls stay up until playback resumes.
        cancelHideTimer()
    }

    private fun applyError(what: Int?, extra: Int?, errorTip: String?) {
        centerStatusLayout?.showError(what, extra, errorTip)
        panelLayout?.showError(what, extra, errorTip)
    }

    private fun applyCompleteState() {
        centerStatusLayout?.showPanel()
        panelLayout?.showPanel()
    }

    /**
     * Written only by setStatus and starts as STATUS_RESET.
     */
    @Volatile
    private var status = STATUS_RESET


    /**
     * Hook that toggleController calls with false when the hide timer expires; empty here.
     */
    protected open fun onVisibilityChanged(isVisible: Boolean) {

    }

    override fun onReport(statInfo: StatInfo?) {

    }

    open fun setOnVideoPlayDetailItemListener(listener: ContentDataSource?) {

    }

    /**
     * Empties the map but keeps it, so later lookups refill the same instance.
     */
    open fun clearViewCache() {
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Caches lookups by id and creates the map on first use; a missing id stores null, which reads
     * back as a miss, so findViewById runs again on every call.
     */
    open fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var cacheView = viewCache?.get(id)

        if (cacheView == null) {
            cacheView = findViewById(id)
            viewCache?.set(id, cacheView)
        }
        return cacheView
    }
}
