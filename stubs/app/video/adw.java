// Stand-in: OkDownload 1.0.7's DownloadListener3 (com.liulishuo.okdownload.core.listener.DownloadListener3)
// under its obfuscated name. The real listener sorts the task's events and hands them on to this one.
package app.video;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.ok.d.c.cause.EndCause;
import com.ok.d.c.cause.ResumeFailedCause;
import com.ok.d.c_2;
import com.ok.d.f;

import java.util.List;
import java.util.Map;

public abstract class adw implements c_2 {

    private final DownloadListener3 listener = new DownloadListener3() {
        @Override
        protected void started(DownloadTask task) {
            a(f.of(task));
        }

        @Override
        protected void completed(DownloadTask task) {
            b(f.of(task));
        }

        @Override
        protected void canceled(DownloadTask task) {
            c(f.of(task));
        }

        @Override
        protected void error(DownloadTask task, Exception e) {
            a(f.of(task), e);
        }

        @Override
        protected void warn(DownloadTask task) {
            d(f.of(task));
        }

        @Override
        public void retry(DownloadTask task, com.liulishuo.okdownload.core.cause.ResumeFailedCause cause) {
            a(f.of(task), ResumeFailedCause.of(cause));
        }

        @Override
        public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            a(f.of(task), blockCount, currentOffset, totalLength);
        }

        @Override
        public void progress(DownloadTask task, long currentOffset, long totalLength) {
            a(f.of(task), currentOffset, totalLength);
        }
    };

    @Override
    public DownloadListener toOkDownloadListener() {
        return listener;
    }

    /** started */
    protected abstract void a(f task);

    /** completed */
    protected abstract void b(f task);

    /** canceled */
    protected abstract void c(f task);

    /** warn */
    protected abstract void d(f task);

    /** error */
    protected abstract void a(f task, Exception e);

    /** connected */
    public abstract void a(f task, int blockCount, long currentOffset, long totalLength);

    /** progress */
    public abstract void a(f task, long currentOffset, long totalLength);

    /** retry */
    public abstract void a(f task, ResumeFailedCause cause);

    @Override
    public final void a_(f task) {
        listener.taskStart(task.toOkDownload());
    }

    @Override
    public final void a(f task, Map<String, List<String>> requestHeaderFields) {
        listener.connectTrialStart(task.toOkDownload(), requestHeaderFields);
    }

    @Override
    public final void b(f task, int responseCode, Map<String, List<String>> responseHeaderFields) {
        listener.connectTrialEnd(task.toOkDownload(), responseCode, responseHeaderFields);
    }

    @Override
    public final void a(f task, BreakpointInfo info, ResumeFailedCause cause) {
        listener.downloadFromBeginning(task.toOkDownload(), info.toOkDownload(), cause.toOkDownload());
    }

    @Override
    public final void a(f task, BreakpointInfo info) {
        listener.downloadFromBreakpoint(task.toOkDownload(), info.toOkDownload());
    }

    @Override
    public final void a(f task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
        listener.connectStart(task.toOkDownload(), blockIndex, requestHeaderFields);
    }

    @Override
    public final void a(f task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
        listener.connectEnd(task.toOkDownload(), blockIndex, responseCode, responseHeaderFields);
    }

    @Override
    public final void a(f task, int blockIndex, long contentLength) {
        listener.fetchStart(task.toOkDownload(), blockIndex, contentLength);
    }

    @Override
    public final void b(f task, int blockIndex, long increaseBytes) {
        listener.fetchProgress(task.toOkDownload(), blockIndex, increaseBytes);
    }

    @Override
    public final void c(f task, int blockIndex, long contentLength) {
        listener.fetchEnd(task.toOkDownload(), blockIndex, contentLength);
    }

    @Override
    public final void a(f task, EndCause cause, Exception realCause) {
        listener.taskEnd(task.toOkDownload(), cause.toOkDownload(), realCause);
    }
}
