package com.raltezo.subtitle;

import java.util.List;

import app.video.Subtitle;
import app.video.TaskExecutors;

/**
 * Subtitle Callback task
 */

public class SubtitleCallbackTask implements Runnable {

    /**
     * One instance is reused for every dispatch.
     */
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
     * The arguments are stored in fields before the task is posted. A second dispatch before run()
     * therefore replaces them, and the listener sees only the latest pair.
     */
    public void dispatch(Subtitle currentSubtitle, List<Subtitle> subtitles) {
        this.currentSubtitle = currentSubtitle;
        this.subtitles = subtitles;
        TaskExecutors.callbackExecutor().execute(this);
    }
}
