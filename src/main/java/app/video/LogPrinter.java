package app.video;

import java.util.List;

/**
 * A log sink; NoOpLogger is the one that discards everything.
 */
public interface LogPrinter {
    int log(String tag, String msg);

    int log(String tag, String msg, Throwable tr);

    int logError(String tag, String msg);

    int logError(String tag, String msg, Throwable tr);

    void print(String tag, String msg);

    /** The lines kept so far, if the printer keeps any. */
    List<String> getLogs();
}
