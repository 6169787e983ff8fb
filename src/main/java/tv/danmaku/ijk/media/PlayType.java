package tv.danmaku.ijk.media;

/**
 * How a playback was started: a click, the feed's autoplay, or a replay after the end.
 */
public enum PlayType {
    CLICK_PLAY,
    AUTO_PLAY,
    CLICK_REPLAY
}
