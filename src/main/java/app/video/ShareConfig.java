/*
 * Platform config for the WEIXIN channel, valid only when appId is non-empty.
 */
package app.video;

import android.text.TextUtils;

import com.cj.video.wxapi.socialize.SocializeConfig;

public class ShareConfig implements SocializeConfig.PlatformConfig {
    public String appId;
    /**
     * Fixed, so each instance reports WEIXIN whatever its appId holds.
     */
    private final String channel = ShareType.WEIXIN;

    public ShareConfig(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public String getChannel() {
        return channel;
    }
}
