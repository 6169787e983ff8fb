package tv.danmaku.ijk.media;

import com.cj.video.danmu.model.DanmuInfo;
import com.cj.video.player.VideoPlayer;

import app.video.SubtitleView;

/**
 * A player view as its panels and hosts see it: the playback controls of VideoPlayer plus its
 * status, orientation, subtitles and danmu.
 */
public interface IPlayerView extends VideoPlayer {

    /** -1 error, 0 idle, 1 loading, 2 playing, 3 pause, 4 complete */
    int getStatus();

    boolean isPortrait();

    void disableOrientation();

    boolean updateOrientation();

    SubtitleView getSubtitleView();

    void showSubtitle();

    void updateSubtitle();

    void switchSubtitle(String type);

    void changeSubtitleVisible(boolean show);

    void openDanmu();

    void closeDanmu();

    boolean isDanmuOn(String videoId);

    void addDanmu(DanmuInfo danmu);
}
