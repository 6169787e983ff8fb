/*
 * Ends the app's own process after a period with no activity, once the caller asks for a delayed
 * kill. init stores the callback and turns the feature on only if the callback reports it as
 * enabled. It then registers lifecycle callbacks so that every activity create, start and resume
 * calls resetKillTimer. resetKillTimer lazily builds a main-looper handler and removes any pending
 * kill message. delayKillSelf requests a reset and then posts a new delayed kill message.
 * listenHomeKey registers a receiver that schedules a kill after the home key is pressed. All
 * handler work runs on the main thread through ThreadUtils2.
 */
package com.dalvavex.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.dalvavex.utils.thread.ThreadUtils2;

public class KillSelfHelper {

    public static final String TAG = "KillSelfHelper";
    /**
     * This is read once when the class loads, so later changes to what LogUtils.isDebug returns do
     * not affect logging here.
     */
    public static final boolean DEBUG =  LogUtils.isDebug();

    /**
     * 3 * 60 * 1000 = 180000 ms, which is three minutes, and DELAY_SHORT_MS is 5000 ms. Inside
     * this class only HOME_KEY_DELAY_MS (60000 ms) is used as a delay.
     */
    public static final long DELAY_LONG_MS = 3 * 60 * 1000;
    public static final long DELAY_SHORT_MS = 5 * 1000;
    private static final int WHAT_KILL_SELF = 1;
    private static final long HOME_KEY_DELAY_MS = 60 * 1000;

    /**
     * killEnabled is written by init and read by every public method. handler is created and read
     * only inside runnables that run on the main thread.
     */
    private static boolean killEnabled;
    private static Handler handler;
    private static KillSelfCallback callback;

    public static void init(final Application application, KillSelfCallback callback) {
        KillSelfHelper.callback = callback;
        // A null callback leaves the feature off, which is why handleMessage can call
        // callback.shouldKill without checking for null.
        killEnabled = (KillSelfHelper.callback != null
            && KillSelfHelper.callback.isKillEnabled());

        if (killEnabled) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override public void run() {
                    // registerActivityLifecycleCallbacks exists from API 14. Below that, activity
                    // events never reset the timer.
                    if (Build.VERSION.SDK_INT >= 14) {
                        application.registerActivityLifecycleCallbacks(
                            new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityStarted(
                                Activity activity) {
                                // Create, start and resume each cancel a pending kill, so bringing
                                // an activity up again aborts a scheduled termination. Pause, stop
                                // and destroy do nothing.
                                resetKillTimer(
                                    activity + ".onActivityStarted");
                            }

                            @Override
                            public void onActivityResumed(Activity activity) {
                                resetKillTimer(activity + ".onActivityResumed");
                            }

                            @Override
                            public void onActivityStopped(Activity activity) {
                            }

                            @Override
                            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                            }

                            @Override
                            public void onActivityPaused(Activity
                                activity) {
                            }

                            @Override
                            public void onActivityDestroyed(Activity activity) {
                            }

                            @Override
                            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                                resetKillTimer(activity + ".onActivityCreated");
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * The tag is used only for the debug log. The first call builds the handler and removes
     * nothing, because no message can be pending before the handler exists. Later calls remove any
     * pending WHAT_KILL_SELF message.
     */
    public static void resetKillTimer(final String tag) {
        if (killEnabled) {
            ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override public void run() {

                        if (DEBUG) {
                            LogUtils.debugLog(TAG, "reset.tag = " + tag);
                        }
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper()) {
                                @Override public void handleMessage(Message msg) {

                                    if (msg.what == WHAT_KILL_SELF) {
                                        // msg.obj is the two-element array built in delayKillSelf:
                                        // the tag, then whether to require that no activities
                                        // remain.
                                        Object[] objArray = (Object[]) msg.obj;
                                        if (objArray != null && objArray.length >= 2) {
                                            String tag = (String) objArray[0];
                                            boolean isCheckActivitiesEmpty = (boolean) objArray[1];
                                            // When the check is off, the activities are treated as
                                            // empty. The home-key path therefore kills based on
                                            // callback.shouldKill alone.
                                            boolean isActivitiesEmpty = true;
                                            if (isCheckActivitiesEmpty) {
                                                isActivitiesEmpty = AndroidUtilsCompat.isActivitiesEmpty();
                                                if (DEBUG) {
                                                    LogUtils.debugLog(TAG, "delayKillSelf.handleMessage"
                                                        + ".tag = " + tag + ", isActivitiesEmpty "
                                                        + "= " + isActivitiesEmpty);
                                                }
                                            }
                                            // shouldKill is asked when the message fires, not when
                                            // it was scheduled, so its answer at that moment
                                            // decides. All activities are finished before the
                                            // process is killed.
                                            if (isActivitiesEmpty && callback.shouldKill()) {
                                                AndroidUtilsCompat.finishAllActivities();
                                                if (DEBUG) {
                                                    LogUtils.debugLog(TAG, "delayKillSelf.handleMessage"
                                                        + ".tag = " + tag + ", killProcess.myPid "
                                                        + "= " + Process.myPid());
                                                }
                                                Process.killProcess(Process.myPid());
                                            }
                                        }
                                    }
                                }
                            };
                        } else if (handler.hasMessages(WHAT_KILL_SELF)) {
                            handler.removeMessages(WHAT_KILL_SELF);
                        }
                    }
                });
        }
    }

    /**
     * Each call registers a new receiver. The receiver unregisters itself on the first
     * close-system-dialogs broadcast, whatever the reason, so you must call this again to keep
     * listening after that.
     */
    public static void listenHomeKey() {
        if (killEnabled) {
            ThreadUtils2.runOnMainThread(new Runnable() {

                @Override public void run() {
                    if (DEBUG) {
                        LogUtils.debugLog(TAG, "receiveHomeKey");
                    }
                    BroadcastReceiver receiver = new BroadcastReceiver() {

                        final String REASON_EXTRA = "reason";
                        final String REASON_RECENT_APPS = "recentapps";
                        final String REASON_HOME_KEY = "homekey";

                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Unregistering first makes the receiver fire only once. It also needs
                            // the same context that registerReceiver used below, or
                            // unregisterReceiver throws.
                            AppContext.getContext().unregisterReceiver(this);
                            if (DEBUG) {
                                LogUtils.debugLog(TAG, "reset.onReceive.intent = "
                                    + LogUtils.intentToString(intent));
                            }
                            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                                String reason = intent.getStringExtra(REASON_EXTRA);
                                // The "reason" extra labels why the system closed its dialogs.
                                // "homekey" schedules a kill after 60000 ms without checking for
                                // open activities. "recentapps" and any other reason do nothing.
                                if (REASON_HOME_KEY.equals(reason)) {
                                    delayKillSelf(TAG + ".receiveHomeKey.onReceive"
                                        , HOME_KEY_DELAY_MS, false);
                                } else if (REASON_RECENT_APPS.equals(reason)) {

                                }
                            }
                        }
                    };

                    IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    AppContext.getContext().registerReceiver(receiver, filter);
                }
            });

        }
    }

    public static void delayKillSelf(final String tag, final long delay,
        final boolean checkActivitiesEmpty) {
        if (killEnabled) {
            // The reset is requested before the new message is posted, so only the newest kill
            // request stays pending. The handler created by that reset is what the runnable below
            // uses. If no handler exists yet, nothing is posted.
            resetKillTimer("delayKillSelf.tag = " + tag);
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (DEBUG) {
                        LogUtils.debugLog(TAG, "delayKillSelf.tag = " + tag
                            + ", delay = " + delay + ", isCheckActivitiesEmpty = "
                            + checkActivitiesEmpty);
                    }
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = WHAT_KILL_SELF;
                        message.obj = new Object[]{tag, checkActivitiesEmpty};
                        // Example: delay 60000 with checkActivitiesEmpty false fires one minute
                        // later, unless an activity event or another reset removes it first.
                        handler.sendMessageDelayed(message, delay);
                    }
                }
            });
        }
    }

    /**
     * isKillEnabled is read only in init. shouldKill is asked each time a kill message fires.
     */
    public interface KillSelfCallback {
        boolean isKillEnabled();
        boolean shouldKill();
    }
}
