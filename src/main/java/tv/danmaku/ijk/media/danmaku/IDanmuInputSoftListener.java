package tv.danmaku.ijk.media.danmaku;

/**
 * Told when the soft keyboard of the danmu input shows or hides, with its height in pixels.
 */
public interface IDanmuInputSoftListener {

    void inputSoftChange(boolean shown, int softHeight);
}
