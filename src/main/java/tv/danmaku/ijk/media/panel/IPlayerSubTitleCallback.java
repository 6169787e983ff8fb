package tv.danmaku.ijk.media.panel;

/**
 * Called when the user picks a subtitle type (a language code, or the "none" type).
 */
public interface IPlayerSubTitleCallback {

    void onSubTitleType(String type);
}
