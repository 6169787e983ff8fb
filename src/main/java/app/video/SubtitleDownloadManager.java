/*
 * Downloads subtitle files for playlist items through the DownloadManager singleton and tells
 * registered SubtitleListeners when those downloads finish or fail. Files live on the SD card in
 * one folder per video id. The folder sits either in a shared cache, whose old top-level entries
 * are deleted when the singleton is built, or in a per-video area, whose folder is removed once no
 * download record uses that video id. Each newly created task id is mapped to its item and
 * subtitle in pendingTasks, and onStateChanged reads that map. Notifications arrive only while
 * register is in effect.
 */
package app.video;

import android.text.TextUtils;

import com.cj.subtitledownloader.DownloadListener;
import com.cj.subtitledownloader.DownloadManager;
import com.cj.subtitledownloader.DownloadRequest;
import com.cj.subtitledownloader.DownloadTask;
import com.cj.subtitledownloader.TaskInfo;
import com.cj.video.downloader.bean.DownloadInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.SubTitleStatus;
import com.dalvavex.newstart.video.datamanager.Subtitle;
import com.dalvavex.utils.FileUtil2;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.StorageUtil;
import com.dalvavex.utils.thread.BackgroundExecutorHolder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SubtitleDownloadManager implements DownloadListener {

    private static final String SUBTITLE_TAG = "gn";
    
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile SubtitleDownloadManager INSTANCE;

    private static final String SUBTITLE_DIR = "/download/subtitle/";

    private static final String VIDEO_SUBTITLE_DIR = "/download/video/subtitle/";

    /**
     * 缓存过期时间，分享字幕1天
     */
    private static final long CACHE_EXPIRE_MS = 24 * 60 * 60 * 1000;

    /**
     * Maps a task id to the item and subtitle it downloads. Entries are added only when
     * downloadSingleSubtitle creates a new task, so tasks that already existed in DownloadManager
     * never reach listeners through this map.
     */
    private final Map<Integer, SubtitleSelection> pendingTasks;

    /**
     * The notify methods also lock this set while iterating, because the synchronized wrapper does
     * not guard iteration.
     */
    private final Set<SubtitleListener> listeners;

    /**
     * 注册字幕下载
     */
    public void register() {
        // Until this runs, onStateChanged is not called and no listener hears about finished
        // downloads.
        DownloadManager.getInstance().addListener(this);
    }

    /**
     * 反注册字幕下载
     */
    public void unregister() {
        DownloadManager.getInstance().removeListener(this);
    }

    /**
     * 添加监听器
     */
    public void addListener(SubtitleListener listener) {
        // Null listeners are ignored, and adding the same listener twice keeps one entry because
        // this is a set.
        if (listener == null) {
            return;
        }
        synchronized(listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 移除监听器
     */
    public void removeListener(SubtitleListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * 使用单例获取视频字幕
     */
    public static SubtitleDownloadManager getInstance() {
        if(INSTANCE == null) {
            synchronized (SubtitleDownloadManager.class) {
                if(INSTANCE == null) {
                    INSTANCE = new SubtitleDownloadManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 构造方法初始化正在下载的任务与监听器
     */
    private SubtitleDownloadManager() {
        pendingTasks = new ConcurrentHashMap<Integer, SubtitleSelection>();
        listeners = Collections.synchronizedSet(new HashSet<SubtitleListener>());
        // 初始化完成后清空过期文件
        cleanOldCache();
    }

    /**
     * 根据videoId获取该视频的字幕文件路径
     * 文件以字幕类型命名，文件后缀由字幕格式决定
     */
    public String getSubtitlePath(String videoId, Subtitle subtitle,
            boolean isShareCache) {
        // 拼接字幕路径
        if(TextUtils.isEmpty(videoId) || subtitle == null) {
            return null;
        }
        File dir = getSubtitleDir(videoId, isShareCache);
        // Null means there is no SD path or the folder could not be created.
        if(dir == null) {
            return null;
        }
        StringBuilder path = new StringBuilder();
        path.append(dir.getAbsolutePath());
        path.append("/");
        // Example: type "ch", isDefault true and format "srt" give <dir>/ch_auto.srt. With
        // isDefault false the same subtitle gives <dir>/ch.srt, so default and regular files of
        // one type do not collide.
        path.append(subtitle.type);
        if(subtitle.isDefault) {
            path.append("_");
            path.append("auto");
        }
        path.append(".").append(subtitle.format);
        return path.toString();
    }

    /**
     * 模糊查找字幕文件
     */
    public String findSubtitleFile(final String videoId, final String name, final Subtitle subtitle) {
        if(TextUtils.isEmpty(videoId)) {
            return null;
        }
        // Only the per-video folder is searched, never the shared cache.
        final File dir = getSubtitleDir(videoId, false);
        if(dir != null && dir.exists()) {
            // Matching is by substring, so type "ch" accepts any file name that contains "ch".
            // When subtitle is given, name is ignored. The first entry in listFiles order wins,
            // and File.listFiles does not sort.
            final File[] srtFiles = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String fileName) {
                    if(subtitle != null) {
                        return fileName.contains(subtitle.type);
                    } else {
                        return fileName.contains(name);
                    }
                }
            });
            if(srtFiles != null && srtFiles.length != 0) {
                if(srtFiles[0] != null) {
                    return srtFiles[0].getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * 根据视频id获取字幕文件目录
     */
    public File getSubtitleDir(String videoId, boolean isShareCache) {
        String sdCard = StorageUtil.getSdCardPath();
        if(TextUtils.isEmpty(sdCard)) {
            return null;
        }
        // Example: video "v1" with isShareCache false gives <sdcard>/download/video/subtitle/v1,
        // and with true gives <sdcard>/download/subtitle/v1. The folder exists on return, so even
        // read-only callers such as hasSubtitleFiles create it.
        File srtPath = new File(sdCard, (isShareCache ? SUBTITLE_DIR : VIDEO_SUBTITLE_DIR)
                + videoId);
        // 该视频下不存在字幕则创建
        if(!srtPath.exists()) {
            if (!srtPath.mkdirs()) {
                return null;
            }
        }
        return srtPath;
    }

    /**
     * 判断指定视频id是否有字幕文件
     */
    public boolean hasSubtitleFiles(String videoId) {
        if(TextUtils.isEmpty(videoId)) {
            return false;
        }
        File dir = SubtitleDownloadManager.getInstance()
                .getSubtitleDir(videoId, false);
        if(dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            // Any entry counts, whatever its name.
            return files != null && files.length != 0;
        }
        return false;
    }

    /**
     * 开始下载指定字幕
     */
    public SubTitleStatus startSubtitleDownload(PlaylistItem item, Subtitle subtitle) {
        // Single downloads always use the shared cache path.
        return requestSubtitle(item, subtitle, true, false);
    }

    /**
     * 下载视频的全部字幕
     */
    public SubTitleStatus startAllSubtitleDownloads(final PlaylistItem item,
            final boolean shared) {
        return requestSubtitle(item, null, shared, true);
    }

    public SubTitleStatus requestSubtitle(final PlaylistItem item, final Subtitle subtitle,
            final boolean shared, final boolean downloadAll) {
        // A null subtitle is treated as download-all. With an empty subtitle list the loop never
        // runs and the result is DOWNLOAD_SUCCESS, whereas downloadSubtitleList reports
        // DOWNLOAD_ING for an empty list.
        if(downloadAll || subtitle == null) {
            boolean allSubtitleDownloaded = true;
            Subtitle sub;
            for(int i = 0; i < item.getPlaylistSubtitles().size(); i++) {
                sub = item.getPlaylistSubtitles().get(i);
                SubTitleStatus status = downloadSingleSubtitle(item, sub, shared);
                if(status != SubTitleStatus.DOWNLOAD_SUCCESS) {
                    allSubtitleDownloaded = false;
                }
            }
            return allSubtitleDownloaded ?
                    SubTitleStatus.DOWNLOAD_SUCCESS : SubTitleStatus.DOWNLOAD_ING;
        } else {
            // Only this single-subtitle path checks cdnUrl. The download-all loop above passes
            // every subtitle on as it is.
            if(TextUtils.isEmpty(subtitle.cdnUrl)) {
                return SubTitleStatus.NO;
            } else {
                return downloadSingleSubtitle(item, subtitle, shared);
            }
        }
    }

    /**
     * 下载字幕列表
     */
    public SubTitleStatus downloadSubtitleList(PlaylistItem item, List<Subtitle> subtitleList,
            boolean cache) {
        if(subtitleList == null || subtitleList.size() == 0) {
            return SubTitleStatus.DOWNLOAD_ING;
        }
        // Example: three subtitles with one still downloading give DOWNLOAD_ING. Only when all
        // three return DOWNLOAD_SUCCESS is DOWNLOAD_SUCCESS returned.
        boolean allSubtitleDownloaded = true;
        for(Subtitle subtitle : subtitleList) {
            SubTitleStatus status = downloadSingleSubtitle(item, subtitle, cache);
            if(status != SubTitleStatus.DOWNLOAD_SUCCESS) {
                allSubtitleDownloaded = false;
            }
        }
        return allSubtitleDownloaded ? SubTitleStatus.DOWNLOAD_SUCCESS : SubTitleStatus.DOWNLOAD_ING;
    }

    public boolean isSubtitleDownloaded(String videoId, Subtitle subtitle, boolean shared) {

        // The request is filled just as downloadSingleSubtitle fills it (url, savePath and name as
        // savePath), so findTaskId gets the same request that method used. A different shared flag
        // gives a different path and so a different request. The subtitle must not be null.
        final DownloadRequest request4find = new DownloadRequest();
        request4find.url = subtitle.cdnUrl;
        request4find.savePath = getSubtitlePath(videoId, subtitle, shared);
        request4find.name = request4find.savePath;
        int taskID = DownloadManager.getInstance().findTaskId(request4find);
        // A task id of 0 is treated as no task. A found task counts only when its local file
        // exists and its state is 4.
        if(taskID != 0) {
            DownloadTask task = DownloadManager.getInstance().getTask(taskID);
            // 判断字幕文件存在且任务已完成
            if(FileUtil2.exists(task.getLocalPath())
                    && task.getState() == 4) {
                return true;
            }
        }
        return false;
    }

    private SubTitleStatus downloadSingleSubtitle(PlaylistItem item, Subtitle subtitle,
            boolean shared) {
        final DownloadRequest request = new DownloadRequest();
        request.url = subtitle.cdnUrl;
        if(shared) {
            request.savePath = getSubtitlePath(item.getVideoId(), subtitle, true);
        } else {
            request.savePath = getSubtitlePath(item.getVideoId(), subtitle, false);
        }
        // 如果字幕路径不存在，返回下载失败
        if(TextUtils.isEmpty(request.savePath)) {
            // A null path means getSubtitleDir failed, so no task is created.
            return SubTitleStatus.DOWNLOAD_FAIL;
        }
        request.name = request.savePath;
        // 先判断是否下载过
        int taskID = DownloadManager.getInstance().findTaskId(request);
        if(taskID == 0) {
            // 字幕没有下载过，启动字幕下载
            taskID = DownloadManager.getInstance().createTaskWithFactory(
                    request,
                    new DownloadManager.TaskFactory() {
                        @Override
                        public DownloadTask create(int taskID,
                                                   DownloadRequest request, DownloadListener listener) {
                            return new DownloadTask(taskID,
                                    request, listener);
                        }
                    });
            LogUtils.debug(SUBTITLE_TAG, "add taskID to map " + taskID + " url " + subtitle.cdnUrl);
            SubtitleSelection selection = new SubtitleSelection(item, subtitle, !shared);
            // The selection is stored before startTask, so a state change that arrives during or
            // right after the start can already find it.
            pendingTasks.put(taskID, selection);
            DownloadManager.getInstance().startTask(taskID);
        } else {
            // 任务已存在 情况1、 任务进行中，情况2、 任务已经完成，
            LogUtils.debug(SUBTITLE_TAG, "add taskID exist " + taskID + " url " + subtitle.cdnUrl);
            DownloadTask task = DownloadManager.getInstance().getTask(taskID);
            // For an existing task with its file present, state 4 gives DOWNLOAD_SUCCESS and state
            // 1 gives DOWNLOAD_ING. Any other state, or a missing file, falls through to resume
            // and reports DOWNLOAD_ING.
            if(FileUtil2.exists(task.getLocalPath())) {
                if(task.getState() == 4) {
                    return SubTitleStatus.DOWNLOAD_SUCCESS;
                } else if(task.getState() == 1) {
                    return SubTitleStatus.DOWNLOAD_ING;
                }
            }
            // 恢复任务
            task.resume();
        }
        return SubTitleStatus.DOWNLOAD_ING;
    }

    @Override
    public void onStateChanged(int taskId, int state) {
        // Only states 4 and 3 are handled, and only for tasks in pendingTasks. Listeners are
        // skipped when the selection's selected flag is set.
        switch (state) {
            case 4:
                LogUtils.info(SUBTITLE_TAG, "downloadSuccess " + taskId);
                if(pendingTasks.containsKey(taskId)) {
                    SubtitleSelection selection = pendingTasks.get(taskId);
                    if(!selection.selected) {
                        notifyDownloadSuccess(selection.video, selection.subtitle.type);
                    }
                }
                break;
            case 3:
                if(pendingTasks.containsKey(taskId)) {
                    SubtitleSelection selection = pendingTasks.get(taskId);
                    if(!selection.selected) {
                        notifyDownloadFailed(selection.video, selection.subtitle.type);
                    }
                    checkTaskInfo(selection.getVideoId(), taskId);
                }
                break;
        }
    }

    @Override
    public void onProgress(int taskId, long total, long current) {

    }

    /**
     * 获取下载任务信息
     */
    private void checkTaskInfo(String videoId, int taskID) {
        if(TextUtils.isEmpty(videoId)) {
            return;
        }
        TaskInfo info = DownloadManager.getInstance().getInfo(taskID);
        if(info != null) {
            String errMsg = info.errorMessage;
        }
    }

    private void notifyDownloadSuccess(PlaylistItem video, String type) {
        // Listeners run on the thread that called onStateChanged while this lock is held. A
        // listener must not add or remove listeners inside its callback, because the set is being
        // iterated.
        synchronized (listeners) {
            for(SubtitleListener listener : listeners) {
                listener.onSubtitleDownloaded(video, type);
            }
        }
    }

    private void notifyDownloadFailed(PlaylistItem video, String type) {
        synchronized (listeners) {
            for(SubtitleListener listener : listeners) {
                listener.onSubtitleDownloadFailed(video, type);
            }
        }
    }

    /**
     * 过了缓存时间删除文件
     */
    private void cleanOldCache() {
        // Runs on the background executor, so the constructor returns before any file work. Only
        // direct children of the shared folder are checked, each by its own lastModified. Example:
        // a video folder last changed 25 hours ago is deleted, and one changed 23 hours ago stays.
        // Folders under VIDEO_SUBTITLE_DIR are never touched here.
        BackgroundExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String sdCard = StorageUtil.getSdCardPath();
                if (TextUtils.isEmpty(sdCard)) {
                    return;
                }
                File subtitlePath = new File(sdCard, SUBTITLE_DIR);
                if(subtitlePath.exists() && subtitlePath.isDirectory()) {
                    // 遍历删除
                    long nowTime = System.currentTimeMillis();
                    File[] subtitles = subtitlePath.listFiles();
                    if(subtitles != null) {
                        for (int i = 0; i < subtitles.length; i++) {
                            if(subtitles[i] != null && subtitles[i].exists()) {
                                long lastModified = subtitles[i].lastModified();
                                if(nowTime - lastModified >= CACHE_EXPIRE_MS) {
                                    // Errors are swallowed so that one failing entry does not stop
                                    // the rest.
                                    try {
                                        FileUtil2.deletePath(subtitles[i].getAbsolutePath());
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 判断是否需要删除字幕
     *
     * 查找库中数据，如果没有该视频的下载记录，则删除该视频的字幕目录
     */
    public void removeSubtitleIfUnused(final DownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.videoId)) {
            return;
        }
        // The folder is deleted when no record shares this videoId. A null list from a successful
        // query also leads to deletion; a failed query deletes nothing.
        DownloadRepository.getInstance().queryWhere("download_insert_time desc",
                new DownloadApi.ResultCallback<DownloadInfo>() {
                    @Override
                    public void onResult(boolean succuess, List<DownloadInfo> list) {
                        if (!succuess) {
                            return;
                        }
                        if (list == null || list.size() == 0) {
                            deleteSubtitleDir(info.videoId);
                        } else {
                            int size = 0;
                            // Null records are skipped. The count is the number of records that
                            // share this videoId.
                            for (DownloadInfo dl : list) {
                                if (dl == null) {
                                    continue;
                                }
                                String exitedVideoId = dl.videoId;
                                if (TextUtils.equals(exitedVideoId, info.videoId)) {
                                    size = size + 1;
                                }
                            }
                            if (size <= 0) {
                                deleteSubtitleDir(info.videoId);
                            }
                        }
                    }
                });
    }

    private void deleteSubtitleDir(String videoId) {
        // getSubtitleDir recreates the folder if it is absent, so a missing folder is created and
        // then deleted. Null means there is no SD path.
        File dir = getSubtitleDir(videoId, false);
        if(dir == null) {
            return;
        }
        FileUtil2.deletePath(dir.getAbsolutePath());
    }

    public void removeUnusedSubtitles(final List<DownloadInfo> tasks) {
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        // Each non-null entry makes its own repository query and decides on its own folder.
        for (DownloadInfo info : tasks) {
            if (info == null) {
                continue;
            }
            removeSubtitleIfUnused(info);
        }
    }
}
