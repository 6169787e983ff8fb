/*
 * Shows a related-video card for a video only when it has a non-empty related title and a playlist
 * name, and hides it otherwise. bindVideo stores the video and its referer values, loads the cover
 * through Fresco, sets the title, and builds a source line from the related site and the playlist
 * name. The card registers its own click handler once inflation finishes, and that handler reads
 * the video stored by the last bindVideo call.
 */
package com.syravel.video.detail.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.cj.tubebrowser.R
import com.facebook.drawee.view.SimpleDraweeView
import com.dalvavex.newstart.video.datamanager.VideoResInfo
import com.dalvavex.video.fresco.FrescoImageLoader

class RelateVideoCardLayout : ConstraintLayout {

    /**
     * Set by bindVideo; the click handler reads only this field, not the referer values below.
     */
    private var videoResInfo: VideoResInfo? = null
    private var refererTag: String? = null
    private var refererDetail: String? = null
    private var clickListener: View.OnClickListener? = null

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?):super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setRelateVideoCardClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    /**
     * Installed here rather than in a constructor so the whole inflated card is the click target;
     * it replaces any listener set on this view earlier.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnClickListener {
            onCardClick(it)
        }
    }



    private fun onCardClick(view: View) {
        val videoResInfo = videoResInfo

        if (videoResInfo != null && (videoResInfo.playlistName?.isEmpty() == false)) {
            // no action is taken on click
        }
    }

    /**
     * Must run before any click so onCardClick sees the current video; calling it again overwrites
     * all three stored values.
     */
    fun bindVideo(video: VideoResInfo, tag: String?, detailSource: String?) {
        videoResInfo = video
        refererTag = tag
        refererDetail = detailSource

        // All three checks must pass for the card to show, since an empty title or playlist leaves
        // nothing meaningful to display; any miss sets GONE, so the card takes no space.
        if ((video.videoInfo != null)
                && (video.videoInfo.relatedTitle != null && video.videoInfo.relatedTitle.isNotEmpty())
                && !video.playlistName.isNullOrEmpty()) {
            visibility = View.VISIBLE
            FrescoImageLoader.setImageUri(findViewById<SimpleDraweeView>(R.id.relate_video_cover), video.videoInfo.relatedCoverUrl)
            findViewById<TextView>(R.id.relate_video_title)!!.text = video.videoInfo.relatedTitle

            //专辑+来源
            var ps = video.playlistName
            var site = video.videoInfo.relatedSite

            // A null site becomes empty so the concatenation below does not put the text "null" in
            // front of the playlist name.
            site = if (site == null) "" else site

            if (!TextUtils.isEmpty(site)) {
                site += "-"
            }

            // Example: site "Foo" and playlist "Bar" give "Foo-Bar"; a null or empty site gives
            // just "Bar".
            site += ps

            findViewById<TextView>(R.id.relate_video_site)!!.text = site
        } else {
            visibility = View.GONE
        }
    }
}
