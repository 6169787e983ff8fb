/*
 * Snapshot of one task's state, save path and error message.
 */
package com.cj.subtitledownloader;

public class TaskInfo {
    // 任务状态
    public int state;
    // 任务保存路径
    public String savePath;
    // 错误信息
    public String errorMessage;
}
