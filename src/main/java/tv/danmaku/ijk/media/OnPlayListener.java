package tv.danmaku.ijk.media;

import android.view.View;

import tv.danmaku.ijk.media.danmaku.ISendDanmuListener;

import app.video.StatInfo;

/**
 * What a player view tells its owner (PlayerBaseView.setOnPlayListener) and asks it for: the
 * playback events, the calls the view received, and the owner's data for the full-screen panels.
 */
public interface OnPlayListener {

    void onPrepared();

    void onError(int what, int extra, String errorTip);

    void onInfo(int what, int extra);

    void onStartCalled();

    void onStopCalled();

    void onResumeCalled();

    void onPauseCalled();

    /** @return true when the owner handled the end (for example by playing the next video) */
    boolean onComplete(int uiStyle, PlayType playType);

    void onChangeVolume();

    void syncProgress(long position, long duration);

    void changePlayRate(float rate);

    void onWatchLater();

    long getVideoSize();

    void onReport(StatInfo statInfo);

    void onSeekComplete(int currentPosition);

    void onProgressChange(int currentPosition, int total);

    String getWapUrl();

    void onPortrait(Object tag);

    void onPlay(int index);

    void onMethodOverride(int methodId);

    void fullViewChanged(boolean portrait);

    boolean danmuGlobalEnable();

    void onDanmuSwitcherChange();

    void playerViewControllerPanelVisible(boolean visible);

    String getTitle();

    ISendDanmuListener getSendDanmuListener();

    boolean isLowClarity();

    long getLowClaritySize();

    void onBufferingStart();

    void onBufferingEnd();

    View createOrUpdateFullScreenExtView();

    int getMinPartialBottomMargin();

    boolean addedWatchLater(String videoId);

    void onVideoAutoRestart();

    void onVideoStart();

    void onStopPlayVideoCalled(boolean offline);
}
