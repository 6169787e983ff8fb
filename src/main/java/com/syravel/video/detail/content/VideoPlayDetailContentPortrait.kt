/*
 * Portrait view for one video detail item: it fills in the title, author, avatar, play-list title,
 * related card, danmu entrance and a detail panel from the bound item, and keeps a bottom progress
 * bar in step with playback. bindVideo runs the base binding and then binds the menu child.
 * resetStatus reads mVideoResInfo and wires the panel's visibility, seek and subtitle callbacks
 * back into this view and the player. setNormalContentVisible shows either the normal content or
 * the panel, and is called on taps, pause, player show and player dismiss. onProgressChange takes
 * playback reports in milliseconds, turns them into per-mille progress and caches duration and
 * durationText.
 */
package com.syravel.video.detail.content

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.cj.tubebrowser.R as TubeBrowserR
import com.cj.video.danmu.widget.DanmuEntranceView
import com.cj.video.praise.ListZanLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.dalvavex.newstart.video.datamanager.VideoInfo
import com.dalvavex.newstart.video.datamanager.VideoResInfo
import com.dalvavex.utils.AppContext
import com.dalvavex.utils.DensityUtils
import com.dalvavex.utils.FormatUtils
import com.dalvavex.utils.HtmlUtils
import com.dalvavex.utils.LogUtils
import com.dalvavex.utils.ScreenUtils2
import com.dalvavex.video.fresco.FrescoImageLoader
import com.qihoo.browser.yotux.R
import com.zensato.immersive.ImmersiveHelper
import com.syravel.video.detail.common.MultiLineTitleTextView
import com.syravel.video.detail.panel.BaseVideoPlayDetailPanel
import com.syravel.video.detail.panel.VideoPlayDetailPanelPortrait
import com.syravel.video.detail.player.FullVideoController
import com.syravel.video.detail.view.RelateVideoCardLayout
import com.syravel.video.detail2.AuthorActivity

import app.video.DanmuSwitchManager
import app.video.ModeManager as LongVideoManager
import app.video.TranslateConfig as TranslateSwitch

import tv.danmaku.ijk.media.PlayerPosition
import tv.danmaku.ijk.media.panel.IPlayerSubTitleCallback
import tv.danmaku.ijk.media.player.PlayerView
import tv.danmaku.ijk.media.support.DisallowInterceptSeekBar

class VideoPlayDetailContentPortrait : BaseVideoPlayDetailGestureLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Outer listener that each seek bar callback hands the event to before its own handling; while
     * it is null that forwarding is skipped.
     */
    private var seekBarListener: SeekBar.OnSeekBarChangeListener? = null
    /**
     * Seek bar stored by bindSeekBar; onProgressChange writes per-mille values into it, so 0 is
     * the start and 1000 is the full length.
     */
    private var progressSeekBar: DisallowInterceptSeekBar? = null

    /**
     * Set between onStartTrackingTouch and onStopTrackingTouch; while true, onProgressChange stops
     * after the bottom bar, so playback reports do not move the seek bar under the user's finger.
     */
    @Volatile
    var isDragging = false

    /**
     * Ids that applyResetState hands to the normal_content_layout Group; it starts with three, and
     * resetStatus adds or removes the play-list title id depending on whether the item has a play
     * list.
     */
    private val groupViewIds = mutableListOf<Int>().apply {
        add(R.id.video_play_detail_item_title_tv)
        add(R.id.danmu_layout)
        add(R.id.bottom_progress)
    }

    /**
     * The base binding runs first; then the portrait menu gets the same item, position,
     * controller, player view and from. ext and autoPlay go only to the base, and the `!!` throws
     * if the menu child is absent.
     */
    override fun bindVideo(
        resInfo: PlaylistItem?,
        position: Int,
        controller: FullVideoController?,
        view: PlayerView?,
        from: String?,
        ext: String?,
        autoPlay: Boolean,
    ) {
        super.bindVideo(resInfo, position, controller, view, from, ext, autoPlay)
        val menuLayout: VideoPlayDetailContentPortraitMenu =
            findViewById(TubeBrowserR.id.video_play_detail_item_content_portrait_menu_layout)!!
        menuLayout.bind(resInfo, position, controller, view, from)
    }

    /**
     * The false argument has no effect here: the override below decides from the panel's current
     * visibility, so a tap swaps between normal content and panel.
     */
    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        onVisibilityChanged(false)
        return super.onSingleTapConfirmed(event)
    }

    /**
     * The panel is hidden before the gesture layout gets the event, so the long-press gesture is
     * not drawn under an open panel.
     */
    override fun onLongPress(event: MotionEvent) {
        super.onLongPress(event)
        LogUtils.debug(TAG, "onLongPress")
        hidePanel()
        gestureLayout?.onLongPress(event)
    }

    /**
     * After the base toggle, any running gesture on the gesture layout is ended, its indicator is
     * cleared and the layout is removed from view.
     */
    override fun toggleController() {
        super.toggleController()

        gestureLayout?.let {
            it.visibility = View.GONE
            it.endGesture()
            it.hideGesture(null)
        }
    }

    /**
     * Example: total 200000 ms and progress 50000 ms give 50000 * 1000 / 200000 = 250 on the
     * bottom bar. The 1000L keeps the product in Long; in Int it would overflow once progress
     * passes about 2147483 ms.
     */
    override fun onProgressChange(total: Int, progress: Int) {
        super.onProgressChange(total, progress)
        if (total > 0 && progress <= total) {
            val progressLong = progress * 1000L / total
            val progressBar = findViewById<ProgressBar>(TubeBrowserR.id.bottom_progress)!!
            // The bottom bar is written only when the per-mille value changes. This part runs even
            // while dragging.
            if (progressBar.progress != progressLong.toInt()) {
                findViewById<ProgressBar>(TubeBrowserR.id.bottom_progress)!!.progress = progressLong.toInt()
            }
        }

        if (isDragging) {
            return
        }

        //progress总播放时长
        if (duration != total.toLong()) {
            // The duration is cached only when the reported total changes, so the seconds text is
            // formatted once per video; for example, 125000 ms becomes formatSeconds(125).
            duration = total.toLong()
            //格式化下总播放时长, 只在此处设置一次
            durationText = FormatUtils.formatSeconds(total / 1000)
        }
        //数值检验
        var newProgress = progress
        // A progress past the end is clamped to total, so percent never exceeds 1000.
        if (newProgress > total) {
            newProgress = total
        }

        if (total > 0 && newProgress <= total) {
            //计算当前进度占比,放大1000倍,避免精度丢失
            val percent = newProgress * 1000L / total
            FormatUtils.formatSeconds(newProgress / 1000)

            // A null seek bar still passes this check, and the safe call then writes nothing.
            if (progressSeekBar == null || percent.toInt() != progressSeekBar!!.progress) {
                progressSeekBar?.progress = percent.toInt()
            }
        }
    }

    /**
     * Slide percentages are ignored in portrait.
     */
    override fun onProgressSlide(percent: Float) {}

    /**
     * After the base setup, this sets gesture type 1, enables scrolling and gives the center
     * status layout the portrait panel as its main panel. The like layout is taken from inside the
     * menu child, which must exist, or the `!!` throws.
     */
    override fun initCenterLayout() {
        super.initCenterLayout()
        if (null != gestureLayout) {
            gestureLayout!!.setType(1)
        }
        setScrollEnable(true)
        if (null != centerStatusLayout) {
            centerStatusLayout!!.setMainPanelLayout(findViewById(TubeBrowserR.id.portrait_panel))
        }
        val menuLayout =
            findViewById<View>(TubeBrowserR.id.video_play_detail_item_content_portrait_menu_layout)!!
        zanLayout = menuLayout.findViewById<ListZanLayout>(R.id.likeLayout)
    }

    /**
     * Last total reported by onProgressChange, in milliseconds; it stays 0 until the first report,
     * and until then any seek mapping yields 0.
     */
    private var duration: Long = 0L
    private var durationText: String? = null

    private fun updateText(position: String, duration: String?) {
    }

    /**
     * Read once from the application resources and applied at both start and stop of tracking, so
     * swapping the thumb drawable keeps the same offset.
     */
    private val thumbOffset: Int =
        AppContext.getContext().resources.getDimensionPixelOffset(TubeBrowserR.dimen.thumb_offset)

    // 状态栏高度加 10dp
    private var topOffset: Int = ImmersiveHelper.getStatusBarHeight(this.context) + DensityUtils.dp2px(10.0f)

    private fun setTitleVisible(visible: Boolean) {
    }


    /**
     * Stores the seek bar, gives it the small thumb and installs a listener that forwards to
     * seekBarListener and then maps the bar's per-mille value onto duration.
     */
    private fun bindSeekBar(seekBar: DisallowInterceptSeekBar?, title: FrameLayout?) {
        progressSeekBar = seekBar
        progressSeekBar?.isClickable = true
        progressSeekBar?.thumb =
            resources.getDrawable(TubeBrowserR.drawable.ijkplayer_ic_thumb_full_screen_little)

        if (progressSeekBar != null) {
            progressSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Only user drags are mapped. Progress is capped at 990, so the target is at most
                // 99% of the length. Example: duration 200000 ms and progress 995 give pos 990,
                // then 198000 ms, then formatSeconds(198).
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    seekBarListener?.onProgressChanged(seekBar, progress, fromUser)

                    //更新显示的时间
                    if (fromUser) {
                        // 进度最多取到 990
                        val pos = Math.min(progress, 990)
                        val newPosition: Double = ((duration * pos) * 1.0 / 1000).toInt().toDouble()
                        val position = FormatUtils.formatSeconds(newPosition.toInt() / 1000)
                        updateText(position, durationText)
                    }
                }

                // Marks dragging and swaps in the large thumb while the finger is down.
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    seekBarListener?.onStartTrackingTouch(seekBar)

                    isDragging = true
                    seekBar.thumbOffset = thumbOffset
                    seekBar.thumb = resources.getDrawable(TubeBrowserR.drawable.ijkplayer_ic_thumb_full_screen)
                    setTitleVisible(true)
                }

                // isDragging is cleared before the status check, so progress updates resume even
                // when no seek happens. With the player in status 4, the method returns without
                // seeking; otherwise it seeks to the capped position and records it under the
                // item's title.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    seekBarListener?.onStopTrackingTouch(seekBar)

                    isDragging = false
                    seekBar.thumbOffset = thumbOffset
                    seekBar.thumb =
                        resources.getDrawable(TubeBrowserR.drawable.ijkplayer_ic_thumb_full_screen_little)
                    setTitleVisible(false)

                    if (mFullPlayerView != null && mFullPlayerView!!.status == 4) {
                        return
                    }

                    // 进度最多取到 990
                    val progress = Math.min(seekBar.progress, 990)
                    val newPosition: Double = ((duration * progress) * 1.0 / 1000).toInt().toDouble()
                    val targetPosition = newPosition.toInt()
                    if (mFullPlayerView != null) {
                        mFullPlayerView!!.seekTo(targetPosition)
                    }
                    var title: String? = ""
                    if (mVideoResInfo != null) {
                        title = mVideoResInfo?.title
                    }
                    PlayerPosition.setPosition(title, targetPosition)
                }
            })
        }
    }

    /**
     * After the base dismiss, the normal content comes back and the panel is hidden.
     */
    override fun onPlayerDismiss() {
        super.onPlayerDismiss()
        setNormalContentVisible(true)
    }

    override fun resetStatus() {
        // For a play-list item, the title is the translated one when translation is on and
        // transTitle is non-empty, otherwise the original. The title id joins groupViewIds so the
        // Group controls it.
        if (mVideoResInfo?.playlistDetail != null) {
            // 优先显示翻译内容，空则显示原始内容
            if (TranslateSwitch.getInstance().isShowTranslate && !TextUtils.isEmpty(mVideoResInfo?.playlistDetail?.transTitle)) {
                findViewById<TextView>(TubeBrowserR.id.video_play_detail_item_play_list_title_tv)!!.text =
                    mVideoResInfo?.playlistDetail?.transTitle
            } else {
                findViewById<TextView>(TubeBrowserR.id.video_play_detail_item_play_list_title_tv)!!.text =
                    mVideoResInfo?.playlistDetail?.title
            }
            findViewById<TextView>(TubeBrowserR.id.video_play_detail_item_play_list_title_tv)!!.visibility =
                View.VISIBLE

            groupViewIds.add(R.id.video_play_detail_item_play_list_title_tv)
        } else {
            // Without a play list, the title is hidden and its id leaves groupViewIds, so later
            // Group visibility changes do not show it again.
            findViewById<TextView>(TubeBrowserR.id.video_play_detail_item_play_list_title_tv)!!.visibility =
                View.GONE
            groupViewIds.remove(R.id.video_play_detail_item_play_list_title_tv)
        }
        // The click listener is set in both branches; when onItemListener is null, a click does
        // nothing.
        findViewById<TextView>(TubeBrowserR.id.video_play_detail_item_play_list_title_tv)!!.setOnClickListener { view: View? ->
            if (null != onItemListener) {
                onItemListener!!.updatePlayList(
                    mVideoResInfo?.playlistDetail, mVideoResInfo?.title, mPosition
                )
            }
        }
        // The returned string is not used; the call binds or hides the related video card.
        getRelatedTitle(mVideoResInfo)
        // 标注作者
        val header = mVideoResInfo?.author?.header
        // The author line shows header's toString, or an empty text when the author or header is
        // missing.
        findViewById<TextView>(TubeBrowserR.id.tv_name)?.text = header?.toString() ?: ""

        // The avatar image comes from author.footer, and a tap opens the author page by
        // authorName.
        findViewById<SimpleDraweeView>(TubeBrowserR.id.video_play_detail_item_avatar_img)!!.let {
            FrescoImageLoader.setImageUri(
                it, mVideoResInfo?.author?.footer
            )
            it.setOnClickListener {
                AuthorActivity.launch(context, mVideoResInfo?.authorName)
            }
        }
        // The main title is chosen in this order: playlistThumb if non-empty; else the plain text
        // of rawText when translation is on and rawText is non-empty; else playlistStatus.
        val title: String? = if (!TextUtils.isEmpty(mVideoResInfo?.playlistThumb)) {
            mVideoResInfo?.playlistThumb
        } else {
            val text = mVideoResInfo?.rawText
            if (TranslateSwitch.getInstance().isShowTranslate && !text.isNullOrEmpty()) {
                HtmlUtils.toPlainText(mVideoResInfo?.rawText)
            } else {
                mVideoResInfo?.playlistStatus
            }
        }

        // In secondary mode there is no topic; otherwise the source name is wrapped in hashes, so
        // "Music" becomes "#Music#", and an empty or null name passes through unchanged.
        val titleRes = if (LongVideoManager.getInstance().isSecondaryMode) "" else mVideoResInfo?.playlistSourceName
        val topictitle = if (!TextUtils.isEmpty(titleRes)) "#${titleRes}#" else titleRes
        findViewById<MultiLineTitleTextView>(TubeBrowserR.id.video_play_detail_item_title_tv)?.setTexts(title, topictitle, "detail")

        // 设置面板真实的内容
        panelLayout = findViewById<VideoPlayDetailPanelPortrait>(TubeBrowserR.id.portrait_panel)
        // The panel starts hidden. Its visibility changes update the center status layout, and its
        // seek drags cancel the hide timer on touch and restart it on release, so the panel does
        // not vanish mid-drag.
        panelLayout?.let {
            it.visibility = View.GONE
            it.setVideoPanelVisibilityListener(object : BaseVideoPlayDetailPanel.VideoPanelVisibilityListener {
                override fun onVisibilityChanged(visibility: Int) {
                    centerStatusLayout?.updateByState(visibility)
                }
            })
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    cancelHideTimer()
                }

                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    resetHideTimer()
                }
            })
            // The panel gets the current item and the player. Subtitle choices made in the panel
            // are sent straight to the player.
            it.setCurrentVideo(mVideoResInfo)

            it.setPlayer(mFullPlayerView)
            it.setSubTitleCallback(object : IPlayerSubTitleCallback {
                override fun onSubTitleType(type: String?) {
                    mFullPlayerView?.switchSubtitle(type)

                }
            })
        }

        // 绑定弹幕
        findViewById<DanmuEntranceView>(TubeBrowserR.id.danmu_layout)?.let {
            // The danmu entrance is shown, with a fresh input callback, only when portrait danmu
            // is on and the item's VideoInfo allows barrages; otherwise it is hidden.
            if (DanmuSwitchManager.getInstance().isPortraitEnabled && applyLoadingState()) {
                it.visibility = View.VISIBLE

                it.setListener(DanmuInputCallback(it, this))
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces the Group's referenced ids with the current groupViewIds, so the Group visibility
     * set in setNormalContentVisible covers exactly those views, and then shows the normal
     * content.
     */
    private fun applyResetState() {
        val normalContentLayout = findViewById<Group>(TubeBrowserR.id.normal_content_layout)!!
        normalContentLayout.referencedIds = groupViewIds.toIntArray()

        setNormalContentVisible(true)
    }

    /**
     * Returns false when contentInfo is null or not a VideoInfo; otherwise returns its
     * isBarrageShow flag.
     */
    private fun applyLoadingState(): Boolean {
        return (mVideoResInfo?.contentInfo as? VideoInfo)?.isBarrageShow ?: false
    }

    /**
     * A null player gives null sizes, which are not 0, so the screen-size fallback is skipped. The
     * gesture layout's left margin is set to the player height, or 0 when that is null.
     */
    private fun applyPlayingState() {
        var playerViewWidth = mFullPlayerView?.width
        var playerViewHeight = mFullPlayerView?.height

        // 播放器视图尺寸为 0 时取屏幕尺寸
        if ((playerViewWidth == 0) || (playerViewHeight == 0)) {
            playerViewWidth = ScreenUtils2.getScreenWidth(AppContext.getContext())
            playerViewHeight = ScreenUtils2.getScreenHeight(AppContext.getContext())
        }

        // 视频尺寸为 0 时取备用尺寸
        var videoWidth = mVideoResInfo?.playlistWidth
        var videoHeight = mVideoResInfo?.playlistHeight
        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = mVideoResInfo?.playlistPageIndex
            videoHeight = mVideoResInfo?.playlistPageSize
        }

        val layoutParams = gestureLayout?.layoutParams as ConstraintLayout.LayoutParams?

        layoutParams?.setMargins(
            playerViewHeight ?: 0, 0, 0, 0
        )

        // 同步更新Gesture布局
        gestureLayout?.layoutParams = layoutParams
    }

    /**
     * Normal content and panel are exclusive: true shows name, title, Group, bottom bar and avatar
     * and hides the panel, and false does the reverse. The bottom bar becomes INVISIBLE rather
     * than GONE, so it keeps its layout space.
     */
    private fun setNormalContentVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<TextView>(TubeBrowserR.id.tv_name)?.visibility = View.VISIBLE
            findViewById<MultiLineTitleTextView>(TubeBrowserR.id.video_play_detail_item_title_tv)?.visibility =
                View.VISIBLE
            findViewById<Group>(TubeBrowserR.id.normal_content_layout)?.visibility = View.VISIBLE
            findViewById<ProgressBar>(TubeBrowserR.id.bottom_progress)!!.visibility = View.VISIBLE
            findViewById<SimpleDraweeView>(TubeBrowserR.id.video_play_detail_item_avatar_img)!!.visibility =
                View.VISIBLE

            panelLayout?.visibility = View.GONE
        } else {
            findViewById<TextView>(TubeBrowserR.id.tv_name)?.visibility = View.GONE
            findViewById<MultiLineTitleTextView>(TubeBrowserR.id.video_play_detail_item_title_tv)?.visibility =
                View.GONE
            findViewById<Group>(TubeBrowserR.id.normal_content_layout)?.visibility = View.GONE
            findViewById<ProgressBar>(TubeBrowserR.id.bottom_progress)!!.visibility = View.INVISIBLE

            findViewById<SimpleDraweeView>(TubeBrowserR.id.video_play_detail_item_avatar_img)!!.visibility =
                View.GONE
            panelLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * For a VideoResInfo in mode 2, the related card is bound and "" is returned. In any other
     * mode the card is hidden and the item's relatedTitle is returned. Any other item type returns
     * "" and leaves the card untouched.
     */
    private fun getRelatedTitle(resInfo: PlaylistItem?): String {
        if (resInfo is VideoResInfo) {
            val videoResInfo = resInfo
            if (LongVideoManager.getInstance().resolveMode(resInfo) == 2) {
                (findViewById<View>(TubeBrowserR.id.relate_video_card_root) as? RelateVideoCardLayout)?.let {
                    it.bindVideo(videoResInfo, getStatFrom(), mExt)
                }
            } else {
                // 隐藏控件
                (findViewById<View>(TubeBrowserR.id.relate_video_card_root) as? RelateVideoCardLayout)?.visibility =
                    View.GONE
                val videoInfo = videoResInfo.videoInfo
                return videoInfo.relatedTitle
            }

        }
        return ""
    }

    /**
     * Receives play-list title clicks; set through setOnVideoPlayDetailItemListener.
     */
    private var onItemListener: ContentDataSource? = null

    override fun setOnVideoPlayDetailItemListener(listener: ContentDataSource?) {
        onItemListener = listener
    }

    /**
     * Restores the normal content and cancels the hide timer without calling the base method.
     */
    override fun onPlayerShow() {
        setNormalContentVisible(true)

        cancelHideTimer()
    }

    /**
     * After the base pause handling, if the panel is not already showing, the normal content is
     * hidden, which brings the panel up.
     */
    override fun onPauseCalled() {
        super.onPauseCalled()
        val visibile = (panelLayout != null) && (panelLayout?.visibility == View.VISIBLE)
        if (!visibile) {
            setNormalContentVisible(false)
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // With the player in status 3 and the panel showing, nothing changes.
        if ((mFullPlayerView != null) && (mFullPlayerView!!.status == 3) && (panelLayout != null) && (panelLayout?.visibility == View.VISIBLE)) {
            return
        }
        // An open panel is closed back to normal content and its hide timer cancelled. Otherwise
        // the panel is opened and the timer restarted, so it can hide on its own.
        if ((panelLayout != null) && (panelLayout?.visibility == View.VISIBLE)) {
            setNormalContentVisible(true)

            cancelHideTimer()
        } else {
            setNormalContentVisible(false)

            resetHideTimer()
        }
        // Past the early return, the panel's center layout is always made visible and its play
        // controls are refreshed.
        panelLayout?.centerLayout?.visibility = View.VISIBLE// 更新播放状态
        panelLayout?.centerLayout?.updatePlayControls()
    }

    companion object {
        /**
         * 23 characters long, within the length Android's Log accepts for tags.
         */
        private const val TAG = "VideoPlayDetailContentP"
    }
}
