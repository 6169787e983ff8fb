/*
 * Implements LogPrinter by discarding everything: every log method returns 0, print does nothing,
 * and getLogs returns null rather than an empty list, so callers must handle null.
 */
package com.dalvavex.video.base;

import java.util.List;

import app.video.LogPrinter;

/**
 * 无操作的 Logger
 *
 */
public class NoOpLogger implements LogPrinter {

    @Override
    public int log(String tag, String msg) {
        return 0;
    }

    @Override
    public int logError(String tag, String msg) {
        return 0;
    }

    @Override
    public int log(String tag, String msg, Throwable tr) {
        return 0;
    }

    @Override
    public int logError(String tag, String msg, Throwable tr) {
        return 0;
    }

    @Override
    public void print(String tag, String msg) {
        // no op
    }

    @Override
    public List<String> getLogs() {
        return null;
    }
}
