/*
 * Drives app startup across processes. init() first records which process is running by matching
 * its name against the main, daemon and push names, then configures the network SDK: URL
 * parameters, signing exclusions, an encrypting listener and event routes. onAppCreate then runs a
 * fixed sequence of startup steps, each timed by AppMonitor under its own label; some steps post
 * their work to background executors or onto the main thread after a delay. startMainProcessOnce
 * is guarded by the static initialized flag and only does work when processType is PROCESS_MAIN,
 * so init() must run before it.
 */
package app.video;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.cj.video.AppConstants;
import com.cj.video.player.exoplayer.SourceHelper;
import com.cj.video.utils.ActivityStackManager;
import com.cj.video.utils.PlaySeekConfig;
import com.dalvavex.monitor.AppMonitor;
import com.dalvavex.net.NetworkChangeBroadcastReceiver;
import com.dalvavex.newstart.video.runtimepermission.PermissionHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.ProcessUtils;
import com.dalvavex.utils.SharePrefHelper;
import com.dalvavex.utils.SpUtil;
import com.dalvavex.utils.thread.BackgroundExecutorHolder;
import com.dalvavex.utils.thread.TaskExecutor;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.video.base.network.event.EventPaths;
import com.dalvavex.video.dynamichost.DebugServerManager;
import com.dalvavex.video.fresco.FrescoManager;
import com.qihoo360.replugin.RePlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStarter {
    /**
     * processType keeps this value when the current process name matches none of the three names
     * below, and isMainProcess() then returns false.
     */
    public static final int PROCESS_UNKNOWN = 0;
    /**
     * android主进程
     */
    public static final int PROCESS_MAIN = 1;
    /**
     * android守护进程
     */
    public static final int PROCESS_DAEMON = 2;
    /**
     * 推送进程
     */
    public static final int PROCESS_PUSH = 3;
    private static final String TAG = "ProcessManager";
    public static final String MAIN_PROCESS_NAME = AppConstants.browserPackageName;
    /**
     * Android names a secondary process by appending a colon suffix to the package name, so these
     * two names are built from MAIN_PROCESS_NAME.
     */
    public static final String DAEMON_PROCESS_NAME = MAIN_PROCESS_NAME + ":daemon";
    public static final String PUSH_PROCESS_NAME = MAIN_PROCESS_NAME + ":PushClient";
    /**
     * Written only by initProcessInfo and read by isMainProcess. It must be set before
     * startMainProcessOnce runs, or that call does nothing.
     */
    public static int processType = PROCESS_UNKNOWN;
    /**
     * 收到该广播后执行初始化
     */
    public static final String ACTION_DAEMON_INIT = "notify.daemon.init";
    /**
     * Guard for startMainProcessOnce. Once it is true, later calls from checkGuideAndInit or from
     * the ACTION_DAEMON_INIT receiver do nothing.
     */
    private static boolean initialized = false;

    /**
     * APP 初始化触发器
     */
    public static void init() {
        //先确定当前进程类型
        initProcessInfo();

        //初始化SDK
        initSdk();
        YAdReportImpl.init(DottingReporter.getVerifyId());
    }

    /**
     * 初始化当前进程信息，用于准确判断运行状态
     */
    public static void initProcessInfo() {
        //获取当前进程名
        String currentProcess = ProcessUtils.getCurrentProcessName();
        LogUtils.debug(TAG, "initProcessInfo currentProcess:" + currentProcess);
        // Matches are exact and case-sensitive. For example, "<package>:PushClient" gives
        // PROCESS_PUSH, while any other name leaves processType unchanged rather than resetting it
        // to PROCESS_UNKNOWN.
        if (MAIN_PROCESS_NAME.equals(currentProcess)) {
            processType = PROCESS_MAIN;
        } else if (DAEMON_PROCESS_NAME.equals(currentProcess)) {
            processType = PROCESS_DAEMON;
        } else if (PUSH_PROCESS_NAME.equals(currentProcess)) {
            processType = PROCESS_PUSH;
        }
    }

    /**
     * 用于判断当前是否处于mainProcess进程
     * @return mainProcess=true 其他=false
     */
    public static boolean isMainProcess() {
        return PROCESS_MAIN == processType;
    }

    /**
     * Returns true only when the host contains none of the three substrings. A URI with no host,
     * such as a relative one, counts as not external.
     */
    private static boolean isExternalHost(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        return host.indexOf("alpha.example") < 0 && host.indexOf("beta.example") < 0 && host.indexOf("gamma.example") < 0;
    }
    /**
     * 初始化 fresco 组件
     */
    private static void initFresco(Context app) {
        if (PluginViewUtils.isPluginEnabled()) {
            // When plugins are enabled, the app's ApplicationInfo.dataDir is overwritten with the
            // host context's dataDir before Fresco is set up. Code that reads dataDir after this
            // point therefore sees the host's directory.
            app.getApplicationInfo().dataDir = RePlugin.getHostContext().getApplicationInfo().dataDir;
        }

        FrescoManager.initialize(app);

    }

    private static void startFastModule() {
        com.dalvavex.video.fast.AppContext.checkVersionChange();
    }

    public static void onAppCreate(Application app) {
        // The steps run in the order written. Steps that only post work (permissions, the delayed
        // config fetch, the start feedback) return before that work runs.
        AppMonitor.measure("notifyAppStarted", () -> startFastModule());
        AppMonitor.measure("DanmuSwitchManager.configure", () -> DanmuSwitchManager.getInstance().configure(true, true, true));
        // This step calls startMainProcessOnce, which sets the initialized flag. A later
        // checkGuideAndInit or ACTION_DAEMON_INIT broadcast in the same process then has no
        // further effect.
        AppMonitor.measure("doWhenAgreePrivacy", () -> {
            onPrivacyAgreed();
        });
        AppMonitor.measure("hostPreloadInit", () -> {
            preloadHost();
        });

        AppMonitor.measure("nodelayInitOnBackgroundThread", () -> {
            initNoDelayOnBackground();
        });

        // Schedules PlaySeekConfig.fetchConfig to run 1500 ms later on the background executor.
        AppMonitor.measure("delayInitLongTimeOnBackgroundThread", () -> {
            initLongTaskOnBackground();
        });

        AppMonitor.measure("initActivityLifeCycle", () -> {
            initActivityLifecycle(app);
        });

        AppMonitor.measure("NetworkChangeBroadcastReceiver.create", () -> {
            createNetworkReceiver(app);
        });

        AppMonitor.measure("DownloadInfoManager.initialize", () -> {
            initDownloadInfo();
        });


        AppMonitor.measure("initFrescoManager", () -> {
            initFrescoManager(app);
        });

        AppMonitor.measure("initVpnService", () -> {
            initVpnService(app);
        });

        AppMonitor.measure("initLoginManager", () -> {
            initLoginManager();
        });

        AppMonitor.measure("OkDownloadManager.initDownload", () -> {
            initDownloadManager();
        });

        AppMonitor.measure("mainProcessStartFeedback", () -> {
            reportMainProcessStart();
        });

        AppMonitor.measure("initStartTime", () -> {
            recordStartTime();
        });

        AppMonitor.measure("SourceHelper.enableCache", () -> {
            enableSourceCache(app);
        });

    }

    private static void onAppCreateHook(Application app) {

    }

    private static void onPrivacyAgreed() {
        startMainProcessOnce();
    }

    private static void preloadHost() {
        preloadHostData();
    }

    private static void initNoDelayOnBackground() {
        initRuntimePermission();
    }

    private static void initLongTaskOnBackground() {
        scheduleDelayedInit();
    }

    private static void initActivityLifecycle(Application app) {
        // The cast to Context makes overload resolution pick registerLifecycleCallbacks(Context),
        // which registers ActivityStackManager, not the Application overload that initialises
        // GoogleLoginConfigManager.
        registerLifecycleCallbacks((Context)app);
    }

    private static void createNetworkReceiver(Application app) {
        // The receiver is created with the current process name, so each process that runs
        // onAppCreate gets its own receiver tagged with its name.
        NetworkChangeBroadcastReceiver.create(app, ProcessUtils.getCurrentProcessName());
    }

    private static void initDownloadInfo() {
        DownloadCache.getInstance().initialize();
    }

    private static void initFrescoManager(Application app) {
        initFresco((Context)app);
    }

    private static void initVpnService(Application app) {
        initHcManager(app);
    }

    private static void initLoginManager() {
        onIdle();
    }

    private static void initDownloadManager() {
        OkDownloadHelper.init();
    }

    private static void reportMainProcessStart() {
        sendStartFeedback();
    }

    private static void recordStartTime() {
        saveStartTime();
    }

    private static void enableSourceCache(Application app) {
        SourceHelper.initDataSourceFactory(app);
    }

    /**
     * 保存启动时间
     */
    private static void saveStartTime() {
        // Stores System.currentTimeMillis() each time onAppCreate runs, replacing any value
        // already saved under this key.
        CloudConfig.putLong("ui_ps_first_time_file", "ui_ps_first_start_time", System.currentTimeMillis());
    }

    /**
     * 发送进程启动数据
     */
    private static void sendStartFeedback() {
        // Runs on the main thread 550 ms after posting. A JSONException is swallowed, and the null
        // callback means the upload result is not observed.
        ThreadUtils2.postOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("type", 23);
                    obj.put("time", System.currentTimeMillis());
                    FeedbackUtils.uploadFeedback(obj.toString(), (FeedbackUtils.FeedbackCallback) null);
                } catch (JSONException ignore) {

                }
            }
        }, 550L);
    }

    private static void registerLifecycleCallbacks(Application c) {
        GoogleLoginConfigManager.INSTANCE.init(c);
    }

    private static void initHcManager(Application c) {
        VpnConfigManager.INSTANCE.start(c);
    }

    private static void registerLifecycleCallbacks(Context c) {
        // Only an Application can register activity lifecycle callbacks, so any other Context is
        // ignored without error.
        final Application app = (Application)(c instanceof Application ? c : null);
        if (app != null) {
            app.registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
        }
    }

    /**
     * 根据sp_init中的标记预加载列表数据
     */
    private static void preloadHostData() {
        // Reads two one-shot flags from the private "sp_init" preferences. Both default to false,
        // so nothing is preloaded unless some other code has set them.
        SharedPreferences sqSP = SpUtil.getPreferences(AppContext.getContext(), "sp_init", android.content.Context.MODE_PRIVATE);
        boolean preloadData = sqSP.getBoolean("sp_init_list_data", false);
        boolean preloadConfig = sqSP.getBoolean("sp_init_common", false);
        // preloadConfig is read only for this log line; only sp_init_list_data changes behaviour.
        Log.e("HostPreload", "ProcessManager--hostPreloadInit preloadData = "+preloadData + "，preloadConfig" + preloadConfig);
        if (preloadData) {
            // The flag is cleared before the preload is queued, so each time the flag is set it
            // triggers at most one preload, even if ListDataPreloader.preload then fails.
            sqSP.edit().putBoolean("sp_init_list_data", false).apply();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Log.e("HostPreload", "ProcessManager--hostPreloadInit preloadData run");
                    ListDataPreloader.preload();
                }
            });
        }
    }

    public static void initSdk() {
        DebugServerManager.INSTANCE.init();
        // The provider returns fixed values: code 6000006, extra "6.0.6" and jsvc version "1".
        UrlConfig.setParamProvider(new UrlConfig.ParamProvider() {
            @Override
            public int getCode() {
                return 6000006;
            }

            @Override
            public String getExtra() {
                return "6.0.6";
            }

            @Override
            public String getJsvcVersion() {
                return "1";
            }
        });

        // Requests to the image upload host are left out of signing. The list holds just that one
        // host name, read from UrlConfig when initSdk runs.
        List<String> signExclude = new ArrayList<>(1);
        signExclude.add(UrlConfig.getInstance().getImgUploadHostName());
        SignInterceptor.getInstance().setExcludedUrls(signExclude);

        // EncryptingInterceptor is added as a listener on the network event dispatcher.
        NetworkEventDispatcher.getInstance().addListener(new EncryptingInterceptor());

        registerEventRoutes();
    }

    private static void registerEventRoutes() {
        // 主页数据
        EventPaths.register("/app/config/main");
        EventPaths.register("/home/navigate/list");
        EventPaths.register("/index/list");
        EventPaths.register("/video/info");
        EventPaths.register("/video/related");
        EventPaths.register("/user/info");

        //关注
        EventPaths.register("/feed/attention/list");
    }

    public static void scheduleDelayedInit() {
        // The 1500 ms delay is measured on BackgroundExecutorHolder's executor, so runDelayedInit
        // runs on that executor, not on the caller's thread.
        postDelayed(() -> {
            runDelayedInit();
        }, 1500L);
    }

    private static void runDelayedInit() {
        PlaySeekConfig.getInstance().fetchConfig();
    }

    public static void postDelayed(Runnable runnable, long delay) {
        BackgroundExecutorHolder.getInstance().executeDelayed(runnable, delay);
    }

    /**
     * 运行时权限初始化（在后台线程执行）
     */
    public static void initRuntimePermission() {
        // The task only calls PermissionHelper.getInstance(), so creating that singleton happens
        // on a background thread instead of the caller's.
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PermissionHelper.getInstance();
            }
        });
    }

    public static void onMainProcessReady() {
        // 初始化PENDING阶段的服务
        initPendingServices();
        // Pending services are initialised before the guide check, so they are set up whether
        // main-process init starts now or later when the broadcast arrives.
        checkGuideAndInit();
    }

    private static void initPendingServices() {

    }

    public static void checkGuideAndInit() {
        // guide dialog已经显示过，直接初始化
        if (SharePrefHelper.getBoolean("first_guide_dialog", false)) {
            startMainProcessOnce();

        } else {
            // 监听进程初始化广播
            registerDaemonInitReceiver();

        }
    }

    public static void initMainServices() {

    }

    /**
     * Daemon process的初始化工作
     */
    public static void initDaemonServices() {

    }

    public static void sendDaemonInit() {
        // Sends an implicit broadcast through the fast module's context, which must already be
        // set. Any receiver registered for ACTION_DAEMON_INIT gets it, including the one from
        // registerDaemonInitReceiver.
        com.dalvavex.video.fast.AppContext.context.sendBroadcast(new Intent(ACTION_DAEMON_INIT));
    }

    /**
     * 监听初始化广播，收到一次后注销
     */
    private static void registerDaemonInitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DAEMON_INIT);
        // The receiver starts main-process init on the first broadcast and then unregisters
        // itself, so later broadcasts are ignored. Each call to registerDaemonInitReceiver adds
        // another receiver.
        com.dalvavex.video.fast.AppContext.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppStarter.startMainProcessOnce();
                com.dalvavex.video.fast.AppContext.context.unregisterReceiver(this);
            }
        }, filter);
    }

    /**
     * 只执行一次的初始化，仅在主进程中初始化各项服务
     */
    public static void startMainProcessOnce() {
        // The flag is set before the process check. A first call in a non-main process, or one
        // made before initProcessInfo has run, still uses up the one-time init.
        if (!initialized) {
            initialized = true;

            if (isMainProcess()) {
                // 初始化主进程服务
                initMainServices();
                // 初始化守护进程服务
                initDaemonServices();
            }
        }
    }

    public static void onIdle() {

    }
}
