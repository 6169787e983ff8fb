/*
 * Selects the backend environment at startup and on demand: init reads a stored switch, points
 * UrlConfig at the test or production hosts with the app channel, applies an optional
 * system-property override, then registers the extra service hosts by key. updateEnv stores a new
 * choice and reruns init, so UrlConfig follows the last stored value. The isOnDevelop flag mirrors
 * that choice for other callers.
 */
package com.dalvavex.video.dynamichost;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.SpUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.video.UrlConfig;

public enum DebugServerManager {
    INSTANCE;

    /**
     * Starts true but init overwrites it; a stored value of 1 means test, and any other value,
     * including the default 0, means production.
     */
    public boolean isOnDevelop = true;

    // Reads the stored environment switch and configures the hosts for the test or production server.
    public void init() {
        int envId = SpUtil.getInt(ConfigKeys.KEY_CONFIG_FILE, AppContext.resolveContext(), ConfigKeys.KEY_SERVER_SWITCH,
                ConfigKeys.DEFAULT_INT);
        isOnDevelop = envId == 1;
        Map<String, String> moreServices = null;
        if (!isOnDevelop) {
            UrlConfig.init(BuildConfig.PROD_HOST, BuildConfig.PROD_HOST_BACKUP).setChannel(AppChannel.getChannel());
            moreServices = BuildConfig.PROD_SERVICE_HOSTS;
        } else {
            UrlConfig.init(BuildConfig.TEST_HOST, BuildConfig.TEST_DANMU_HOST).setChannel(AppChannel.getChannel());
            moreServices = BuildConfig.TEST_SERVICE_HOSTS;
        }
        // -Dtube.api.host=http://127.0.0.1:PORT points the API, danmu and h5 hosts at that server
        String apiHost = System.getProperty("tube.api.host");
        if (apiHost != null) {
            UrlConfig.init(apiHost, apiHost);
            // Copies the map so the shared BuildConfig map keeps its original hosts.
            moreServices = new HashMap<>(moreServices);
            moreServices.put("h5_host", apiHost);
            moreServices.put("danmu_host", apiHost);
        }
        String[] defaultHosts = new String[]{UrlConfig.getInstance().getHost2(),
                                             UrlConfig.getInstance().getSecondaryOrHost(),
                                             UrlConfig.getInstance().getCurrentHost(), "short.video-site.example",
                                             "test.app.short.video-site.example", "third.partner-host.example",
                                             "test.m.short.video-site.example",};
        if (null != moreServices && moreServices.size() > 0) {
            // Grows the host list by one slot per service; with 7 defaults and 3 services it
            // becomes 10 long and writeIdx starts at 7.
            defaultHosts = Arrays.copyOf(defaultHosts, defaultHosts.length + moreServices.size());
            int writeIdx = defaultHosts.length - moreServices.size();
            Set<String> keys = moreServices.keySet();
            for (String key : keys) {
                UrlConfig.getInstance().putHost(key, moreServices.get(key));
                defaultHosts[writeIdx] = UrlConfig.getInstance().getMappedHostName(key);
                writeIdx++;
            }
        }
    }

    public void updateEnv(boolean isOnDevelop) {
        this.isOnDevelop = isOnDevelop;
        // Stored as 1 for test and 0 for production, matching the check in init, which rereads
        // this value right after.
        int envId = isOnDevelop ? 1 : 0;
        SpUtil.put(ConfigKeys.KEY_CONFIG_FILE, AppContext.resolveContext(), ConfigKeys.KEY_SERVER_SWITCH, Integer.valueOf(envId));
        init();
    }
}
