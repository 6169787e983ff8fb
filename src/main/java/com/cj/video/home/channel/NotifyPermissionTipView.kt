/*
 * A tip panel that asks the user to turn on notification permission for subscription update
 * reminders. After inflation it wires its open button to requestNotificationPermission, and both
 * the open and close controls hide the panel. It also consumes taps on itself. The request path
 * picks one of three branches by asking PermissionHelper about the notification auth code.
 */
package com.cj.video.home.channel

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cj.tubebrowser.R
import com.dalvavex.newstart.video.runtimepermission.PermissionHelper
import com.dalvavex.utils.LogUtils
import com.dalvavex.video.runtimepermission.PermissionEntity
import app.video.JumpPageHelper

/**
 *
 * 订阅更新提醒
 */
class NotifyPermissionTipView : RelativeLayout {

    /**
     * Delegates to the two-argument constructor with no attributes.
     */
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The panel hides itself right after the request starts, whichever branch is taken.
        findViewById<Button>(R.id.permission_open_btn)!!.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                requestNotificationPermission()
                this@NotifyPermissionTipView.visibility = View.GONE
            }
        })
        findViewById<ImageView>(R.id.permission_close_img)!!.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                this@NotifyPermissionTipView.visibility = View.GONE
            }
        })
        // 拦截点击，避免穿透到下层视图
        setOnClickListener { }

    }


    private fun requestNotificationPermission() {
        val permissionHelper = PermissionHelper.getInstance()
        // When the permission is already valid, resetPermission is called instead of a new
        // request.
        if (permissionHelper.isPermissionValid(PermissionEntity.NOTIFICATION.mAuthCode)) {
            permissionHelper.resetPermission(PermissionEntity.NOTIFICATION.mAuthCode)
        } else {
            // If supported, it is requested through PermissionHelper with a list holding only the
            // notification code. Otherwise the system Settings screen is opened instead.
            if (permissionHelper.isSupported(PermissionEntity.NOTIFICATION.mAuthCode)) {
                val authCodes = ArrayList<Int>()
                authCodes.add(PermissionEntity.NOTIFICATION.mAuthCode)
                PermissionHelper.getInstance().requestPermissions(authCodes)
            } else {
                try {
                    val i = Intent()
                    i.action = "android.settings.SETTINGS"
                    JumpPageHelper.startIntent(context, i)
                } catch (e: Exception) {
                    // Any exception from starting the Settings screen is swallowed; the stack
                    // trace is printed only when debug logging is on.
                    if (LogUtils.isDebug()) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
