/*
 * Shows a delayed loading spinner, a play or pause icon, or an error view over a detail video,
 * chosen from the bound PlayerView's status. bind supplies the player, controller and position
 * that the click handlers and updateByState read, and setMainPanelLayout decides whether the icons
 * show. Every show method first cancels the pending loading runnable and clears all three status
 * views, so the latest call decides what is on screen.
 */
package com.syravel.video.detail.content

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cj.tubebrowser.R
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.syravel.video.detail.common.CenterControl
import com.syravel.video.detail.player.FullVideoController
import kotlinx.android.synthetic.main.video_play_detail_content_status_layout.view.*
import tv.danmaku.ijk.media.player.PlayerView
import tv.danmaku.ijk.media.support.view.ViewHelper
import app.video.VideoReporter

class VideoPlayDetailContentStatusLayout : FrameLayout, CenterControl {

    companion object {
        private const val TAG = "VideoPlayDetailContentC"

        // 防止loading页面闪烁,在收到显示loading的消息时,延时显示
        private const val LOADING_DELAY_MS = 1000L
    }
    protected var mVideoResInfo: PlaylistItem? = null
    protected var mPosition = 0
    protected var mFullPlayerView: PlayerView? = null
    protected var mFullVideoController: FullVideoController? = null
    private var mainPanel: View? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A null item returns at once and keeps every earlier binding, including the controller and
     * the player view.
     */
    fun bind(videoResInfo: PlaylistItem?, position: Int, fullVideoController: FullVideoController?, fullPlayerView: PlayerView?) {
        if (videoResInfo == null) {
            return
        }
        this.mVideoResInfo = videoResInfo
        this.mPosition = position
        this.mFullVideoController = fullVideoController
        this.mFullPlayerView = fullPlayerView
    }

    fun setMainPanelLayout(panelLayout: View?) {
        mainPanel = panelLayout
    }

    /**
     * Only states 0, 4 and 8 are handled, and any other state leaves the view as it is. A null
     * player falls to the else branch and hides the layout, and only state 0 can show the play or
     * pause icon.
     */
    fun updateByState(state: Int) {
        when (state) {
            0 -> when (mFullPlayerView?.status) {
                2 -> showPauseIcon()
                3 -> showPlayIcon()
                -1 -> showError(0, 0, null)
                1 -> showLoading()
                4 -> showPanel()
                else -> visibility = View.GONE
            }
            4, 8 -> when (mFullPlayerView?.status) {
                -1 -> showError(0, 0, null)
                1 -> showLoading()
                4 -> showPanel()
                else -> visibility = View.GONE
            }
        }
    }


    override fun hideOverlay() {
        removeCallbacks(loadingRunnable)
        hideStatusViews()
    }

    override fun showLoading() {
        removeCallbacks(loadingRunnable)
        visibility = View.VISIBLE
        hideStatusViews()
        // The spinner appears only if no other show or hide call cancels the runnable within
        // LOADING_DELAY_MS.
        postDelayed(loadingRunnable, LOADING_DELAY_MS)
    }

    override fun showPauseIcon() {
        removeCallbacks(loadingRunnable)
        // The layout stays visible only while the main panel is visible. With no panel set it
        // becomes GONE, even though the icon inside is still set visible below.
        visibility = if (mainPanel?.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        hideStatusViews()
        ViewHelper.image(detail_video_status, R.drawable.player_pause)
        detail_video_status.visibility = View.VISIBLE
    }

    override fun showPlayIcon() {
        removeCallbacks(loadingRunnable)
        visibility = if (mainPanel?.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        hideStatusViews()
        ViewHelper.image(detail_video_status, R.drawable.player_play)
        detail_video_status.visibility = View.VISIBLE
    }

    override fun showError(code: Int?, subCode: Int?, message: String?) {
        removeCallbacks(loadingRunnable)
        visibility = View.VISIBLE
        hideStatusViews()
        detail_video_error_layout.visibility = View.VISIBLE
    }

    override fun showPanel() {
        removeCallbacks(loadingRunnable)
        visibility = View.VISIBLE
        hideStatusViews()
    }

    /**
     * Here status 4 gives the play icon rather than the bare panel, and any status other than -1,
     * 0, 1, 3 or 4 gives pause, so status 2, for example, shows the pause drawable.
     */
    private fun updateStatusIcon() {
        if (mFullPlayerView?.status == -1
                || mFullPlayerView?.status == 0
                || mFullPlayerView?.status == 1) {
            detail_video_status.visibility = View.GONE
        } else {
            detail_video_status.visibility = View.VISIBLE
            if (mFullPlayerView?.status == 3
                    || mFullPlayerView?.status == 4) {
                ViewHelper.image(detail_video_status, R.drawable.player_play)
            } else {
                ViewHelper.image(detail_video_status, R.drawable.player_pause)
            }
        }
    }

    override fun refresh() {
        updateStatusIcon()
    }

    private fun hideStatusViews() {
        detail_video_status.visibility = View.GONE
        detail_video_loading.visibility = View.GONE
        detail_video_error_layout.visibility = View.GONE
    }

    private fun resumePlayback() {
        mFullPlayerView?.continuePlay()
        mFullPlayerView?.let {
            // isPlaying is read after continuePlay, so the reported label reflects the state that
            // the call leaves behind.
            VideoReporter.reportClick(if (it.isPlaying) "play" else "pause", mVideoResInfo)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        detail_video_error.setOnClickListener {
            // Retry first schedules the delayed loading view, then asks the controller to play the
            // bound position again. With no controller set, only the loading is scheduled.
            showLoading()
            mFullVideoController?.playVideo(mPosition)
        }
        detail_video_status.setOnClickListener {
            resumePlayback()
        }
    }

    override fun onBufferUpdate(current: Int, total: Int) {

    }

    /**
     * Reveals only the spinner, because showLoading already hid the icon and error views before
     * posting this runnable.
     */
    private class LoadingRunnable(private val layout: VideoPlayDetailContentStatusLayout) : Runnable {
        override fun run() {
            layout.detail_video_loading.visibility = View.VISIBLE
        }
    }


    /**
     * One instance is created with the layout, and removeCallbacks can cancel it only because
     * every post and remove uses this same object.
     */
    private val loadingRunnable = LoadingRunnable(this)
}
