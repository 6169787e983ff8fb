/*
 * Process-wide record of the last known like state per video id, plus listeners told about each
 * change. dispatchPraise records a state and calls notifyListeners synchronously on the caller's
 * thread. syncState then lets feed items read or overwrite the recorded state for their title.
 * Listeners are held through weak references, so the singleton does not keep registered views
 * alive.
 */
package com.cj.video.praise;

import android.text.TextUtils;

import com.dalvavex.newstart.video.datamanager.FeedItem;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * app本地赞状态管理
 *
 */
public class PraiseStateManager {

    private static final PraiseStateManager INSTANCE = new PraiseStateManager();

    private String                                      lastVideoId;
    private final ConcurrentMap<String, Boolean>        praisedStates = new ConcurrentHashMap<String, Boolean>();
    /**
     * Copy-on-write, so notifyListeners can iterate while listeners are added or removed, for
     * example when a callback detaches a view; each loop sees a snapshot.
     */
    private final List<WeakReference<PraiseResultListener>> listeners     = new CopyOnWriteArrayList<>();
    private boolean                                     enabled       = true;

    public static PraiseStateManager getInstance() {
        return INSTANCE;
    }

    private PraiseStateManager() {
    }

    /**
     * A listener already present, compared by identity, is not added again, so repeated attaches
     * register it once.
     */
    public void addListener(final PraiseResultListener listener) {
        WeakReference<PraiseResultListener> ref = findListenerReference(listener);
        if (ref != null) {
            return;
        }
        listeners.add(new WeakReference(listener));
    }

    public void removeListener(final PraiseResultListener listener) {
        WeakReference<PraiseResultListener> reference = findListenerReference(listener);
        if (reference == null) {
            return;
        }
        listeners.remove(reference);
    }


    /**
     * 通知所有广播的Listener点赞的回调
     * @param isZan 点赞的结果
     * @param authorId 作者UID
     * @param vid    视频的ID
     * @param source 来源
     */
    public void notifyListeners(boolean isZan, String authorId, String vid, String source) {
        // References whose target has been garbage-collected are skipped but stay in the list.
        for (WeakReference<PraiseResultListener> ref : listeners) {
            if (ref != null && ref.get() != null) {
                ref.get().onResult(isZan, authorId, vid, source);
            }

        }
    }

    /**
     * Identity search that returns the existing wrapper, so removeListener can remove that exact
     * reference. It returns null for a null listener or an empty list.
     */
    private WeakReference<PraiseResultListener> findListenerReference(final PraiseResultListener listener) {
        if (listeners == null || listeners.size() <= 0) {
            return null;
        }
        if (listener == null) {
            return null;
        }
        for (WeakReference<PraiseResultListener> ref : listeners) {
            if (ref == null) {
                continue;
            }
            if (ref.get() == listener) {
                return ref;
            }
        }
        return null;
    }


    /**
     * 设置点赞的状态，保存到缓存中
     * @param isZan  是否执行点赞的操作
     * @param authorId 作者UID
     * @param vid    视频Id
     * @param source 来源
     */
    public void dispatchPraise(boolean isZan, String authorId, String vid, String source) {
        // Empty ids are ignored. A repeat for the same id overwrites the stored state and notifies
        // again.
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        praisedStates.put(vid, isZan);
        notifyListeners(isZan, authorId, vid, source);
    }


    /**
     * 设置FeedItem的状态，视频的状态
     * @param item
     * @param forceReset    true 时把 item 当前状态写入缓存，否则用缓存状态更新 item
     */
    public void syncState(FeedItem item, boolean forceReset) {
        // Only titles already recorded are touched, so an item whose title was never dispatched
        // stays unchanged. With enabled false, the item is forced to not liked before any lookup.
        if (item == null || TextUtils.isEmpty(item.getTitle())) {
            return;
        }
        if (!enabled) {
            item.setTop(false);
            return;
        }
        if (praisedStates == null || praisedStates.size() <= 0) {
            return;
        }
        if (!praisedStates.containsKey(item.getTitle())) {
            return;
        }
        if (forceReset) {
            praisedStates.put(item.getTitle(), item.isTop());
        } else {
            item.setTop(praisedStates.get(item.getTitle()));
        }
    }

    /**
     * 释放状态（缓存的状态）
     */
    public void clearStates() {
        // Forgets every recorded state; registered listeners stay in place.
        if (praisedStates != null) {
            praisedStates.clear();
        }
    }
}
