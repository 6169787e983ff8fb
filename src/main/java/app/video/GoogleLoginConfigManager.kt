/*
 * Refreshes user info on a repeating timer via ThreadUtils, reading the VPN host that
 * VpnConfigManager.start stores in VpnManagerHolder.
 */
package app.video

import android.content.Context
import com.dalvavex.utils.LogUtils
import com.dalvavex.utils.thread.ThreadUtils

object GoogleLoginConfigManager {
	private var TAG = "GoogleLoginConfigManager"
	/**
	 * 10 * 60 * 1000 = 600000 ms, so the refresh runs every ten minutes.
	 */
	var refreshIntervalMillis = 10 * 60 * 1000L
		private set

	private class RequestUserInfoTask : Runnable {
		override fun run() {
			LogUtils.i(TAG, "requestUserInfo--------")
			VpnManagerHolder.getInstance().requestUserInfo()
			// The task reposts itself, so one post keeps it repeating at this interval.
			ThreadUtils.getInstance().postDelayed(this, refreshIntervalMillis)
		}
	}

	private fun requestUserInfo() {
		ThreadUtils.getInstance().post(RequestUserInfoTask())
	}

	fun init(context: Context) {
	}
}
