/*
 * Callback for a location request: a failure reason code or the received location.
 */
package com.dalvavex.video.location;

/**
 * 获取位置结果监听器
 */

public interface LocationListener {
    public void onFailed(int reason);

    public void onReceived(LocationInfo li);
}
