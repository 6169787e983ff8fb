package com.raltezo.subtitle;

import java.util.List;

import app.video.Subtitle;
import app.video.TaskExecutors;

/**
 * Subtitle Callback task
 */

public class SubtitleCallbackTask implements Runnable {

    private final SubtitleController.OnSubtitleChangeListener listener;
    private Subtitle currentSubtitle;
    private List<Subtitle> subtitles;

    public SubtitleCallbackTask(SubtitleController.OnSubtitleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onSubtitleChanged(currentSubtitle, subtitles);
        }
    }

    /**
     * Each dispatch posts its own task holding the pair it was given, so a second dispatch before
     * run() does not replace the first one's pair.
     */
    public void dispatch(Subtitle currentSubtitle, List<Subtitle> subtitles) {
        SubtitleCallbackTask task = new SubtitleCallbackTask(listener);
        task.currentSubtitle = currentSubtitle;
        task.subtitles = subtitles;
        TaskExecutors.callbackExecutor().execute(task);
    }
}
