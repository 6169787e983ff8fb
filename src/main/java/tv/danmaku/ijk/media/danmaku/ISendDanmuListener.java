package tv.danmaku.ijk.media.danmaku;

/**
 * The owner's handler for danmu typed in the full-screen player (OnPlayListener
 * getSendDanmuListener); the player here asks for it but sends through DanmuController.
 */
public interface ISendDanmuListener {
}
