/*
 * Callback for per-task progress and status events; the constants are the states that task
 * getState values are switched on.
 */
package app.video;

public interface TaskListener {
    int STATE_IDLE = 0;
    int STATE_WAITING = 1;
    int STATE_RUNNING = 2;
    int STATE_PAUSED = 3;
    int STATE_DONE = 4;
    int STATE_FAILED = 5;
    int STATE_CANCELED = 6;
    int STATE_UNKNOWN = 7;

    void onProgress(int taskId, long downloaded, long total);

    void onStatusChanged(int taskId, int newStatus);
}
