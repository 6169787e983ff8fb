/*
 * Holds one video, one of its subtitles and whether it is selected, as public mutable fields with
 * no checks.
 */
package app.video;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.Subtitle;

/**
 * 字幕选择
 */
public class SubtitleSelection {
    //当前视频
    public PlaylistItem video;
    //当前视频字幕
    public Subtitle subtitle;
    //当前视频字幕选择
    public boolean selected;

    public SubtitleSelection(PlaylistItem video, Subtitle subtitle, boolean selected) {
        this.video = video;
        this.subtitle = subtitle;
        this.selected = selected;
    }

    /**
     * Gives an empty string rather than failing when no video is set.
     */
    public String getVideoId() {
        return video != null ? video.getId() : "";
    }
}
