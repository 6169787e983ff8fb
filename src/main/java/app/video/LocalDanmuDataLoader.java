/*
 * Variant of DanmuDataLoader that reads a video's full danmu set from a previously downloaded file
 * instead of paging by playback position. loadTask looks up the saved path by the item's title,
 * reads the file, and passes the parsed JSON to the inherited onDataLoaded. parseContainers keeps
 * every second, and markLoadedIfAtEnd always sets state 4. Because onPositionChanged only records
 * the position and never calls loadData, one load fills the whole index.
 */
package app.video;

import android.text.TextUtils;

import com.cj.video.danmu.model.DanmuInfoSecondContainer;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.utils.FileUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalDanmuDataLoader extends DanmuDataLoader {
    public LocalDanmuDataLoader(FeedItem item) {
        super(item); //不会请求网络数据
        setmIsFetchAll(true); //请求全量数据
    }

    @Override
    protected void loadTask(final int callNum) {
        // With no title there is nothing to look up, so the loader is marked finished and never
        // retried.
        if (mDataManager == null || TextUtils.isEmpty(mDataManager.getTitle())) {
            markLoadedIfAtEnd();
            return;
        }

        // The title is used as the lookup key for the saved download record; each failure branch
        // below marks the loader finished.
        DanmuHelper.queryDanmu(mDataManager.getTitle(), new DanmuInfoCallback() {
            @Override
            public void onInfoResult(DanmuDownloadInfo info) {
                if (info == null || TextUtils.isEmpty(info.downloadPath)) {
                    markLoadedIfAtEnd();
                    return;
                }

                File file = new File(info.downloadPath);
                if (!file.exists()) {
                    markLoadedIfAtEnd();
                    return;
                }
                String cacheStr = FileUtil2.readFileToString(file);

                if (!TextUtils.isEmpty(cacheStr)) { //从本地读取弹幕，解析到内存中
                    try {

                        JSONObject contentObj = new JSONObject(cacheStr);
                        // Reuses the inherited storage path, which takes the write lock and calls
                        // onLoadFinished only when at least one container parses.
                        onDataLoaded(contentObj, callNum);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        markLoadedIfAtEnd();
                    }
                } else { //为空
                    markLoadedIfAtEnd();
                }
            }
        });
    }

    @Override
    protected List<DanmuInfoSecondContainer> parseContainers(JSONObject content) {
        if (content == null) {
            return null;
        }
        JSONArray data = content.optJSONArray("data");
        if (data == null || data.length() <= 0) {
            return null;
        }

        final int N = data.length();
        List<DanmuInfoSecondContainer> containers = new ArrayList<>();
        for (int i = 0; i < N; ++i) {
            JSONObject obj = data.optJSONObject(i);
            if (obj == null) {
                continue;
            }

            // No window filter here, because the file holds the whole video.
            DanmuInfoSecondContainer container = DanmuInfoSecondContainer.parse(obj);
            if (container != null) {
                containers.add(container);
            }
        }

        return containers;
    }

    @Override
    protected void onFailureData(int callNum) {
        markLoadedIfAtEnd();
    }


    @Override
    protected void markLoadedIfAtEnd() {
        // Always state 4, whatever the duration: canLoadMore then stays false, and onDataLoaded
        // restores 4 after parsing.
        setLoadState(4);
    }

    @Override
    public void onPositionChanged(int positionMs) {
        // Only records the position; unlike the parent, it never triggers a load.
        mCurrentPositionMs = positionMs;
    }
}
