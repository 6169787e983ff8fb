package tv.danmaku.ijk.media;

/**
 * Receives a player's snapshot; the players here take none (VideoPlayer.snapShot).
 */
public interface SnapShotListener {
}
