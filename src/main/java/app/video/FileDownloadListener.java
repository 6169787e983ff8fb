package app.video;

import com.dalvavex.video.base.network.ResponseCallback;

import java.io.File;

public interface FileDownloadListener extends ResponseCallback<File> {

    void onProgress(long currentBytes, long totalBytes, boolean isDone);

    /** The downloaded file, under the name the download task listens by. */
    default void onComplete(File file) {
    }

    @Override
    default void onResponse(File file) {
        onComplete(file);
    }

}
