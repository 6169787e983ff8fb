/*
 * Runs the single app-wide sleep timer and tells registered listeners when it ticks, finishes or
 * is cancelled. Selecting an option first cancels whatever was running, then either starts a
 * minute-based countdown or only records that playback should stop after the current video;
 * cancelling restores the off default. Listeners live in a static set shared by all users of the
 * singleton instance.
 */
package tv.danmaku.ijk.media.timedClose;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.zensato.ui.ToastUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TimedCloseManager {

    private static final String TAG = "TimedCloseManager";
    private static final int HALF_SECOND = 500;
    private CountDownTimer countDownTimer;
    private TimedCloseInfo currentInfo;
    /**
     * Copy-on-write set: duplicates are ignored and each notify loop walks a snapshot, so a
     * listener may remove itself during a callback.
     */
    private static final Set<TimedCloseListener> listenerList = new CopyOnWriteArraySet<>();

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class Holder {
        private static final TimedCloseManager instance = new TimedCloseManager();
    }

    private TimedCloseManager() {
        currentInfo = TimedCloseInfo.getDefaultInfo();
    }

    public static TimedCloseManager getInstance() {
        return Holder.instance;
    }

    public void addTimedCloseListener(TimedCloseListener listener) {
        if (listener == null) {
            return;
        }
        listenerList.add(listener);
    }

    public void removeTimedCloseListener(TimedCloseListener listener) {
        if (listener == null) {
            return;
        }
        listenerList.remove(listener);
    }

    public void setCurrentInfo(TimedCloseInfo info) {
        // Cancels without a toast, so listeners always get onCancel before a new choice starts; a
        // null choice therefore leaves the timer off.
        cancel(false);
        if (info == null) {
            return;
        }

        this.currentInfo = info;
        if (this.currentInfo.type == TimedCloseInfo.TimedCloseType.TYPE_TIMED) {
            ToastUtils.showWithDuration(AppContext.getContext(), String.format("视频将在%s后停止", this.currentInfo.name), Toast.LENGTH_LONG);
            // Minutes to milliseconds, cast to long first so large minute counts do not overflow
            // int; 30 minutes gives 1,800,000 ms, ticking once per second.
            countDownTimer = new CountDownTimer(((long) this.currentInfo.time) * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds to the nearest second: 1,799,990 ms left plus 500 is 1,800,490,
                    // giving 1800.
                    long second = (millisUntilFinished + HALF_SECOND) / 1000;
                    LogUtils.debug(TAG, "onTick millisUntilFinished:" + second);
                    notifyTick(second);
                }

                @Override
                public void onFinish() {
                    LogUtils.debug(TAG, "onFinish");
                    // Finishing does not reset currentInfo, so the timed choice stays current
                    // until cancel is called.
                    notifyFinish();
                }
            };
            countDownTimer.start();
        } else if (currentInfo.type == TimedCloseInfo.TimedCloseType.TYPE_CURRENT_VIDEO) {
            ToastUtils.showWithDuration(AppContext.getContext(), "视频将在播放完成后停止", Toast.LENGTH_LONG);
        }
    }

    public TimedCloseInfo getCurrentInfo() {
        return currentInfo;
    }

    public boolean isCurrentVideoFinishClose() {
        TimedCloseInfo info = TimedCloseManager.getInstance().getCurrentInfo();
        return info != null && info.type == TimedCloseInfo.TimedCloseType.TYPE_CURRENT_VIDEO;
    }

    private void notifyTick(long second) {
        for (TimedCloseListener value : listenerList) {
            if (value == null) {
                continue;
            }
            value.onTick(second);
        }
    }

    public void notifyFinish() {
        for (TimedCloseListener value : listenerList) {
            if (value == null) {
                continue;
            }
            value.onFinish();
        }
    }

    private void notifyCancel() {
        for (TimedCloseListener value : listenerList) {
            if (value == null) {
                continue;
            }
            value.onCancel();
        }
    }

    /**
     * The toast appears only when a timer or end-of-video choice was active, but listeners get
     * onCancel on every call.
     */
    public void cancel(boolean showTips) {
        if (showTips) {
            TimedCloseInfo currentInfo = getCurrentInfo();
            if (currentInfo != null
                    && (currentInfo.type == TimedCloseInfo.TimedCloseType.TYPE_CURRENT_VIDEO
                    || currentInfo.type == TimedCloseInfo.TimedCloseType.TYPE_TIMED)) {
                ToastUtils.showWithDuration(AppContext.getContext(), "已取消定时关闭", Toast.LENGTH_LONG);
            }
        }
        resetCurrentInfo();
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        this.countDownTimer = null;
        notifyCancel();
    }

    private void resetCurrentInfo() {
        this.currentInfo = TimedCloseInfo.getDefaultInfo();
    }

    public interface TimedCloseListener {
        void onTick(long seconds);
        void onFinish();
        void onCancel();
    }
}
