/*
 * Keeps a process-wide list of PlayerStateListener objects and fans show, hide and play-state
 * events out to them. Every access locks the list.
 */
package app.video

object ListenerRegistry {
  private val listeners = mutableListOf<PlayerStateListener>()
  
  fun addListener(listener: PlayerStateListener?) {
    synchronized(listeners) {
      listener?.let {
        // Duplicates are ignored, so each listener gets an event once per dispatch.
        if (!listeners.contains(it)) {
          listeners.add(it)
        }
      }
    }
  }
  
  fun removeListener(listener: PlayerStateListener?) {
    synchronized(listeners) {
      listener?.let { listeners.remove(it) }
    }
  }
  
  fun clearListeners() {
    synchronized(listeners) {
      listeners.clear()
    }
  }
  
  fun dispatchShow() {
    synchronized(listeners) {
      // Iterating a snapshot copy lets a callback add or remove listeners without breaking the
      // loop. Callbacks still run while the lock is held.
      listeners.toList().forEach { it.onShow() }
    }
  }
  
  fun dispatchHide() {
    synchronized(listeners) {
      listeners.toList().forEach { it.onHide() }
    }
  }
  
  fun dispatchStateChanged(isPlaying: Boolean) {
    synchronized(listeners) {
      listeners.toList().forEach { it.onStateChanged(isPlaying) }
    }
  }
}
