package com.syrenor.spn.vpn.base

/**
 * 事件追踪上下文，将 SDK 的埋点与具体统计服务解耦。
 */
interface EventTracker {

    /** 转换追踪事件 key。 */
    fun transformKey(key: String): String

    /**
     * 上报追踪事件。
     */
    fun reportEvent(
        key: String,
        type: String,
        code: Int,
        status: String,
        time: Long,
        value: String
    )
}
