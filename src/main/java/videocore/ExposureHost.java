package videocore;

import android.support.v7.widget.RecyclerView;

import com.dalvavex.newstart.video.datamanager.FeedItem;

import java.util.List;

/**
 * What an {@link ExposureHelper} reads from its page: the items and the list that shows them.
 */
public interface ExposureHost {
    List<FeedItem> getItems();

    RecyclerView getRecyclerView();
}
