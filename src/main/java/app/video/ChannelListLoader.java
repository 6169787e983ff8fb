/*
 * Loads the channel list through the paged loader base and reports each response to a
 * PagedDataSource. Each response's "data" array is parsed and sorted, and the held list is
 * replaced only when that yields entries. errno 0 is reported through reload and any other code
 * through updateItem; a network failure is reported through updateItem with its status code.
 */
package app.video;

import java.util.ArrayList;
import java.util.List;

import com.dalvavex.video.base.dataloader.PagedDataLoader;
import com.dalvavex.video.base.dataloader.QueryBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelListLoader extends PagedDataLoader {

    private final ArrayList<ChannelInfo> channels = new ArrayList<>();
    private PagedDataSource<ChannelInfo> listener;

    public ChannelListLoader(QueryBuilder queryBuilder) {
        super(queryBuilder);
    }

    @Override
    protected void onDataLoaded(JSONObject resp, int param) {
        List<ChannelInfo> channelInfoList = parseChannels(resp);
        // An empty or missing list keeps the previous channels, so a response without entries does
        // not wipe them.
        if (channelInfoList != null && channelInfoList.size() > 0) {
            channels.clear();
            // The hook runs after the clear and before addAll, so a subclass can change the parsed
            // list before it is stored.
            onChannelsParsed(channelInfoList);
            channels.addAll(channelInfoList);
        }

        // A missing errno reads as -1 and counts as failure, even when channels were parsed.
        int errno = resp.optInt("errno", -1);
        if (errno == 0) {
            if (listener != null) {
                listener.reload();
            }
        } else {
            if (listener != null) {
                listener.updateItem(errno, "");
            }
        }
        setLoadState(4);
    }

    @Override
    protected void onFailureData(int status) {
        if (listener != null) {
            listener.updateItem(status, "");
        }
    }

    @Override
    public boolean isEmpty() {
        return channels == null || channels.size() == 0;
    }

    /**
     * Returns the held list itself, which the next successful load clears and refills.
     */
    public List<ChannelInfo> getChannels() {
        return channels;
    }

    public void clearChannels() {
        this.channels.clear();
    }

    protected void onChannelsParsed(List<ChannelInfo> channels) {
    }

    /**
     * Returns null when "data" is absent or empty; entries that are not objects are skipped, and
     * the result is ordered by sortChannels.
     */
    public List<ChannelInfo> parseChannels(JSONObject resp) {
        JSONArray channelList = resp.optJSONArray("data");
        if (channelList == null || channelList.length() <= 0) {
            return null;
        }
        ArrayList<ChannelInfo> channels = new ArrayList<>();
        for (int i = 0; i < channelList.length(); i++) {
            JSONObject obj = channelList.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            ChannelInfo channelInfo = new ChannelInfo();
            if (channelInfo.parseFromJson(obj)) {
                channels.add(channelInfo);
            }
        }
        ChannelInfo.sortChannels(channels);
        return channels;
    }

    public void setListener(PagedDataSource<ChannelInfo> listener) {
        this.listener = listener;
    }
}
