/*
 * Loads danmu for one video in 20-second windows as playback advances, and keeps the results in a
 * per-second index that the display side reads through getContainer. onPositionChanged records the
 * position and, when playback nears the end of the loaded range, calls loadData. getAppendPageUrl
 * then picks the next window and adds the start and duration query parameters. onDataLoaded parses
 * the response, keeps only containers inside that window, and stores them under a write lock,
 * while readers use the read lock. Load state 3 is held while a response is parsed, and state 4 is
 * set once the window end reaches getTotalDuration; canLoadMore refuses to load in either state.
 */
package app.video;

import android.text.TextUtils;
import android.util.SparseArray;

import com.cj.video.danmu.model.DanmuInfo;
import com.cj.video.danmu.model.DanmuInfoSecondContainer;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.video.base.dataloader.PagedDataLoader;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class DanmuDataLoader extends PagedDataLoader {

    /**
     * Keyed by each container's absolute curSecond; a later response with the same second replaces
     * the earlier container.
     */
    private SparseArray<DanmuInfoSecondContainer> mSecondContainers = new SparseArray<>();
    /**
     * Holds the info strings of danmu already recorded through addDanmuId, so callers can check
     * for duplicates with containsDanmuId.
     */
    private final Set<String> mDanmuIds = new HashSet<>();
    protected FeedItem mDataManager;           //视频


    protected int mCurrentPositionMs = 0; //当前播放位置
    /**
     * Starts at -1 so the first window starts at max(0, current second), and so the first position
     * callback passes the near-end check.
     */
    protected int mEndSecond = -1;
    protected int mStartSecond;
    private final static int PAGE_SIZE_SECONDS = 20; //一次接口请求多少秒的弹幕数据

    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();

    private boolean mLoadEnabled = true;

    public DanmuDataLoader(FeedItem item) {
        // The item must be non-null, because its title is read to build the request URL before the
        // field is assigned.
        super(new DanmuRequestLoader(ApiUrls.getCaptionsListUrl(item.getTitle())));
        mDataManager = item;
        setmIsFetchAll(false); //不是请求全量数据
        setEnableRetry(false); //不需要支持重试
        setSupportPaging(false); //不支持分页
    }

    @Override
    protected void onDataLoaded(final JSONObject content, final int callNum) {
        // Runs before the state is saved, so a window that reached the total duration keeps state
        // 4 when the saved state is restored below.
        markLoadedIfAtEnd();

        final int lastLoadState = getLoadState();
        // State 3 marks the response as in progress; canLoadMore rejects it, so position updates
        // do not start another request during parsing.
        setLoadState(3);

        List<DanmuInfoSecondContainer> containers = parseContainers(content);
        if (containers == null || containers.size() <= 0) {
            // On an empty parse the earlier state is restored and onLoadFinished is not called.
            setLoadState(lastLoadState);
            return;
        }

        try {
            mLock.writeLock().lock();
            if (mSecondContainers == null) {
                mSecondContainers = new SparseArray<>();
            }

            final int N = containers.size();
            for (int i = 0; i < N; ++i) {
                DanmuInfoSecondContainer container = containers.get(i);
                if (container == null) {
                    continue;
                }
                // Containers are stored by second, so getContainer(second) is a direct lookup and
                // never searches.
                mSecondContainers.put(container.curSecond, container); //将容器加入数组中
            }
        } finally {
            mLock.writeLock().unlock();
        }

        setLoadState(lastLoadState);
        onLoadFinished();
    }

    protected void onLoadFinished() {
    }

    @Override
    protected void onFailureData(final int page) {
        markLoadedIfAtEnd();
    }

    /**
     * 根据偏移时间获取指定时间的拆件信息
     */
    public DanmuInfoSecondContainer getContainer(int offsetInSeconds) {
        if (mSecondContainers == null || mSecondContainers.size() <= 0) {
            return null;
        }

        DanmuInfoSecondContainer container = null;
        try {
            mLock.readLock().lock();
            container = mSecondContainers.get(offsetInSeconds);
        } finally {
            mLock.readLock().unlock();
        }

        return container;
    }

    /**
     * 解析
     */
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

            DanmuInfoSecondContainer container = DanmuInfoSecondContainer.parse(obj);

            // Only seconds inside the window that getAppendPageUrl computed are kept, e.g. 20 to
            // 39; containers outside that range are dropped.
            if (container != null && container.curSecond >= mStartSecond && container.curSecond <= mEndSecond) { //只解析指定秒数的item
                containers.add(container);
            }
        }

        return containers;
    }

    protected void markLoadedIfAtEnd() {
        // For example, with a total of 95 and a window ending at 95, the state becomes 4 and no
        // further windows load.
        if (mEndSecond >= getTotalDuration()) { //当前加载的截止时间大于视频总时长，则停止加载更多
            setLoadState(4);
        }
    }

    @Override
    public boolean isEmpty() {
        return mSecondContainers == null || mSecondContainers.size() <= 0;
    }

    @Override
    protected String getAppendPageUrl() {
        String url = super.getAppendPageUrl(); //url为空时，则不追加起始时间
        if (!TextUtils.isEmpty(url)) {
            // Example: after the window 0 to 19, a playback position of 15 s gives start max(20,
            // 15) = 20 and end min(39, total). After a seek to 100 s it gives start 100 and end
            // 119, so the skipped seconds are never fetched.
            mStartSecond = Math.max(mEndSecond + 1, currentPositionSeconds()); //开始时间取上次截止时间的下一秒和当前播放时间中的较大者
            mEndSecond = Math.min(mStartSecond + PAGE_SIZE_SECONDS - 1, getTotalDuration());
            url = UrlConfig.setQueryParam(url, "start", String.valueOf(mStartSecond));
        }

        return url;
    }

    /**
     * 获取分页是单页时间大小
     */
    @Override
    protected String getAppendPageSizeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The page size is sent in seconds, which matches the window width used for
            // mEndSecond.
            url = UrlConfig.setQueryParam(url, "duration", String.valueOf(PAGE_SIZE_SECONDS));
        }

        return url;
    }

    /**
     * 获取当前播放时间
     */
    private int currentPositionSeconds() {
        // Truncates to whole seconds, e.g. 19999 ms becomes 19.
        return (int) TimeUnit.SECONDS.convert(mCurrentPositionMs, TimeUnit.MILLISECONDS);
    }

    public int getTotalDuration() {
        if (mDataManager == null) {
            return 0;
        }

        // The PlaylistItem's getPlaylistPlayCount value is used as the upper bound in seconds for
        // windows and for the end check. The cast requires mDataManager to be a PlaylistItem.
        return (int) ((PlaylistItem) mDataManager).getPlaylistPlayCount();
    }

    /**
     * 播放进度改变
     */
    public void onPositionChanged(int positionMs) {
        mCurrentPositionMs = positionMs;
        // Integer division truncates, e.g. 16900 ms gives 16.
        int curPlaySecond = (int) Math.floor(positionMs / 1000);

        // Loads three seconds before the window ends, e.g. at second 16 when the end is 19. With
        // the initial end of -1, the first call loads at once if the state allows it.
        if (curPlaySecond >= mEndSecond - 3 && canLoadMore()) { //当前时间到达缓存的结束时间向前三秒，则加载更多
            loadData();
        }
    }

    @Override
    public void loadData() {
        // When loading is disabled, both direct calls and calls made from onPositionChanged do
        // nothing.
        if (mLoadEnabled) {
            super.loadData();
        }
    }

    /**
     * 判断当前是否可以加载更多
     * @return true可以加载更多，false 不可以
     */
    private boolean canLoadMore() {
        int state = getLoadState();
        return state != 3 && state != 4;
    }

    public void addDanmuId(DanmuInfo danmuInfo) {
        if (danmuInfo == null || mDanmuIds == null) {
            return;
        }

        // Stores only the info string, so two DanmuInfo objects with equal info count as the same
        // entry.
        mDanmuIds.add(danmuInfo.info);
    }

    public boolean containsDanmuId(DanmuInfo danmuInfo) {
        if (danmuInfo == null) {
            return false;
        }

        if (mDanmuIds == null) {
            return false;
        }
        return mDanmuIds.contains(danmuInfo.info);
    }

    public void clearAll() {
        // Pending requests are cancelled before the index is cleared, under the write lock, to
        // keep concurrent readers consistent.
        super.cancel(); //取消请求

        try {
            mLock.writeLock().lock();
            if (mSecondContainers != null) {
                mSecondContainers.clear();
            }
        } finally {
            mLock.writeLock().unlock();
        }

        if (mDanmuIds != null) {
            mDanmuIds.clear();
        }
    }

    public void setLoadEnabled(boolean enabled) {
        mLoadEnabled = enabled;
    }
}
