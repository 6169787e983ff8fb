/*
 * Mutable snapshot of a task's status, file path and file name, as returned by getTaskInfo.
 */
package app.video;

/**
 * 下载任务信息
 */

public class TaskInfo {
    public int status;
    public String filePath;
    public String fileName;
}
