// Stand-in for Kotlin Android Extensions (no Maven plugin): the synthetic view properties of
// video_play_detail_content_status_layout that VideoPlayDetailContentStatusLayout reads, found
// with findViewById.
package kotlinx.android.synthetic.main.video_play_detail_content_status_layout.view

import android.view.View
import android.widget.ImageView
import com.cj.tubebrowser.R

val View.detail_video_status: ImageView get() = findViewById<ImageView>(R.id.detail_video_status)!!
val View.detail_video_loading: View get() = findViewById<View>(R.id.detail_video_loading)!!
val View.detail_video_error_layout: View get() = findViewById<View>(R.id.detail_video_error_layout)!!
val View.detail_video_error: View get() = findViewById<View>(R.id.detail_video_error)!!
