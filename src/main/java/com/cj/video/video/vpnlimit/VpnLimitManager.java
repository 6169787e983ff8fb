/*
 * A process-wide singleton that counts free video plays against MAX_FREE_TIMES. It also holds a
 * pending-reload flag, a processing flag, a list of VpnLimitListener callbacks, and two bottom
 * dialogs it can dismiss. The stored play count is read through SpUtil from the "sp_player" store
 * once, when the instance is created. Remaining plays combine that stored count with the size of
 * usedItems. canPlay returns true for any context and url.
 */
package com.cj.video.video.vpnlimit;

import android.content.Context;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.SpUtil;
import com.zensato.ui.BottomDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VpnLimitManager {
    /**
     * 视频播放的最多免费次数8
     */
    public static final int MAX_FREE_TIMES = 8;
    /**
     * Created eagerly, so the stored play count is read when the class is first loaded.
     */
    private static final VpnLimitManager INSTANCE = new VpnLimitManager();
    private static final String PLAY_TIMES_KEY = "no_vpn_play_times";
    private List<VpnLimitListener> listeners = new ArrayList<>();
    private int playedTimes;
    private BottomDialog tipDialog;
    private BottomDialog limitDialog;
    private boolean pending;
    /**
     * An AtomicBoolean, so the get and set of the processing flag are each atomic across threads.
     */
    private final AtomicBoolean processing = new AtomicBoolean(false);
    private final HashSet<String> usedItems = new HashSet<>();

    private VpnLimitManager() {
        loadPlayedTimes();
    }

    /**
     * Reads and clears the flag in one call: it returns true once after setPending(true), then
     * false until the flag is set again.
     */
    public boolean consumePending() {
        if (pending) {
            pending = false;
            return true;
        }
        return false;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean hasPendingReload() {
        return pending;
    }

    public void clearPendingReload() {
        pending = false;
    }

    public static VpnLimitManager getInstance() {
        return INSTANCE;
    }


    /**
     * Ignores null and any listener already present (compared with equals), so each listener is
     * notified at most once per notifyListeners.
     */
    public void addListener(VpnLimitListener l) {
        if (l == null) return;

        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        if (listeners.contains(l)) {
            return;
        }

        listeners.add(l);
    }

    public void removeListener(VpnLimitListener l) {
        if (l == null) return;

        if (listeners != null && listeners.size() > 0) {
            listeners.remove(l);
        }
    }

    /**
     * Listeners are notified in the order they were added.
     */
    private void notifyListeners() {
        if (listeners == null) return;

        for (VpnLimitListener l : listeners) {
            if (l == null) continue;

            l.onLimitReached();
        }
    }

    public boolean canPlay(Context context, String url) {
        return true;
    }

    /**
     * Both dialogs are dismissed and their references dropped, so isTipShowing reports false
     * afterwards.
     */
    public void dismissAllDialogs() {
        if (limitDialog != null) {
            limitDialog.dismiss();
            limitDialog = null;
        }

        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    private void loadPlayedTimes() {
        // A missing key yields the default of 0, so a first run starts with no plays used.
        playedTimes = (Integer) SpUtil.get("sp_player", AppContext.getContext(), PLAY_TIMES_KEY, 0);
    }

    private void savePlayedTimes(int t) {
        SpUtil.put("sp_player", AppContext.getContext(), PLAY_TIMES_KEY, t);
    }

    public void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    public boolean isTipShowing() {
        return tipDialog != null && tipDialog.isShowing();
    }

    /**
     * For example, 3 stored plays and 2 used items leave 8 - 5 = 3. Anything above 8 used is
     * clamped to 0, never negative.
     */
    public int getRemainingTimes() {
        int remaining = MAX_FREE_TIMES - getUsedCount();

        return remaining < 0 ? 0 : remaining;
    }

    private int getUsedCount() {
        return playedTimes + (usedItems == null ? 0 : usedItems.size());
    }

    public boolean isProcessing() {
        return processing != null && processing.get();
    }

    public void setProcessing(boolean processing) {
        this.processing.set(processing);
    }

    /**
     * Clears the processing flag and all listeners. The pending flag, play counts and dialogs are
     * left as they are.
     */
    public void reset() {
        setProcessing(false);
        if (listeners != null) {
            listeners.clear();
        }
    }
}
