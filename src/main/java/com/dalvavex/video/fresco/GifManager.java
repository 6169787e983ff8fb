/*
 * Keeps a process-wide registry of Animatable animations grouped under integer keys, so all
 * animations in one group can be started, stopped or logged together. Each entry pairs a uri
 * string, used to find it for removal, with a weak reference to the animation, so registering it
 * does not keep the animation alive. A caller adds animations under a key, then starts or stops
 * that key, and finally removes single entries or the whole group.
 */
package com.dalvavex.video.fresco;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;

import com.dalvavex.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * GIF 动画管理器
 */
public class GifManager {
    private static final String TAG = "GifManager";

    /**
     * A key's list is created on the first add for that key. It stays in the map even when it
     * becomes empty, until removeAllForKey drops it.
     */
    private final HashMap<Integer, List<AnimationEntry>> animationsByKey =
            new HashMap<>();

    private static volatile GifManager instance;

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock keeps two threads from both creating one.
     */
    public static GifManager getInstance() {
        if (instance == null) {
            synchronized (GifManager.class) {
                if (instance == null) {
                    instance = new GifManager();
                }
            }
        }
        return instance;
    }

    /**
     * 增加 gif
     */
    public void addAnimation(Integer animationKey, String uri, Animatable animation) {
        LogUtils.debug(TAG, "add @" + animation);
        if (!animationsByKey.containsKey(animationKey)) {
            animationsByKey.put(animationKey, new ArrayList<AnimationEntry>());
        }
        List<AnimationEntry> animations = animationsByKey.get(animationKey);
        if (animations != null) {
            // Duplicates are not checked, so adding the same uri twice gives two entries.
            animations.add(AnimationEntry.create(uri, animation));
        }
    }

    /**
     * Removes only the first entry whose uri matches, and TextUtils.equals also matches two null
     * strings. Other entries with the same uri stay.
     */
    public void removeAnimation(Integer animationKey, String uri) {
        List<AnimationEntry> animations = animationsByKey.get(animationKey);
        if (animations != null) {
            AnimationEntry animation = null;
            for (AnimationEntry e : animations) {
                if (TextUtils.equals(uri, e.key)) {
                    animation = e;
                    break;
                }
            }
            if (animation != null) {
                animations.remove(animation);
            }
        }
    }

    public void removeAllForKey(Integer animationKey) {
        // Drops the group without stopping its animations.
        animationsByKey.remove(animationKey);
    }

    public void startAnimations(Integer animationKey) {
        long start = System.currentTimeMillis();
        List<AnimationEntry> animations = animationsByKey.get(animationKey);
        if (animations != null) {
            for (AnimationEntry entry : animations) {
                // Entries whose animation has been garbage-collected are skipped but stay in the
                // list.
                Animatable animation = entry.animationRef.get();
                if (animation != null) {
                    LogUtils.debug(TAG, "start....@" + animation);
                    animation.start();
                }
            }
        }
        LogUtils.debug(TAG, "start all cost:" + (System.currentTimeMillis() - start));
    }

    public void stopAnimations(Integer animationKey) {
        long start = System.currentTimeMillis();
        List<AnimationEntry> animations = animationsByKey.get(animationKey);
        if (animations != null) {
            for (AnimationEntry entry : animations) {

                Animatable animation = entry.animationRef.get();
                if (animation != null) {
                    LogUtils.debug(TAG, "stop....@" + animation);
                    animation.stop();
                }
            }
        }
        LogUtils.debug(TAG, "stop all cost:" + (System.currentTimeMillis() - start));
    }

    /** 打印所有的动画及运行状态 */
    public void logAnimations() {
        // Collected animations are not printed, so a key can appear with no animation lines under
        // it.
        for (Integer key : animationsByKey.keySet()) {
            List<AnimationEntry> animations = animationsByKey.get(key);
            LogUtils.debug(TAG, "--------------------------------------------------");
            LogUtils.debug(TAG, "-key:" + key);
            if (animations != null) {
                for (AnimationEntry entry : animations) {
                    Animatable animation = entry.animationRef.get();
                    if (animation != null) {
                        LogUtils.debug(TAG, "-animation:@" + animation + "," +
                                (animation.isRunning() ? "running" : "stop"));
                    }
                }
            }
            LogUtils.debug(TAG, "--------------------------------------------------");

        }
    }

    private static class AnimationEntry {
        String key;
        WeakReference<Animatable> animationRef;

        static AnimationEntry create(String key, Animatable animation) {
            return new AnimationEntry(key, animation);
        }

        private AnimationEntry(String key, Animatable animation) {
            this.key = key;
            this.animationRef = new WeakReference<>(animation);
        }
    }
}
