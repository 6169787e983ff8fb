package app.video;

import com.dalvavex.video.base.network.ResponseCallback;

import java.io.File;

public interface FileDownloadListener extends ResponseCallback<File> {

    void onProgress(long currentBytes, long totalBytes, boolean isDone);

}
