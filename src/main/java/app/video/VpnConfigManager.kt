/*
 * Builds the VpnHost that other code fetches from VpnManagerHolder and wires three collaborators
 * into it. The config provider returns the heartbeat URL and an info URL picked by a stored flag.
 * The host environment returns the current activity from ActivityStackManager and reports no
 * setting, no foreground and no HTTP client. The event tracker discards reported events.
 */
package app.video

import android.app.Activity
import android.content.Context
import com.syrenor.spn.vpn.base.ConfigProvider
import com.syrenor.spn.vpn.base.EventTracker
import com.syrenor.spn.vpn.base.HostEnvironment
import com.cj.video.utils.ActivityStackManager
import com.dalvavex.utils.AppContext
import com.dalvavex.utils.LogUtils
import com.dalvavex.utils.SpUtil
import com.dalvavex.video.dynamichost.ApiUrls as AppUrls

object VpnConfigManager {
	var TAG: String = "VpnConfigManager"
		private set

	var port: Int = 1910
		private set
	private val heartbeatConfig = object : ConfigProvider {
		override val configText: String
			get() = AppUrls.getVpnHeartbeatUrl()

		// The getter runs on every access, so a change to the stored flag applies to the next read
		// without a restart.
		override val configStatus: String
			get() {
				// If the flag was never stored, false is used as the default, and the result is
				// cast to Boolean.
				val testNode = SpUtil.get("server_config_file", AppContext.resolveContext(), "test_vpn_node", false) as Boolean
				LogUtils.d(TAG, "requestUserInfo 是否使用测试节点：$testNode")
				return AppUrls.getVpnInfoUrl(testNode)
			}
	}

	private val vpnCallbacks = object : HostEnvironment {
		override fun getActivity(): Activity? {
			return ActivityStackManager.getCurrentActivity()
		}

		override fun getSetting(ip: String): String? {
			return null
		}

		override fun isInForeground(): Boolean {
			return false
		}

		override fun getHttpClient(): okhttp3.OkHttpClient? {
			return null
		}
	}

	val eventListener = object : EventTracker {
		override fun reportEvent(sid: String, url: String, presetID: Int, state: String, screenState: Long, ytbVid: String) {
		}

		override fun transformKey(yid: String): String {
			return ""
		}
	}

	/**
	 * 启动
	 */

	fun start(context: Context) {
		// Each call builds a new VpnHost and gives it to VpnManagerHolder.setInstance;
		// RequestUserInfoTask reads it through VpnManagerHolder.getInstance.
		VpnManagerHolder.setInstance(VpnHost().apply { setConfigProvider(heartbeatConfig); setHostEnvironment(vpnCallbacks); setEventTracker(eventListener) })
	}
}
