/*
 * Starts sharing through a separate share plugin, reached by a messenger client held in a lazily
 * created singleton. Callers configure a ShareBuilder and call share, which uses a reflected
 * RePlugin.isPluginInstalled to check whether the plugin is present. If it is, the request goes
 * straight to the plugin's ShareApi. If not, the host's plugin fetcher downloads and installs it,
 * and the share runs only after a successful install. Download or install failures reach the
 * listener as code 101 with -1.
 */
package app.video;

import com.qihoo.browser.plugin.aidl.entity.ShareApi;
import com.qihoo.browser.plugin.aidl.entity.ShareInfo;
import com.qihoo.browser.plugin.aidl.entity.ShareListener;
import com.qihoo.browser.v5plugin.api.IResultListener;
import com.qihoo.browser.v5plugin.api.IV5PluginFetcher;
import com.qihoo.browser.v5plugin.api.model.DownloadResult;
import com.qihoo.browser.v5plugin.api.model.InstallResult;
import com.qihoo.browser.v5plugin.api.model.V5Params;
import com.qihoo.messenger.Client;
import com.qihoo.messenger.replugin.ReMessenger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * 分享代理
 */
public class ShareHelper {
    private static String PLUGIN_NAME = "sharex";
    private static String SHARE_PACKAGE = "com.qihoo.browser.share";
    /**
     * Set once the isPluginInstalled method lookup has run; volatile for the unlocked read in
     * ensurePluginChecked.
     */
    private static volatile boolean pluginChecked;
    /**
     * Loaded on first use under the class lock in getRePluginClass.
     */
    private static Class<?> repluginClass;

    private Client client;

    private static ShareHelper getInstance() {
        // Holder idiom: the singleton and its messenger client are created on the first call,
        // during class initialization of InstanceHolder.
        return InstanceHolder.INSTANCE;
    }

    private static synchronized Class<?> getRePluginClass() throws ClassNotFoundException {
        if (repluginClass == null) {
            repluginClass = Class.forName("com.qihoo360.replugin.RePlugin");
        }
        return repluginClass;
    }

    private static ShareApi getShareApi() {
        // Resolves a ShareApi proxy from the plugin client on each call.
        return getInstance().client.of(ShareApi.class);
    }

    private ShareHelper() {
        client = new ReMessenger().asClient(PLUGIN_NAME);
    }

    public static ShareBuilder builder() {
        return new ShareBuilder();
    }

    /**
     * 分享操作在插件内执行
     */
    public static class ShareBuilder {

        private ShareInfo shareInfo;
        private ArrayList<String> paths;
        /**
         * 0 and false are passed on unchanged when their setters are not called.
         */
        private int shareMode = 0;
        private boolean showPanel = false;

        private ShareBuilder() {
        }

        public ShareBuilder setShareInfo(ShareInfo shareInfo) {
            this.shareInfo = shareInfo;
            return this;
        }

        public ShareBuilder setPaths(ArrayList<String> paths) {
            this.paths = paths;
            return this;
        }


        public ShareBuilder setShareMode(int mode) {
            shareMode = mode;
            return this;
        }

        public ShareBuilder setShowPanel(boolean showPanel) {
            this.showPanel = showPanel;
            return this;
        }

        public void share() {
            share(null);
        }

        public void share(ShareListener shareListener) {
            share(shareListener, null);
        }

        public void share(final ShareListener shareListener, Map map) {
            // Only shareInfo is required; paths, listener and map may stay null.
            if (this.shareInfo == null) {
                throw new IllegalArgumentException("must be initialized ShareModel");
            }

            doShare2(shareListener, map);
        }

        private void doShare2(final ShareListener shareListener, final Map map) {
            // Not installed: the host plugin's fetcher is asked to download and install the share
            // plugin before sharing.
            if (!isPluginInstalled(PLUGIN_NAME)) {
                // Fetch and install the share plugin first, then share
                IV5PluginFetcher fetcher = new ReMessenger().asClient(ReMessenger.getHostPluginName()).of(IV5PluginFetcher.class);
                // With no fetcher, nothing happens and the listener is never called.
                if (fetcher != null) {
                    fetcher.fetchPlugin(new V5Params(PLUGIN_NAME, PLUGIN_NAME, SHARE_PACKAGE), new IResultListener() {
                        @Override
                        public void onDownload(DownloadResult result) {
                            // A non-zero download code is reported as failure; a successful
                            // download waits for onInstall and does not share here.
                            if (result.getCode() != 0 && shareListener != null) {
                                shareListener.onResult(101, -1, "分享失败", null);
                            }
                        }

                        @Override
                        public void onInstall(InstallResult result) {
                            // Only install code 0 triggers the share. The builder's fields are
                            // read at this moment, so changes made to the builder in the meantime
                            // affect the deferred share.
                            if (result.getCode() == 0) {
                                getShareApi().doShare(shareInfo, paths, shareMode, showPanel, shareListener, map);
                            } else if (shareListener != null) {
                                shareListener.onResult(101, -1, "分享失败", null);
                            }
                        }
                    });
                }
            } else {
                getShareApi().doShare(shareInfo, paths, shareMode, showPanel, shareListener, map);
            }
        }

        /**
         * Double-checked so the reflective lookup runs once. loadInstalledMethod catches its own
         * lookup errors, so once it returns the flag is set and the lookup is not repeated.
         */
        static void ensurePluginChecked() {
            if (pluginChecked) {
                return;
            }
            synchronized (ShareHelper.class) {
                if (pluginChecked) {
                    return;
                }
                try {
                    loadInstalledMethod();
                    pluginChecked = true;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        private static Method isInstalledMethod;

        static void loadInstalledMethod() {
            try {
                isInstalledMethod = getRePluginClass().getDeclaredMethod("isPluginInstalled", String.class);
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }

        public static boolean isPluginInstalled(String plugInName) {
            ensurePluginChecked();
            try {
                // setAccessible allows the call whatever the method's visibility; the target
                // passed to invoke is null because the method is static.
                isInstalledMethod.setAccessible(true);
                return (Boolean) isInstalledMethod.invoke(null, plugInName);
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
            // Reflection errors count as not installed, which sends doShare2 down the
            // fetch-and-install path.
            return false;
        }
    }

    private static class InstanceHolder {
        private static ShareHelper INSTANCE = new ShareHelper();
    }
}
