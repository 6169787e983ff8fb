package com.raltezo.subtitle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.video.Subtitle;

/**
 * Reads an SRT file (WebVTT's cue blocks read the same way) into cues sorted by start time.
 */
public class SubtitleParser {

    private static final Pattern TIMING = Pattern.compile(
            "((?:\\d+:)?\\d{1,2}:\\d{1,2}[,.]\\d{1,3})\\s*-->\\s*((?:\\d+:)?\\d{1,2}:\\d{1,2}[,.]\\d{1,3})");

    private SubtitleParser() {
    }

    /** An empty list when the file is missing or holds no cue. */
    public static List<Subtitle> parse(String path) throws IOException {
        List<Subtitle> subtitles = new ArrayList<>();
        if (path == null || !new File(path).isFile()) {
            return subtitles;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            Subtitle cue = null;
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIMING.matcher(line);
                if (m.find()) {
                    add(subtitles, cue, text);
                    cue = new Subtitle();
                    cue.start = new Subtitle.Time(toMillis(m.group(1)));
                    cue.end = new Subtitle.Time(toMillis(m.group(2)));
                    text.setLength(0);
                } else if (line.isEmpty()) {
                    add(subtitles, cue, text);
                    cue = null;
                } else if (cue != null) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(line);
                }
            }
            add(subtitles, cue, text);
        }
        Collections.sort(subtitles, new Comparator<Subtitle>() {
            @Override
            public int compare(Subtitle a, Subtitle b) {
                return Integer.compare(a.start.milliseconds, b.start.milliseconds);
            }
        });
        return subtitles;
    }

    private static void add(List<Subtitle> subtitles, Subtitle cue, StringBuilder text) {
        if (cue != null && text.length() > 0) {
            cue.content = text.toString();
            subtitles.add(cue);
        }
        text.setLength(0);
    }

    /** "01:02:03,456" (hours optional) in milliseconds. */
    private static int toMillis(String time) {
        String[] parts = time.split("[:,.]");
        int n = parts.length;
        int hours = n > 3 ? Integer.parseInt(parts[n - 4]) : 0;
        String ms = (parts[n - 1] + "00").substring(0, 3);
        return ((hours * 60 + Integer.parseInt(parts[n - 3])) * 60 + Integer.parseInt(parts[n - 2])) * 1000
                + Integer.parseInt(ms);
    }
}
