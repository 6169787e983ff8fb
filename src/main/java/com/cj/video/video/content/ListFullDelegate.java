/*
 * Routes player lifecycle, playback and statistics callbacks to whichever of two full-screen list
 * contents is current, chosen by the landscape flag. The owner hands in both contents with
 * setContents and picks the orientation with setLandscape. Each forwarded call then asks the
 * chosen content for its ListFullPlayer and drops the event when that is null. Changing the flag
 * only redirects later calls; events already delivered are not replayed to the other content, and
 * onSizeChange and onStatusChange are not forwarded.
 */
package com.cj.video.video.content;

import com.cj.video.video.content.landscape.VideoListFullDetailContentLandscape;
import com.cj.video.video.content.portrait.VideoListFullDetailContentPortrait;
import com.cj.video.video.listfull.ListFullPlayer;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import app.video.StatInfo;

public class ListFullDelegate implements ListFullPlayer {

    /**
     * Decides where every forwarded call goes. It starts false, so the portrait content receives
     * events until setLandscape(true) is called.
     */
    private boolean isLandscape;

    private VideoListFullDetailContentPortrait portraitContent;
    private VideoListFullDetailContentLandscape landscapeContent;

    /**
     * Every forwarding method below has the same shape. It looks up the current player on each
     * call instead of caching it, so an orientation switch takes effect on the very next event.
     */
    @Override
    public void onPause() {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.onPause();
        }
    }

    @Override
    public void onResume() {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.onResume();
        }
    }

    @Override
    public void onStop() {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.onStop();
        }
    }

    @Override
    public void onStart() {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.onStart();
        }
    }

    @Override
    public void onFirstFrame() {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.onFirstFrame();
        }
    }

    @Override
    public void onProgressChange(int percent, int playTime) {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.onProgressChange(percent, playTime);
        }
    }

    @Override
    public void onError(int what, long extra, String msg) {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.onError(what, extra, msg);
        }
    }

    @Override
    public void onComplete() {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.onComplete();
        }
    }

    @Override
    public void onBufferingStart() {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.onBufferingStart();
        }
    }

    @Override
    public void onBufferingEnd() {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.onBufferingEnd();
        }
    }

    @Override
    public void onVideoLoadStateChange(boolean p2pPlay) {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.onVideoLoadStateChange(p2pPlay);
        }
    }

    @Override
    public void reportStat(StatInfo statInfo) {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.reportStat(statInfo);
        }
    }

    @Override
    public void onRepeat() {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.onRepeat();
        }
    }

    @Override
    public void onVideoOffline(PlaylistItem currentPlaylist) {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.onVideoOffline(currentPlaylist);
        }
    }

    /**
     * Size and status changes stop here and reach neither content.
     */
    @Override
    public void onSizeChange(int width, int height) {

    }

    @Override
    public void onStatusChange(int state) {

    }

    /**
     * Only changes which content later calls reach; neither content is told about the switch.
     */
    void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    /**
     * Both contents must be set before any callback arrives. currentContent dereferences the
     * chosen content without a null check; only the player it returns is null-checked.
     */
    void setContents(VideoListFullDetailContentPortrait portraitContent, VideoListFullDetailContentLandscape landscapeContent) {
        this.portraitContent = portraitContent;
        this.landscapeContent = landscapeContent;
    }

    /**
     * Picks landscape when the flag is set and portrait otherwise, then returns that content's
     * player. The result may be null, and callers treat null as nothing to forward to.
     */
    private ListFullPlayer currentContent() {
        if (isLandscape) {
            return landscapeContent.getListFullPlayer();
        }

        return portraitContent.getListFullPlayer();
    }

    /**
     * start, pause and release reach only the current content, so releasing while in landscape
     * leaves the portrait content's player untouched.
     */
    @Override
    public void start() {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.start();
        }
    }

    @Override
    public void pause() {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.pause();
        }
    }

    @Override
    public void release() {
        ListFullPlayer contentView = currentContent();
        if (contentView != null) {
            contentView.release();
        }
    }
}
