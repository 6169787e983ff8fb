/*
 * Extends the chain with a request step. Callers attach an activity, a prompt message and a result
 * callback, then proceed, resume with start, or dismiss the dialog.
 */
package com.dalvavex.video.runtimepermission;

import android.app.Activity;

/**
 * 请求权限操作（可系统弹窗）
 */

public interface PermissionRequest extends PermissionChain {
    boolean isRequesting();

    PermissionRequest setActivity(Activity activity);

    PermissionRequest setCallback(PermissionResultCallback callback);

    PermissionRequest setMessage(String message);

    //请求权限并检测结果
    void start();

    //移除当前显示的对话框
    void dismiss();
}
