/*
 * Lazily created singleton that holds whether danmu is offered in landscape and in portrait, plus
 * a user on/off switch. The switch is saved as the integer 1 or 0 under ENTRANCE_SWITCH_KEY.
 * configure sets the orientation flags and can reload the saved switch. notifySwitchChanged saves
 * the new value first and then calls every registered observer.
 */
package app.video;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.SpUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DanmuSwitchManager {
    public final static String ENTRANCE_SWITCH_KEY = "danmu_entrance_switch";
    private boolean landscapeEnabled = true;
    private boolean portraitEnabled = false;

    /*
     * 开关状态
     * true：开启状态
     * false：关闭状态
     */
    private boolean switchOn = true;
    /**
     * Observers are deduplicated by equals; the loops below also lock on the set so that iteration
     * is not interleaved with add or remove.
     */
    private final Set<DanmuSwitchObserver> listeners = Collections.synchronizedSet(new HashSet<DanmuSwitchObserver>());

    private DanmuSwitchManager() {

    }

    private static class SingletonHolder {
        private final static DanmuSwitchManager INSTANCE = new DanmuSwitchManager();
    }

    /**
     * Returns the same singleton as getInstance and changes no state.
     */
    public static DanmuSwitchManager onStateReset(){
        return SingletonHolder.INSTANCE;
    }

    public static DanmuSwitchManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void configure(boolean landscapeEnabled, boolean portraitEnabled, boolean restoreSwitch) {
        this.landscapeEnabled = landscapeEnabled;
        this.portraitEnabled = portraitEnabled;
        // 读取之前保存的开关状态
        if (restoreSwitch) {
            try {
                // A missing key defaults to 1, so the switch starts on. Any other stored integer
                // means off, and a read failure also falls back to on.
                switchOn = SpUtil.getInt(AppContext.getContext(),ENTRANCE_SWITCH_KEY,1) == 1;
            } catch (Exception e) {
                switchOn = true;
            }
        }
    }

    /**
     * 开关状态改变
     */
    private void onSwitchChanged(boolean on) {
        this.switchOn = on;
        // Saved through SpUtil.put without a context, while configure reads through SpUtil.getInt
        // with the app context, under the same key.
        SpUtil.put(ENTRANCE_SWITCH_KEY, Integer.valueOf(on ? 1 : 0));
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public boolean isLandscapeEnabled() {
        return landscapeEnabled;
    }

    public boolean isPortraitEnabled() {
        return portraitEnabled;
    }

    public void addListener(DanmuSwitchObserver l) {
        if (l == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public void removeListener(DanmuSwitchObserver l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * 通知开关状态改变
     */
    public void notifySwitchChanged(boolean on, int triggeredSource) {
        //更新开关状态
        onSwitchChanged(on);
        // Observers run while the set's lock is held, so a slow observer blocks addListener and
        // removeListener on other threads.
        synchronized (listeners) {
            for (DanmuSwitchObserver observer : listeners) {
                observer.onSwitchChanged(on, triggeredSource);
            }
        }
    }
}
