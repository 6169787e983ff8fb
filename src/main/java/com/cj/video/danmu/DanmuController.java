/*
 * Drives the danmu comments of one DanmuView for the current FeedItem: it picks a local or a
 * remote DanmuDataLoader and feeds the view the comments for each newly reached playback second.
 * setVideoInfo is the entry point; it ignores the same vid again, takes the per-video enabled
 * flag, releases the old loader and state, and restarts. Position updates run on a ThreadUtils
 * worker into onPositionChanged, which shares one lock with setVideoInfo, release and
 * ensureLoader, so the loader and lastSecond change under that lock. Most public methods return
 * early while enabled is false, and loadEnabled and the vid filter decide whether positions yield
 * comments.
 */
package com.cj.video.danmu;

import android.text.TextUtils;

import com.cj.video.danmu.model.DanmuInfo;
import com.cj.video.danmu.widget.DanmuView;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.LocalVideoResInfo;
import com.dalvavex.newstart.video.datamanager.VideoInfo;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.thread.ThreadUtils;

import java.util.List;

import app.video.DanmuDataLoader;
import app.video.LocalDanmuDataLoader;

/**
 * 弹幕控制类
 */
public class DanmuController {

    /**
     * Divisor that turns a millisecond position into whole seconds.
     */
    public static final int MS_PER_SECOND = 1000;

    private final DanmuView danmuView;

    private FeedItem videoInfo;

    private DanmuDataLoader danmuLoader;

    /**
     * Last position given to onPositionChanged, in milliseconds.
     */
    private int position;

    // 与filterVid匹配的视频是否显示弹幕,true=显示
    private boolean matchedAllowed = true;

    // 弹幕开关状态值
    private boolean enabled = true;

    // 弹幕显示状态值
    private boolean loadEnabled = false;

    /**
     * Starts at -1 so that second 0 counts as new and is shown. release sets it back to -1.
     */
    private int lastSecond = -1;

    // 弹幕匹配VID值
    private String filterVid;

    public DanmuController(DanmuView owner) {
        this.danmuView = owner;
    }

    public void setLoadEnabled(boolean loadEnabled) {
        // Stored so that a loader built later by ensureLoader starts with the same value.
        this.loadEnabled = loadEnabled;
        if (danmuLoader != null) {
            danmuLoader.setLoadEnabled(loadEnabled);
        }
    }

    private void restartDanmu() {
        if (!enabled) {
            return;
        }
        load();
        if (danmuView != null) {
            danmuView.startDanmaku();
            danmuView.resume();
        }
    }

    /**
     * 添加弹幕
     */
    public void addDanmu(DanmuInfo info) {
        if (danmuLoader != null) {
            // The id is registered with the loader before the view shows the comment, and
            // isDanmuAllowed asks the loader about it through containsDanmuId.
            danmuLoader.addDanmuId(info);
        }
        if (danmuView != null) {
            danmuView.addDanmu(info);
        }
    }

    /**
     * 加载弹幕数据
     */
    public void load() {
        // The loader is built on demand, so load works straight after release has dropped the old
        // one.
        ensureLoader();
        if (danmuLoader != null) {
            danmuLoader.loadData();
        }
    }

    private synchronized void ensureLoader() {
        if (danmuLoader == null) {
            // Chosen once per loader. A null videoInfo gets the remote DanmuDataLoader.
            if (isLocalVideo()) {
                danmuLoader = new LocalDanmuDataLoader(videoInfo);
            } else {
                danmuLoader = new DanmuDataLoader(videoInfo);
            }
            danmuLoader.setLoadEnabled(loadEnabled);
        }
    }

    // 判断是否为本地视频
    private boolean isLocalVideo() {
        return videoInfo == null ? false : videoInfo instanceof LocalVideoResInfo;
    }

    /**
     * 按播放进度更新弹幕
     *
     * @param position 播放进度（毫秒）
     */
    public void updatePosition(final int position) {
        if (!enabled) {
            return;
        }
        // enabled is checked on the calling thread. The worker checks it again through
        // isAllowedFor inside the lock.
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                onPositionChanged(position);
            }
        });
    }

    public synchronized void onPositionChanged(int curPosition) {
        // First gate: enabled and the vid filter. Second gate: loadEnabled.
        if (!isAllowedFor(videoInfo == null ? null : videoInfo.getVid())) {
            return;
        }

        if (!loadEnabled) {
            return;
        }

        this.position = curPosition;

        if (danmuLoader != null) {
            // The loader receives every position, even those that produce no new second.
            danmuLoader.onPositionChanged(position);
        }

        // Integer division: 2500 ms gives second 2. If lastSecond is already 2 nothing is shown,
        // and 3000 ms then shows second 3. After a backward seek nothing appears until the
        // position passes the highest second already shown, unless release has reset it.
        int sec = position / MS_PER_SECOND;
        if (sec <= lastSecond) {
            return;
        }
        if (sec < 0) {
            return;
        }

        if (danmuView != null) {
            List<DanmuInfo> info = loadDanmuAt(sec);
            showDanmuList(info);
            // lastSecond moves forward only when a view exists.
            lastSecond = sec;
        }
    }

    /**
     * 显示弹幕列表
     */
    private void showDanmuList(List<DanmuInfo> info) {
        if (info != null && info.size() > 0) {
            if (danmuView == null) {
                return;
            }
            // Null entries, and entries the loader already knows by id, are skipped.
            for (DanmuInfo i : info) {
                if (i == null) {
                    continue;
                }
                if (!isDanmuAllowed(i)) {
                    continue;
                }
                danmuView.addDanmu(i);
            }
        }
    }

    private List<DanmuInfo> loadDanmuAt(int sec) {
        if (danmuLoader == null) {
            return null;
        }
        return danmuLoader.getContainer(sec);
    }

    private boolean isDanmuAllowed(DanmuInfo info) {
        if (info == null) {
            return false;
        }
        if (danmuLoader == null) {
            // With no loader there are no known ids, so every comment is allowed.
            return true;
        }
        return !danmuLoader.containsDanmuId(info);
    }

    public synchronized void setVideoInfo(FeedItem videoInfo) {
        if (videoInfo == null) {
            return;
        }
        // Null and the same video are ignored, so replaying one vid keeps its loader and progress.
        if (isSameVideo(videoInfo)) {
            return;
        }
        this.videoInfo = videoInfo;
        if (this.videoInfo.getResInfo() instanceof VideoInfo) {
            // enabled comes from VideoInfo.isBarrageShow when the res info is a VideoInfo, and is
            // true otherwise. It is set before release, so when the new video has danmu off,
            // unlockFilter inside release returns without clearing the filter.
            enabled = ((VideoInfo) this.videoInfo.getResInfo()).isBarrageShow();
        } else {
            enabled = true;
        }

        release();

        restartDanmu();
    }

    /**
     * The player's names: setVideoResInfo is setVideoInfo, togglePause (first frame) is resume,
     * pauseView (playback resumed) is resumeView, setSuspended is setLoadEnabled.
     */
    public void setVideoResInfo(FeedItem videoInfo) {
        setVideoInfo(videoInfo);
    }

    public void togglePause() {
        resume();
    }

    public void pauseView() {
        resumeView();
    }

    public void setSuspended(boolean loadEnabled) {
        setLoadEnabled(loadEnabled);
    }

    private boolean isSameVideo(FeedItem videoInfo) {
        if (this.videoInfo == null) {
            return false;
        }
        // Same instance or same vid. TextUtils.equals treats two null vids as equal.
        return videoInfo == this.videoInfo
                || TextUtils.equals(videoInfo.getVid(), this.videoInfo.getVid());
    }

    public void start() {
        if (!enabled) {
            return;
        }
        resumeView();
        // Starting resumes the view and seeks it back to 0.
        seekToPosition(0);
    }

    public void resume() {
        if (!enabled) {
            return;
        }
        if (danmuView == null) {
            return;
        }
        // The first call only prepares the view. A later call resumes it if it is paused.
        if (!danmuView.isPrepared()) {
            danmuView.prepare();
            return;
        }

        if (danmuView.isPaused()) {
            danmuView.resume();
        }
    }

    public void hideView() {
        if (!enabled) {
            return;
        }
        if (danmuView != null) {
            danmuView.hide();
        }
    }

    public void resumeView() {
        if (!enabled) {
            return;
        }
        if (danmuView != null) {
            danmuView.resume();
        }
    }

    public void hideAll() {
        hideView();
    }

    public void hideOverlay() {
        hideView();
    }

    public boolean isAllowedFor(String vid) {
        if (!enabled) {
            return false;
        }
        // With no filter set, every vid is allowed. Only the filtered vid takes matchedAllowed;
        // after lockFilter on vid "a", isAllowedFor("a") is false and other vids stay true.
        if (TextUtils.isEmpty(filterVid)) {
            return true;
        }
        if (TextUtils.equals(vid, filterVid)) {
            return matchedAllowed;
        }
        return true;
    }

    /**
     * 对当前视频关闭弹幕
     */
    public void lockFilter() {
        // Unlike unlockFilter, this runs even while enabled is false.
        matchedAllowed = false;
        filterVid = videoInfo == null ? null : videoInfo.getVid();
        if (danmuView != null) {
            danmuView.lock();
        }
    }

    public void unlockFilter() {
        if (!enabled) {
            return;
        }

        matchedAllowed = true;
        filterVid = null;
        if (danmuView != null) {
            danmuView.unlock();
        }
    }

    /**
     * 弹幕重新附着
     */
    public void reattach() {
        if (danmuView != null) {
            danmuView.attach(true);
        }
    }

    /**
     * 更新配置
     */
    public void updateConfiguration() {
        if (!enabled) {
            return;
        }
        if (danmuView != null) {
            danmuView.handleConfiguration(AppContext.getContext().getResources().getConfiguration());
        }
    }

    /**
     * 释放弹幕
     */
    public synchronized void release() {
        // Order: clear the filter, reset the view, cancel and drop the loader so the next load
        // builds one for the current video, then reset lastSecond.
        unlockFilter();
        if (danmuView != null) {
            danmuView.reset();
        }
        if (danmuLoader != null) {
            danmuLoader.cancel();
            danmuLoader = null;
        }
        lastSecond = -1;
    }

    /**
     * 设置弹幕速度
     */
    public void setPlayRate(float rate) {
        if (!enabled) {
            return;
        }
        if (danmuView != null) {
            danmuView.setPlayRate(rate);
        }
    }

    public void seekToPosition(long position) {
        if (!enabled) {
            return;
        }
        if (danmuView != null) {
            // The position is boxed to Long for seekTo.
            danmuView.seekTo(Long.valueOf(position));
        }
    }
}
