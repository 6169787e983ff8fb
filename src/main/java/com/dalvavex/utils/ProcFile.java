/*
 * A File that reads its text once at construction and carries it along. The path and text can then
 * be passed as a Parcelable and rebuilt without touching the file system. length reports the
 * character count of the cached text, not the size on disk. Reading stops at the first blank line.
 */
package com.dalvavex.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {
    public final String content;

    /**
     * Joins lines with "\n" and adds no trailing newline. It stops at end of file or at the first
     * empty or whitespace-only line, so "a\nb\n\nc" gives "a\nb". The reader is closed in finally,
     * and IOException propagates.
     */
    public static String readFile(String name) throws IOException {
        BufferedReader reader = null;
        try {
            final StringBuilder out = new StringBuilder();
            reader = new BufferedReader(new FileReader(name));
            String content = reader.readLine();
            String ln = "";
            while (content != null && !content.trim().equals("")) {
                out.append(ln)
                        .append(content);
                ln = "\n";
                content = reader.readLine();
            }
            return out.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Throws IOException when the path cannot be opened. Nothing is cached in that case.
     */
    protected ProcFile(String pathname) throws IOException {
        super(pathname);
        content = readFile(pathname);
    }

    /**
     * Reads the path and then the content, the same order writeToParcel uses.
     */
    protected ProcFile(Parcel in) {
        super(in.readString());
        content = in.readString();
    }

    @Override
    public long length() {
        // Counts UTF-16 chars of the cached text, not bytes. Changes to the file after
        // construction are not seen.
        return content.length();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAbsolutePath());
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcFile> CREATOR = new Creator<ProcFile>() {
        @Override
        public ProcFile createFromParcel(Parcel in) {
            return new ProcFile(in);
        }

        @Override
        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };
}
