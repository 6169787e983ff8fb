package tv.danmaku.ijk.media.panel;

import android.view.View;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

/**
 * What a player panel asks of its page: previous/next, back and share.
 */
public interface IPlayerPanelCallback extends IPlayerNextCallback {

    void onBack();

    void onShare(View view, PlaylistItem video, String channel);
}
