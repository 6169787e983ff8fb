/*
 * Plays a single video by hosting VideoPlayDetailFragment inside R.id.root. The video arrives as
 * the "param_video" parcelable, and the screen finishes at once if it is absent. launch builds
 * that intent, and the fragment receives the same video plus its id, a "detail" source, and
 * comments turned off.
 */
package com.syravel.video.detail2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cj.tubebrowser.R
import com.dalvavex.newstart.video.datamanager.VideoResInfo
import com.dalvavex.utils.PluginViewUtils
import com.qihoo.browser.Common
import com.qihoo360.replugin.loader.a.PluginFragmentActivity
import com.syravel.video.detail.fragment.VideoPlayDetailFragment

class AuthorVideoListActivity : PluginFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pushed here and again in onStart; only onStop pops.
        PluginViewUtils.pushActivity(this)
        setContentView(R.layout.activity_author_list)

        loadData()
    }


    override fun onStart() {
        super.onStart()
        PluginViewUtils.pushActivity(this)
    }

    override fun onStop() {
        super.onStop()
        PluginViewUtils.popActivity(this)
    }

    override fun onPause() {
        super.onPause()
        // Page timing is recorded under AuthorActivity's class name, so both screens share one
        // page key.
        Common.getQdas().onPageEnd(AuthorActivity::class.java.toString())
    }

    override fun onResume() {
        super.onResume()

        Common.getQdas().onPageStart(AuthorActivity::class.java.toString())
    }

    private fun loadData() {
        val intent = getIntent()
        val videoResInfo: VideoResInfo? = intent?.getParcelableExtra<VideoResInfo>("param_video")

        if (videoResInfo == null) {
            finish()
            return
        }

        // These keys are read by VideoPlayDetailFragment; "param_show_comment" false hides the
        // comment section.
        val fragmentArgs = Bundle()
        fragmentArgs.putParcelable("param_video", videoResInfo)
        fragmentArgs.putString("param_video_id", videoResInfo.videoId)
        fragmentArgs.putString("from", "detail")
        fragmentArgs.putBoolean("param_show_comment", false)
        supportFragmentManager.beginTransaction().apply {
            val fragment = VideoPlayDetailFragment.newInstance(fragmentArgs)
            // Configured before the transaction is committed.
            fragment.setScrollBackEnable(false)
            replace(R.id.root, fragment)
        }.commit()
    }

    companion object {
        fun launch(context: Context, videoResInfo: VideoResInfo) {
            val intent = Intent(context, AuthorVideoListActivity::class.java);
            intent.putExtra("param_video", videoResInfo)
            // NEW_TASK allows launching from a non-activity context, such as a view's context in
            // AuthorViewHolder.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
