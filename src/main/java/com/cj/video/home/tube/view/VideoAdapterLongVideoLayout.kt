/*
 * Shows one playlist entry in a constraint layout: cover image, title, and a source line joining
 * the related site and the playlist name. A null item leaves the view hidden; otherwise bind makes
 * it visible and fills child views that must already exist in the layout under these ids.
 */
package com.cj.video.home.tube.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.cj.tubebrowser.R
import com.facebook.drawee.view.SimpleDraweeView
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import com.dalvavex.video.fresco.FrescoImageLoader

class VideoAdapterLongVideoLayout : ConstraintLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun bind(item: PlaylistItem?, statFrom: String, statExt: String) {
        // Hiding first means a null item leaves a reused view hidden instead of showing the
        // previous entry.
        visibility = GONE
        item ?: return
        visibility = VISIBLE

        val videoInfo = item.playlistVideoInfo
        // The !! throws if the layout has no view with this id, so bind needs the inflated
        // children.
        val coverView = this.findViewById<SimpleDraweeView>(R.id.video_cover)!!
        FrescoImageLoader.setImageUri(coverView, videoInfo?.relatedCoverUrl)

        val titleView = this.findViewById<TextView>(R.id.video_title)!!
        titleView.text = item.playlistVideoInfo?.relatedTitle

        val playlistName = item.playlistName
        var from = item.playlistVideoInfo?.relatedSite ?: ""
        // The dash is added only after a non-empty site: site "A" and playlist "B" give "A-B", no
        // site gives "B", and a null playlist gives "A-".
        from += if (TextUtils.isEmpty(from)) "" else "-"
        from += playlistName ?: ""
        val fromView = this.findViewById<TextView>(R.id.video_from)!!
        fromView.text = from

        setOnClickListener {
            // The click only reads the playlist name; no further action is taken.
            playlistName?.length
        }
    }
}
