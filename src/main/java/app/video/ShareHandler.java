/*
 * Base for share handlers: setup stores the context and platform config that share uses, and
 * ShareHandlerRegistry calls it before handing a handler out.
 */
package app.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cj.video.wxapi.socialize.ShareData;
import com.cj.video.wxapi.socialize.SocializeConfig;

public abstract class ShareHandler {
    protected Context context;
    protected SocializeConfig.PlatformConfig config;

    public void setup(Context context, SocializeConfig.PlatformConfig config) {
        this.context = context;
        this.config = config;
    }

    public abstract void share(Activity activity, ShareData data);

    /**
     * Empty by default, for subclasses to override.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
