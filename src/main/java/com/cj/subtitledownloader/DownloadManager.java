/*
 * Keeps a process-wide registry of download tasks keyed by integer ids and routes control calls to
 * them. Each create or start method validates the request and first looks for a stored task whose
 * request matches, reviving it through resumeExisting. Only when none matches does it assign a new
 * id, build a DownloadTask (or a factory-built one) and store it; the start variants also start
 * it. All tasks report through one shared ListenerDispatcher, so listeners added here hear every
 * task. Network changes from NetworkMonitor are passed on to every stored task.
 */
package com.cj.subtitledownloader;

import android.text.TextUtils;

import com.dalvavex.net.NetworkMonitor;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager implements NetworkMonitor.NetworkStatusListener {

    /**
     * Lets callers supply a DownloadTask subclass; it receives the id already chosen and the
     * shared dispatcher as its listener.
     */
    public interface TaskFactory {
        DownloadTask create(int taskId, DownloadRequest req, DownloadListener listener);
    }

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Starts at 1 so that 0 can mean "no task" in every int-returning method here.
     */
    private final AtomicInteger idGenerator = new AtomicInteger(1);

    /**
     * Handed to each task as its listener, so one registration here receives events from all
     * tasks.
     */
    private final ListenerDispatcher listeners = new ListenerDispatcher();

    private final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers with NetworkMonitor, so every instance, including INSTANCE, receives
     * onNetworkStatusChanged.
     */
    public DownloadManager() {
        NetworkMonitor.getInstance().addObserver(this);
    }

    public void addListener(DownloadListener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * The request has no savePath, so the new task's startDownload returns early and the task
     * stays in STATE_IDLE.
     */
    public int startByUrl(String url) {
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        return startTask(request);
    }

    /**
     * Returns 0 for a null request or an empty url; otherwise returns the id of a revived matching
     * task, or of a new task that is started at once.
     */
    public int startTask(DownloadRequest request) {
        if (request == null || TextUtils.isEmpty(request.url)) {
            return 0;
        }

        int existId = resumeExisting(request);
        if (existId > 0) {
            return existId;
        }

        // An empty name is filled with the url, so later name matching also catches requests that
        // give only the same url.
        if (TextUtils.isEmpty(request.name)) {
            request.name = request.url;
        }

        int id = idGenerator.getAndIncrement();
        DownloadTask task = new DownloadTask(id, request, listeners);
        tasks.put(id, task);
        task.start();

        return id;
    }

    /**
     * Same flow as startTask; a null factory falls back to a plain DownloadTask.
     */
    public int startTaskWithFactory(DownloadRequest request, TaskFactory factory) {
        if (request == null || TextUtils.isEmpty(request.url)) {
            return 0;
        }

        int existId = resumeExisting(request);
        if (existId > 0) {
            return existId;
        }

        if (TextUtils.isEmpty(request.name)) {
            request.name = request.url;
        }

        int id = idGenerator.getAndIncrement();
        DownloadTask task;
        if (factory != null) {
            task = factory.create(id, request, listeners);
        } else {
            task = new DownloadTask(id, request, listeners);
        }
        tasks.put(id, task);
        task.start();

        return id;
    }

    /**
     * Same lookup and registration as startTask, but a new task is not started and stays in
     * STATE_IDLE until startTask(int) is called. A matching existing task is still revived by
     * resumeExisting.
     */
    public int createTask(DownloadRequest request) {
        if (request == null || TextUtils.isEmpty(request.url)) {
            return 0;
        }

        int existId = resumeExisting(request);
        if (existId > 0) {
            return existId;
        }

        if (TextUtils.isEmpty(request.name)) {
            request.name = request.url;
        }

        int id = idGenerator.getAndIncrement();
        DownloadTask task = new DownloadTask(id, request, listeners);
        tasks.put(id, task);

        return id;
    }

    public int createTaskWithFactory(DownloadRequest request, TaskFactory factory) {
        if (request == null || TextUtils.isEmpty(request.url)) {
            return 0;
        }

        int existId = resumeExisting(request);
        if (existId > 0) {
            return existId;
        }

        if (TextUtils.isEmpty(request.name)) {
            request.name = request.url;
        }

        int id = idGenerator.getAndIncrement();
        DownloadTask task;
        if (factory != null) {
            task = factory.create(id, request, listeners);
        } else {
            task = new DownloadTask(id, request, listeners);
        }
        tasks.put(id, task);

        return id;
    }

    /**
     * Calls start, which builds and enqueues a fresh okdownload task; unknown ids are ignored.
     */
    public void startTask(int taskId) {
        DownloadTask task = findTask(taskId);
        if (task != null) {
            task.start();
        }
    }

    /**
     * Linear scan using DownloadTask.matches. It returns the first matching id in the map's
     * unspecified iteration order, or 0 when none matches.
     */
    public int findTaskId(DownloadRequest req) {
        for (Integer id : tasks.keySet()) {
            if (id == null) {
                continue;
            }

            DownloadTask task = tasks.get(id);
            if (task == null) {
                continue;
            }

            if (task.matches(req)) {
                return id;
            }
        }

        return 0;
    }

    public TaskInfo getInfo(int taskId) {
        DownloadTask task = findTask(taskId);
        if (task == null) {
            return null;
        }

        return task.getInfo();
    }


    public boolean exists(int taskId) {
        return (findTask(taskId) != null);
    }

    /**
     * A missing task returns 0, the same value as STATE_IDLE, so use exists to tell the two apart.
     */
    public int getState(int taskId) {
        DownloadTask task = findTask(taskId);
        if (task == null) {
            return 0;
        } else {
            return task.getState();
        }
    }

    /**
     * Returns false only for unknown ids, because DownloadTask.pause always returns true.
     */
    public boolean pauseTask(int taskId) {
        DownloadTask task = findTask(taskId);
        if (task == null) {
            return false;
        } else {
            return task.pause();
        }
    }

    public boolean resumeTask(int taskId) {
        DownloadTask task = findTask(taskId);
        if (task == null) {
            return false;
        } else {
            return task.resume();
        }
    }

    /**
     * Pauses the task, so listeners receive STATE_PAUSED, then drops it from the map. Later calls
     * with this id behave as for an unknown task.
     */
    public boolean cancelTask(int taskId) {
        Integer targetId = null;
        DownloadTask task = null;
        Set<Integer> keys = tasks.keySet();
        for (Integer id : keys) {
            if (id == null) {
                continue;
            }

            if (id == taskId) {
                targetId = id;
                task = tasks.get(targetId);
                break;
            }
        }

        if (task == null) {
            return false;
        } else {
            task.pause();
            tasks.remove(targetId);
            return true;
        }
    }

    /**
     * Compares each key with the int id by unboxing and returns the stored task, or null.
     */
    private DownloadTask findTask(int taskId) {
        Set<Integer> keys = tasks.keySet();
        for (Integer id : keys) {
            if (id == null) {
                continue;
            }

            if (id == taskId) {
                return tasks.get(id);
            }
        }

        return null;
    }

    public DownloadTask getTask(int taskId) {
        return findTask(taskId);
    }

    /**
     * Each task decides for itself: a disconnect pauses downloading tasks, and a reconnect resumes
     * paused tasks and failed tasks that are waiting to retry.
     */
    @Override
    public void onNetworkStatusChanged(boolean connected) {
        Collection<DownloadTask> tasks = this.tasks.values();
        for (DownloadTask task : tasks) {
            if (task == null) {
                continue;
            }

            task.onNetworkChanged(connected);
        }
    }

    /**
     * Revives the task that matches this request instead of adding a duplicate, and returns its
     * id, or 0 when none matches. The new request's fields, such as savePath or headers, are not
     * copied onto the old task.
     */
    protected int resumeExisting(DownloadRequest request) {
        int oldTaskId = findTaskId(request);
        if (oldTaskId <= 0) {
            return 0;
        }

        DownloadTask oldTask = findTask(oldTaskId);
        if (oldTask == null) {
            return 0;
        }

        int state = oldTask.getState();
        // Downloading and completed tasks are left alone, paused and failed tasks resume, and idle
        // or unknown states start. For example, a task made by createTask (state 0) starts when
        // the same url is passed to startTask.
        switch (state) {
            case DownloadListener.STATE_DOWNLOADING:
                break;

            case DownloadListener.STATE_PAUSED:
                oldTask.resume();
                break;

            case DownloadListener.STATE_COMPLETED:
                break;

            case DownloadListener.STATE_FAILED:
                oldTask.resume();
                break;

            case DownloadListener.STATE_IDLE:
            default:
                oldTask.start();
                break;
        }

        return oldTaskId;
    }
}
