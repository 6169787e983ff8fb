/*
 * Video resource item whose getFreshUrl returns the play count as a view-count label, falling back
 * to "0次观看" when formatting yields nothing, and whose getFreshPath returns the raw resource URL.
 */
package com.cj.video.tuitui;

import android.text.TextUtils;

import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.utils.FormatUtils;

public class TuiTuiListDetailInfo extends VideoResInfo {
    public String getFreshUrl() {
        String count = FormatUtils.formatCount(getPlayNum(), "%1$s万", "%1$s亿");
        return TextUtils.isEmpty(count) ? "0次观看" : count + "次观看";
    }
    public String getFreshPath() {
        return getRawVideoInfo().getResourceUrl();
    }
}
