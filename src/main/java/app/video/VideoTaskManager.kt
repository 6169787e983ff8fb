/*
 * Keeps one VideoPlaybackController per video id and passes task events on to a shared set of
 * ResultCallback listeners. obtainTask creates a VideoLoadTask the first time an id is seen and
 * returns the stored one after that; findTask and getVideoInfo only look up. VideoLoadTask calls
 * the notify methods, and each of them walks the listeners while holding the set's lock.
 * releaseAll releases every task and empties the registry.
 */
package app.video

import android.text.TextUtils
import com.dalvavex.newstart.video.datamanager.PlaylistItem
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashMap

object VideoTaskManager {
    /**
     * Insertion order means releaseAll releases tasks in the order they were created.
     */
    private val tasks: MutableMap<String, VideoPlaybackController> = LinkedHashMap()
    /**
     * Iterating a synchronized set needs the set's own lock, which each notify method takes
     * explicitly.
     */
    private val listeners = Collections.synchronizedSet(HashSet<ResultCallback>())

    fun obtainTask(id: String): VideoPlaybackController? {
        // An empty id returns null and stores nothing.
        if (TextUtils.isEmpty(id)) return null
        var instance: VideoPlaybackController? = tasks[id]
        if (instance == null) {
            instance = VideoLoadTask(id)
            tasks[id] = instance
        }
        return instance
    }

    /**
     * If a task already exists for the id, the given item is not attached to it: after
     * obtainTask("a"), a call with an item whose id is "a" returns that first task with its info
     * still null.
     */
    fun obtainTask(videoResInfo: PlaylistItem): VideoPlaybackController? {
        if (TextUtils.isEmpty(videoResInfo.id)) return null
        var instance: VideoPlaybackController? =
            tasks.get(videoResInfo.id)
        if (instance == null) {
            instance = VideoLoadTask(videoResInfo)
            tasks[videoResInfo.id] = instance
        }
        return instance
    }

    /**
     * Tasks are released before the map is cleared; later obtainTask calls create fresh tasks.
     */
    fun releaseAll() {
        for (entry in tasks.entries) {
            entry.value.release()
        }
        tasks.clear()
    }

    fun findTask(vid: String): VideoPlaybackController? {
        return tasks[vid]
    }

    /**
     * Null both when no task exists and when the task filters out its item.
     */
    fun getVideoInfo(vid: String): PlaylistItem? {
        val task: VideoPlaybackController? = tasks.get(vid)
        return task?.getVideoInfo()
    }

    fun addListener(listener: ResultCallback) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun removeListener(listener: ResultCallback) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /**
     * Every state change goes through onErrorCode, including loading and ready, not only failures.
     */
    fun notifyStateChanged(vid: String, state: Int) {
        synchronized(listeners) {
            for (listener: ResultCallback in listeners) {
                listener.onErrorCode(vid, state)
            }
        }
    }

    fun notifyVideoInfoChanged(videoResInfo: PlaylistItem) {
        synchronized(listeners) {
            for (callback: ResultCallback in listeners) {
                callback.onResInfoReady(videoResInfo)
            }
        }
    }

    /**
     * msg is empty when a fetch has failed.
     */
    fun notifyError(vid: String, msg: String) {
        synchronized(listeners) {
            for (callback: ResultCallback in listeners) {
                callback.onErrorMessage(vid, msg)
            }
        }
    }
}
