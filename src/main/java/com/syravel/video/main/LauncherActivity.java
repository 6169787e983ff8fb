/*
 * Splash activity that decides at creation how the app starts. A push-notification or
 * permanent-notification click opens MainActivity at once. A home launch intent, as judged by
 * LauncherIntentChecker, makes it finish on its first resume. Any other launch keeps the screen
 * on, waits 2000 ms after a first install (or continues at once otherwise), then opens
 * MainActivity. finish() is overridden with guards, and openMainAndFinish bypasses them through
 * super.finish(). A local ACTION_LAUNCHER_FINISH broadcast clears finishAllowed so that the
 * guarded finish() goes through.
 */
package com.syravel.video.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;

import com.cj.video.base.app.BaseApplication;
import com.cj.video.utils.CurrentActivityHolder;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.base.BaseFragmentActivity;
import com.dalvavex.video.fast.AppContext;

import app.video.LauncherIntentChecker;
import app.video.LocalBroadcasts;
import app.video.StatsParams;
import app.video.StatsReporter;
import app.video.VpnManagerHolder;

public class LauncherActivity extends BaseFragmentActivity {

    private static final String TAG = "LauncherActivity";

    private boolean finishOnResume;

    private boolean mainOpened;

    private BroadcastReceiver finishReceiver;

    private boolean finishAllowed = true;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped so that AUDIO_SERVICE is taken from the application context
        // rather than this activity's context; every other service is looked up normally.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setScrollBackEnabled(false);

        BaseApplication.getInstance().initialized = false;
        StatsReporter.onEvent("splash_show", "");

        // A notification intent has already started MainActivity and registered the receiver, so
        // the splash path below must not run.
        if (handleStartIntent(getIntent())) {
            LogUtils.d(TAG, "interrupt true");
            return;
        }

        // On this path MainActivity is not opened here; the activity just ends in onResume.
        if (LauncherIntentChecker.isHomeLaunchIntent(getIntent())) {
            finishOnResume = true;

            StatsReporter.onEvent("splash_self_finish", "");
            return;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatsReporter.onEvent("splash_view_show", "");
        startSplashDelay();
        registerFinishReceiver();
    }

    private void startSplashDelay() {
        Handler handler = new Handler();
        Runnable runnable = () -> onSplashDelayElapsed(handler);
        // On a first install the delay is 1500 + 500 = 2000 ms; otherwise the runnable runs
        // synchronously inside onCreate.
        if (AppContext.firstInstall) {
            handler.postDelayed(runnable, 1500 + 500);
        } else {
            runnable.run();
        }
    }

    private void onSplashDelayElapsed(Handler handler) {
        handler.removeCallbacksAndMessages(this);
        openMainAndFinish();
    }

    private boolean handleStartIntent(Intent intent) {
        if (handlePushIntent(intent)) {
            LogUtils.d(TAG, "startFromPush true");
            return true;
        } else {
            LogUtils.d(TAG, "startFromPush false");
        }

        if (handlePermanentNotifyIntent(intent)) {
            LogUtils.d(TAG, "handPermanentNotify true");
            return true;
        } else {
            LogUtils.d(TAG, "handPermanentNotify false");
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared first, so a later resume does not call finish() again even if the
        // guarded finish() returned early this time.
        if (finishOnResume) {
            finishOnResume = false;
            finish();
        }
    }

    /**
     * The empty body means the base class's version is never called for this activity.
     */
    @Override
    protected void unlockTopActivity() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected String getPageName() {
        return "DC_splash";
    }

    @Override
    protected boolean shouldTrackPage() {
        return false;
    }

    @Override
    protected void clearTransitionAnimation() {
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Every pause reports splash_homekey, whatever caused it.
        StatsReporter.onEvent("splash_homekey", StatsParams.getExtraInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterFinishReceiver();
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity instead of simply leaving the splash.
        openMainAndFinish();
    }

    @Override
    public void finish() {
        // This check stops a second call from reporting splash_close again.
        if (isFinishing()) {
            return;
        }

        // While finishAllowed is true (the default), finishing is skipped unless
        // CurrentActivityHolder reports a live activity. The receiver sets it to false, which
        // makes this check pass.
        if (finishAllowed && !CurrentActivityHolder.isCurrentActivityAlive()) {
            return;
        }

        super.finish();

        StatsReporter.onEvent("splash_close", "");
    }

    private void openMainAndFinish() {
        // openMainActivity already calls the guarded finish(), which may return without finishing.
        openMainActivity("");
        // 直接结束，不经过 finish() 中的判断
        super.finish();
    }

    private void openMainActivity(String webPageUrl) {
        // mainOpened stops MainActivity from starting twice, for example on a back press after the
        // splash delay has run; openMainAndFinish still reaches super.finish() either way.
        if (mainOpened) {
            LogUtils.d(TAG, "mOpenMain repeat");

            return;
        }

        mainOpened = true;

        Intent intent = new Intent(this, MainActivity.class);
        Intent srcIntent = getIntent();
        if (srcIntent != null) {
            // Extras, data and the two notification actions are copied, so MainActivity sees the
            // same launch details; any other action is dropped.
            intent.putExtras(srcIntent);
            if (srcIntent.getData() != null) {
                intent.setData(srcIntent.getData());
            }
            if (TextUtils.equals("com.dalvavex.video.main.PUSH_NOTIFY_CLICK", srcIntent.getAction())) {
                intent.setAction("com.dalvavex.video.main.PUSH_NOTIFY_CLICK");
            } else if (TextUtils.equals("com.dalvavex.video.main.PERMANENT_NOTIFY_CLICK", srcIntent.getAction())) {
                intent.setAction("com.dalvavex.video.main.PERMANENT_NOTIFY_CLICK");
            }
        }
        // A non-empty URL replaces the copied action with action_cloud_page and adds the URL as an
        // extra.
        if (!TextUtils.isEmpty(webPageUrl)) {
            intent.setAction("action_cloud_page");
            intent.putExtra("KEY_WEB_PAGE_URL", webPageUrl);
        }
        startActivity(intent);
        // Passing 0 for both animations starts MainActivity with no transition animation.
        overridePendingTransition(0, 0);

        finish();
    }

    private boolean handlePushIntent(Intent intent) {
        boolean fromPushNotify = intent != null && TextUtils.equals("com.dalvavex.video.main.PUSH_NOTIFY_CLICK", intent.getAction());

        if (!fromPushNotify) {
            return false;
        }

        openMainAndFinish();
        // The receiver is registered after MainActivity is started, so a later finish broadcast
        // can still close this activity.
        registerFinishReceiver();

        return true;
    }

    private boolean handlePermanentNotifyIntent(Intent intent) {

        boolean fromPermanentNotice = intent != null && TextUtils.equals("com.dalvavex.video.main.PERMANENT_NOTIFY_CLICK", intent.getAction());

        if (fromPermanentNotice) {
            openMainAndFinish();
            registerFinishReceiver();
            return true;
        }

        return false;
    }


    /**
     * The null check makes registration happen at most once per instance, even though both the
     * notification paths and onCreate call this.
     */
    private void registerFinishReceiver() {
        if (finishReceiver == null) {
            finishReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        LogUtils.e("Home_MainActivity", "LauncherActivity onReceiver");
                        // Clearing the flag lets finish() close the activity even when no current
                        // activity is reported alive.
                        finishAllowed = false;
                        finish();
                    } catch (Throwable e) {
                        LogUtils.e(TAG, "", e);
                    }
                }
            };
            LocalBroadcasts.registerReceiver(LocalBroadcasts.getManager(this), finishReceiver, new IntentFilter(MainActivity.ACTION_LAUNCHER_FINISH));
        }
    }

    /**
     * This is called from onDestroy; any exception while unregistering is printed and swallowed.
     */
    private void unregisterFinishReceiver() {
        if (null != finishReceiver) {
            try {
                LocalBroadcasts.unregisterReceiver(LocalBroadcasts.getManager(this), finishReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The VPN manager handles the result first, and only results it does not claim reach the
        // base class.
        if (!VpnManagerHolder.getInstance().handleActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
