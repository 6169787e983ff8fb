/*
 * Counts clicks with a ClickCounter built from 5000 and 15 and, when that counter reports its
 * threshold, opens the debug info activity by class name inside the current app package.
 */
package com.cj.video.home.title

import android.app.Activity
import android.content.Intent

/**
 * 点击计数达到阈值后打开 DebugInfoActivity
 */
class DebugInfoLauncher(private val activity: Activity) {

    private val timer = ClickCounter(5000, 15, object : ClickCounter.Callback{
        override fun onThresholdReached() {
            openDebugInfo()
        }
    })

    private fun openDebugInfo() {
        val intent = Intent()
        // startActivity throws if no activity with this class name exists in this package.
        intent.setClassName(activity.packageName, "com.syravel.video.debug.DebugInfoActivity")
        activity.startActivity(intent)
    }

    fun startTimer() {
        timer.recordClick()
    }
}
