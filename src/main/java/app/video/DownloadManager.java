/*
 * Contract for a registry of download tasks identified by positive int ids: callers register
 * listeners, hand in a ResponseData to get an id back, and then start, query, control or remove
 * that task by id.
 */
package app.video;

/**
 * Manages download.
 */
public interface DownloadManager {

    /**
     * 下载管理器回调
     */
    void addListener(TaskListener listener);

    void removeListener(TaskListener listener);

    /**
     * Adds and starts a task for the given url.
     */
    int addTaskByUrl(String url);

    /**
     * 获取任务id，0表失败，大于0表示成功
     */
    int addTask(ResponseData data);

    /**
     * 获取任务id，0表失败，大于0表示成功
     */
    int addTaskWithFactory(ResponseData data, DownloadManagerImpl.TaskFactory factory);

    /**
     * 创建一个任务，实际上只是创建，并不立即启动，如需启动需要手动调用startTask()
     */
    int createTask(ResponseData data);

    int createTaskWithFactory(ResponseData data, DownloadManagerImpl.TaskFactory factory);

    /**
     * 使任务进入启动状态
     */
    void startTask(int taskId);

    boolean hasTask(int id);

    int findTaskId(ResponseData data);

    TaskInfo getTaskInfo(int id);

    DownloadTask getTask(int id);

    int getTaskState(int id);

    boolean isPaused(int id);

    boolean isCompleted(int id);

    boolean removeTask(int id);

    boolean isReady(int id);

    /**
     * In DownloadManagerImpl this sets whether the task may use mobile data.
     */
    void setEnabled(int taskId, boolean enabled);

    /**
     * In DownloadManagerImpl this sets the task's progress polling and returns false for an
     * unknown id.
     */
    boolean setFlag(int id, boolean flag);

    String getFilePath(ResponseData data);

    String getDownloadDir();
}
