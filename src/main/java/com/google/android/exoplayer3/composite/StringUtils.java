package com.google.android.exoplayer3.composite;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtils {

    /** The throwable's stack trace as text, for a log line. */
    public static String exception2String(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
