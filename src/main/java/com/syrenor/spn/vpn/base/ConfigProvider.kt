package com.syrenor.spn.vpn.base

/**
 * 配置文本提供方，未覆写时返回占位文本。
 */
interface ConfigProvider {

    /** 获取当前配置文本。 */
    val configText: String get() = "no config"

    /** 获取配置状态描述。 */
    val configStatus: String get() = "no config"
}
