// Part of the OkDownload stand-in (see c_2): the real okdownload listener that hands each callback on
// to a c_2, with the task, info and causes in their stand-in types.
package com.ok.d;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

import app.video.acl;

class ListenerBridge implements DownloadListener {
    private final c_2 listener;

    ListenerBridge(c_2 listener) {
        this.listener = listener;
    }

    @Override
    public void taskStart(DownloadTask task) {
        listener.a_(f.of(task));
    }

    @Override
    public void connectTrialStart(DownloadTask task, Map<String, List<String>> requestHeaderFields) {
        listener.a(f.of(task), requestHeaderFields);
    }

    @Override
    public void connectTrialEnd(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {
        listener.b(f.of(task), responseCode, responseHeaderFields);
    }

    @Override
    public void downloadFromBeginning(DownloadTask task, BreakpointInfo info, ResumeFailedCause cause) {
        listener.a(f.of(task), new acl(info), com.ok.d.c.cause.ResumeFailedCause.of(cause));
    }

    @Override
    public void downloadFromBreakpoint(DownloadTask task, BreakpointInfo info) {
        listener.a(f.of(task), new acl(info));
    }

    @Override
    public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
        listener.a(f.of(task), blockIndex, requestHeaderFields);
    }

    @Override
    public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
        listener.a(f.of(task), blockIndex, responseCode, responseHeaderFields);
    }

    @Override
    public void fetchStart(DownloadTask task, int blockIndex, long contentLength) {
        listener.a(f.of(task), blockIndex, contentLength);
    }

    @Override
    public void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes) {
        listener.b(f.of(task), blockIndex, increaseBytes);
    }

    @Override
    public void fetchEnd(DownloadTask task, int blockIndex, long contentLength) {
        listener.c(f.of(task), blockIndex, contentLength);
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
        listener.a(f.of(task), com.ok.d.c.cause.EndCause.of(cause), realCause);
    }
}
