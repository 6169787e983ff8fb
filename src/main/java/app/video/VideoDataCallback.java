/*
 * Callback interface that hands a loaded PlaylistItem to its receiver.
 */
package app.video;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

public interface VideoDataCallback {

    /**
     * 视频数据回调
     */
    void onVideoData(PlaylistItem playlistItem);
}
