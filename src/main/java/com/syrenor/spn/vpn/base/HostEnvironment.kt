/*
 * Lets the SDK ask the host app for foreground status, the current Activity, an HTTP client and
 * settings by key.
 */
package com.syrenor.spn.vpn.base

import android.app.Activity
import okhttp3.OkHttpClient

/**
 * 宿主环境适配层，将 SDK 与具体 App 的运行环境解耦。
 */
interface HostEnvironment {

    fun isInForeground(): Boolean

    fun getActivity(): Activity?

    fun getHttpClient(): OkHttpClient?

    fun getSetting(key: String): String?
}
