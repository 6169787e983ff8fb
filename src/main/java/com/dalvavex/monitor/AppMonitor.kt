/*
 * Records wall-clock begin and end times for named keys in one process-wide map and logs
 * durations, but only when running in the app's main process. Callers pair begin and end under the
 * same key, wrap an Action with measure, or use mark to stamp a zero-length point; end needs an
 * earlier begin for that key. Each key has one shared TimingEntry, so getBlockTime can subtract
 * times taken from two different keys. Whether this is the main process is worked out on first use
 * and cached in mainProcess.
 */
package com.dalvavex.monitor

import com.dalvavex.utils.AppContext
import com.dalvavex.utils.LogUtils
import com.dalvavex.utils.ProcessUtils
import java.text.SimpleDateFormat

class AppMonitor {

    /**
     * Holds one key's times as epoch milliseconds; 0 means that time was never stamped.
     */
    open class TimingEntry  {
        var name: String? = null
        var key: String? = null
        var beginTime: Long = 0L
        var endTime: Long = 0L
    }

    companion object {

        @JvmField var enabled = false
        @JvmField var mode = 0

        var tag = "AppMonitor"
            private set
        var logEnabled = true
        var traceEnabled = true

        /**
         * Insertion-ordered and shared by every call; a repeated begin on a key reuses that key's
         * existing entry.
         */
        @JvmField val entries: MutableMap<String, TimingEntry> = LinkedHashMap()

        /**
         * Kind value that selects a key's begin time; any other kind selects its end time.
         */
        @JvmField var beginType = 1

        @JvmStatic
        @JvmOverloads
        fun mark(key: String, ignoreDup: Boolean = true): TimingEntry? {
            val entry = begin(key, ignoreDup)
            entry?.apply {
                entry.endTime = entry.beginTime
            }
            return entry
        }

        @JvmStatic
        fun measure(key: String, call: Action) {
            begin(key)
            call.invoke()
            end(key)
        }

        @JvmStatic
        @JvmOverloads
        fun begin(key: String, ignoreDup: Boolean = false): TimingEntry? {
            try {
                if (!isMainProcess()) return null
                val entry = if (entries.containsKey(key)) entries[key]!! else TimingEntry()
                // With an existing begin time and ignoreDup false, the entry is returned
                // unchanged, so the first timestamp wins.
                if (entry.beginTime != 0L && !ignoreDup) {
                    LogUtils.log(tag, "已经存在锚点，请确认逻辑是否正确,[$key]")
                    return entry
                }
                entry.key = key
                entry.beginTime = System.currentTimeMillis()
                entries[key] = entry
                // Prints only when logEnabled is false, so with the default settings this line is
                // skipped.
                if (traceEnabled && !logEnabled) {
                    LogUtils.log(tag, "[$key] begin at ${entry.beginTime} ${formatTime(entry.beginTime)}")
                }
                return entry
            } catch (e: Exception) {
                LogUtils.log(tag, "", e)
            }
            return null
        }

        fun formatTime(time: Long): String {
            // hh gives the hour on a 12-hour clock.
            return SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS").format(time)
        }

        @JvmStatic
        fun end(key: String): TimingEntry? {
            try {
                if (!isMainProcess()) return null

                val entry = entries[key]
                if (entry == null) {
                    LogUtils.log(tag, "请先调用begin(),[$key]")
                    return null
                }

                // Each end overwrites endTime, so repeated ends measure from the same begin; for
                // example, begin at 1000 and end at 1250 logs 250 ms.
                entry.endTime = System.currentTimeMillis()

                if (traceEnabled && !logEnabled)
                    LogUtils.log(tag, "[$key] end at ${entry.endTime} ${formatTime(entry.endTime)}")

                if (traceEnabled)
                    LogUtils.log(tag, "[$key] time: ${entry.endTime - entry.beginTime} ms")

                return entry

            } catch (e: Exception) {
                LogUtils.log(tag, "", e)
            }
            return null
        }

        @JvmStatic
        fun getEntry(key: String): TimingEntry? {
            return entries[key]
        }

        @JvmStatic fun getBeginTime(key: String): Long {
            return entries[key]?.beginTime?: 0L
        }

        @JvmStatic fun getEndTime(key: String): Long {
            return entries[key]?.endTime?: 0L
        }

        @JvmStatic
        fun getBlockTime(beginKey: String, beginKind: Int, endKey: String, endKind: Int):Long {
            try {
                val beginTime = if (beginKind == beginType) getBeginTime(beginKey)
                        else getEndTime(beginKey)

                val endTime = if (endKind == beginType) getBeginTime(endKey)
                        else getEndTime(endKey)

                if (beginTime <= 0) {
                    LogUtils.log(tag, "开始块时间异常,[$beginKey,$beginKind]")
                    return -1
                } else if (endTime == 0L) {
                    LogUtils.log(tag, "结束块时间异常,[$endKey,$endKind]")
                    return -1
                }
                return endTime - beginTime
            } catch (e: Exception) {
                LogUtils.log(tag, "", e)
            }
            return -1
        }

        fun typeName(kind: Int): String {
            return if (kind == beginType) "begin" else "end"
        }

        @JvmStatic
        fun logBlock(beginKey: String, beginKind: Int, endKey: String, endKind: Int) {
            try {
               if (!isMainProcess()) return
               LogUtils.log(tag, describeBlock(beginKey, beginKind, endKey, endKind))
            } catch (e: Exception) {
                LogUtils.log(tag, "", e)
            }
        }

        @JvmStatic
        fun describeBlock(beginKey: String, beginKind: Int, endKey: String, endKind: Int): String {
            // Returns an empty string outside the main process; otherwise gives text like "[A
            // begin -> B end] time 600 ms", where -1 marks a missing time.
            if (!isMainProcess()) return ""
            val blockTime = getBlockTime(beginKey, beginKind, endKey, endKind)
            return "[$beginKey ${typeName(beginKind)} -> $endKey ${typeName(endKind)}] " +
                    "time $blockTime ms"
        }

        var mainProcess: Boolean? = null

        fun isMainProcess(): Boolean {
            // Compares the current process name with the package name only once, then reuses the
            // cached result.
            return mainProcess?:let {
                val processName = ProcessUtils.getCurrentProcessName()
                mainProcess = processName == AppContext.getContext().packageName
                mainProcess!!
            }
        }
    }
}
