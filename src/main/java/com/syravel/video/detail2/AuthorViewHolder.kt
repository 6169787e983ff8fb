/*
 * Serves both the header and video rows of AuthorAdapter, so both layouts must contain a title
 * TextView and a cover ImageView; the lookups run in the constructor and throw if either is
 * missing. The two-argument bind fills the header, while the other bind fills a video row and
 * makes the row open that video in AuthorVideoListActivity.
 */
package com.syravel.video.detail2

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cj.video.R
import com.cj.video.tuitui.TuiTuiListDetailInfo
import com.dalvavex.newstart.video.datamanager.VideoResInfo
import com.dalvavex.video.fresco.FrescoImageLoader

class AuthorViewHolder(root: View) : RecyclerView.ViewHolder(root) {

    private val root = root
    private val textView: TextView = root.findViewById<View>(R.id.title) as TextView;
    private val imageView: ImageView = root.findViewById<ImageView>(com.cj.tubebrowser.R.id.cover)!!;


    fun bind(name: String?, cover: String?) {
        textView.text = name
        FrescoImageLoader.setImageUri(imageView, cover)
    }

    fun bind(info: TuiTuiListDetailInfo) {
        textView.text = "${info.videoInfo.title}"
        FrescoImageLoader.setImageUri(imageView, info.videoInfo.coverUrl)

        // Reassigned on every bind, so a recycled holder opens the video it currently shows.
        root.setOnClickListener {
            AuthorVideoListActivity.launch(root.context, info as VideoResInfo)
        }
    }
}
