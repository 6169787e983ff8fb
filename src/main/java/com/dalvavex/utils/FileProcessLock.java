package com.dalvavex.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * A lock on a file shared between processes, held through "<file>.lock". lock blocks until no
 * other process holds it; unlock releases it. The tag only goes to the log.
 */
public class FileProcessLock {
    private final String tag;
    private final File lockFile;
    private RandomAccessFile raf;
    private FileLock lock;

    public FileProcessLock(String tag, File file) {
        this.tag = tag;
        this.lockFile = new File(file.getPath() + ".lock");
    }

    public synchronized boolean lock(String caller) {
        try {
            File parent = lockFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            raf = new RandomAccessFile(lockFile, "rw");
            lock = raf.getChannel().lock();
            return true;
        } catch (IOException e) {
            LogUtils.e(tag, caller + " lock " + lockFile, e);
            release();
            return false;
        }
    }

    /** Releases the lock; with deleteFile the lock file is removed too. */
    public synchronized void unlock(String caller, boolean deleteFile) {
        release();
        if (deleteFile) {
            lockFile.delete();
        }
        LogUtils.d(tag, caller + " unlock " + lockFile);
    }

    private void release() {
        try {
            if (lock != null) {
                lock.release();
            }
        } catch (IOException ignored) {
        }
        FileUtil2.closeQuietly(raf);
        lock = null;
        raf = null;
    }
}
