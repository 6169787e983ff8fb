package tv.danmaku.ijk.media.panel;

/**
 * Previous/next navigation of a player panel. Direction 0 is the previous video, 1 the next.
 */
public interface IPlayerNextCallback {

    boolean onHasNextVideo();

    boolean onHasPreVideo();

    void onNextVideo(int direction);
}
