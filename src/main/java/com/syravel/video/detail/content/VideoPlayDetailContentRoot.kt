/*
 * Root of a video detail item that holds a portrait and a landscape sublayout, found by id after
 * inflation, and shows one of them at a time. bind data and player events from
 * AbsPlayerListenerLayout are passed to both sublayouts, so the hidden one stays in step.
 * Orientation comes in three ways: bind reads the current screen, onConfigurationChanged takes the
 * system value, and syncOrientation checks the activity's screen orientation. All three end in
 * setLandscape, which also notifies the BlockListener. Only changes from the system reach the
 * OnConfigurationChangedListener, together with the bound position.
 */
package com.syravel.video.detail.content

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import com.cj.tubebrowser.R
import com.cj.video.video.content.OnConfigurationChangedListener
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.dalvavex.utils.LogUtils
import com.dalvavex.utils.PluginViewUtils
import com.dalvavex.utils.ScreenUtils2 as ScreenUtils
import com.syravel.video.detail.player.FullPlayerView
import com.syravel.video.detail.player.FullVideoController
import tv.danmaku.ijk.media.PlayType
import tv.danmaku.ijk.media.player.PlayerView
import tv.danmaku.ijk.media.support.ScreenHelper
import app.video.VideoPlayDetailUtils

class VideoPlayDetailContentRoot : AbsPlayerListenerLayout {
    private var portraitLayout: VideoPlayDetailContentPortrait? = null
    private var landscapeLayout: VideoPlayDetailContentLandscape? = null
    /**
     * Looked up inside the portrait layout and hidden each time portrait is shown.
     */
    private var centerLayoutBlock: View? = null
    private var videoInfo: PlaylistItem? = null
    /**
     * Set by bind and passed to the configuration listener on system changes.
     */
    private var position: Int = 0
    private var fullPlayerView: FullPlayerView? = null
    /**
     * The orientation actually in effect. It stays false while canSwitchPlugin() is true, whatever
     * was requested.
     */
    private var isLandscape = false
    private var configChangedListener: OnConfigurationChangedListener? = null
    private var blockListener: BlockListener? = null

    /**
     * Called at the end of every setLandscape with the effective value, even when nothing changed.
     */
    interface BlockListener {
        fun onLandscapeChanged(isLandscape: Boolean)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onPlayerShow() {
        super.onPlayerShow()
        portraitLayout?.onPlayerShow()
        landscapeLayout?.onPlayerShow()
    }

    override fun onPlayerHide() {
        super.onPlayerHide()
        portraitLayout?.onPlayerHide()
        landscapeLayout?.onPlayerHide()
    }

    /**
     * A null item returns without touching state. The channel arguments and clickForbit are only
     * passed on and not stored here.
     */
    fun bind(videoInfo: PlaylistItem?, position: Int,
             controller: FullVideoController?, playerView: PlayerView?,
             mainChannel: String?, subChannel: String?, clickForbit: Boolean) {
        val vi = videoInfo ?: return
        this.videoInfo = vi
        this.position = position
        portraitLayout?.bindVideo(vi, position, controller, playerView, mainChannel,
                subChannel, clickForbit)
        landscapeLayout?.bindVideo(vi, position, controller, playerView, mainChannel,
                subChannel, clickForbit)
        // Orientation is worked out again from the screen on each bind, so a reused root shows the
        // sublayout that matches the device.
        setLandscape(ScreenHelper.isLandscape(context), true)
    }

    fun setOnVideoPlayDetailItemListener(listener: ContentDataSource?) {
        // Only the portrait sublayout gets this listener.
        portraitLayout?.setOnVideoPlayDetailItemListener(listener)
    }

    fun setOnConfigurationChangedListener(listener: OnConfigurationChangedListener?) {
        configChangedListener = listener
    }

    fun setBlockListener(blockListener: BlockListener) {
        this.blockListener = blockListener
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyConfiguration(newConfig, true)
    }

    /**
     * Any orientation other than LANDSCAPE, such as UNDEFINED, is treated as portrait.
     */
    private fun applyConfiguration(configuration: Configuration, fromSystem: Boolean) {
        LogUtils.log(TAG, "onConfigurationChangedImpl configuration:" + configuration.orientation + ", fromSystem:" + fromSystem)
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscape(true, false)
        } else {
            setLandscape(false, false)
        }
        // syncOrientation passes false, so its built configurations are never reported to the
        // listener.
        if (fromSystem) {
            configChangedListener?.onConfigurationChanged(configuration, position)
        }
    }

    /**
     * Does nothing unless the context is an Activity. Any screen orientation other than
     * SCREEN_ORIENTATION_PORTRAIT counts as landscape. For example, with
     * SCREEN_ORIENTATION_LANDSCAPE and isLandscape false, a landscape configuration is applied. If
     * canSwitchPlugin() keeps isLandscape false, each later call applies it again.
     */
    fun syncOrientation() {
        (context as? Activity)?.let {
            val oriNew = ScreenHelper.getScreenOrientation(it) != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            if (isLandscape == oriNew) {
                return@let
            }
            // Only the orientation is set, because applyConfiguration reads nothing else.
            val configuration = Configuration()
            configuration.orientation = if (oriNew){
                Configuration.ORIENTATION_LANDSCAPE
            } else {
                Configuration.ORIENTATION_PORTRAIT
            }
            applyConfiguration(configuration, false)
        }
    }

    /**
     * When canSwitchPlugin() is true, portrait is forced.
     */
    fun setLandscape(landscape: Boolean, force: Boolean) {
        if (PluginViewUtils.canSwitchPlugin()) {
            isLandscape = false
        } else {
            isLandscape = landscape
        }

        if (isLandscape) {
            landscapeLayout?.visibility = View.VISIBLE
            portraitLayout?.visibility = View.GONE
        } else {
            landscapeLayout?.visibility = View.GONE
            portraitLayout?.visibility = View.VISIBLE
            // Only the portrait branch leaves full screen and hides the center block. The
            // landscape branch leaves both as they are.
            ScreenUtils.setFullScreen(false, context)
            VideoPlayDetailUtils.showBlockView(centerLayoutBlock, false, videoInfo)
        }
        blockListener?.onLandscapeChanged(isLandscape)
    }

    /**
     * Children are found only after inflation finishes. A missing id leaves a field null, and then
     * every forward to it does nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }

    private fun bindViews() {
        portraitLayout = findViewById(R.id.portrait_layout)
        landscapeLayout = findViewById(R.id.landscape_layout)
        centerLayoutBlock = portraitLayout?.findViewById(R.id.center_layout_block)
    }

    override fun onProgressChange(total: Int, progress: Int) {
        portraitLayout?.onProgressChange(total, progress)
        landscapeLayout?.onProgressChange(total, progress)
    }

    override fun onError(what: Int, extra: Int, errorTip: String?) {
        portraitLayout?.onError(what, extra, errorTip)
        landscapeLayout?.onError(what, extra, errorTip)
    }

    /**
     * The sublayouts' results are ignored, and this always reports true.
     */
    override fun onComplete(uiStyle: Int, currentPlayType: PlayType?): Boolean {
        portraitLayout?.onComplete(uiStyle, currentPlayType)
        landscapeLayout?.onComplete(uiStyle, currentPlayType)
        return true
    }

    override fun onBufferingStart() {
        portraitLayout?.onBufferingStart()
        landscapeLayout?.onBufferingStart()
    }

    override fun onBufferingEnd() {
        portraitLayout?.onBufferingEnd()
        landscapeLayout?.onBufferingEnd()
    }

    override fun onPauseCalled() {
        portraitLayout?.onPauseCalled()
        landscapeLayout?.onPauseCalled()
    }

    override fun onResumeCalled() {
        portraitLayout?.onResumeCalled()
        landscapeLayout?.onResumeCalled()
    }

    override fun onPlayerDismiss() {
        portraitLayout?.onPlayerDismiss()
        landscapeLayout?.onPlayerDismiss()
    }

    companion object {
        private const val TAG = "VideoPlayDetailContentR"
    }
}
