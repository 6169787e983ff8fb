/*
 * Main plugin activity: it puts YouHomeFragment into the layout's container and registers the
 * subtitle download manager. On destroy it tears down several process-wide singletons (caches,
 * callbacks, tasks, listeners) exactly once. New intents are passed to IntentProxy and then kept
 * as the current intent.
 */
package com.syravel.video.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cj.tubebrowser.R;
import com.cj.video.home.IntentProxy;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.fresco.FrescoImageLoader;
import com.qihoo360.replugin.loader.a.PluginFragmentActivity;
import com.syravel.video.main.home.YouHomeFragment;

import app.video.ActivityStateHolder;
import app.video.CleanupRegistry;
import app.video.FragmentPageManager;
import app.video.ListenerRegistry;
import app.video.MediaCacheManager;
import app.video.SubtitleDownloadManager;
import app.video.VideoTaskManager;

public class MainActivity extends PluginFragmentActivity {
    private static final String TAG = "MainActivity";
    private boolean destroyed = false;

    /**
     * LauncherActivity's finish receiver filters on this action string.
     */
    public static final String ACTION_LAUNCHER_FINISH = "action.launcher.finish";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // commitAllowingStateLoss lets the replace go through even after state has been saved. A
        // fresh fragment is put in place on every onCreate, including a recreation.
        getSupportFragmentManager().beginTransaction().replace(com.zensato.R.id.container, new YouHomeFragment()).commitAllowingStateLoss();
        SubtitleDownloadManager.getInstance().register();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The destroyed flag limits the release to one run per instance. Of these singletons, only
     * SubtitleDownloadManager is registered again in onCreate.
     */
    private void releaseResources() {
        if (destroyed) {
            LogUtils.d(TAG, "destroy repeat");
            return;
        }
        destroyed = true;
        LogUtils.d(TAG, "destroy");

        SubtitleDownloadManager.getInstance().unregister();
        FrescoImageLoader.clearMemoryCaches2();
        ActivityStateHolder.getInstance().setRunning(false);
        CleanupRegistry.clearCallbacks();
        FragmentPageManager.clearFragmentManager();
        VideoTaskManager.INSTANCE.releaseAll();
        ListenerRegistry.INSTANCE.clearListeners();
        MediaCacheManager.INSTANCE.cancelList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IntentProxy.dispatchNewIntent(this, intent, true);
        // setIntent runs after dispatch, so getIntent() afterwards returns the new intent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
