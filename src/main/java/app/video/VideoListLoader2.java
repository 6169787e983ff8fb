package app.video;

import com.dalvavex.newstart.video.datamanager.FeedItem;

import java.util.List;

public interface  VideoListLoader2 {
    /**
     * The callback is a raw PageCallback, so item types are not checked.
     */
    void load(String pos, List<FeedItem> items, PageCallback callback);
}
