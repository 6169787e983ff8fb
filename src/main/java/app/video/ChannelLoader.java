/*
 * Starts a single non-paged channel list request with retry enabled. It turns the loader's
 * PagedDataSource callbacks into one ChannelLoadCallback: reload reports success with the loaded
 * channels, and updateItem reports failure with a null list.
 */
package app.video;

import java.util.List;

import com.dalvavex.video.dynamichost.ApiUrls;

public class ChannelLoader {

    public static void loadChannels(ChannelLoadCallback callback) {
        ChannelListLoader listLoader = new ChannelListLoader(
                new DanmuSecondaryRequestLoader(ApiUrls.getNavigateListUrl()));
        listLoader.setEnableRetry(true);
        listLoader.setSupportPaging(false);
        // The source reads listLoader's channels when a callback fires, so onLoaded receives the
        // loader's own held list.
        listLoader.setListener(new PagedDataSource<ChannelInfo>() {
            @Override
            public List<ChannelInfo> getItems() {
                return listLoader.getChannels();
            }

            @Override
            public void reload() {
                if (callback != null) {
                    callback.onLoaded(true, listLoader.getChannels());
                }
            }

            @Override
            public void updateItem(int position, String newItem) {
                if (callback != null) {
                    callback.onLoaded(false, null);
                }
            }

            @Override
            public String getTitle() {
                return ApiUrls.getNavigateListUrl();
            }

            @Override
            public void release() {

            }
        });
        listLoader.loadData();
    }

    public interface ChannelLoadCallback {
        void onLoaded(boolean success, List<ChannelInfo> channels);
    }

}
