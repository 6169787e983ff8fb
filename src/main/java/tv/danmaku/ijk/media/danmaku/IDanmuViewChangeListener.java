package tv.danmaku.ijk.media.danmaku;

/**
 * Told when the danmu views above the player hide or show, with the screen's tab height.
 */
public interface IDanmuViewChangeListener {

    void onVisibleChange(boolean upHidden, int screenTabHeight);
}
