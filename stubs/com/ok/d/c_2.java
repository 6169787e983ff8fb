// Stand-in: OkDownload 1.0.7's DownloadListener (com.liulishuo.okdownload.DownloadListener) under the
// obfuscated name the callers use, with the tasks, infos and causes in their stand-in types.
package com.ok.d;

import com.liulishuo.okdownload.DownloadListener;
import com.ok.d.c.cause.EndCause;
import com.ok.d.c.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

import app.video.BreakpointInfo;

public interface c_2 {
    /** taskStart */
    void a_(f task);

    /** connectTrialStart */
    void a(f task, Map<String, List<String>> requestHeaderFields);

    /** connectTrialEnd */
    void b(f task, int responseCode, Map<String, List<String>> responseHeaderFields);

    /** downloadFromBeginning */
    void a(f task, BreakpointInfo info, ResumeFailedCause cause);

    /** downloadFromBreakpoint */
    void a(f task, BreakpointInfo info);

    /** connectStart */
    void a(f task, int blockIndex, Map<String, List<String>> requestHeaderFields);

    /** connectEnd */
    void a(f task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields);

    /** fetchStart */
    void a(f task, int blockIndex, long contentLength);

    /** fetchProgress */
    void b(f task, int blockIndex, long increaseBytes);

    /** fetchEnd */
    void c(f task, int blockIndex, long contentLength);

    /** taskEnd */
    void a(f task, EndCause cause, Exception realCause);

    /** The okdownload listener that reports to this one. */
    default DownloadListener toOkDownloadListener() {
        return new ListenerBridge(this);
    }
}
