package com.syrenor.spn.vpn.base

/**
 * 前置条件就绪检测器。
 */
fun interface ReadyCheck {

    /**
     * @return `true` 表示前置条件已满足
     */
    fun isReady(): Boolean
}
