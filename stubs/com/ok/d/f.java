// Stand-in: OkDownload 1.0.7's DownloadTask (com.liulishuo.okdownload.DownloadTask) under the obfuscated
// name the callers use. Each f wraps one real task and hands every call on to it.
package com.ok.d;

import com.liulishuo.okdownload.DownloadTask;

import java.io.File;
import java.util.List;
import java.util.Map;

public class f {
    /** Tag key under which the real task keeps its wrapper, so callbacks get back the same f. */
    private static final int WRAPPER_TAG = f.class.getName().hashCode();

    private final DownloadTask task;

    private f(DownloadTask task) {
        this.task = task;
        task.addTag(WRAPPER_TAG, this);
    }

    /** The wrapper of a task that okdownload reports on. */
    public static f of(DownloadTask task) {
        Object wrapper = task.getTag(WRAPPER_TAG);
        return wrapper instanceof f ? (f) wrapper : new f(task);
    }

    public DownloadTask toOkDownload() {
        return task;
    }

    /** enqueue: starts the download, reporting to the listener. */
    public void a(c_2 listener) {
        task.enqueue(listener.toOkDownloadListener());
    }

    /** cancel */
    public void B() {
        task.cancel();
    }

    /** getId */
    public int d() {
        return task.getId();
    }

    /** getUrl */
    public String j() {
        return task.getUrl();
    }

    /** getFile */
    public File n() {
        return task.getFile();
    }

    /** addTag */
    public f a(int key, Object value) {
        task.addTag(key, value);
        return this;
    }

    /** getTag */
    public Object b(int key) {
        return task.getTag(key);
    }

    @Override
    public String toString() {
        return task.toString();
    }

    /** DownloadTask.Builder */
    public static class a {
        private final DownloadTask.Builder builder;

        public a(String url, File parentDir) {
            builder = new DownloadTask.Builder(url, parentDir);
        }

        /** setFilename */
        public a a(String filename) {
            builder.setFilename(filename);
            return this;
        }

        /** setMinIntervalMillisCallbackProcess */
        public a b(int millis) {
            builder.setMinIntervalMillisCallbackProcess(millis);
            return this;
        }

        /** setPassIfAlreadyCompleted */
        public a c(boolean passIfAlreadyCompleted) {
            builder.setPassIfAlreadyCompleted(passIfAlreadyCompleted);
            return this;
        }

        /** setConnectionCount */
        public a a(int connectionCount) {
            builder.setConnectionCount(connectionCount);
            return this;
        }

        /** setPreAllocateLength */
        public a a(boolean preAllocateLength) {
            builder.setPreAllocateLength(preAllocateLength);
            return this;
        }

        /** setPriority */
        public a c(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** setHeaderMapFields */
        public a a(Map<String, List<String>> headers) {
            builder.setHeaderMapFields(headers);
            return this;
        }

        /** build */
        public f a() {
            return new f(builder.build());
        }
    }
}
