/*
 * Drives the landscape (fullscreen) player control layer: a main control strip, a lock button and
 * seven overlay panels (rate, source, share, subtitle, more, timed close, download) that sit over
 * the video. onInit looks up the views and wires clicks, setPlayer hands the player to the
 * overlays and installs their callbacks, and setCurrentVideo pushes each new item to the title and
 * the overlays. Each overlay opener first hides everything through hideOverlays, then shows its
 * panel and calls disableOrientation; closing a panel calls updateOrientationState so rotation
 * follows the sensor again. Single taps reach canSeek, which closes the first visible overlay or
 * else toggles the main controls. Lock state lives in the global FullScreenLock rather than in
 * this view.
 */
package com.syravel.video.detail.panel

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.video.DanmuSwitchManager
import app.video.ModeManager as LongVideoManager
import app.video.PanelVisibilityListener
import app.video.TranslateConfig as TranslateSwitch
import app.video.VideoPlayDetailUtils

import com.cj.video.danmu.DanmuController.MS_PER_SECOND
import com.cj.video.danmu.input.DanmuInputListenerAdapter
import com.cj.video.danmu.input.DanmuInputManager
import com.cj.video.danmu.model.DanmuInfo
import com.cj.video.danmu.widget.DanmuEntranceView
import com.cj.video.detail.playerController.common.IPlayerMoreCallback
import com.cj.video.detail.playerController.common.PlayerDownloadController
import com.cj.video.detail.playerController.common.SourceCallback
import com.cj.video.detail.playerController.landscape.PlayerDownloadViewLandscape
import com.cj.video.detail.playerController.landscape.PlayerMoreViewLandscape
import com.cj.video.detail.playerController.landscape.PlayerShareViewLandscape
import com.cj.video.detail.playerController.landscape.PlayerSourceViewLandscape
import com.cj.video.detail.playerController.landscape.PlayerSubTitleViewLandscape
import com.cj.video.detail.playerController.landscape.PlayerTimedCloseViewLandscape
import com.cj.video.player.exoplayer.ResolutionItem
import com.cj.video.praise.ListZanLayout
import com.cj.video.utils.CustomTypefaceUtils
import com.cj.video.video.content.landscape.PlayerRateViewLandscape
import com.cj.video.video.content.landscape.RateChangeListener
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.dalvavex.newstart.video.datamanager.ResourceMeta
import com.dalvavex.newstart.video.datamanager.VideoInfo
import com.dalvavex.newstart.video.datamanager.VideoResInfo
import com.dalvavex.utils.DensityUtils
import com.dalvavex.utils.LogUtils
import com.qihoo.browser.yotux.R
import com.zensato.ui.ToastUtils
import com.syravel.video.detail.common.MultiLineTitleTextView
import com.syravel.video.detail.view.RelateVideoCardLayout

import tv.danmaku.ijk.media.FullScreenLock
import tv.danmaku.ijk.media.panel.IPlayerPanelCallback
import tv.danmaku.ijk.media.panel.IPlayerSubTitleCallback
import tv.danmaku.ijk.media.player.PlayerView
import tv.danmaku.ijk.media.support.DisallowInterceptSeekBar
import tv.danmaku.ijk.media.support.view.ViewHelper

/**
 * Extends the shared detail panel; mPlayer, mVideoResInfo, centerLayout, rateTxt, sourceTxt,
 * subTitleTxt, mFrom and mExt come from the base class. The overlay fields stay null until onInit
 * finds them, so every use is null-checked.
 */
class VideoPlayDetailPanelLandscape : BaseVideoPlayDetailPanel, View.OnClickListener {

    /** Main control layout (horizontal mode). */
    var mainLayout: VideoPlayDetailPanelLandscapeMain? = null
        get() = field
        set(value) { field = value }

    /** Title text view. */
    private var titleText: MultiLineTitleTextView? = null

    /** Current playback time label. */
    private var timeText: TextView? = null

    /** Fullscreen button. */
    private var fullscreenImg: ImageView? = null

    /** Lock button. */
    var lockImg: ImageView? = null

    /** Rate selection view. */
    internal var rateView: PlayerRateViewLandscape? = null

    /** Source (resolution) selection view. */
    private var sourceView: PlayerSourceViewLandscape? = null
        get() = field
        set(value) { field = value }

    /** Share panel. */
    private var shareView: PlayerShareViewLandscape? = null

    /** Subtitle selection view. */
    private var subTitleView: PlayerSubTitleViewLandscape? = null

    /** More actions view. */
    private var moreView: PlayerMoreViewLandscape? = null
        get() = field
        set(value) { field = value }

    /** Timed-close (sleep timer) view. */
    private var timedCloseView: PlayerTimedCloseViewLandscape? = null

    /** Download panel. */
    private var downloadView: PlayerDownloadViewLandscape? = null

    /** Set when a title click turned the screen to portrait; landscape is restored on the next show. */
    private var isForcedLandscape: Boolean = false

    /**
     * setCurrentVideo resets this flag to false each time a non-null item arrives.
     */
    private var pendingUpdate: Boolean = false
        get() = field
        set(value) { field = value }

    /** Listener for rate changes. */
    private val rateChangeListener: RateChangeListener = RateViewHideListener(this)

    /** Cache for views looked up by id. */
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    /**
     * super runs first so that mPlayer is set before the source callback and sourceView use it;
     * the other overlays receive the iPlayer argument directly.
     */
    override fun setPlayer(iPlayer: PlayerView?) {
        super.setPlayer(iPlayer)
        // Rate view gets the player plus a listener that hides it after a rate is chosen.
        if (rateView != null) {
            rateView!!.setPlayer(iPlayer)
        }
        if (rateView != null) {
            rateView!!.setRateChangeListener(rateChangeListener)
        }
        if (downloadView != null) {
            downloadView!!.setPlayer(iPlayer)
            // Starting a download only hides the download panel; choosing a resource meta has no
            // effect here.
            downloadView!!.setPlayerDownloadCallback(object : PlayerDownloadController.DownloadCallback {
                override fun onDownloadTriggered() {
                    downloadView?.setVisibility(View.INVISIBLE)
                }

                override fun onDownloadSelected(meta: ResourceMeta) {
                }
            })
        }
        if (sourceView != null) {
            sourceView!!.setPlayer(mPlayer)
            // Both source callbacks hide the panel and restore orientation; only a selection also
            // applies the new resolution through updateSource.
            sourceView!!.setPlayerSourceCallback(object : SourceCallback {
                override fun onSourceSelected(info: ResolutionItem) {
                    sourceView?.setVisibility(View.INVISIBLE)
                    updateSource(info)
                    updateOrientationState()
                }

                override fun onSourceRefresh() {
                    sourceView?.setVisibility(View.INVISIBLE)
                    updateOrientationState()
                }
            })
        }
        // The subtitle code from the panel goes straight to the player; nothing happens if there
        // is no player yet.
        if (subTitleView != null) {
            subTitleView!!.setPlayerSubTitleCallback(object : IPlayerSubTitleCallback {
                override fun onSubTitleType(code: String?) {
                    if (mPlayer != null) {
                        mPlayer!!.switchSubtitle(code)
                    }
                }
            })
        }
    }

    /**
     * Despite the name it only asks the subtitle view to refresh its list, without changing its
     * visibility.
     */
    private fun dismissSubTitle() {
        if (subTitleView != null) {
            subTitleView!!.onSubTitleRefresh()
        }
    }

    /**
     * Only refreshes the previous/next button state of the center layout; it does not change the
     * layout's visibility.
     */
    private fun hideCenterControls() {
        if (centerLayout != null) {
            centerLayout!!.updatePreNextState()
        }
    }

    /**
     * Forwards the next-video callback to the center layout; a call before the center layout
     * exists is dropped.
     */
    fun setPanelCallback(callback: IPlayerPanelCallback?) {
        if (centerLayout != null) {
            if (centerLayout != null) {
                centerLayout!!.setPlayerNextCallback(callback)
            }
        }
    }

    /**
     * Requires player_panel_layout to exist, because root is dereferenced with !! and a missing
     * view throws.
     */
    override fun refreshAll() {
        super.refreshAll()
        val root = findViewCached(com.cj.tubebrowser.R.id.player_panel_layout)
        val likeLayout = root!!.findViewById<ListZanLayout?>(R.id.likeLayout)
        if (likeLayout != null) {
            // The three drawables loop as the like animation; the true flag is passed through to
            // ListZanLayout unchanged.
            likeLayout.setImageSetLooping(
                intArrayOf(
                    com.cj.tubebrowser.R.drawable.icon_zan_native,
                    com.cj.tubebrowser.R.drawable.icon_detail_like_full,
                    com.cj.tubebrowser.R.drawable.white_like_animator_full
                ),
                true
            )
            // Clicks go to ZanClickListener with this panel, and the like state is bound from the
            // current mVideoResInfo with the "detail" tag.
            likeLayout.setOnClickListener(ZanClickListener(likeLayout, this))
            likeLayout.bindData(mVideoResInfo, "detail")
        }
    }

    /** Is any tool overlay visible? */
    fun hasAnyVisibleTool(): Boolean {
        // Checks the same seven overlays as hasAnyVisibleSubView; neither method looks at the main
        // strip or the lock button.
        if (rateView != null && rateView!!.visibility == View.VISIBLE) return true
        if (sourceView != null && sourceView!!.visibility == View.VISIBLE) return true
        if (shareView != null && shareView!!.visibility == View.VISIBLE) return true
        if (subTitleView != null && subTitleView!!.visibility == View.VISIBLE) return true
        if (downloadView != null && downloadView!!.visibility == View.VISIBLE) return true
        if (timedCloseView != null && timedCloseView!!.visibility == View.VISIBLE) return true
        if (moreView != null && moreView!!.visibility == View.VISIBLE) return true
        return false
    }

    /**
     * Single-tap handler. A true result means the tap was consumed here by closing a panel or
     * hiding controls. Overlays are checked in a fixed order and only the first visible one is
     * closed, so a second tap is needed to reach the main-controls toggle.
     */
    override fun canSeek(isLiveMode: Boolean): Boolean {
        LogUtils.d(TAG, "onSingleTapConfirmed")

        // 优先处理“设置/分享”各子panel的关闭
        if (shareView != null && shareView!!.visibility == View.VISIBLE) {
            shareView?.visibility = View.INVISIBLE
            updateOrientationState()
            showSubTitleHint()
            return true
        }

        // Each branch below follows the same pattern: hide one panel, let orientation follow the
        // sensor again, then re-show the controls when the player status is 3.
        if (rateView != null && rateView!!.visibility == View.VISIBLE) {
            rateView?.visibility = View.INVISIBLE
            updateOrientationState()
            showSubTitleHint()
            return true
        }

        if (sourceView != null && sourceView!!.visibility == View.VISIBLE) {
            sourceView?.visibility = View.INVISIBLE
            updateOrientationState()
            showSubTitleHint()
            return true
        }

        if (subTitleView != null && subTitleView!!.visibility == View.VISIBLE) {
            subTitleView?.visibility = View.INVISIBLE
            updateOrientationState()
            showSubTitleHint()
            return true
        }
        if (moreView != null && moreView!!.visibility == View.VISIBLE) {
            moreView?.visibility = View.INVISIBLE
            updateOrientationState()
            showSubTitleHint()
            return true
        }

        if (timedCloseView != null && timedCloseView!!.visibility == View.VISIBLE) {
            timedCloseView?.visibility = View.INVISIBLE
            updateOrientationState()
            showSubTitleHint()
            return true
        }
        if (downloadView != null && downloadView!!.visibility == View.VISIBLE) {
            downloadView?.visibility = View.INVISIBLE
            updateOrientationState()
            showSubTitleHint()
            return true
        }
        // 如果前面的都没关，就处理全屏情况
        hideAllPanels(true)
        // hideAllPanels(true) has just hidden the lock button. When locked, non-live video shows
        // it again and falls through to return false, while live video returns true with the
        // button left hidden.
        if (FullScreenLock.isLock()) {
            if (!isLiveMode) {
                lockImg?.visibility = View.VISIBLE
            } else {
                return true
            }
        } else {
            // Unlocked: the center controls are always shown and refreshed before the main strip
            // is toggled.
            centerLayout?.visibility = View.VISIBLE
            centerLayout?.updatePlayControls()
            if (mainLayout?.visibility == View.VISIBLE) {
                // With the main strip visible and status 3, the strip stays up and only the lock
                // button is re-shown; for any other status the strip is hidden. Both paths return
                // true.
                if (mPlayer != null && mPlayer!!.status == 3) {
                    lockImg?.visibility = View.VISIBLE
                    return true
                } else {
                    mainLayout?.visibility = View.INVISIBLE
                    return true
                }
            } else {
                // Main strip hidden: show it together with the lock button and return false, so
                // the tap is not reported as consumed.
                mainLayout?.visibility = View.VISIBLE
                lockImg?.visibility = View.VISIBLE
                return false
            }
        }
        return false
    }

    /**
     * Runs after an overlay closes. It brings back the lock button and main strip only when the
     * player status is 3; for any other status the controls stay as they were.
     */
    private fun showSubTitleHint() {
        if (mPlayer != null && mPlayer!!.status == 3) {
            lockImg?.visibility = View.VISIBLE
            mainLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * True when either the main strip or the lock button is visible; overlays do not count.
     */
    val isMainOrLockVisible: Boolean
        /** 主控件或锁屏是否可见？ */
        get() {
            if (mainLayout?.visibility == View.VISIBLE || lockImg?.visibility == View.VISIBLE) {
                return true
            }
            return false
        }

    /**
     * Checks the same views as hasAnyVisibleTool, in a different order, as a single expression.
     */
    fun hasAnyVisibleSubView(): Boolean {
        return (shareView != null && shareView!!.visibility == View.VISIBLE)
                || (rateView != null && rateView!!.visibility == View.VISIBLE)
                || (sourceView != null && sourceView!!.visibility == View.VISIBLE)
                || (subTitleView != null && subTitleView!!.visibility == View.VISIBLE)
                || (moreView != null && moreView!!.visibility == View.VISIBLE)
                || (timedCloseView != null && timedCloseView!!.visibility == View.VISIBLE)
                || (downloadView != null && downloadView!!.visibility == View.VISIBLE)
    }

    /**
     * A null item returns before super, so the previous video stays bound everywhere.
     */
    override fun setCurrentVideo(item: PlaylistItem?) {
        if (item == null) return
        super.setCurrentVideo(item)
        updateTitleInfo()
        if (shareView != null) {
            shareView!!.setCurrentVideo(item)
        }
        if (downloadView != null) {
            downloadView!!.setVideoResInfo(item)
        }
        if (moreView != null) {
            moreView!!.setVideoResInfo(item)
        }
        if (subTitleView != null) {
            subTitleView!!.setVideoResInfo(item)
        }
        if (sourceView != null) {
            sourceView!!.setVideoResInfo(item)
        }
        if (rateView != null) {
            rateView!!.setVideoResInfo(item)
        }
        // Title and overlays are updated before this flag is cleared and before the related-video
        // card is bound.
        pendingUpdate = false
        bindRelateVideo(item)
    }

    /**
     * Returns the related title when the card is hidden, and "" when the item is not a
     * VideoResInfo or when the card is shown.
     */
    private fun bindRelateVideo(item: PlaylistItem?): String {
        val videoResInfo = (if (item is VideoResInfo) item else null) ?: return ""
        // Only mode 2 from the mode manager shows the related-video card; every other mode hides
        // it with GONE.
        val mode = LongVideoManager.getInstance().resolveMode(item)
        if (mode != 2) {
            val container = findViewCached(com.cj.tubebrowser.R.id.relate_video_card_root)
            if (container is RelateVideoCardLayout) {
                container.visibility = View.GONE
            }
            return videoResInfo.videoInfo.relatedTitle
        }
        // The card only receives the landscape background, padding and data when the view found is
        // a RelateVideoCardLayout.
        val container = findViewCached(com.cj.tubebrowser.R.id.relate_video_card_root)
        if (container is RelateVideoCardLayout) {
            container.setBackgroundResource(com.cj.tubebrowser.R.drawable.relate_video_card_bg_landscape)

            val pad = context.resources
            val paddingLeft = pad.getDimensionPixelSize(com.cj.tubebrowser.R.dimen.detail_relate_video_padding_left_landscape)
            val paddingTop = pad.getDimensionPixelSize(com.cj.tubebrowser.R.dimen.detail_relate_video_padding_top)
            val paddingRight = pad.getDimensionPixelSize(com.cj.tubebrowser.R.dimen.detail_relate_video_padding_right_landscape)
            val paddingBottom = pad.getDimensionPixelSize(com.cj.tubebrowser.R.dimen.detail_relate_video_padding_bottom)
            container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            // Binds the video with the panel's source (mFrom) and extra data (mExt) from the base
            // class.
            container.bindVideo(videoResInfo, mFrom, mExt)
        }
        return ""
    }

    /**
     * The flag goes straight to the center layout's loading indicator; the call does nothing
     * before the center layout exists.
     */
    fun setCenterLocked(isLoading: Boolean) {
        if (centerLayout != null) {
            if (centerLayout != null) {
                centerLayout!!.setLoadingVisible(isLoading)
            }
        }
    }

    /**
     * Controls only the center play button's visibility.
     */
    fun setCenterEnabled(enable: Boolean) {
        if (centerLayout != null) {
            if (centerLayout != null) {
                centerLayout!!.setPlayButtonVisible(enable)
            }
        }
    }

    /**
     * Asks the center layout to redraw its play icon to match the current state.
     */
    fun resetCenterLayout() {
        if (centerLayout != null) {
            if (centerLayout != null) {
                centerLayout!!.updatePlayIcon()
            }
        }
    }

    /**
     * Hides the label unless both strings are non-empty. Otherwise it fills the player_video_time
     * format string and parses it as HTML, so the format string can carry markup.
     */
    override fun updateTimeText(currentText: String?, totalText: String?) {
        if (TextUtils.isEmpty(currentText) || TextUtils.isEmpty(totalText)) {
            ViewHelper.invisible(timeText)
        } else {
            ViewHelper.visible(timeText)
            ViewHelper.text(timeText,
                Html.fromHtml(
                    context.resources.getString(
                        com.cj.tubebrowser.R.string.player_video_time,
                        currentText,
                        totalText
                    )
                )
            )
        }
    }

    /**
     * Refreshes, in this order, the title, rate text, more panel state, source list, definition,
     * subtitle list and center previous/next state. It does not change any panel's visibility
     * itself.
     */
    fun showControllerPanel() {
        LogUtils.d(TAG, "showControllerPanel")
        updateTitleInfo()
        updateRateText()
        refreshMoreView()
        refreshSourceView()
        updateDefinition()
        dismissSubTitle()
        hideCenterControls()
    }

    /**
     * Back and fullscreen both toggle screen orientation. The rate button opens the rate view
     * through onPanelShown, and the source button opens the source view through onPanelHidden.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == com.cj.tubebrowser.R.id.player_panel_back) {
            toggleScreenOrientation()
        } else if (id == com.cj.tubebrowser.R.id.player_panel_subtitle) {
            checkSubtitleAvailable()
        } else if (id == com.cj.tubebrowser.R.id.player_panel_rate) {
            onPanelShown()
        } else if (id == com.cj.tubebrowser.R.id.player_panel_source) {
            onPanelHidden()
        } else if (id == com.cj.tubebrowser.R.id.player_panel_more) {
            showMorePanel()
        } else if (id == com.cj.tubebrowser.R.id.player_panel_fullscreen) {
            toggleScreenOrientation()
        } else if (id == com.cj.tubebrowser.R.id.player_panel_lock) {
            toggleLock()
        }
    }

    /** Display the "more" panel and manage visibility. */
    private fun showMorePanel() {
        // Closing everything first keeps one overlay on screen at a time; this also hides the main
        // strip and the lock button.
        hideOverlays()
        if (moreView != null) {
            moreView!!.setVisibility(View.VISIBLE)
        }
        // The first and fourth flags depend on the source (mFrom) and the current item; the middle
        // two are always true.
        if (moreView != null) {
            moreView!!.setCheckStates(
                VideoPlayDetailUtils.isChannelVisible(mFrom, mVideoResInfo),
                true,
                true,
                VideoPlayDetailUtils.isPublicChannel(mFrom)
            )
        }
        disableOrientation()
    }

    /** Lock / unlock screen for fullscreen mode. */
    protected fun toggleLock() {
        // Flips the global lock and then reads it back, so the branch follows the stored value.
        val next = !FullScreenLock.isLock()
        FullScreenLock.setLock(next)
        // Locking hides every overlay, the main strip and the lock button, freezes rotation and
        // shows a toast. setLock then re-shows the lock button with the locked icon, so the order
        // of these calls matters.
        if (FullScreenLock.isLock()) {
            ToastUtils.show(context, "已锁屏")
            hideOverlays()
            disableOrientation()
            setLock(true)
        } else {
            // Unlocking brings back the main strip and lock button and lets orientation follow the
            // sensor again.
            showMainLayout()
            updateOrientationState()
            setLock(false)
        }
    }

    /** Update lock button icon depending on lock state. */
    protected fun setLock(isLocked: Boolean) {
        // Makes the button visible in both states; only the icon tells locked from unlocked.
        lockImg?.visibility = View.VISIBLE
        lockImg?.setImageResource(
            if (isLocked) com.cj.tubebrowser.R.drawable.list_full_lock else com.cj.tubebrowser.R.drawable.list_full_unlock
        )
    }

    /**
     * The base class decides whether subtitles exist. Only then are the other panels hidden, the
     * list refreshed and the subtitle view shown; otherwise nothing changes and false is returned.
     */
    override fun checkSubtitleAvailable(): Boolean {
        if (super.checkSubtitleAvailable()) {
            hideOverlays()
            dismissSubTitle()
            subTitleView?.setVisibility(View.VISIBLE)
            disableOrientation()
            return true
        } else {
            return false
        }
    }

    /**
     * Despite the name, this opens the source panel, called from the source button in onClick.
     */
    override fun onPanelHidden() {
        hideOverlays()
        sourceView?.setVisibility(View.VISIBLE)
        disableOrientation()
    }

    /**
     * Orientation is frozen only when enable is false; with true, the share panel opens and
     * rotation stays active.
     */
    private fun showShareView(enable: Boolean) {
        hideOverlays()
        shareView?.setVisibility(View.VISIBLE)
        if (!enable) {
            disableOrientation()
        }
    }

    private fun checkVideoTitle() {
        if (mVideoResInfo != null) {
            if (TextUtils.isEmpty(mVideoResInfo?.getTitle())) {
            }
        }
    }

    /**
     * Despite the name, this opens the rate panel: the rate list is refreshed before the view is
     * shown, then rotation is frozen.
     */
    override fun onPanelShown() {
        hideOverlays()
        if (rateView != null) {
            rateView!!.refreshRate()
        }
        rateView?.setVisibility(View.VISIBLE)
        disableOrientation()
    }

    /** Refresh orientation state on the play core. */
    internal fun updateOrientationState() {
        // Called whenever an overlay closes, so the player can resume following the device
        // orientation.
        if (mPlayer != null) {
            if (mPlayer != null) {
                mPlayer!!.updateOrientation()
            }
        }
    }

    /** Disable auto-rotation temporarily. */
    protected fun disableOrientation() {
        // Called whenever an overlay opens, so a rotation does not change the layout while a panel
        // is up.
        if (mPlayer != null) {
            if (mPlayer != null) {
                mPlayer!!.disableOrientation()
            }
        }
    }

    /** Update title strip with the title and the "#"-wrapped source name. */
    private fun updateTitleInfo() {
        // Returns early when there is no current item, leaving the old title, listener and share
        // state in place.
        if (mVideoResInfo == null) return
        if (titleText != null) {
            // Tapping the title requests portrait and sets isForcedLandscape, so onPlayerShow can
            // restore landscape later. The flag is set even when there is no Activity or player.
            titleText!!.setVideoTitleClickListener(object :
                MultiLineTitleTextView.OnTitleClickListener {
                override fun onTitleClick() {
                    val activity = context as? Activity
                    if (activity != null && mPlayer != null) {
                        mPlayer!!.setRequestedOrientation(
                            activity,
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        )
                    }
                    isForcedLandscape = true
                }
            })
        }

        // Title priority: the playlist thumb text if set; otherwise the playlist status when
        // translation is off or the raw text is empty; otherwise the raw text.
        val mm = LongVideoManager.getInstance()
        var title: String?
        if (!TextUtils.isEmpty(mVideoResInfo?.getPlaylistThumb())) {
            title = mVideoResInfo?.getPlaylistThumb()
        } else if (!TranslateSwitch.getInstance().isShowTranslate || TextUtils.isEmpty(
                mVideoResInfo?.getRawText()
            )
        ) {
            title = mVideoResInfo?.getPlaylistStatus()
        } else {
            title = mVideoResInfo?.getRawText()
        }
        var source: String?
        if (mm.isSecondaryMode()) {
            // In secondary mode the source is empty, so no hash marks are added.
            source = ""
        } else {
            source = mVideoResInfo?.getPlaylistSourceName()
        }
        // A source name such as "News" becomes "#News#"; an empty or null source is passed on as
        // it is.
        if (!TextUtils.isEmpty(source)) {
            source = "#" + source + "#"
        }
        // The share panel is reset along with the title each time the title is rebuilt.
        titleText?.setTexts(title, source, "detail")
        shareView?.resetState()
    }

    /**
     * Does nothing unless a title click forced portrait before.
     */
    override fun onPlayerShow() {
        if (isForcedLandscape) {
            // The flag is cleared before landscape is requested, so the restore runs once per
            // title click.
            isForcedLandscape = false
            val activity = context as? Activity
            if (activity != null && mPlayer != null) {
                if (mPlayer != null) {
                    mPlayer!!.setRequestedOrientation(
                        activity,
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    )
                }
            }
            if (mPlayer != null) {
                // System UI is updated even when the Activity cast fails, as long as a player
                // exists.
                mPlayer!!.updateSystemUi(true)
            }
        }
    }

    /** Reset visuals of the "more" panel. */
    private fun refreshMoreView() {
        moreView?.resetState()
    }

    /** Refresh source list. */
    private fun refreshSourceView() {
        sourceView?.refreshSource()
    }

    /** Hide all panels; optionally keep the main control panel visible. */
    protected fun hideAllPanels(keepMain: Boolean) {
        // With keepMain true only the main strip survives; the lock button is hidden in both
        // cases.
        if (!keepMain) mainLayout?.visibility = View.INVISIBLE
        if (shareView != null) shareView!!.visibility = View.INVISIBLE
        if (rateView != null) rateView!!.setVisibility(View.INVISIBLE)
        if (sourceView != null) sourceView!!.setVisibility(View.INVISIBLE)
        if (subTitleView != null) subTitleView!!.setVisibility(View.INVISIBLE)
        if (downloadView != null) downloadView!!.setVisibility(View.INVISIBLE)
        if (moreView != null) moreView!!.setVisibility(View.INVISIBLE)
        if (timedCloseView != null) timedCloseView!!.setVisibility(View.INVISIBLE)
        if (lockImg != null) lockImg!!.setVisibility(View.INVISIBLE)
    }

    /**
     * Hides every overlay together with the main strip and the lock button.
     */
    fun hideOverlays() {
        hideAllPanels(false)
    }

    /** Show the main control panel and the lock button. */
    protected fun showMainLayout() {
        // Used when the screen unlocks.
        mainLayout?.setVisibility(View.VISIBLE)
        lockImg?.setVisibility(View.VISIBLE)
    }

    /**
     * The title, rate, source, subtitle, seek bar, time and fullscreen views are found inside
     * mainLayout, so all of them stay null without it. The lock button and the overlays are found
     * at panel level.
     */
    override fun onInit() {
        super.onInit()
        mainLayout = findViewById<VideoPlayDetailPanelLandscapeMain?>(R.id.player_panel_layout)
        titleText = if (mainLayout != null)
            mainLayout!!.findViewById<MultiLineTitleTextView?>(com.cj.tubebrowser.R.id.player_panel_title) else null
        rateTxt = if (mainLayout != null)
            mainLayout!!.findViewById<TextView?>(com.cj.tubebrowser.R.id.player_panel_rate) else null
        sourceTxt = if (mainLayout != null)
            mainLayout!!.findViewById<TextView?>(com.cj.tubebrowser.R.id.player_panel_source) else null
        subTitleTxt = if (mainLayout != null)
            mainLayout!!.findViewById<TextView?>(com.cj.tubebrowser.R.id.player_panel_subtitle) else null
        // The seek bar and its container may both be null here; setupSeekBar from the base class
        // receives them as they are.
        val seekBar =
            if (mainLayout != null) mainLayout!!.findViewById<DisallowInterceptSeekBar?>(R.id.player_panel_seekBar) else null
        val seekBarContainer =
            if (mainLayout != null) mainLayout!!.findViewById<FrameLayout?>(com.cj.tubebrowser.R.id.app_video_seekBar_layout) else null
        setupSeekBar(seekBar, seekBarContainer)
        timeText = if (mainLayout != null)
            mainLayout!!.findViewById<TextView?>(com.cj.tubebrowser.R.id.app_video_time) else null
        fullscreenImg = if (mainLayout != null)
            mainLayout!!.findViewById<ImageView?>(com.cj.tubebrowser.R.id.player_panel_fullscreen) else null
        lockImg = findViewById<ImageView?>(com.cj.tubebrowser.R.id.player_panel_lock)
        shareView = findViewById<PlayerShareViewLandscape?>(com.cj.tubebrowser.R.id.player_share_landscape)
        rateView = findViewById<PlayerRateViewLandscape?>(com.cj.tubebrowser.R.id.player_rate_landscape)
        sourceView = findViewById<PlayerSourceViewLandscape?>(com.cj.tubebrowser.R.id.player_source_landscape)
        subTitleView =
            findViewById<PlayerSubTitleViewLandscape?>(com.cj.tubebrowser.R.id.player_subtitle_landscape)
        moreView = findViewById<PlayerMoreViewLandscape?>(com.cj.tubebrowser.R.id.player_more_landscape)
        // Any item click hides the more panel. Type 1 opens the timed-close panel with rotation
        // still frozen, type 7 and type 6 leave orientation alone, and every other type lets
        // orientation follow the sensor again.
        if (moreView != null) {
            moreView!!.setPlayerMoreCallback(object : IPlayerMoreCallback {
                override fun onMoreItemClick(type: Int) {
                    moreView?.setVisibility(View.INVISIBLE)
                    if (type == 1) {
                        timedCloseView?.setVisibility(View.VISIBLE)
                    } else if (type == 7) {
                        doNothing()
                    } else if (type != 6) {
                        updateOrientationState()
                    }
                }
            })
        }
        // Looked up after the more callback is installed; that callback reads timedCloseView only
        // when a click happens, by which time this field is set.
        timedCloseView =
            findViewById<PlayerTimedCloseViewLandscape?>(com.cj.tubebrowser.R.id.player_timed_close_landscape)
        if (timedCloseView != null) {
            timedCloseView!!.setPlayerTimedCloseCallback(object :
                PlayerTimedCloseViewLandscape.TimedCloseCallback {
                override fun onTimedCloseSelected() {
                    timedCloseView?.setVisibility(View.INVISIBLE)
                    updateOrientationState()
                }
            })
        }
        downloadView =
            findViewById<PlayerDownloadViewLandscape?>(com.cj.tubebrowser.R.id.player_download_landscape)

        // Back and more are wired only if mainLayout exists; every click lands in onClick.
        if (mainLayout != null) {
            val buttonBack = mainLayout!!.findViewById<View?>(com.cj.tubebrowser.R.id.player_panel_back)
            buttonBack?.setOnClickListener(this)
        }
        if (mainLayout != null) {
            val buttonMore = mainLayout!!.findViewById<View?>(com.cj.tubebrowser.R.id.player_panel_more)
            buttonMore?.setOnClickListener(this)
        }
        if (subTitleTxt != null) {
            subTitleTxt!!.setOnClickListener(this)
        }
        if (sourceTxt != null) {
            sourceTxt!!.setOnClickListener(this)
        }
        if (rateTxt != null) {
            rateTxt!!.setOnClickListener(this)
        }
        if (fullscreenImg != null) {
            fullscreenImg!!.setOnClickListener(this)
        }
        if (lockImg != null) {
            lockImg!!.setOnClickListener(this)
        }

        // Requires player_panel_danmu to be a DanmuEntranceView in the layout; the cast inside
        // throws if it is missing.
        initDanmuEntrance()

        // The custom typeface is applied only to the text labels, and only when one is available.
        val typeface = CustomTypefaceUtils.getCustomTypeface()
        if (typeface != null) {
            if (timeText != null) {
                timeText!!.setTypeface(typeface)
            }
            if (rateTxt != null) {
                rateTxt!!.setTypeface(typeface)
            }
            if (sourceTxt != null) {
                sourceTxt!!.setTypeface(typeface)
            }
            if (subTitleTxt != null) {
                subTitleTxt!!.setTypeface(typeface)
            }
        }
    }

    /** Initialize the danmaku entrance: show/hide + click → open input panel. */
    protected fun initDanmuEntrance() {
        // Here visibility depends only on the portrait switch; onRefresh also requires a live
        // video.
        if (DanmuSwitchManager.getInstance().isPortraitEnabled) {
            (findViewCached(com.cj.tubebrowser.R.id.player_panel_danmu) as DanmuEntranceView).visibility =
                View.VISIBLE
        } else {
            (findViewCached(com.cj.tubebrowser.R.id.player_panel_danmu) as DanmuEntranceView).visibility =
                View.GONE
        }
        (findViewCached(com.cj.tubebrowser.R.id.player_panel_danmu) as DanmuEntranceView).setListener(object :
            PanelVisibilityListener {
            // The toggle opens or closes danmu on the player; without a player the change is
            // ignored.
            override fun onSwitchChanged(isChecked: Boolean) {
                if (mPlayer != null) {
                    if (isChecked) {
                        mPlayer!!.openDanmu()
                    } else {
                        mPlayer!!.closeDanmu()
                    }
                }
            }

            // Opens the danmu input at the current position divided by MS_PER_SECOND, or at 0 when
            // there is no player.
            override fun onStateReset() {
                DanmuInputManager.show(
                    context,
                    mVideoResInfo,
                    if (mPlayer != null) mPlayer!!.currentPos / MS_PER_SECOND else 0,
                    object : DanmuInputListenerAdapter(context) {
                        // Remembers whether playback was running when the input opened.
                        // pauseOrResume toggles, so it must only be called again on hide when this
                        // was true.
                        var wasPlayingBeforeInput = false
                        override fun onShow() {
                            super.onShow()
                            if (mPlayer != null) {
                                // Paused video is left paused, and then onHidden will not resume
                                // it.
                                wasPlayingBeforeInput = mPlayer!!.isPlaying
                                if (wasPlayingBeforeInput) {
                                    mPlayer!!.pauseOrResume()
                                }
                            }
                        }

                        // Returns the content's barrage-limited flag; without a current item or a
                        // VideoInfo content it returns false.
                        override fun isVideoCommentable(): Boolean {
                            val info = mVideoResInfo != null
                            val content = if (info) mVideoResInfo!!.getContentInfo() else null
                            val video = if (content is VideoInfo) content else null
                            return video?.isBarrageLimited() ?: false
                        }

                        override fun onHidden() {
                            super.onHidden()
                            if (mPlayer != null) {
                                // The flag is reset after hiding, so a second onHidden cannot
                                // toggle playback again.
                                if (wasPlayingBeforeInput) {
                                    mPlayer!!.pauseOrResume()
                                }
                                wasPlayingBeforeInput = false
                            }
                        }

                        // A sent danmu is added to the player at once; a null result is ignored.
                        override fun onSendSuccess(newDanmu: DanmuInfo?) {
                            if (newDanmu == null) return
                            if (mPlayer != null) {
                                mPlayer!!.addDanmu(newDanmu)
                            }
                        }

                        override fun onSendFailure() {
                        }
                    })
            }
        })
    }

    /**
     * The entrance shows only when the portrait switch is on and the video is live; otherwise it
     * is GONE.
     */
    override fun onRefresh() {
        if (DanmuSwitchManager.getInstance().isPortraitEnabled && isLiveVideo()) {
            (findViewCached(com.cj.tubebrowser.R.id.player_panel_danmu) as DanmuEntranceView).visibility =
                View.VISIBLE
        } else {
            (findViewCached(com.cj.tubebrowser.R.id.player_panel_danmu) as DanmuEntranceView).visibility =
                View.GONE
        }
    }

    /**
     * 70 dp converted to pixels by DensityUtils for tips placed above the controls.
     */
    fun getTipBottomMargin(): Int {
        return DensityUtils.dp2PxInt(70f)
    }

    private class SubTitleCallbackWrapper(private val delegate: IPlayerSubTitleCallback?) :
        IPlayerSubTitleCallback {
        override fun onSubTitleType(code: String) {
            if (delegate != null) {
                delegate.onSubTitleType(code)
            }
        }
    }

    fun setReservedFlag(reserved: Boolean) {
    }

    /**
     * Always true in landscape.
     */
    protected val centerPreNextEnable: Boolean
        get() = true

    /**
     * Returns a cached view by id while inside this panel.
     */
    override fun findViewCached(id: Int): View? {
        // The map is created on first use. A missing id stores null, and the next lookup sees null
        // and searches again, so only found views are effectively cached.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View?>(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    /**
     * Clears entries; the map itself is kept and refilled by the next findViewCached calls.
     */
    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    private fun doNothing() {
    }

    companion object {
        /**
         * Log tag used by canSeek and showControllerPanel.
         */
        private const val TAG = "VideoPlayDetailContentL"
    }
}
