/*
 * Runs app startup in two stages. attachBaseContext installs MultiDex first, prepares the plugin
 * view utilities and the global context, then runs SDK setup and browser setup inside AppMonitor
 * timing spans. onCreate stores the static instance, runs the placeholder task, registers the
 * video player listeners inside a timed span and hands off to AppStarter.
 */
package com.cj.video.base.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.syrenor.spn.AppState;
import com.cj.tubebrowser.R;
import com.dalvavex.monitor.AppMonitor;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.PluginViewUtils;

import app.AppInitializer;
import app.video.AppStarter;
import app.video.ListenerRegistrar;
import app.video.PlaceholderTask;
import app.video.StatsParams;

public class BaseApplication extends Application {

    private static final String TAG = "BaseApplication";

    /**
     * Assigned only in onCreate, so getInstance returns null during attachBaseContext and anything
     * it calls.
     */
    private static BaseApplication instance;
    public boolean initialized = false;
    private PlaceholderTask initHelper = new PlaceholderTask();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must come before any code that may load classes from secondary dex files, so it runs
        // before the plugin, context and SDK setup below.
        MultiDex.install(base);
        PluginViewUtils.release(this);
        if (!PluginViewUtils.isPluginEnabled()) {
            PluginViewUtils.setOrientation(R.id.main_fg_root);
        }
        // The global context is set before AppInitializer and the SDK setup run, because those
        // steps run right after it and may read it.
        AppContext.setContext(base);
        AppInitializer.init();
        final Context appContext = base;
        AppMonitor.measure("Application::attachBaseContext",
                () -> initSdksSafely(appContext));

        AppMonitor.measure("initBrowser", this::initBrowser);
        AppMonitor.begin("action_home_recommend_video_loader");
    }

    private void initSdksSafely(Context context) {
        initSdks(context);
    }

    private void initBrowser() {
        initBrowserExtras();
    }

    /**
     * Gives StatsParams and AppState this Application, not the base context passed in.
     */
    private void initSdks(Context context) {
        AppStarter.init();
        StatsParams.init(this);
        AppState.INSTANCE.setAppContext(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        AppMonitor.begin("Application::onCreate");
        // Set first in onCreate so that the helpers started below can already reach getInstance.
        instance = this;
        initHelper.run();
        // 视频播放器初始化
        AppMonitor.measure("VideoPlayerInitHelper.init", this::initVideoPlayer);
        com.dalvavex.video.fast.AppContext.setContext(this);
        AppStarter.onAppCreate(this);
        AppMonitor.end("Application::onCreate");
    }

    private void initVideoPlayer() {
        ListenerRegistrar.registerListeners(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    private void initBrowserExtras() {
    }

    private void initDeferred() {
    }

    private void initOptional() {
    }
}
