/*
 * Adds load-state checks and a request stamp to AbstractDataLoader. touchTimestamp records the
 * current time and returns it, and a response callback compares its captured stamp through
 * isCurrentStamp, so only the latest request's answer counts.
 */
package app.video;

import com.dalvavex.video.base.dataloader.AbstractDataLoader;

/**
 * 含有加载状态
 */
public abstract class LoadStateLoader extends AbstractDataLoader {
    private long lastLoadStamp;
    protected boolean cancelled;

    protected long touchTimestamp() {
        lastLoadStamp = System.currentTimeMillis();
        return lastLoadStamp;
    }

    protected boolean isCurrentStamp(long stamp) {
        return lastLoadStamp == stamp;
    }

    @Override
    public void cancel() {
        // 加载结果回来后通过time来判断是否是本次请求
        lastLoadStamp = 0L;
        cancelled = true;
    }

    public boolean isLoading() {
        return getLoadState() == 3;
    }

    public boolean hasFailed() {
        return getLoadState() == 2;
    }

    public boolean isFinished() {
        return getLoadState() == 4;
    }

    public boolean isPending() {
        return !isLoading() && !hasFailed();
    }
}
