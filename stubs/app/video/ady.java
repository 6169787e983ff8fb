// Stand-in: OkDownload 1.0.7's DownloadListener4WithSpeed
// (com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed) under its obfuscated name. The
// real listener does the block and speed bookkeeping and hands its callbacks on to this one.
package app.video;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.ok.d.c.cause.EndCause;
import com.ok.d.c.cause.ResumeFailedCause;
import com.ok.d.c_2;
import com.ok.d.f;
import com.ok.d.h;

import java.util.List;
import java.util.Map;

public abstract class ady implements c_2 {

    private final DownloadListener4WithSpeed listener = new DownloadListener4WithSpeed() {
        @Override
        public void taskStart(DownloadTask task) {
            a_(f.of(task));
        }

        @Override
        public void connectTrialStart(DownloadTask task, Map<String, List<String>> requestHeaderFields) {
            super.connectTrialStart(task, requestHeaderFields);
            a(f.of(task), requestHeaderFields);
        }

        @Override
        public void connectTrialEnd(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {
            super.connectTrialEnd(task, responseCode, responseHeaderFields);
            b(f.of(task), responseCode, responseHeaderFields);
        }

        @Override
        public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            a(f.of(task), blockIndex, requestHeaderFields);
        }

        @Override
        public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
            a(f.of(task), blockIndex, responseCode, responseHeaderFields);
        }

        @Override
        public void fetchStart(DownloadTask task, int blockIndex, long contentLength) {
            super.fetchStart(task, blockIndex, contentLength);
            a(f.of(task), blockIndex, contentLength);
        }

        @Override
        public void fetchEnd(DownloadTask task, int blockIndex, long contentLength) {
            super.fetchEnd(task, blockIndex, contentLength);
            c(f.of(task), blockIndex, contentLength);
        }

        @Override
        public void infoReady(DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info,
                              boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            a(f.of(task), new acl(info), fromBreakpoint, new aec.b(model));
        }

        @Override
        public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {
            a(f.of(task), blockIndex, currentBlockOffset, new h(blockSpeed));
        }

        @Override
        public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
            a(f.of(task), currentOffset, new h(taskSpeed));
        }

        @Override
        public void blockEnd(DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo info,
                             SpeedCalculator blockSpeed) {
            a(f.of(task), blockIndex, new acj(info), new h(blockSpeed));
        }

        @Override
        public void taskEnd(DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause, Exception realCause,
                            SpeedCalculator taskSpeed) {
            a(f.of(task), EndCause.of(cause), realCause, new h(taskSpeed));
        }
    };

    @Override
    public DownloadListener toOkDownloadListener() {
        return listener;
    }

    /** infoReady */
    public abstract void a(f task, acl info, boolean fromBreakpoint, aec.b model);

    /** progressBlock */
    public abstract void a(f task, int blockIndex, long currentBlockOffset, h blockSpeed);

    /** progress */
    public abstract void a(f task, long currentOffset, h taskSpeed);

    /** blockEnd */
    public abstract void a(f task, int blockIndex, acj info, h blockSpeed);

    /** taskEnd, with the task's speed */
    public abstract void a(f task, EndCause cause, Exception realCause, h taskSpeed);

    @Override
    public void a(f task, Map<String, List<String>> requestHeaderFields) {
    }

    @Override
    public void b(f task, int responseCode, Map<String, List<String>> responseHeaderFields) {
    }

    @Override
    public void a(f task, int blockIndex, long contentLength) {
    }

    @Override
    public void c(f task, int blockIndex, long contentLength) {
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
    public final void b(f task, int blockIndex, long increaseBytes) {
        listener.fetchProgress(task.toOkDownload(), blockIndex, increaseBytes);
    }

    @Override
    public final void a(f task, EndCause cause, Exception realCause) {
        listener.taskEnd(task.toOkDownload(), cause.toOkDownload(), realCause);
    }
}
