/*
 * Singleton holding the current play mode in a volatile field, so a write on one thread is seen by
 * reads on others. The mode starts at 0, which matches neither constant, until setMode is called.
 */
package app.video;

import android.text.TextUtils;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

public class ModeManager {
    private static final ModeManager instance = new ModeManager();

    public static final int MODE_PRIMARY = 0x01;
    public static final int MODE_SECONDARY = 0x02;

    private volatile int mode;

    private ModeManager() {

    }

    public static ModeManager getInstance() {
        return instance;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 条目的播放列表信息不全时返回 0，否则返回当前模式
     */
    public int resolveMode(PlaylistItem element) {
        // Example: an item with a playlist name but an empty source name gives 0 even in secondary
        // mode.
        if (element == null
                || TextUtils.isEmpty(element.getPlaylistSourceName())
                || TextUtils.isEmpty(element.getPlaylistName())) {
            return 0;
        }
        return getMode();
    }

    public boolean isSecondaryMode() {
        return getMode() == MODE_SECONDARY;
    }
}
