/*
 * Gates Android log output on a static enabled flag and, once init has created a FileLogWriter in
 * a directory on external storage, also mirrors messages to rotating files. Most level methods
 * return 0 while logging is disabled or the message is null; otherwise they queue the entry on the
 * writer's background thread, when a writer exists, and return the result of the matching
 * android.util.Log call. The writer opens a file lazily, starts a new one once the current file
 * exceeds 8 MB, and prunes old files whenever it opens one. Messages logged before init, or after
 * init failed, reach only Logcat.
 */
package app.video;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 日志处理
 *
 */
public class Logger3 {
	public static final int LEVEL_VERBOSE = 2;
	public static final int LEVEL_DEBUG = 3;
	public static final int LEVEL_INFO = 4;
	public static final int LEVEL_WARN = 5;
	public static final int LEVEL_ERROR = 6;
	public static final int LEVEL_ASSERT = 7;

	/**
	 * Defaults to false, so nothing is logged until setEnabled(true); init alone does not enable
	 * output.
	 */
	private static boolean enabled = false;

	public static void setEnabled(boolean enabled) {
	    Logger3.enabled = enabled;
    }

    public static void init() {
	    try {
            // Any failure here, such as missing storage access, is swallowed and leaves fileWriter
            // as it was, so messages go only to Logcat.
            File logDir = new File(Environment.getExternalStorageDirectory(), LOG_DIRECTORY);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            // A later init call replaces the writer used by subsequent messages.
            fileWriter = new FileLogWriter(logDir);
        } catch (Throwable ignore) {}
    }

	private static final String LOG_DIRECTORY = "/ExampleApp/Log/";
	private static FileLogWriter fileWriter = null;

	/**
	 * 是否开启了日志输出。
	 * @return 开启时返回true
	 */
	private static boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * 将琐碎的细节内容输出到日志
	 * @param tag 日志签名
	 * @param msg 日志信息
	 * @return 写入日志的字节数。
	 */
	public static int verbose( String tag, String msg ) {
	    if (!enabled) return 0;

		if (null == msg) {
		    return 0;
        }

        if (null != fileWriter) {
            // args is null, so writeEntry writes msg verbatim and a '%' in it is not treated as a
            // format specifier.
            fileWriter.write(LEVEL_VERBOSE, tag, msg, null, null);
        }

		return Log.v( tag, msg );
	}
	
	/**
	 * 将琐碎的细节内容输出到日志
	 * @param tag 日志签名
	 * @param msg 日志信息
	 * @param tr 可抛出的异常类
	 * @return 写入日志的字节数。
	 */
	public static int verbose( String tag, String msg, Throwable tr ) {
        if (!enabled) return 0;

        if (null != msg) {
            if (null != fileWriter) {
                // The throwable is passed on so the file entry includes its stack trace after the
                // message line.
                fileWriter.write(LEVEL_VERBOSE, tag, msg, tr, null);
            }

            return Log.v(tag, msg, tr);
        } else
            return 0;
	}
	
	/**
	 * 将调试消息输出到日志
	 * @param tag 日志签名
	 * @param msg 日志信息
	 * @return 写入日志的字节数。
	 */
	public static int debug( String tag, String msg ) {
        if (!enabled) return 0;

        if (null != msg) {
            if (null != fileWriter) {
                fileWriter.write(LEVEL_DEBUG, tag, msg, null, null);
            }

            return Log.d(tag, msg);
        } else
            return 0;
	}
	
	/**
	 * 将调试消息输出到日志
	 * @param tag 日志签名
	 * @param msg 日志信息
	 * @param tr 可抛出的异常类
	 * @return 写入日志的字节数。
	 */
	public static int debug( String tag, String msg, Throwable tr ) {
        if (!enabled) return 0;

        if (null != msg) {
            if (null != fileWriter) {
                fileWriter.write(LEVEL_DEBUG, tag, msg, tr, null);
            }

            return Log.d(tag, msg, tr);
        } else
            return 0;
	}

	/**
	 * 将错误消息写入日志
	 * @param tag 日志签名
	 * @param msg 日志信息
	 * @return 写入日志的字节数。
	 */
	public static int error( String tag, String msg ) {
        if (!enabled) return 0;

		if ( null != msg ) {
		    if (null != fileWriter) {
		        fileWriter.write(LEVEL_ERROR, tag, msg, null, null);
            }

			return Log.e( tag, msg );
		} else
			return 0;
	}
	
	/**
	 * 将错误消息写入日志
	 * @param tag 日志签名
	 * @param msg 日志信息
	 * @param tr 可抛出的异常类
	 * @return 写入日志的字节数。
	 */
	public static int error( String tag, String msg, Throwable tr ) {
        if (!enabled) return 0;

        if (null != msg) {
            if (null != fileWriter) {
                fileWriter.write(LEVEL_ERROR, tag, msg, tr, null);
            }

            return Log.e(tag, msg, tr);
        } else
            return 0;
	}
	
	/**
	 * 将正常消息写入日志
	 * @param tag 日志签名
	 * @param msg 日志信息
     */
	private static int logInfo( String tag, String msg ) {
		// No enabled check here; info and infoFormat perform it before calling.
		if ( null == msg )
			return 0;

        if (null != fileWriter) {
            fileWriter.write( LEVEL_INFO, tag, msg, null, null );
        }

		return Log.i( tag, msg );
	}
	
	/**
	 * 将正常消息写入日志
	 * @param tag 日志签名
	 * @param msg 日志信息
	 * @return 写入日志的字节数。
	 */
	public static int info( String tag, String msg ) {
		if ( !isEnabled() )
			return 0;

		return logInfo( tag, msg );
	}
	
	/**
	 * 将正常消息写入日志
	 * @param tag 日志签名
	 * @param msg 日志信息
	 * @param tr 可抛出的异常类
	 * @return 写入日志的字节数。
	 */
	public static int info( String tag, String msg, Throwable tr ) {
		if ( !isEnabled() )
			return 0;

		// The stack trace is folded into the message text, so logInfo passes no separate
		// throwable; with a null msg and a non-null tr the text starts with "null".
		String output = format2( msg, tr );
		return logInfo( tag, output );
	}

	/**
	 * 将正常消息写入日志
	 *
	 * @param tag  日志签名
	 * @param format 日志信息，用于spritf的输入参数
	 * @param args 需要格式化的日志参数，可选
	 */
	public static void infoFormat(String tag, String format, Object... args) {
		if (!isEnabled())
			return;

		// With no args the format is used as-is; with args, String.format can throw
		// IllegalFormatException, which reaches the caller.
		String msg = format2(format, null, args);
		logInfo(tag, msg);
	}

	/**
	 * 将正常消息写入日志
	 *
	 * @param tag  日志签名
	 * @param format 日志信息，用于spritf的输入参数
	 * @param tr 可抛出的异常类
	 * @param args 需要格式化的日志参数，可选
	 */
	public static void infoFormat( String tag, String format, Throwable tr, Object... args ) {
		if ( !isEnabled() )
			return;

		String msg = format2(format, tr, args);
		logInfo(tag, msg);
	}

	private static String format2(String format, Throwable tr, Object... args) {
		String msg;
		if (null == args || args.length <= 0) {
			msg = format;
		} else {
			msg = String.format(format, args);
		}

		if (null != tr) {
			// The trace is appended with no newline between the message and the trace.
			msg += Log.getStackTraceString(tr);
		}

		return msg;
	}

	/**
	 * 将警告消息写入日志
	 * @param tag 日志签名
	 * @param msg 日志信息
	 * @return 写入日志的字节数。
	 */
	public static int warn( String tag, String msg ) {
        if (!enabled) return 0;

		 if (null != msg ) {
             if (null != fileWriter) {
                 fileWriter.write(LEVEL_WARN, tag, msg, null, null);
             }

            return Log.w(tag, msg);
		} else 
			return 0;
	}

    /**
     * 将警告消息格式化后写入日志，该消息不写入文件
     * <p>以String.format输出的日志，会比warn方法更耗时，谨慎使用这个函数。</p>
     * @param tag 日志签名
     * @param msg 日志信息，用于String.format的输入参数
     * @param args 需要格式化的日志参数，可选
     */
    public static void warnFormat(String tag, String msg, Object... args) {
        if (!enabled) {
            return;
        }

        String output = format2(msg, null, args);
        // Goes only to Logcat; fileWriter is not called.
        Log.w(tag, output);
    }
	
	/**
	 * 将警告消息写入日志
	 * @param tag 日志签名
	 * @param msg 日志信息
	 * @param tr 可抛出的异常类
	 * @return 写入日志的字节数。
	 */
	public static int warn( String tag, String msg, Throwable tr ) {
        if (!enabled) return 0;

        if (null != msg) {
            if (null != fileWriter) {
                fileWriter.write(LEVEL_WARN, tag, msg, tr, null);
            }

            return Log.w(tag, msg, tr);
        } else
            return 0;
	}

	/**
	 * LEVEL_ASSERT and unknown levels are logged as debug; every branch applies its own enabled
	 * check.
	 */
	public static int log(int level, String tag, String msg) {
	    switch (level) {
            case LEVEL_VERBOSE:
                return verbose(tag, msg);

            case LEVEL_DEBUG:
                return debug(tag, msg);

            case LEVEL_INFO:
                return info(tag, msg);

            case LEVEL_WARN:
                return warn(tag, msg);

            case LEVEL_ERROR:
                return error(tag, msg);

            default:
                return debug(tag, msg);
        }
    }

	static class FileLogWriter {
        /**
         * A file is rotated once its length exceeds this size; the check runs before each write,
         * so a file can exceed it by one entry.
         */
        private static final long MAX_FILE_SIZE = 8 * 1024 * 1024;  // 8M
        /**
         * Upper bound on how many matching files cleanupOldLogs keeps.
         */
        private static final long MAX_FILE_COUNT = 10;

        FileLogWriter(File logDirectory) {
            logDir = logDirectory;
        }

        /**
         * Created lazily and used only inside tasks run on the handler thread, so the formatters
         * are not shared across threads.
         */
        private SimpleDateFormat dateFormat = null;
        private SimpleDateFormat timeFormat = null;
        private PrintWriter writer = null;
        private File currentFile = null;
        private final Pattern fileNamePattern = Pattern.compile("");
        private final File logDir;

        private SimpleDateFormat getDateFormat() {
            if (null == dateFormat) {
                dateFormat = new SimpleDateFormat("", Locale.getDefault());
            }
            return dateFormat;
        }

        private SimpleDateFormat getTimeFormat() {
            if (null == timeFormat) {
                timeFormat = new SimpleDateFormat("", Locale.getDefault());
            }
            return timeFormat;
        }

        private volatile Handler handler;
        /**
         * Double-checked locking on the volatile field starts the single background HandlerThread
         * on the first write.
         */
        private Handler getHandler() {
            if (null == handler) {
                synchronized (FileLogWriter.this) {
                    if (null == handler) {
                        HandlerThread thread = new HandlerThread("FileLogThread");
                        thread.start();
                        handler = new Handler(thread.getLooper());
                    }
                }
            }
            return handler;
        }

        public void write(final int level, final String tag, final String msg, final Throwable tr, final Object[] args) {
            // The thread id is captured on the calling thread, because inside the posted task
            // myTid would report the log thread.
            final int tid = Process.myTid();
            Handler handler = getHandler();
            if (null != handler) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Rotation is checked before getWriter, so an oversized file is closed
                            // and a new one opened before this entry is written.
                            rotateIfLarge();
                            PrintWriter writer = getWriter();
                            writeEntry(writer, level, tid, tag, msg, tr, args);
                        } catch (Throwable ignore) {
                            // Any failure closes and forgets the current file, so the next entry
                            // starts a fresh one.
                            closeQuietly(writer);
                            writer = null;
                            currentFile = null;
                        }
                    }
                });
            }
        }

        private void closeQuietly(PrintWriter writer) {
            if (null != writer) {
                try {
                    writer.flush();
                    writer.close();
                } catch (Throwable ignore) {}
            }
        }

        private PrintWriter getWriter() {
            if (null == writer) {
                synchronized (this) {
                    if (null == writer) {
                        try {
                            // A failed directory creation leaves no writer, and writeEntry then
                            // skips the entry.
                            currentFile = createLogFile();
                            if (null == currentFile) {
                                return null;
                            }

                            // Runs after currentFile is set, so files whose names sort after the
                            // new file can be recognized and deleted.
                            cleanupOldLogs();
                            // Append mode on a file createLogFile just deleted starts it empty;
                            // autoflush on println keeps currentFile.length current for rotation.
                            writer = new PrintWriter(new FileOutputStream(currentFile, true), true);
                        } catch (Throwable ignore) {
                            closeQuietly(writer);
                            writer = null;
                            currentFile = null;
                        }
                    }
                }
            }
            return writer;
        }

        private void rotateIfLarge() {
            if (null != currentFile && currentFile.length() > MAX_FILE_SIZE) {
                closeQuietly(writer);
                writer = null;
                currentFile = null;
            }
        }

        // 删除不匹配的日志文件和比当前文件新的文件，最多保留MAX_FILE_COUNT个
        private void cleanupOldLogs() {
            if (logDir.isDirectory()) {
                // Only names passing this suffix filter are examined; other files are left
                // untouched.
                File[] files = logDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().endsWith("" + "log");
                    }
                });
                List<File> validFiles = new ArrayList<>();
                String currentFileName = null;
                if (null != currentFile) {
                    currentFileName = currentFile.getName();
                }

                for (File file : files) {
                    String fileName = file.getName();
                    // A file is deleted when its name fails fileNamePattern or sorts after the
                    // current file name, e.g. with current "b.log" a file "c.log" is removed.
                    if (!fileNamePattern.matcher(fileName).matches()
                            || !(null == currentFileName || currentFileName.compareTo(fileName) >= 0)) {
                        file.delete();
                        continue;
                    }

                    validFiles.add(file);
                }

                // Sorting names in descending order keeps the 10 highest-sorting names; with 12
                // valid files, indices 11 and 10 (the two lowest names) are deleted.
                if (validFiles.size() > MAX_FILE_COUNT) {
                    Collections.sort(validFiles, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return o2.getName().compareTo(o1.getName());
                        }
                    });
                    for (int i = validFiles.size() - 1; i >= MAX_FILE_COUNT; i--) {
                        validFiles.get(i).delete();
                    }
                }
            }
        }

        private void writeEntry(PrintWriter writer, int level, int tid, String tag, String msg, Throwable tr, Object... args) {
            if (null == writer) {
                return;
            }

            // Formatting happens only when args are given, so plain messages containing '%' are
            // written verbatim.
            String output = null != args && args.length > 0 ? String.format(msg, args) : msg;
            String time = getDateFormat().format(new Date());
            int pid = Process.myPid();
            int userId = Process.myUid();
            String processName = processName();
            String levelName = levelName(level);
            writer.println(String.format("", time, pid, tid, userId, processName, levelName, tag, output));
            // The stack trace follows the entry line and is closed with a blank line.
            if (tr != null) {
                tr.printStackTrace(writer);
                writer.println();
            }
        }

        private File createLogFile() {
            // The name is the formatted current time, an underscore and the process id, with the
            // .log extension.
            String fileName = String.format("%s_%s.log", getTimeFormat().format(new Date()), Process.myPid());
            File file = new File(logDir, fileName);
            File parent = file.getParentFile();
            if (!parent.exists()) {
                if (!parent.mkdirs() && !parent.exists()) {
                    return null;
                }
            }
            // A leftover file with the same name is removed so the new file starts empty.
            if (file.exists()) {
                file.delete();
            }
            return file;
        }

        private String processName() {
            return "" + "?";
        }

        private String levelName(int level) {
            switch (level) {
                case LEVEL_VERBOSE:
                    return "";
                case LEVEL_DEBUG:
                    return "";
                case LEVEL_INFO:
                    return "";
                case LEVEL_ERROR:
                    return "";
                case LEVEL_WARN:
                    return "";
                case LEVEL_ASSERT:
                    return "";
                default:
                    // Levels without a case, such as values outside 2..7, are labelled UNKNOWN.
                    return "UNKNOWN";
            }
        }
    }
}
