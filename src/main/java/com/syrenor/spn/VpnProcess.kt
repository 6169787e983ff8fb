/*
 * Classifies the current process by comparing its name with the package name, so a bare package
 * name is the main process and a name such as "pkg:bg" is a subprocess. The name is read once from
 * /proc cmdline, falling back to ActivityManager, then cached. The classification is computed
 * lazily on first access and then fixed for the process. AppState.appContext must be initialized
 * before any is*Process check or processType read, because the lazy initializer reads it.
 */
package com.syrenor.spn

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.FileInputStream

object VpnProcess {
    enum class ProcessType(val tag: String) {
        UnkownProcess("unkown"),
        MainProcess("main"),
        VPNBgProcess("vpnbg"),
        QosProcess("qos"),
        FFmpegProcess("ffp"),
        PushClientProcess("PushClient")
    }

    private const val BG_SUFFIX = "bg"
    private const val QOS_SUFFIX = "qos"
    private const val PUSH_CLIENT_SUFFIX = "PushClient"
    private const val PROCESS_SEPARATOR = ":"

    /**
     * Empty means not yet resolved; a failed lookup leaves it empty, so later calls try both
     * sources again.
     */
    private var cachedProcessName = ""

    private val browserProcessType: ProcessType by lazy {
        val packageName = AppState.appContext.packageName
        matchProcessType(packageName, getCurrentProcessName(AppState.appContext))
    }

    fun isMainProcess(): Boolean = ProcessType.MainProcess == processType

    fun isVpnBgProcess(): Boolean = ProcessType.VPNBgProcess == processType

    fun isQosProcess(): Boolean = ProcessType.QosProcess == processType

    fun isFFmpegProcess(): Boolean = ProcessType.FFmpegProcess == processType

    fun isPushClientProcess(): Boolean = ProcessType.PushClientProcess == processType

    fun isUnknownProcess(): Boolean = ProcessType.UnkownProcess == processType

    private fun matchProcessType(packageName: String, processName: String): ProcessType {
        // Splits on the colon, e.g. "com.syrenor.spn:bg" gives ["com.syrenor.spn", "bg"].
        val parts = processName.split(PROCESS_SEPARATOR.toRegex())
        // Drop trailing empty parts
        val pieces = run {
            if (parts.isNotEmpty()) {
                // Walks backward to the last non-empty part and keeps everything up to it, so
                // "pkg:bg:" becomes [pkg, bg], while empty parts in the middle stay.
                val iterator = parts.listIterator(parts.size)
                while (iterator.hasPrevious()) {
                    if (iterator.previous().isNotEmpty()) {
                        // After previous(), nextIndex() is the index just returned, hence the +1
                        // to include that part.
                        return@run parts.take(iterator.nextIndex() + 1)
                    }
                }
            }

            emptyList<String>()
        }.toTypedArray()

        // An empty name, or one made only of colons, lands here.
        if (pieces.isEmpty()) {
            return ProcessType.UnkownProcess
        }

        if (pieces.size == 1 && pieces[0] == packageName) {
            return ProcessType.MainProcess
        }

        if (pieces.size == 2 && pieces[0] == packageName) {
            // Prefix matches are tried in this order, so "bgx" still counts as the background
            // process; the ffmpeg case matches on that enum's own tag "ffp".
            return when {
                pieces[1].startsWith(BG_SUFFIX) -> ProcessType.VPNBgProcess
                pieces[1].startsWith(QOS_SUFFIX) -> ProcessType.QosProcess
                pieces[1].startsWith(ProcessType.FFmpegProcess.tag) -> ProcessType.FFmpegProcess
                pieces[1].startsWith(PUSH_CLIENT_SUFFIX) -> ProcessType.PushClientProcess
                else -> ProcessType.UnkownProcess
            }
        }

        // Names from other packages, or with three or more parts, are unknown.
        return ProcessType.UnkownProcess
    }

    val processType: ProcessType
        get() = browserProcessType

    fun getCurrentProcessName(context: Context): String {
        if (cachedProcessName.isEmpty()) {
            cachedProcessName = readCmdlineProcessName()
            if (cachedProcessName.isEmpty()) {
                cachedProcessName = queryProcessNameFromAm(context)
            }
        }

        return cachedProcessName
    }

    private fun readCmdlineProcessName(): String {
        var fis: FileInputStream? = null

        return try {
            // cmdline holds NUL-separated arguments whose first entry is the process name; only
            // the first 128 bytes are read.
            fis = FileInputStream("/proc/${Process.myPid()}/cmdline")
            val buffer = ByteArray(128)
            var bytesRead = fis.read(buffer)

            if (bytesRead <= 0) {
                return ""
            }

            // The name ends at the first terminating byte
            for (i in 0 until bytesRead) {
                // Stops at a zero byte or at any byte from -127 to -1, i.e. one with the high bit
                // set other than 0x80, so a name is cut at the first such byte.
                if (buffer[i] > -128 && buffer[i] <= 0) {
                    bytesRead = i
                    break
                }
            }

            String(buffer, 0, bytesRead, Charsets.UTF_8)
        } catch (ignored: Throwable) {
            ""
        } finally {
            // Close errors are swallowed so the already computed result is returned.
            if (fis != null) {
                try {
                    fis.close()
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    /**
     * Returns an empty string if the process list is null or has no entry with this pid.
     */
    private fun queryProcessNameFromAm(context: Context): String {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val currentPid = Process.myPid()
        val runningProcesses = manager.runningAppProcesses

        if (runningProcesses != null) {
            for (process in runningProcesses) {
                if (process.pid == currentPid) {
                    return process.processName
                }
            }
        }

        return ""
    }
}
