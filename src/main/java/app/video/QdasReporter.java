/*
 * Lazily created singleton that owns one QdasAgent and forwards event and page statistics to it.
 * init must run first: until it has built the agent, every record, send and page method sees a
 * null qdas and does nothing. init builds the agent at most once, under a class lock, from the
 * host package info, the plugin name and the host channel; later calls return at once. Recording
 * methods catch Throwable so statistics failures do not reach callers. reportError instead calls a
 * host DottingUtil class by reflection.
 */
package app.video;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.browser.Common;
import com.qihoo.browser.host.HostBridge;
import com.qihoo360.replugin.RePlugin;

import java.util.Map;

public class QdasReporter {
    /**
     * Holder idiom: the JVM initializes Holder only on the first getInstance call, which gives
     * lazy, thread-safe creation without explicit locking.
     */
    private static final class Holder {
        private static final QdasReporter INSTANCE = new QdasReporter();
    }

    public static QdasReporter getInstance() {
        return Holder.INSTANCE;
    }

    private QdasReporter() {
    }

    public static final String TYPE_A = "A";
    public static final String TYPE_B = "B";
    public static final String DOTTING_UTIL_CLASS = "com.qihoo.browser.util.DottingUtil";
    public static String LOG_TAG = "QDas";
    /**
     * Public and mutable. initWithHostKey passes it as init's dMode, and init passes it to
     * QdasAgent as the debug flag, so it must be set before the agent is created.
     */
    public boolean debugMode = false;

    /**
     * Null until init succeeds. It is volatile so the unlocked null checks in init and in every
     * recording method see the agent once it is published.
     */
    private volatile QdasAgent qdas = null;

    /**
     * Uses the host's key from HostBridge as hostAppKey and the current debugMode as dMode.
     */
    public QdasReporter initWithHostKey(String pluginAppKey) {
        return init(HostBridge.getInstance().getHostQdasKey(), pluginAppKey, this.debugMode);
    }

    public QdasReporter init(String hostAppKey, String pluginAppKey, boolean dMode) {
        // An empty plugin key never creates an agent, so all reporting stays a no-op.
        if (TextUtils.isEmpty(pluginAppKey)) {
            return this;
        }
        // Double-checked: this unlocked check skips locking after a successful init, and the check
        // inside the lock stops two threads from both creating an agent.
        if (qdas != null) {
            return this;
        }
        synchronized (QdasReporter.class) {
            if (qdas != null) {
                return this;
            }
            try {
                PackageInfo packageInfo = PluginContextUtil.getHostPackageInfo();
                // Without host package info no agent is created; qdas stays null, so a later init
                // call can retry.
                if (packageInfo == null) {
                    return this;
                }

                String pkgName = PluginContextUtil.getPluginName();
                String appId = packageInfo.packageName;
                String version = packageInfo.versionName;
                String appVerCode = String.valueOf(packageInfo.versionCode);
                String channel = HostBridge.getInstance().getChannel();
                if (TextUtils.isEmpty(channel)) {
                    // An empty channel from the host becomes "ch0".
                    channel = "ch0";
                }
                // The alive callback has an empty body, so the agent's alive notifications are
                // ignored.
                QdasAliveCallback mAliveCallBack = new QdasAliveCallback() {
                    @Override
                    public void onAlive(QdasAgent agent) {

                    }
                };
                // dMode gates only this log line and is also passed to QdasAgent as its own flag,
                // separate from debugMode.
                if (dMode) {
                    Log.d(LOG_TAG, String.format("%s(%s, %s, %s): channel = %s, pluginAppKey = %s, hostAppKey = %s", pkgName, appId, version, appVerCode, channel, pluginAppKey, hostAppKey));
                }
                // Any exception here leaves qdas null, so a later init can try again.
                qdas = new QdasAgent(RePlugin.getPluginContext(), pluginAppKey, hostAppKey, channel, appId, pkgName, version, appVerCode, mAliveCallBack, this.debugMode, dMode);
            } catch (Exception e) {
                // 初始化失败时忽略
            }
        }
        return this;
    }

    /**
     * Returns this for chaining, for example getInstance().setDebug(true).initWithHostKey(key). It
     * has no effect on an agent that init has already created.
     */
    public QdasReporter setDebug(boolean debug) {
        this.debugMode = debug;
        return this;
    }

    public static final int DEFAULT_LEVEL = 5;
    public static final int MAX_LEVEL = 9;

    //======================= 接口代理方法 start =======================
    public String getOaid() {
        // These proxies read identifiers directly from Common.getHost() and work without init.
        return Common.getHost().getOAID();
    }

    public String getVerifyId2() {
        return Common.getHost().getVerifyId();
    }

    public String getAndroidId2() {
        return Common.getHost().getAndroidId();
    }

    /**
     * Same result as getVerifyId2.
     */
    public String getVerifyIdAlias() {
        return getVerifyId2();
    }
    //======================= 接口代理方法 end =======================

    //======================= 事件统计方法 start =======================
    /**
     * 记录事件
     * @param event 事件id
     */
    public void recordEvent(String event) {
        try {
            if (qdas != null) {
                qdas.onEvent(event);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 记录事件
     * @param event 事件id
     */
    public void recordEventEnd(String event) {
        try {
            if (qdas != null) {
                qdas.onEventEnd(event);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 记录事件
     * @param event 事件id
     * @param map 事件参数
     */
    public void recordEventWithParams(String event, Map<String, String> map) {
        try {
            if (qdas != null) {
                qdas.onEventWithParams(event, map);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 记录事件
     * @param event 事件id
     */
    public void recordValue(String event, int value) {
        try {
            if (qdas != null) {
                qdas.onEventValue(event, value);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 记录事件
     * @param event 事件id
     * @param map 事件参数
     */
    public void recordCount(String event, int count, Map<String, String> map) {
        try {
            if (qdas != null) {
                // Goes through the generic sendEvent with priority 1, level TYPE_A and no callback
                // or log. count is passed in the fourth position, the one sendRaw names delay.
                qdas.sendEvent(event, 1, TYPE_A, count, null, map, null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 记录事件
     * @param event 事件id
     * @param params 记录参数
     */
    public void sendRaw(String event, int pri, String level, int delay, QdasAgent.EventCallback callback, Map<String, String> params, String log) {
        try {
            if (qdas != null) {
                // Passes every argument through unchanged; unlike recordCount, the caller chooses
                // the priority, level, delay, callback and log.
                qdas.sendEvent(event, pri, level, delay, callback, params, log);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 记录事件
     * @param event 事件id
     */
    public void sendSimple(String event, int pri, String log) {
        try {
            if (qdas != null) {
                qdas.sendEventSimple(event, pri, log);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    //======================= 事件统计方法 end =======================

    public void reportError(Context context, String errorMsg) {
        // 通过反射调用宿主 DottingUtil 的 onError
        ClassLoader hostClassLoader = RePlugin.getHostClassLoader();
        // Needs no init and is not wrapped in try/catch like the record methods. It resolves
        // DottingUtil through the host class loader, and ReflectUtil returns null when the class
        // or an onError(Context, String) method is not found.
        ReflectUtil.invokeMethodByLoader(hostClassLoader, DOTTING_UTIL_CLASS,null, "onError", new Class[]{Context.class, String.class}, context, errorMsg);
    }

    //======================= 上报方法 start =======================

    /**
     * 上报Page-Start
     * @param pageName Page名称
     */
    public void recordPageStart(String pageName) {
        try {
            if (qdas != null) {
                qdas.onPageStart(pageName);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 上报Page-end
     * @param pageName Page名称
     */
    public void recordPageEnd(String pageName) {
        try {
            if (qdas != null) {
                qdas.onPageEnd(pageName);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 上报Page-Show
     * @param pageName Page名称
     */
    public void recordPageShow(String pageName) {
        try {
            if (qdas != null) {
                qdas.onPageShow(pageName);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 上报Page-Hide
     * @param pageName Page名称
     */
    public void recordPageHide(String pageName) {
        try {
            if (qdas != null) {
                qdas.onPageHide(pageName);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    //======================= 上报方法 end =======================
}
