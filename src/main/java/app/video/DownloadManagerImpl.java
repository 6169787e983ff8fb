/*
 * Keeps one process-wide map of DownloadTask objects, keyed by ids from a counter that starts at
 * 1, and passes each network status change on to every stored task. Each add or create call first
 * rejects null data or an empty title with 0. It then lets resumeExisting reuse a matching task
 * and return that task's id. Otherwise the url defaults to the title, and a task is built with the
 * shared TaskListenerSet, through a TaskFactory when one is given. The task is stored, and only
 * the add variants restart it. Lookups by id return 0, false or null for an unknown id.
 */
package app.video;

import android.text.TextUtils;

import com.dalvavex.net.NetworkMonitor;
import com.dalvavex.utils.thread.BackgroundExecutors;
import com.dalvavex.utils.thread.ThreadUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Download manager entry.
 */
public class DownloadManagerImpl implements NetworkMonitor.NetworkStatusListener, DownloadManager {

    /**
     * Singleton handed out by getInstance; constructing it registers it with NetworkMonitor, as
     * does any other instance made through the public constructor.
     */
    private static final DownloadManagerImpl INSTANCE = new DownloadManagerImpl();
    /**
     * Starts at 1 so 0 stays free as the failure id; getAndIncrement yields 1, 2, 3 and an id is
     * drawn only after validation and the duplicate check pass.
     */
    private final AtomicInteger taskIdGenerator = new AtomicInteger(1);

    /**
     * One listener set is passed to every task, so a listener added here hears events from all
     * tasks.
     */
    private final TaskListenerSet listeners = new TaskListenerSet();
    /**
     * Concurrent map so network callbacks can walk the values while tasks are added or removed on
     * other threads.
     */
    private final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Receives the already allocated id, the data with its url defaulted, and the shared listener
     * set; it must return a task, since ConcurrentHashMap rejects null values.
     */
    public interface TaskFactory {
        DownloadTask create(int taskId, ResponseData data, TaskListener listener);
    }

    public DownloadManagerImpl() {
        NetworkMonitor.getInstance().addObserver(this);
    }

    /**
     * 下载管理器回调
     */
    @Override
    public void addListener(TaskListener listener) {
        listeners.addListener(listener);
    }

    @Override
    public void removeListener(TaskListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Adds and starts a task for the given url.
     */
    @Override
    public int addTaskByUrl(String url) {
        // Only the title is filled; addTask then copies it into the empty url, so the given string
        // serves as both.
        ResponseData data = new ResponseData();
        data.title = url;
        return addTask(data);
    }

    /**
     * 获取任务id，0表失败，大于0表示成功
     */
    @Override
    public int addTask(ResponseData data) {
        if (data == null || TextUtils.isEmpty(data.title)) {
            return 0;
        }
        // Checking for a matching task first means adding the same data twice returns the first id
        // instead of creating a second task.
        int existingId = resumeExisting(data);
        if (existingId > 0) {
            // reuse the existing task
            return existingId;
        }
        if (TextUtils.isEmpty(data.url)) {
            data.url = data.title;
        }
        final int taskId = taskIdGenerator.getAndIncrement();
        final DownloadTask task = new DownloadTask(taskId, data, listeners);
        tasks.put(taskId, task);
        // The task is already in the map when restart() runs, so hasTask and getTask find the id
        // once it starts.
        task.restart();
        return taskId;
    }

    /**
     * 获取任务id，0表失败，大于0表示成功
     */
    @Override
    public int addTaskWithFactory(ResponseData data, TaskFactory factory) {
        if (data == null || TextUtils.isEmpty(data.title)) {
            return 0;
        }
        int existingId = resumeExisting(data);
        if (existingId > 0) {
            // reuse the existing task
            return existingId;
        }
        if (TextUtils.isEmpty(data.url)) {
            data.url = data.title;
        }
        final int taskId = taskIdGenerator.getAndIncrement();
        DownloadTask task = null;
        // A null factory falls back to a plain DownloadTask, exactly as addTask builds one.
        if (factory != null) {
            task = factory.create(taskId, data, listeners);
        } else {
            task = new DownloadTask(taskId, data, listeners);
        }

        tasks.put(taskId, task);
        task.restart();
        return taskId;
    }

    /**
     * 创建一个任务，实际上只是创建，并不立即启动，如需启动需要手动调用startTask()
     */
    @Override
    public int createTask(ResponseData data) {
        if (data == null || TextUtils.isEmpty(data.title)) {
            return 0;
        }
        // Although a new task is not started here, a matching existing task is still resumed or
        // restarted by resumeExisting.
        int existingId = resumeExisting(data);
        if (existingId > 0) {
            // reuse the existing task
            return existingId;
        }
        if (TextUtils.isEmpty(data.url)) {
            data.url = data.title;
        }
        final int taskId = taskIdGenerator.getAndIncrement();
        final DownloadTask task = new DownloadTask(taskId, data, listeners);
        tasks.put(taskId, task);
        return taskId;
    }

    /**
     * 创建一个任务，实际上只是创建，并不立即启动，如需启动需要手动调用startTask()
     */
    @Override
    public int createTaskWithFactory(ResponseData data, TaskFactory factory) {
        if (data == null || TextUtils.isEmpty(data.title)) {
            return 0;
        }
        int existingId = resumeExisting(data);
        if (existingId > 0) {
            // reuse the existing task
            return existingId;
        }
        if (TextUtils.isEmpty(data.url)) {
            data.url = data.title;
        }
        final int taskId = taskIdGenerator.getAndIncrement();
        DownloadTask task = null;
        if (factory != null) {
            task = factory.create(taskId, data, listeners);
        } else {
            task = new DownloadTask(taskId, data, listeners);
        }
        tasks.put(taskId, task);
        return taskId;
    }

    /**
     * 使任务进入启动状态
     */
    @Override
    public void startTask(int taskId) {
        final DownloadTask task = findTask(taskId);
        // An unknown id is ignored silently.
        if (task != null) {
            task.restart();
        }
    }

    @Override
    public int findTaskId(ResponseData data) {
        // Linear scan returning the first task whose isSameTask matches, or 0; the map's iteration
        // order is unspecified, so with several matches the returned id is not fixed.
        for (Integer it : tasks.keySet()) {
            if (it == null) {
                continue;
            }
            DownloadTask task = tasks.get(it);
            if (task != null && task.isSameTask(data)) {
                return it;
            }
        }
        return 0;
    }

    @Override
    public TaskInfo getTaskInfo(int id) {
        DownloadTask task = findTask(id);
        if (task == null) {
            return null;
        }
        return task.getSnapshot();

    }

    @Override
    public boolean hasTask(int id) {
        return findTask(id) != null;
    }

    @Override
    public int getTaskState(int id) {
        DownloadTask task = findTask(id);
        if (task == null) {
            // 0 is also STATE_IDLE, so use hasTask to tell an unknown id from an idle task.
            return 0;
        }
        return task.getState();
    }


    @Override
    public boolean isPaused(int id) {
        DownloadTask task = findTask(id);
        if (task == null) {
            return false;
        }
        // The answer is the return value of the task's start(), which this query invokes.
        return task.start();
    }

    @Override
    public boolean isCompleted(int id) {
        DownloadTask task = findTask(id);
        if (task == null) {
            return false;
        }
        // The answer is the return value of the task's resume(), which this query invokes.
        return task.resume();
    }

    @Override
    public boolean removeTask(int id) {
        DownloadTask task = null;
        Integer foundId = null;
        for (Integer it : tasks.keySet()) {
            if (it != null && it.intValue() == id) {
                task = tasks.get(it);
                foundId = it;
                break;
            }
        }
        if (task == null) {
            return false;
        }
        // start() is invoked on the task before it leaves the map; its id is never reissued
        // because the counter only grows.
        task.start();
        tasks.remove(foundId);
        return true;
    }

    @Override
    public boolean isReady(int id) {
        DownloadTask task = findTask(id);
        if (task == null) {
            return false;
        }
        // The answer is the return value of the task's cancel(), which this query invokes.
        return task.cancel();
    }

    @Override
    public void setEnabled(int taskId, boolean enabled) {
        DownloadTask task = findTask(taskId);
        if (task != null) {
            task.setAllowMobileData(enabled);
        }
    }

    @Override
    public boolean setFlag(int id, boolean flag) {
        DownloadTask task = findTask(id);
        if (task == null) {
            return false;
        }
        return task.setProgressPolling(flag);
    }

    @Override
    public String getFilePath(ResponseData data) {
        return DownloadPaths.getFilePath(data);
    }

    @Override
    public String getDownloadDir() {
        return DownloadPaths.getDownloadDir();
    }

    private DownloadTask findTask(int id) {
        // Scans the keys for an exact match, then reads that entry; returns null when the id is
        // absent.
        for (Integer it : tasks.keySet()) {
            if (it == null) {
                continue;
            }
            if (it.intValue() == id) {
                return tasks.get(id);
            }
        }
        return null;
    }

    @Override
    public DownloadTask getTask(int id) {
        return findTask(id);
    }

    @Override
    public void onNetworkStatusChanged(boolean connected) {
        // Every stored task gets the new status; the values view tolerates concurrent changes
        // without throwing.
        for (DownloadTask task : tasks.values()) {
            if (task != null) {
                task.onNetworkChanged(connected);
            }
        }
    }

    /**
     * Returns the id of a matching task, or 0, and wakes that task according to its state. Running
     * or paused tasks resume and idle ones restart. Failed or done tasks get a disk check, waiting
     * ones are left alone, and any other state restarts. The id is returned before the disk check
     * finishes.
     */
    protected int resumeExisting(ResponseData data) {
        int id = findTaskId(data);
        if (id <= 0) {
            return 0;
        }
        DownloadTask task = findTask(id);
        // The task can vanish between the two lookups; returning 0 then makes the caller create a
        // new task.
        if (task == null) {
            return 0;
        }
        int state = task.getState();
        switch (state) {
            case TaskListener.STATE_RUNNING:
            case TaskListener.STATE_PAUSED: {
                task.resume();
                break;
            }
            case TaskListener.STATE_IDLE: {
                task.restart();
                break;
            }
            case TaskListener.STATE_FAILED:
            case TaskListener.STATE_DONE: {
                // isFileComplete runs on a background executor and its result is applied through
                // ThreadUtils.post, off the executor thread. Example: a done task whose file is
                // incomplete is restarted instead of staying done.
                BackgroundExecutors.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final boolean done = task.isFileComplete();
                        ThreadUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (done) {
                                    task.setState(TaskListener.STATE_DONE);
                                } else {
                                    task.restart();
                                }
                            }
                        });
                    }
                });

                break;
            }
            case TaskListener.STATE_WAITING: {
                break;
            }
            // Covers STATE_CANCELED, STATE_UNKNOWN and any unlisted code.
            default: {
                task.restart();
            }
        }
        return id;
    }

}
