/*
 * Drives one shared PlayerBaseView across the pages of a RecyclerView video list, choosing which
 * page plays when scrolling settles, when playOrResume is called directly, or when a video
 * completes. bind hooks the list's scroll and page listeners. playOrResume prepares the player and
 * refreshes danmu, subtitles and the block view, then resumes, keeps the current stream, or stops
 * it and runs playVideo, playResource, startVideo and startPlayback in that order.
 * selectedPagePosition is the page being targeted, playingPagePosition is set when a video
 * actually starts, and currentVideo's playlistTimestamp pairs each play-start report with a
 * play-end report. attachPlayer must run before any playback call, and player callbacks are
 * forwarded to the selected page's content root, found through the adapter's holders.
 */
package com.syravel.video.detail.player

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.cj.video.R
import com.cj.video.player.VideoStatHelper
import com.cj.video.video.listfull.ListFullDataSource
import com.cj.video.video.smallvideo.ViewPagerLayoutManager
import com.cj.video.video.smallvideo.ViewPagerListener
import com.dalvavex.newstart.video.datamanager.FeedItem
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.dalvavex.newstart.video.datamanager.VideoResInfo
import com.dalvavex.utils.AppContext
import com.dalvavex.utils.LogUtils
import com.syravel.video.detail.common.PlayInterceptor
import com.syravel.video.detail.content.VideoPlayDetailContentRoot

import tv.danmaku.ijk.media.OnPlayListener
import tv.danmaku.ijk.media.PlayType
import tv.danmaku.ijk.media.PlayerPosition
import tv.danmaku.ijk.media.danmaku.ISendDanmuListener
import tv.danmaku.ijk.media.player.PlayerBaseView
import tv.danmaku.ijk.media.support.ScreenHelper
import tv.danmaku.ijk.media.timedClose.TimedCloseManager

import app.video.ClarityConfig
import app.video.ModeManager as LongVideoManager
import app.video.StatInfo
import app.video.SubtitleController
import app.video.PlayerManager
import app.video.VideoPlayDetailUtils
import app.video.VideoReporter

/**
 * A layout that owns no player of its own; it keeps the player and the list wiring it is given and
 * child views it finds by id.
 */
class FullVideoController : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Set only by attachPlayer; any playback or listener path that runs before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mPlayer: PlayerBaseView
    /**
     * Looked up by page position to reach holders. When it is null, cover and content-root updates
     * do nothing and onComplete always replays the selected page.
     */
    private var adapter: PlayInterceptor? = null
    internal var dataSource: ListFullDataSource? = null
    private var recyclerView: RecyclerView? = null
    /**
     * In full screen the scroll listener only counts completely visible items; otherwise partially
     * visible ones count too.
     */
    internal var fullScreen = false
    internal var forcePlay = false

    private var videoId: String? = null
    private var playAttempts: Int = 0
    internal var currentVideo: PlaylistItem? = null

    /**
     * Read once at construction from the application context's resources. It is subtracted from
     * the subtitle bottom margin for videos that are not wider than tall.
     */
    private val blockHeight = AppContext.getContext().resources.getDimensionPixelOffset(R.dimen.detail_play_block_height)
    /**
     * Written only by startPlayback, after play has been called for that item.
     */
    var currentPlayVideoResInfo: PlaylistItem? = null
        private set

    /**
     * Once scrolling goes idle, picks a page to play. Full screen with first and last completely
     * visible both 3 plays page 3, but first 3 and last 4 plays nothing. Not full screen with
     * first 2 and last 3 plays page 3, the last visible item.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Any other layout manager is ignored, so no automatic play happens.
                if (recyclerView.layoutManager is LinearLayoutManager) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val position = if (fullScreen) {
                        layoutManager.findFirstCompletelyVisibleItemPosition()
                    } else {
                        layoutManager.findFirstVisibleItemPosition()
                    }
                    val lastPosition = if (fullScreen) {
                        layoutManager.findLastCompletelyVisibleItemPosition()
                    } else {
                        layoutManager.findLastVisibleItemPosition()
                    }
                    // The find methods return -1 (RecyclerView.NO_POSITION) when no item
                    // qualifies; that skips playing entirely.
                    if (position >= 0) {
                        if (position == lastPosition) {
                            playOrResume(lastPosition, false)
                        } else {
                            if (!fullScreen) {
                                playOrResume(lastPosition, false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the position captured by the listener whose onVideoStart fired last; playOrResume
     * compares it with the requested page to decide whether a resume is enough.
     */
    internal var playingPagePosition = -1
    internal var previousPosition = -1

    /**
     * Sent as the label on reported stats; setFrom and bind replace the default.
     */
    private var statFrom: String? = "detail"

    /**
     * The page the controller targets. It changes before playback is confirmed, unlike
     * playingPagePosition.
     */
    var selectedPagePosition = -1
        internal set

    fun setFrom(statFrom: String?) {
        this.statFrom = statFrom
    }

    fun attachPlayer(player: PlayerBaseView) {
        this.mPlayer = player
    }

    /**
     * Listeners are added, not replaced, so each further bind call on the same RecyclerView
     * registers another pair of scroll listeners.
     */
    fun bind(fullScreen: Boolean, statFrom: String?, recyclerView: RecyclerView?, adapter: PlayInterceptor?, manager: ViewPagerLayoutManager?, dataSource: ListFullDataSource?) {
        this.fullScreen = fullScreen
        this.statFrom = statFrom
        this.dataSource = dataSource
        this.recyclerView = recyclerView
        this.adapter = adapter
        recyclerView?.addOnScrollListener(scrollListener)
        recyclerView?.addOnScrollListener(ScrollListener(this))
        manager?.setListener(PageChangeListener(this))
    }

    /**
     * Uses currentVideo, the last video passed to startVideo, rather than whatever item is
     * selected.
     */
    fun updateBlockVisibility(isLandscape: Boolean) {
        updateBlock(currentVideo, isLandscape)
    }

    /**
     * update block view visibility
     */
    private fun updateBlock(video: PlaylistItem?, isLandscape: Boolean) {
        // Looked up in this layout on each call; showBlockView receives a null video when the item
        // is not a PlaylistItem.
        val blockView = findViewById<View>(com.cj.tubebrowser.R.id.video_block)
        VideoPlayDetailUtils.showBlockView(blockView, isLandscape, video)
    }

    /**
     * Order matters: the listener is set with this position before any play, so onVideoStart later
     * records the right page. Without forcePlay, a paused player on the same page is resumed. A
     * playing stream whose vid matches the page's title is kept. Anything else stops the old page
     * and starts this one.
     */
    fun playOrResume(position: Int, forcePlay: Boolean) {
        LogUtils.info(TAG, "playOrResume position:$position ,selectPosition:$selectedPagePosition, playingPagePosition：$playingPagePosition, forcePlay:$forcePlay")
        // Also re-adds the player to this page's container and resets its listener each call.
        preparePlayer(position)
        updateVideoInfo(position)
        if (forcePlay) {
            LogUtils.info(TAG, "playOrResume forcePlay")
            this.forcePlay = forcePlay
            // Stops using the old selectedPagePosition before it is overwritten.
            stopPlayer(selectedPagePosition)
            selectedPagePosition = position
            playVideo(position)
        } else {
            LogUtils.info(TAG, "playOrResume isPause:${mPlayer.isPaused()}, isPlaying：${mPlayer.isPlaying()}")
            // Both conditions are needed: a paused player on another page must be restarted, not
            // resumed.
            if (position == playingPagePosition && mPlayer.isPaused()) {
                LogUtils.info(TAG, "playOrResume resumeVideo")
                resumeVideo()
                return
            }
            if (selectedPagePosition != position) {
                // getVid is compared with the item's title because playResource sets the vid from
                // the title. A match means the right stream is already running, so only its status
                // and the cover change.
                if (mPlayer.isPlaying() && TextUtils.equals(mPlayer.getVid(), getVideoIdAt(position))) {
                    LogUtils.info(TAG, "playOrResume no need call 1 play status：${mPlayer.getStatus()}")
                    // Changes the player status without restarting the stream; the logs before and
                    // after record its effect.
                    mPlayer.statusChange(2)
                    LogUtils.info(TAG, "playOrResume no need call 2 play status：${mPlayer.getStatus()}")
                    selectedPagePosition = position
                    setCoverVisible(selectedPagePosition, View.GONE)
                    return
                }
                LogUtils.info(TAG, "playOrResume call play")
                // Same stop, select, play sequence as the forced branch, reached when the stream
                // does not match this page.
                stopPlayer(selectedPagePosition)
                selectedPagePosition = position
                playVideo(position)
            } else {
                if (mPlayer.isPlaying() && TextUtils.equals(mPlayer.getVid(), getVideoIdAt(position))) {
                    LogUtils.info(TAG, "playOrResume 2 no need call 1 play status：${mPlayer.getStatus()}")
                    mPlayer.statusChange(2)
                    LogUtils.info(TAG, "playOrResume 2 no need call 2 play status：${mPlayer.getStatus()}")
                    selectedPagePosition = position
                    setCoverVisible(selectedPagePosition, View.GONE)
                    return
                }
                LogUtils.info(TAG, "playOrResume 2 call play")
                stopPlayer(selectedPagePosition)
                selectedPagePosition = position
                playVideo(position)
            }
        }
    }

    /**
     * Pushes danmu and subtitle data to the player and then re-evaluates the block view for the
     * page at position.
     */
    internal fun updateVideoInfo(position: Int) {
        updateDanmu(position)
        val video = dataSource?.getItem(position)
        // Items that are not PlaylistItem pass null, leaving showBlockView to handle a missing
        // video.
        updateBlock(video as? PlaylistItem, ScreenHelper.isLandscape(context))
    }

    /**
     * Does nothing when there is no data source or the item at position is null; a
     * non-PlaylistItem item reaches the player as null.
     */
    private fun updateDanmu(position: Int) {
        dataSource?.run {
            val `object` = getItem(position)
            if (`object` != null) {
                mPlayer.updateDanmuAndSubtitle(`object` as? PlaylistItem)
            }
        }
    }

    /**
     * Registering the listener on every call replaces the previous one, so callbacks always report
     * the most recently prepared position.
     */
    private fun preparePlayer(position: Int) {
        setPlayListener(position)
        mPlayer.setStyle(1)
        val playerContainer = findViewById<FrameLayout>(com.cj.tubebrowser.R.id.player_container)
        mPlayer.addView(playerContainer)
        mPlayer.updatePlayerCorner(false)
    }

    /**
     * A non-null item is cast to FeedItem without a check, so an item of another type throws
     * ClassCastException here.
     */
    fun playVideo(position: Int) {
        LogUtils.info(TAG, "playVideo position = $position,playingPagePosition = $playingPagePosition,selectedPagePosition = $selectedPagePosition")
        dataSource?.run {
            val `object` = getItem(position)
            if (`object` != null) {
                val item = `object` as FeedItem
                // The start offset is looked up by title; -1 starts from the beginning in
                // startPlayback.
                playResource(item, position, PlayerPosition.getPosition(item.title))
            }
        }
    }

    fun playItem(item: FeedItem, position: Int) {
        playResource(item, position, PlayerPosition.getPosition(item.title))
    }

    /**
     * Returns the title as the id, the same value playResource passes to setVid, so playOrResume
     * can compare it with getVid. Returns null without a data source or item.
     */
    private fun getVideoIdAt(position: Int): String? {
        dataSource?.run {
            val `object` = getItem(position)
            if (`object` != null) {
                val item = `object` as FeedItem
                return item.title
            }
        }
        return null
    }

    /**
     * The vid is set and the player initialised for any item, but only VideoResInfo items go on to
     * play; they are then treated as PlaylistItem.
     */
    private fun playResource(item: FeedItem?, position: Int, pos: Int) {
        if (item == null) {
            return
        }
        mPlayer.setVid(item.title)
        mPlayer.init()
        val style = mPlayer.getStyle().toString()
        if (item is VideoResInfo) {
            val video = item as PlaylistItem
            mPlayer.forceClearSubtitle()
            // Live items are opened first and played from the callback. If the item is still live
            // there, the player gets an error status, the page shows the error and forcePlay is
            // cleared.
            if (video.isPlaylistLive) {
                PlayerManager.getInstance().dataBridge.tryOpenWithCallback(context, video, object : Runnable {
                    override fun run() {
                        if (!video.isPlaylistLive) {
                            startVideo(video, position, pos)
                        } else {
                            mPlayer.statusChange(-1)
                            notifyPlayError(position, -1, -1, "")
                            forcePlay = false
                        }
                    }
                }, true, style)
            } else {
                // Non-live items start at once, and the open request runs afterwards with a
                // PositionListener.
                startVideo(video, position, pos)
                PlayerManager.getInstance().dataBridge.tryOpen(context, video, PositionListener(), style)
            }
        }
    }

    /**
     * Resets attempts and sets currentVideo before reportStartInfo, so the start timestamp and
     * report belong to the new video. The position tag is stored as a string for parseTagPosition.
     */
    private fun startVideo(pVid: PlaylistItem, position: Int, pos: Int) {
        playAttempts = 0
        videoId = pVid.title
        currentVideo = pVid
        LogUtils.debug(TAG, "startVideo videoId = ${currentVideo?.title}")
        reportStartInfo()
        startPlayback(pVid, position, pos)
        setTag(com.cj.tubebrowser.R.id.tag_position, position.toString())
    }

    /**
     * Stops any current stream and re-initialises before play, so a resumed or kept stream never
     * overlaps the new one.
     */
    private fun startPlayback(pVid: PlaylistItem, position: Int, pos: Int) {
        stopPlayer(position)
        mPlayer.init()
        // -1 means there is no stored position to start from
        if (pos != -1) {
            mPlayer.play(pVid, pos, PlayType.CLICK_PLAY)
        } else {
            mPlayer.play(pVid, PlayType.CLICK_PLAY)
        }
        currentPlayVideoResInfo = pVid
    }

    /**
     * Stops the single shared player whatever position is passed.
     */
    internal fun stopPlayer(position: Int) {
        mPlayer.stopPlay()
    }

    /**
     * Hides the cover first so the resumed frame is not covered.
     */
    private fun resumeVideo() {
        setCoverVisible(selectedPagePosition, View.GONE)
        mPlayer.resume()
    }

    private fun resetPlayback() {
    }

    /**
     * Returns 0 for a null view, an empty tag, a tag that is not a String (the failed cast is
     * caught) or non-numeric text. A tag of "5" gives 5, while "abc" gives 0, the same as a real
     * position 0.
     */
    internal fun parseTagPosition(view: View?): Int {
        try {
            view?.run {
                val tag = getTag(com.cj.tubebrowser.R.id.tag_position) as String
                if (!TextUtils.isEmpty(tag)) {
                    return java.lang.Integer.parseInt(tag)
                }
            }
        } catch (e: Exception) {
            return 0
        }

        return 0
    }

    /**
     * Shows the cover again and tells the page's content root that the player has left it; nothing
     * happens without a holder or when the view is another type.
     */
    internal fun resetContentRoot(position: Int) {
        setCoverVisible(position, View.VISIBLE)
        val holder = adapter?.getHolder(position)
        val contentView = holder?.findView(com.cj.tubebrowser.R.id.content_root_layout)
        val root = contentView as? VideoPlayDetailContentRoot
        root?.onPlayerDismiss()
    }

    /**
     * When the cover is shown its container turns black, and it turns transparent otherwise.
     */
    internal fun setCoverVisible(position: Int, visible: Int) {
        val holder = adapter?.getHolder(position)
        holder?.run {
            LogUtils.info(TAG, "setCoverVisible$visible ")
            setVisibility(com.qihoo.browser.yotux.R.id.video_cover, visible)
            setBackgroundColor(com.cj.tubebrowser.R.id.video_cover_container, this@FullVideoController.context.resources.getColor(if (visible == View.VISIBLE) R.color.black else com.zensato.R.color.transparent))
        }
    }

    /**
     * Re-evaluated on each access, so callbacks reach whichever page is selected at that moment.
     */
    private val selectedPlayContentLayoutInAdapter: VideoPlayDetailContentRoot?
        get() = getContentRootAt(selectedPagePosition)

    private fun getContentRootAt(position: Int): VideoPlayDetailContentRoot? {
        val holder = adapter?.getHolder(position)
        val contentView = holder?.findView(com.cj.tubebrowser.R.id.content_root_layout)
        return contentView as VideoPlayDetailContentRoot?
    }

    /**
     * The error goes to the content root at the given position, which callers set to the selected
     * page or to the page that failed to open.
     */
    private fun notifyPlayError(position: Int, waht: Int, extra: Int, errorTip: String) {
        LogUtils.info(TAG, "onPlayError dataPosition:$position, selectedPosition:$selectedPagePosition")
        getContentRootAt(position)?.run {
            onError(waht, extra, errorTip)
        }
    }

    /**
     * The position captured here is fixed for this listener; preparePlayer replaces the listener
     * on each playOrResume call.
     */
    private fun setPlayListener(position: Int) {
        mPlayer.setOnPlayListener(object : OnPlayListener {
            override fun onPrepared() {
                LogUtils.info(TAG, "onPrepared")
            }

            override fun onComplete(uiStyle: Int, mCurrentPlayType: PlayType): Boolean {
                LogUtils.info(TAG, "onComplete")

                // When the timed close is set to end with the current video, completion only
                // notifies that manager and nothing else plays.
                if (TimedCloseManager.getInstance().isCurrentVideoFinishClose) {
                    TimedCloseManager.getInstance().notifyFinish()
                    return true
                }

                // The adapter decides what plays next; if it does not handle the request or is
                // missing, the selected page plays again from the start.
                if (adapter?.onPlayRequest(selectedPagePosition, uiStyle, mCurrentPlayType) != true) {
                    playVideo(selectedPagePosition)
                }

                return true
            }

            // A pending volume above 0 is applied once, then set back to -1 so later calls skip
            // it.
            override fun onChangeVolume() {
                if (mPlayer.currentVolume > 0) {
                    mPlayer.setVolume(mPlayer.currentVolume)
                    LogUtils.info(TAG, "onChangeVolume setVolume currentVolume:" + mPlayer.currentVolume)
                    mPlayer.currentVolume = -1f
                }
                LogUtils.info(TAG, "onChangeVolume end currentVolume:" + mPlayer.currentVolume)
            }

            override fun onError(what: Int, extra: Int, errorTip: String) {
                LogUtils.info(TAG, "onError waht:$what,errorTip:$errorTip")
                notifyPlayError(selectedPagePosition, what, extra, errorTip)
            }

            override fun onInfo(what: Int, extra: Int) {
                LogUtils.info(TAG, "onInfo what:$what,extra:$extra")
            }

            // A "duration" report is filled with author data and recorded with statFrom here. Any
            // other key only has the video, author, audit code and label set on it.
            override fun onReport(statInfo: StatInfo?) {
                LogUtils.info(TAG, "onReport：statInfo: ${statInfo?.toString()}")
                statInfo?.run {
                    if ("duration" == key) {
                        setUid(currentVideo?.authorName)
                        setAuthorId(currentVideo?.authorName)
                        VideoStatHelper.recordStatFromInfo(this, statFrom)
                    } else {
                        setVideoId(currentVideo?.title)
                        setUid(currentVideo?.authorName)
                        setStrategy(currentVideo?.auditCode)
                        setLabel(statFrom)
                    }
                }
            }

            override fun onPortrait(tag: Any) {
                LogUtils.info(TAG, "onPortrait")
            }

            override fun onPlay(index: Int) {
                LogUtils.info(TAG, "onPlay")
            }

            override fun onMethodOverride(method: Int) {
                LogUtils.info(TAG, "onMethodOverride")
            }

            override fun onWatchLater() {
                LogUtils.info(TAG, "onWatchLater")
            }

            override fun getVideoSize(): Long {
                LogUtils.info(TAG, "getVideoSize")
                return 0L
            }

            override fun addedWatchLater(videoId: String): Boolean {
                LogUtils.info(TAG, "addedWatchLater")
                return false
            }

            override fun onDanmuSwitcherChange() {
                LogUtils.info(TAG, "onDanmuSwitcherChange")
            }

            // Progress is forwarded to the selected page, not necessarily the page that started
            // playing.
            override fun onProgressChange(total: Int, progress: Int) {
                selectedPlayContentLayoutInAdapter?.run {
                    onProgressChange(total, progress)
                }
            }

            override fun onSeekComplete(currentPosition: Int) {
                LogUtils.info(TAG, "onSeekComplete")
            }

            override fun danmuGlobalEnable(): Boolean {
                LogUtils.info(TAG, "danmuGlobalEnable")

                return false
            }

            override fun getWapUrl(): String {
                LogUtils.info(TAG, "getWapUrl")
                return ""
            }

            override fun getTitle(): String {
                LogUtils.info(TAG, "getTitle")
                return ""
            }

            override fun getSendDanmuListener(): ISendDanmuListener? {
                LogUtils.info(TAG, "getSendDanmuListener")
                return null
            }

            override fun fullViewChanged(portrait: Boolean) {
                LogUtils.info(TAG, "fullViewChanged")
            }

            override fun changePlayRate(rate: Float) {
                LogUtils.info(TAG, "changePlayRate")
            }

            override fun onStartCalled() {
                LogUtils.info(TAG, "onStartCalled")
            }

            override fun onStopCalled() {
                LogUtils.info(TAG, "onStopCalled")
            }

            // Each resume opens a new watch session, paired with the report that onPauseCalled
            // closes.
            override fun onResumeCalled() {
                LogUtils.info(TAG, "onResumeCalled videoId = ${currentVideo?.title}")
                selectedPlayContentLayoutInAdapter?.run {
                    onResumeCalled()
                }
                reportStartInfo()
            }

            override fun onPauseCalled() {
                LogUtils.info(TAG, "onPauseCalled videoId = ${currentVideo?.title}")
                selectedPlayContentLayoutInAdapter?.run {
                    onPauseCalled()
                }
                reportEndInfo()
            }

            // This is the only place playingPagePosition changes, using the position captured when
            // this listener was set.
            override fun onVideoStart() {
                LogUtils.info(TAG, "onVideoStart， position：$position")
                playingPagePosition = position
                setCoverVisible(selectedPagePosition, View.GONE)
                resetPlayback()
            }

            override fun onVideoAutoRestart() {
                LogUtils.info(TAG, "onVideoAutoRestart")
            }

            override fun onStopPlayVideoCalled(offLine: Boolean) {
                LogUtils.info(TAG, "onStopPlayVideoCalled")
            }

            // Compared against a fixed clarity setting from ClarityConfig.
            override fun isLowClarity(): Boolean {
                LogUtils.info(TAG, "isLowClarity")
                return ClarityConfig.getClarity() == 3
            }

            override fun getLowClaritySize(): Long {
                LogUtils.info(TAG, "getLowClaritySize")
                return 0L
            }

            override fun syncProgress(syncProgress: Long, duration: Long) {
            }

            override fun onBufferingStart() {
                LogUtils.info(TAG, "onBufferingStart")
                selectedPlayContentLayoutInAdapter?.run {
                    onBufferingStart()
                }
            }

            override fun onBufferingEnd() {
                LogUtils.info(TAG, "onBufferingEnd")
                selectedPlayContentLayoutInAdapter?.run {
                    onBufferingEnd()
                }
            }

            override fun createOrUpdateFullScreenExtView(): View? {
                LogUtils.info(TAG, "createOrUpdateFullScreenExtView")
                return null
            }

            override fun playerViewControllerPanelVisible(visible: Boolean) {
                LogUtils.info(TAG, "playerViewControllerPanelVisible")
            }

            // Secondary mode with a valid playlist uses the threshold margin; otherwise the
            // default is used. A 720x1280 or square video also has blockHeight subtracted, while
            // 1280x720 keeps the base. Missing sizes count as 0, so 0 <= 0 subtracts.
            override fun getMinPartialBottomMargin(): Int {
                val video = currentVideo
                var res: Int
                if (video != null) {
                    res = if (LongVideoManager.getInstance().isSecondaryMode && video.isPlaylistValid) SubtitleController.BOTTOM_MARGIN_THRESHOLD
                    else SubtitleController.DEFAULT_BOTTOM_MARGIN
                    if ((currentVideo?.playlistWidth ?: 0) <= (currentVideo?.playlistHeight ?: 0)) {
                        res -= blockHeight
                    }
                } else {
                    res = SubtitleController.DEFAULT_BOTTOM_MARGIN
                }
                return res
            }
        })

        // Replaced together with the play listener on each preparePlayer call.
        mPlayer.setOnPlayDottingListener(DottingCallback())
    }

    /**
     * Stamps the current time as the session start that reportEndInfo measures from; with no
     * currentVideo only the report call runs.
     */
    private fun reportStartInfo() {
        currentVideo?.playlistTimestamp = System.currentTimeMillis()
        LogUtils.debug(TAG, "start videoId = ${currentVideo?.title} watchedTime = ${currentVideo?.playlistTimestamp}")
        VideoReporter.reportPlay(currentVideo)
    }

    /**
     * A negative timestamp means no session is open. Start 10_000 and end 10_600 gives 600, which
     * is dropped; end 13_500 gives 3_500, which is reported. Both paths reset to -1, so a second
     * pause reports nothing.
     */
    internal fun reportEndInfo() {
        currentVideo?.run {
            if (playlistTimestamp < 0) {
                return
            }
            val cur = System.currentTimeMillis()
            val watchedTime = cur - playlistTimestamp
            if (watchedTime < 1000) {
                // 观看时长小于1000ms不上传
                playlistTimestamp = -1
            } else {
                VideoReporter.reportPlayEnd(watchedTime, this)
                playlistTimestamp = -1
            }
            LogUtils.debug(TAG, "end videoId = ${currentVideo?.title} watchedTime = $watchedTime")
        }

    }

    /**
     * The TAG labels every log line from this controller.
     */
    companion object {
        private const val TAG = "FullVideoController"
    }
}
