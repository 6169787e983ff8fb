/*
 * Static entry points that request ad data through a shared messenger, turn each returned data
 * item into a view proxy, and route splash and banner requests to containers built by
 * ContainerFactory. loadAdViews is built on loadAds, so the same checks run before any view work.
 * Results reach callers only through listener callbacks, where a null response stands for no ads
 * or unusable input.
 */
package com.qihoo.browser.plugin.adsdk.messenger

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.qihoo.browser.plugin.adsdk.messenger.api.AdDataReqListener
import com.qihoo.browser.plugin.adsdk.messenger.api.AdViewReqListener
import com.qihoo.browser.plugin.adsdk.messenger.api.OnViewActionListener
import com.qihoo.browser.plugin.adsdk.messenger.helper.ExternalScrollHelper
import com.qihoo.browser.plugin.adsdk.messenger.proxy.AdData
import com.qihoo.browser.plugin.adsdk.messenger.proxy.AdViewProxy
import com.qihoo.browser.plugin.adsdk.messenger.utils.ContainerFactory
import com.qihoo.browser.plugin.adsdk.messenger.utils.MessengerFactory

import java.util.ArrayList

import kotlin.jvm.JvmStatic

/**
 * 广告插件对外接口：加载广告数据、广告视图，以及开屏和横幅的交互
 */
object GopSdkService {

    const val PLUGIN_NAME = "adx"

    /**
     * Built on first use of the object; the non-null assertion makes that initialisation throw if
     * the factory returns null.
     */
    @JvmStatic
    val gopSdkMessenger: GopSdkMessenger = MessengerFactory.buildGopSdkMessenger()!!

    @JvmStatic
    fun loadAds(loadBundle: Bundle?, reqListener: AdDataReqListener?) {
        // With no listener there is nobody to answer, so the request is dropped; with no bundle or
        // no class loader the listener gets null at once.
        if (reqListener == null) {
            return
        }

        if (loadBundle == null || MessengerFactory.fetchClassLoader() == null) {
            reqListener.onAdDataResponse(null)
            return
        }

        gopSdkMessenger.loadAds(loadBundle, reqListener)
    }

    @JvmStatic
    fun loadAdViews(activity: Activity?, loadBundle: Bundle?, reqListener: AdViewReqListener?) {
        if (reqListener == null) {
            return
        }

        if (loadBundle == null) {
            reqListener.onAdViewResponse(null)
            return
        }

        loadAds(loadBundle, object : AdDataReqListener {
            override fun onAdDataResponse(adData: ArrayList<AdData>?) {
                if (adData.isNullOrEmpty()) {
                    reqListener.onAdViewResponse(null)
                    return
                }
                // The array has one slot per data item, in the same order; a slot stays null where
                // convertData2View returns null, and each built proxy gets the init notice and
                // then the update notice with its own data.
                val result = adData.size.let { listSize ->
                    Array<AdViewProxy?>(listSize) {
                        val tmp = adData[it]
                        convertData2View(activity, adData[it])?.apply {
                            notify("NOTIFY_INIT_VIEW", tmp)
                            notify("NOTIFY_UPDATE_VIEW", tmp)
                        }
                    }
                }
                reqListener.onAdViewResponse(result)
            }
        })

    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <R> interactSplash(type: String, param: Map<String, Any?>?): R? {
        // The activity is read from the param map under the key "activity"; type strings not
        // matched below give null.
        val splash = ContainerFactory.buildSplash(param?.get("activity") as? Activity)
        val result = if (splash != null) {
            splash.run {
                when (type) {
                    "FETCH_SPLASH_LINK_VIEW" -> fetch(type)
                    "NOTIFY_SHOW_SPLASH" -> notify(type, param?.get("callback") as? OnViewActionListener)
                    "NOTIFY_LOAD_SPLASH" -> notify(type, param?.get("start_id") as? Int)
                    else -> null
                }
            }
        } else {
            // 没有开屏视图时直接回调给调用方
            (param?.get("callback") as? OnViewActionListener)?.run {
                // With no splash container, the callback, if one was given, receives this fixed
                // action code and its return value becomes the result.
                onAction(770)
            }
        }
        // R is erased at runtime, so this cast does not check against it and a mismatch shows up
        // where the caller uses the value.
        return result as? R
    }

    @JvmStatic
    fun loadBanner(context: Context?) {
        // Does nothing when no banner container is available.
        ContainerFactory.buildBanner()?.apply {
            notify("NOTIFY_LOAD_BANNER")
        }
    }

    @JvmStatic
    fun getBannerView(): AdViewProxy? {
        return ContainerFactory.buildBanner()
    }

    @JvmStatic
    fun convertData2View(activity: Activity?, adData: AdData?): AdViewProxy? {
        // Passes the data's own viewProxy along with the data; a null adData passes null for both.
        return ContainerFactory.build(activity, adData?.viewProxy, adData)
    }

    @JvmStatic
    fun notifyExternalScroll() {
        ExternalScrollHelper.notifyExternalScroll()
    }
}
