package tv.danmaku.ijk.media;

/**
 * Told when the user taps a list item's playing player.
 */
public interface IPlayerClickListener {
    void onClickPlayer();
}
