/*
 * Reads the music-stream volume from the system AudioManager. It also defines a receiver that
 * sends the fresh volume to the listener when a music-stream volume-change broadcast arrives. The
 * receiver holds the observer only weakly, and a reading of -1 is never forwarded.
 */
package com.syrenor.videoplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.util.Log
import java.lang.ref.WeakReference

/**
 * 1. 音量变化监听
 * 2. 获得当前声音
 */
class VolumeChangeObserver(private val mContext: Context) {

	companion object {
		private const val volumeChangedAction = "android.media.VOLUME_CHANGED_ACTION"
		private const val streamTypeExtra = "android.media.EXTRA_VOLUME_STREAM_TYPE"

		/**
		 * 音量监听，外部通过[listener]设置
		 */
		interface VolumeListener {
			fun onVolumeChanged(volume: Int)
		}

		/**
		 * Receiver for volume change broadcast messages
		 */
		class VolumeBroadcastReceiver(volumeChangeObserver: VolumeChangeObserver): BroadcastReceiver() {

			/**
			 * Weak reference, so the observer can be collected while the receiver still exists.
			 * After that, onReceive does nothing.
			 */
			private val observerRef = WeakReference<VolumeChangeObserver>(volumeChangeObserver)

			override fun onReceive(context: Context?, intent: Intent?) {
				// Exceptions thrown while handling a broadcast are caught and dropped.
				try {
					if (intent?.action == volumeChangedAction) {
						// The default of -1 matches no stream type, so a broadcast without this
						// extra is ignored.
						val streamType = intent.getIntExtra(streamTypeExtra, -1)
						if (streamType == AudioManager.STREAM_MUSIC) { // 只处理音乐音量的变化
							observerRef.get()?.let { instance ->
								instance.listener?.let { listener ->
									instance.currentVolume.let { v ->
										if (v >= 0) listener.onVolumeChanged(v)
									}
								}
							}
						}
					}
				} catch (_: Exception) {
				}
			}
		}
	}

	/**
	 * This is null when the service is missing or is not an AudioManager. The getters then return
	 * 15 for the maximum and -1 for the current volume.
	 */
	private val audioManager: AudioManager? =
		mContext.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

	private var receiver: VolumeBroadcastReceiver? = null
	private var registered = false

	/**
	 * 音量监听
	 */
	var listener: VolumeListener? = null

	/**
	 * 获取最大声音
	 */
	val maxVolume: Int
		get() = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 15

	/**
	 * 获取当前声音（音乐音量）
	 */
	val currentVolume: Int
		get() = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: -1

	/**
	 * 目前仅输出日志，不注册广播
	 */
	fun registerReceiver(){
		Log.d("dev", "200714p-VolumeChangeObserver-registerReceiver-un-01")
	}

	/**
	 * 目前仅输出日志，不解除广播注册
	 */
	fun unregisterReceiver(){
		Log.d("dev", "200714p-VolumeChangeObserver-unregisterReceiver-un-01")
	}
}
