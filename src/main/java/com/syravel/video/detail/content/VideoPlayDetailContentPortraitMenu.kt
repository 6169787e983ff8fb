/*
 * Portrait action menu for a short video. bind stores the item, index, controller, player view and
 * referrer, then setupViews wires the avatar, like, share, more, download and fullscreen controls
 * from that state. Most click handlers read the menu's fields when they are clicked, so a later
 * bind changes what they act on. The more panel is inflated on first use and reused after that.
 * bind must come after inflation, because setupViews looks up child views with non-null
 * assertions.
 */
package com.syravel.video.detail.content

import android.content.Context
import android.content.pm.ActivityInfo
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cj.tubebrowser.R
import com.cj.video.detail.playerController.common.IPlayerMoreCallback
import com.cj.video.detail.playerController.portrait.PlayerMoreView
import com.cj.video.praise.ListZanLayout
import com.cj.video.praise.PraiseCallbacks
import com.cj.video.utils.CustomTypefaceUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.dalvavex.newstart.video.datamanager.VideoDetail
import com.dalvavex.utils.PluginViewUtils
import com.dalvavex.video.fresco.FrescoImageLoader
import com.syravel.video.detail.player.FullVideoController
import com.syravel.video.detail2.PluginDownloadUtils
import com.syravel.video.detail2.ShareUtils
import tv.danmaku.ijk.media.player.PlayerView
import app.video.JumpPageHelper
import app.video.VideoPlayDetailUtils
import app.video.VideoReporter

/**
 * Function: 短视频，竖屏下View，包括点赞，分享等
 */
class VideoPlayDetailContentPortraitMenu : ConstraintLayout {
    /**
     * Replaced only by bind with a non-null item. setupViews and the click handlers read it.
     */
    private var videoInfo: PlaylistItem? = null
    private var index: Int = 0
    private var controller: FullVideoController? = null
    private var playerView: PlayerView? = null
    private var referrer: String? = null

    /**
     * Set true on the first showMoreView call and never reset, so the more panel is inflated only
     * once.
     */
    private var menuCreated: Boolean = false
    private var moreView: PlayerMoreView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A null item returns at once and keeps every earlier field and listener. Otherwise every
     * field is overwritten, null controller or player view included, before setupViews rebinds the
     * controls.
     */
    fun bind(videoInfo: PlaylistItem?, index: Int, controller: FullVideoController?, playerView: PlayerView?, referrer: String?) {
        val vi = videoInfo ?: return
        this.referrer = referrer
        this.videoInfo = vi
        this.index = index
        this.controller = controller
        this.playerView = playerView
        setupViews()
    }

    private fun setupViews() {
        videoInfo?.let {
            val authorInfo = it.getAuthor()
            // With no author, the avatar keeps whatever image and listener it had before.
            authorInfo?.let {
                FrescoImageLoader.setImageUri(findViewById<SimpleDraweeView>(R.id.video_play_detail_item_avatar_img),
                        it.getFooter())
                findViewById<SimpleDraweeView>(R.id.video_play_detail_item_avatar_img)!!.setOnClickListener(AvatarClickListener(it, this))
            }
        }

        // Unlike the other controls, the like layout is looked up with a safe call, so a layout
        // without it just skips like setup.
        findViewById<ListZanLayout>(R.id.likeLayout)?.apply {
            this.setImageSetLooping(intArrayOf(R.drawable.icon_zan_native, R.drawable.icon_detail_like, R.drawable.white_like_animator_full_portrait),
                    true)
            this.setOnClickListener(LikeClickListener(this, this@VideoPlayDetailContentPortraitMenu))
            bindData(videoInfo, "detail")
        }

        // When the channel is not visible the share label is hidden, but any listener set by an
        // earlier bind stays attached.
        if (VideoPlayDetailUtils.isChannelVisible(referrer, videoInfo)) {
            findViewById<TextView>(R.id.video_play_detail_item_share)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.video_play_detail_item_share)!!.setOnClickListener {
                share(it)
            }
        } else {
            findViewById<TextView>(R.id.video_play_detail_item_share)!!.visibility = View.GONE
        }

        // The comment label is always hidden here, even though onFinishInflate styles it.
        findViewById<TextView>(R.id.video_play_detail_item_comment)!!.visibility = View.GONE

        findViewById<ImageView>(R.id.video_play_detail_item_more_img)!!.setOnClickListener {
            showMoreView()
        }

        // The listener is attached whether or not the label is shown, and it sends the current
        // videoInfo.
        findViewById<TextView>(R.id.video_play_detail_item_download)!!.run {
            visibility = if (!PluginDownloadUtils.hasDownloadFunction()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            setOnClickListener {
                PluginDownloadUtils.startDownload(videoInfo)
                VideoReporter.reportClick("download", videoInfo)
            }
        }
        findViewById<TextView>(R.id.video_play_detail_item_fullscreen)!!.setOnClickListener {
            // Only the activity's requested orientation changes here. This view does not change
            // its own layout.
            PluginViewUtils.getActivity(context).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    /**
     * Does nothing when no player view was bound.
     */
    fun disableOrientation() {
        playerView?.disableOrientation()
    }

    /**
     * Opens the author page with the channel id captured at setup, but reports the click with
     * whatever item the menu holds at click time.
     */
    private class AvatarClickListener(private val detail: VideoDetail,
                                      private val menu: VideoPlayDetailContentPortraitMenu) : View.OnClickListener {
        override fun onClick(v: View?) {
            JumpPageHelper.openAuthorPage(menu.context, detail.getChannelId())
            VideoReporter.reportClick("detail", menu.videoInfo)
        }
    }

    private class LikeClickListener(private val layout: ListZanLayout,
                                    private val menu: VideoPlayDetailContentPortraitMenu) : View.OnClickListener {
        override fun onClick(v: View?) {
            layout.onZanClick()
            // Read after layout.onZanClick() has run. It throws if videoInfo or its liked flag is
            // null.
            val isPraise = menu.videoInfo?.isLiked!!
            PraiseCallbacks.notifyOtherListeners(isPraise, menu.videoInfo?.title)
            VideoReporter.reportClick("like", menu.videoInfo)
        }
    }

    private fun share(view: View) {
        ShareUtils.share(PluginViewUtils.getActivity(context), videoInfo)
    }
    private fun onHidden() {
    }

    private fun onDetached() {
    }

    /**
     * The inflated root must be a PlayerMoreView, or the cast throws. It is inflated with no
     * parent, so it is never added to this view tree.
     */
    private fun showMoreView() {
        if (!menuCreated) {
            menuCreated = true
            val ins = LayoutInflater.from(context).inflate(R.layout.player_more_portrait, null)
            moreView = ins as PlayerMoreView
        }
        moreView?.run {
            // The callback, item, button states and player are set again on every call, so a
            // reused panel always reflects the latest bind.
            setPlayerMoreCallback(object : IPlayerMoreCallback {
                override fun onMoreItemClick(i: Int) {
                    when (i) {
                        // Only item 7 is handled. Other ids are ignored.
                        7 -> onHidden()
                    }
                }
            })
            setVideoResInfo(videoInfo)
            updateButtonStates(false, true, true,
                    VideoPlayDetailUtils.isPublicChannel(referrer))
            setPlayer(playerView)
            showMoreDialog(true)
        }
    }

    /**
     * The typeface is applied only when one is available. The cast throws if the comment view is
     * not a TextView.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        CustomTypefaceUtils.getCustomTypeface()?.apply {
            (findViewById<View>(R.id.video_play_detail_item_comment) as TextView).typeface = this
        }
    }

    companion object {
        private const val TAG = "VideoPlayDetailContentPortraitMenu"
    }
}
