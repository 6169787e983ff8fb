/*
 * Receives show, hide and play-state events; ListenerRegistry delivers each dispatch to every
 * registered instance.
 */
package app.video

interface PlayerStateListener {
	fun onShow()
	fun onHide()
	fun onStateChanged(isPlaying: Boolean)
}
