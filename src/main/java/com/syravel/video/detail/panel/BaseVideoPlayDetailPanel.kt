/*
 * Serves as the base player control panel: it keeps the current playlist item, the player and a
 * seek bar, and converts between player time and a 0–1000 seek bar scale in both directions.
 * setCurrentVideo computes the playable resolutions and then runs refreshAll, which updates the
 * rate, definition and subtitle views before the onRefresh hook. Subclasses assign the view fields
 * and fill in hooks such as onInit (called from onFinishInflate) and updateTimeText. A dragging
 * flag is shared between the seek bar listener and onBufferUpdate, so player progress does not
 * move the bar while the user drags. The CenterControl callbacks only show or hide centerLayout.
 */
package com.syravel.video.detail.panel

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.cj.tubebrowser.R
import com.cj.video.detail.playerController.common.PlayerPanelCenterLayout
import com.cj.video.player.exoplayer.PlayerUtils
import com.cj.video.player.exoplayer.ResolutionItem
import com.dalvavex.newstart.video.datamanager.ContentInfo
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.dalvavex.newstart.video.datamanager.VideoInfo
import com.dalvavex.utils.AppContext
import com.dalvavex.utils.FormatUtils
import com.dalvavex.utils.PluginViewUtils as RePluginUtils
import com.zensato.ui.ToastUtils
import com.syravel.video.detail.common.CenterControl
import com.syravel.video.detail.common.PlayerStateListener
import tv.danmaku.ijk.media.PlayerPosition
import tv.danmaku.ijk.media.PlayerRateManager
import tv.danmaku.ijk.media.panel.IPlayerSubTitleCallback
import tv.danmaku.ijk.media.player.PlayerView
import tv.danmaku.ijk.media.support.DisallowInterceptSeekBar
import tv.danmaku.ijk.media.support.ScreenHelper

open class BaseVideoPlayDetailPanel : ConstraintLayout, PlayerStateListener, CenterControl {

    companion object {
        private const val TAG = "BaseVideoPlayDetailPane"
    }

    /**
     * Its videoId is the key for the playback rate, the automatic resolution and the saved seek
     * position.
     */
    open var mVideoResInfo: PlaylistItem? = null

    open var mPlayer: PlayerView? = null

    protected open var mSubTitleCallback: IPlayerSubTitleCallback? = null

    protected open var rateTxt: TextView? = null
    protected open var sourceTxt: TextView? = null
    protected open var subTitleTxt: TextView? = null
    private var seekLayout: FrameLayout? = null
    protected open var seekBar: DisallowInterceptSeekBar? = null

    /**
     * 保存外部设进来的OnSeekBarChangeListener，
     * 在Seekbar 的监听中触发
     */
    private var mSeekBarListener: SeekBar.OnSeekBarChangeListener? = null
    var centerLayout: PlayerPanelCenterLayout? = null

    /**
     * Filled by setCurrentVideo. The flag below holds hasMultipleResolutions for this list and
     * decides whether sourceTxt can be shown.
     */
    protected open var playInfoList: List<ResolutionItem>? = null
    protected open var moreThanTwoDefinition = false

    protected var mFrom: String? = null

    protected var mExt: String? = null

    /**
     * Read once in each constructor from the application context, not the view's context. It is
     * applied again whenever a drag starts or stops.
     */
    private val mThumbOffset: Int


    constructor(context: Context) : super(context) {
        val context: Context = AppContext.getContext()
        mThumbOffset =
                context.resources.getDimensionPixelOffset(R.dimen.thumb_offset)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        val context: Context = AppContext.getContext()
        mThumbOffset =
                context.resources.getDimensionPixelOffset(R.dimen.thumb_offset)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val context: Context = AppContext.getContext()
        mThumbOffset =
                context.resources.getDimensionPixelOffset(R.dimen.thumb_offset)
    }

    /**
     * Volatile, so a write from the seek bar callbacks is seen by any thread that reads it through
     * isDragging.
     */
    @Volatile
    private var mDragging = false

    private var mTimeText: String? = null

    /**
     * 由外部设置的可见监听器
     */
    private var mPlayerPanelVisibilityListener: VideoPanelVisibilityListener? = null

    fun setVideoPanelVisibilityListener(listener: VideoPanelVisibilityListener?) {
        mPlayerPanelVisibilityListener = listener
    }

    /**
     * The listener is told about every call after super, even when the visibility does not change.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (mPlayerPanelVisibilityListener != null) {
            mPlayerPanelVisibilityListener!!.onVisibilityChanged(visibility)
        }
    }

    fun setOnSeekBarChangeListener(l: SeekBar.OnSeekBarChangeListener?) {
        mSeekBarListener = l
    }

    protected open fun setupSeekBar(
        seekBar: DisallowInterceptSeekBar?,
        seekContainer: FrameLayout?
    ) {
        this.seekBar = seekBar
        seekBar?.isClickable = true
        seekBar?.setThumb(resources.getDrawable(R.drawable.ijkplayer_ic_thumb_full_screen))
        // Each event is passed to the external listener first, and then the panel's own handling
        // runs.
        seekBar?.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (mSeekBarListener != null) {
                        mSeekBarListener!!.onProgressChanged(seekBar, progress, fromUser)
                    }
                    if (fromUser) {
                        // Progress is on a 0–1000 scale and is capped at 990. With duration 200000
                        // and progress 995, the time is 990 × 200000 / 1000 = 198000, shown as
                        // formatSeconds(198).
                        val realProgress: Int = if (progress > 990) 990 else progress
                        val playerTime: Long = (realProgress * duration * 1.0 / 1000).toInt().toLong()
                        val current = FormatUtils.formatSeconds(playerTime.toInt() / 1000)
                        updateTimeText(current, mTimeText)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    if (mSeekBarListener != null) {
                        mSeekBarListener!!.onStartTrackingTouch(seekBar)
                    }
                    // Setting the flag makes onBufferUpdate return early, so player updates cannot
                    // fight the user's drag.
                    setDragging(true)
                    seekBar.thumbOffset = mThumbOffset
                    seekBar.thumb =
                        resources.getDrawable(R.drawable.ijkplayer_ic_thumb_full_screen)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    if (mSeekBarListener != null) {
                        mSeekBarListener!!.onStopTrackingTouch(seekBar)
                    }
                    setDragging(false)
                    seekBar.thumbOffset = mThumbOffset
                    seekBar.thumb =
                        resources.getDrawable(R.drawable.ijkplayer_ic_thumb_full_screen)

                    // If the player's status is 4, the release does not seek and does not record a
                    // position.
                    if (mPlayer != null && mPlayer!!.status == 4) {
                        return
                    }
                    val realProgress: Int = if (seekBar.progress > 990) 990 else seekBar.progress
                    val newPosition: Int =
                        (realProgress * duration * 1.0 / 1000).toInt()
                    // The same position is also stored with PlayerPosition under the current
                    // item's videoId.
                    mPlayer?.seekTo(newPosition)
                    PlayerPosition.setPosition(
                        if (mVideoResInfo != null) mVideoResInfo?.videoId else "",
                        newPosition
                    )
                }
            })
    }

    /**
     * Of the CenterControl callbacks, only the play and pause icon callbacks show centerLayout.
     * Overlay, loading, error and panel all hide it.
     */
    override fun hideOverlay() {
        centerLayout?.visibility = View.GONE
    }

    override fun showLoading() {
        centerLayout?.visibility = View.GONE
    }

    override fun showPauseIcon() {
        centerLayout?.visibility = View.VISIBLE
    }

    override fun showPlayIcon() {
        centerLayout?.visibility = View.VISIBLE
    }

    override fun showError(showStyle: Int?, infoId: Int?, info: String?) {
        centerLayout?.visibility = View.GONE
    }

    override fun showPanel() {
        centerLayout?.visibility = View.GONE
    }

    /**
     * Set only by onBufferUpdate. It stays 0 until the first update, so a drag before then maps
     * every progress value to 0.
     */
    protected open var duration: Long = 0  //媒体总时长


    /**
     * Maps the position onto the 0–1000 bar. With duration 120000 and position 30000, pos = 1000 ×
     * 30000 / 120000 = 250 and the text is formatSeconds(30). A position past the end is clamped
     * to the duration. A duration of 0 leaves the bar unchanged and passes empty text.
     */
    override fun onBufferUpdate(duration: Int, position: Int) {
        // 进度条拖动期间不更新进度
        if (isDragging()) {
            return
        }
        // The total time text is rebuilt only when the duration changes, not on every tick.
        if (this.duration != duration.toLong()) {
            this.duration = duration.toLong()
            mTimeText = FormatUtils.formatSeconds(duration / 1000)
        }
        val currentPosition = if (position > duration) duration else position

        val current: String
        if ((duration > 0) && (currentPosition <= duration)) {
            // 1000L makes this Long arithmetic, so positions above about 2147483 no longer
            // overflow Int before the division.
            val pos: Long = 1000L * currentPosition / duration
            current = FormatUtils.formatSeconds(currentPosition / 1000)
            // Progress is written only when it differs. When seekBar is null, the safe call does
            // nothing.
            if (seekBar == null || pos.toInt() != seekBar!!.progress) {
                seekBar?.progress = pos.toInt()
            }
        } else {
            current = ""
        }
        updateTimeText(current, mTimeText)
    }

    override fun refresh() {
        centerLayout?.updatePlayControls()
    }

    open fun setCurrentVideo(playerItem: PlaylistItem?) {
        // A null item is ignored, and the previous item and views stay as they were.
        if (playerItem == null) return

        mVideoResInfo = playerItem
        playInfoList = PlayerUtils.getPlayableResolutionList(playerItem)
        moreThanTwoDefinition = PlayerUtils.hasMultipleResolutions(playInfoList)
        refreshAll()
    }

    open fun setFrom(from: String?) {
        mFrom = from
    }

    open fun setExt(ext: String?) {
        mExt = ext
    }

    /**
     * 设置PlayerView，并同步给中间控制布局
     *
     * @param player
     */
    open fun setPlayer(player: PlayerView?) {
        mPlayer = player
        centerLayout?.setPlayer(player)
    }

    /**
     * 设置字幕回调
     */
    open fun setSubTitleCallback(subTitleCallback: IPlayerSubTitleCallback) {
        mSubTitleCallback = subTitleCallback
    }

    override fun onPlayerShow() {

    }

    override fun onPlayerHide() {

    }

    protected open fun updateTimeText(current: String?, duration: String?) {

    }

    /**
     * The base class always returns false, whatever argument it gets.
     */
    open fun canSeek(canSeek: Boolean): Boolean {
        return false
    }

    open fun isDragging(): Boolean = mDragging

    open fun setDragging(dragging: Boolean) {
        mDragging = dragging
    }

    protected open fun onInit() {

    }

    /**
     * Runs rate, definition and subtitles first, then the subclass hook, so onRefresh sees views
     * that are already updated.
     */
    protected open fun refreshAll() {
        updateRateText()
        updateDefinition()
        updateSubtitleVisibility()
        onRefresh()
    }

    protected open fun onRefresh() {

    }

    /**
     * 更新播放倍速控制显示文案
     */
    open fun updateRateText() {
        // The rate is matched exactly as a Float. 1.0 and any value not listed show the default
        // label.
        val index = PlayerRateManager.getInstance().getRate(
            if (mVideoResInfo != null) mVideoResInfo!!.videoId else ""
        )
        val rateText = when (index) {
            0.5F -> "0.5X"
            0.75F -> "0.75X"
            1.0F -> "倍速"
            1.25F -> "1.25X"
            1.5F -> "1.5X"
            2.0F -> "2.0X"
            else -> "倍速"
        }
        rateTxt?.text = rateText
    }

    /**
     * 更新切换清晰度的UI
     */
    protected open fun updateDefinition() {
        // 包含多个清晰度视频更新清晰度
        if (mVideoResInfo == null) return
        // The automatic choice comes from the item's videoId and the list computed in
        // setCurrentVideo.
        updateSource(PlayerUtils.getAutoItem(
            mVideoResInfo!!.videoId,
            playInfoList
        ))
    }

    /**
     * @param definitionItem
     * 更新当前清晰度
     */
    protected open fun updateSource(definitionItem: ResolutionItem?) {
        // Hidden when there is no item, the label is blank, or there is only one resolution. In
        // the else branch the flag is true, so isEnabled is always true there.
        if (definitionItem == null || TextUtils.isEmpty(
                definitionItem?.label
            ) || !moreThanTwoDefinition
        ) {
            sourceTxt?.visibility = View.GONE
        } else {
            sourceTxt?.visibility = View.VISIBLE
            sourceTxt?.isEnabled = moreThanTwoDefinition
            sourceTxt?.text = definitionItem?.label
        }
    }

    /**
     * 更新字幕的UI显示
     */
    protected open fun updateSubtitleVisibility() {
        if (hasSubtitles(mVideoResInfo)) {
            subTitleTxt?.visibility = View.VISIBLE
            subTitleTxt?.isClickable = true
            subTitleTxt?.setTextColor(resources.getColor(com.zensato.R.color.white))
        } else {
            subTitleTxt?.visibility = View.GONE
        }
    }

    protected open fun hasSubtitles(playerItem: PlaylistItem?): Boolean {
        // A null item or a null or empty subtitle list gives false.
        val hasSubs: Boolean = playerItem?.getPlaylistSubtitles().isNullOrEmpty()
        return !hasSubs
    }

    /**
     * onInit runs after the children are inflated, so subclasses can look up their views there.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        onInit()
    }

    protected open fun onPanelShown() {

    }

    protected open fun onPanelHidden() {

    }

    /**
     * 在全屏和小屏间切换
     *
     */
    protected open fun toggleScreenOrientation() {
        // Any orientation other than landscape or reverse landscape switches to landscape. Either
        // landscape value switches back to portrait.
        val activity: Activity? = RePluginUtils.getActivity(context)
        if (activity != null) {
            if (ScreenHelper.getScreenOrientation(activity) != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && ScreenHelper.getScreenOrientation(
                    activity
                ) != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            ) {
                setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            } else {
                setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
        }
    }

    private fun setOrientation(activity: Activity, sensorLandscape: Int) {
        // The orientation is changed only when the calling thread has a Looper. Otherwise the call
        // does nothing.
        if (Looper.myLooper() != null) {
            RePluginUtils.setActivityOrientation(sensorLandscape, activity)
        }
    }

    /**
     * 检测字幕是否存在
     *
     * @return true有字幕，false无字幕
     */
    protected open fun checkSubtitleAvailable(): Boolean {
        // Shows a toast and returns false when the current item has no subtitles, including when
        // there is no item.
        val list = mVideoResInfo?.getPlaylistSubtitles()
        val hasSub = !list.isNullOrEmpty()
        if (!hasSub) {
            ToastUtils.show(
                context,
                context.resources.getString(R.string.player_no_subtitle)
            )
            return false
        }
        return true
    }

    protected open fun isSameDefinition(
        old: ResolutionItem?,
        new: ResolutionItem?
    ): Boolean {
        // Returns false if either side is null or has an empty label, even when both are missing.
        // Otherwise the labels are compared ignoring case.
        if ((old == null) || TextUtils.isEmpty(old?.label) || (new == null) || TextUtils.isEmpty(new?.label))
            return false
        return old!!.label.equals(new!!.label, ignoreCase = true)
    }

    protected fun isLiveVideo(): Boolean {
        var isLive = false
        val contentInfo: ContentInfo? = mVideoResInfo?.contentInfo
        // Only VideoInfo content can report true, using its isBarrageShow value. Any other
        // content, or no item, gives false.
        if (contentInfo is VideoInfo) {
            isLive = contentInfo.isBarrageShow
        }
        return isLive
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Only views that are found get cached. A missing id is looked up again on every call.
     */
    open fun findViewCached(id:Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            findViewById<View>(id)?.also {
                viewCache?.put(id,it)
                view=it
            }
        }
        return view
    }
    open fun clearViewCache()=viewCache?.clear()

    interface VideoPanelVisibilityListener {
        fun onVisibilityChanged(visibility: Int)
    }
}
