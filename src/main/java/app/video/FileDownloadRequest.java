/*
 * Streams an HTTP response body into a local file and reports byte progress to a
 * FileDownloadListener. The target path must be set through updateHost before the response
 * arrives. setResumeOffset picks the mode: with offset 0 the file is recreated and written from
 * its start, and with a positive offset the data is written at that offset of the existing file.
 * Both modes throttle progress through updateProgress, which passes on only rising whole
 * percentages. They then deliver the File through notifySuccess, or an HttpError through
 * notifyFailure.
 */
package app.video;

import com.dalvavex.video.base.network.BaseRequest;
import com.dalvavex.video.base.network.HttpError;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloadRequest extends BaseRequest<File> {

    private static final String MODE = "rwd";

    /**
     * Last percent passed to notifyProgress, used to drop updates that do not raise it.
     */
    private int lastPercent = 0;
    /**
     * Bytes already on disk; a positive value switches onResponse over to resumeDownload.
     */
    private long resumeOffset = 0;
    /**
     * Same object as the base listener, kept with its download-specific type so onProgress can be
     * called.
     */
    private FileDownloadListener downloadListener;
    private String filePath;

    public FileDownloadRequest(int method, String url, Object tag, FileDownloadListener listener) {
        super(method, url, tag, listener);
        this.downloadListener = listener;
    }

    public FileDownloadRequest(String url, Object tag, FileDownloadListener listener) {
        this(0, url, tag, listener);
        this.downloadListener = listener;
    }

    /**
     * Sets the local file path that both write modes use.
     */
    public void updateHost(String filePath) {
        this.filePath = filePath;
    }

    public void setResumeOffset(long offset) {
        this.resumeOffset = offset;
        // An offset of 0 or less adds no range, so onResponse performs a full download.
        if (offset <= 0) {
            return;
        }
        addFormParam("RANGE", "bytes=" + offset + "-"); //断点续传要用到的，指示下载的区间
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Non-2xx replies fail before any file is touched.
        if (response == null || !response.isSuccessful()) {
            notifyFailure(call, new HttpError("", -500001));
            return;
        }

        if (resumeOffset > 0) {
            resumeDownload(call, response);
            return;
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            // prepareFile deletes any existing file, so a failure mid-stream leaves only the
            // partial new data.
            File file = prepareFile(filePath);
            ResponseBody body = response.body();
            is = body.byteStream();
            os = new FileOutputStream(file);
            final byte[] buffer = new byte[4096];
            int count = 0;
            int length;
            while ((length = is.read(buffer)) != -1) { //读取数据流
                os.write(buffer, 0, length);
                count += length;
                // Progress uses body.contentLength(); a length of 0 suppresses every update in
                // updateProgress.
                updateProgress(call, count, body.contentLength(), false);
            }
            os.flush();
            updateProgress(call, count, body.contentLength(), true);
            notifySuccess(call, file);
        } catch (Exception e) {
            // Any I/O or setup error becomes an HttpError with resolveCode's fallback -500002. The
            // streams are closed in finally either way.
            notifyFailure(call, new HttpError("IO错误", resolveCode(response, -500002)));
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    /**
     * Repeats the response check, so it can also be called directly.
     */
    public void resumeDownload(Call call, Response response) {
        if (response == null || !response.isSuccessful()) {
            notifyFailure(call, new HttpError("", -500001));
            return;
        }

        RandomAccessFile saveRandomAccessFile = null;
        InputStream inputStream = null;
        try {
            // Mode rwd makes each content write go synchronously to the storage device. The file
            // is opened without truncation, so the bytes before the offset stay.
            saveRandomAccessFile = new RandomAccessFile(filePath, MODE);
            //跳过已经下载的字节
            saveRandomAccessFile.seek(resumeOffset);

            ResponseBody body = response.body();
            inputStream = body.byteStream();
            byte[] buffer = new byte[4096];
            int total = 0;
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                saveRandomAccessFile.write(buffer, 0, len);
                total += len;
                // Both counts are shifted by the offset so the percentage covers the whole file.
                // With offset 1000 and a 3000-byte body, after 2000 body bytes this reports 3000
                // of 4000, or 75 percent.
                updateProgress(call, resumeOffset + total, resumeOffset + body.contentLength(), false);
            }
            updateProgress(call, resumeOffset + total, resumeOffset + body.contentLength(), true);
            notifySuccess(call, new File(filePath));
        } catch (Exception e) {
            notifyFailure(call, new HttpError("IO错误", resolveCode(response, -500002)));
        } finally {
            closeQuietly(inputStream);
            if (saveRandomAccessFile != null) {
                closeAndLog(saveRandomAccessFile);
            }
        }
    }

    /**
     * Used for the RandomAccessFile; unlike closeQuietly, it prints the IOException.
     */
    private void closeAndLog(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void updateProgress(final Call call, long current, long total, boolean isDone) {
        // Zero bytes or a zero total are skipped, which also avoids dividing by zero.
        if (current == 0 || total == 0) {
            return;
        }
        // Integer percent of the file; for example, 1536 of 4096 gives 37. A value not above
        // lastPercent is dropped unless isDone is set.
        int percent = (int) (100 * current / total);
        if (percent == 0 && lastPercent == 0) { //如果percent第一次就是0的话，让它走到下一步，让接口知道初始值
            // After this, lastPercent is 1, so later reports of 0 or 1 percent are dropped until
            // the value reaches 2 or the download is done.
            lastPercent = 1;
        } else {
            if (percent <= lastPercent && !isDone) return;
            lastPercent = percent;
        }
        notifyProgress(call, current, total, isDone);
    }

    protected void notifyProgress(final Call call, final long current, final long total, final boolean isDone) {
        if (downloadListener == null) return;

        // The listener call goes through the inherited execute and is skipped if the call was
        // canceled before the runnable ran.
        execute(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                downloadListener.onProgress(current, total, isDone);
            }
        });
    }

    protected File prepareFile(String path) {
        File file = new File(path);
        // An existing file is only deleted here; the FileOutputStream in onResponse creates it
        // again.
        if (file.exists()) {
            file.delete();
        } else {
            File folder = file.getParentFile();
            // Otherwise, missing parent folders are created and an empty file is made. Creation
            // errors are ignored and the File is returned regardless.
            if (folder.exists() || folder.mkdirs()) {
                try {
                    file.createNewFile();
                } catch (IOException ignore) {
                }
            }
        }
        return file;
    }

    /**
     * Null streams, left from a failure before opening, are skipped, and close errors are ignored.
     */
    protected void closeQuietly(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignore) {
        }
    }

}
