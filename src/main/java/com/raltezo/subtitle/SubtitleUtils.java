/*
 * Finds the subtitle covering a playback time in a list that the binary search assumes is ordered
 * by time. findSubtitleNear, getSubtitleAt and getMergedSubtitle first try an index supplied by
 * the caller and accept it only if its interval contains the time. findSubtitleNear and
 * getMergedSubtitle then fall back to findSubtitle's binary search, while getSubtitleAt returns
 * null instead. Each lookup writes the list index into playingPos of every element it examines,
 * and getMergedSubtitle reads that field back to find the neighbours.
 */
package com.raltezo.subtitle;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import app.video.Subtitle;

public class SubtitleUtils {
    private static final String TAG = "e";

    /**
     * Throws even when reached through reflection, so only the static methods are used.
     */
    private SubtitleUtils() {
        throw new AssertionError("No instance for you");
    }

    /**
     * An entry matches when start <= currentTime <= end. Example: entries [1000,2000] and
     * [3000,4000] with time 2500. Middle 0 moves begin to 1, then middle 1 moves end to 0, and the
     * loop exits with null because a gap between entries matches nothing.
     */
    @Nullable
    public static Subtitle findSubtitle(long currentTime, List<Subtitle> subtitles) {
        if (subtitles == null || subtitles.isEmpty()) {
            return null;
        }
        int begin = 0;
        int end = subtitles.size() - 1;
        while (begin <= end) {
            int middle = (begin + end) / 2;
            Subtitle sub = subtitles.get(middle);
            sub.playingPos = middle;
            if (currentTime < sub.start.milliseconds) {
                if (currentTime > sub.end.milliseconds) {
                    return sub;
                }
                end = middle - 1;
            } else if (currentTime > sub.end.milliseconds) {
                if (currentTime < sub.start.milliseconds) {
                    return sub;
                }
                begin = middle + 1;
            } else {
                // Reaching this branch means start <= currentTime <= end, so this check always
                // holds and the search returns.
                if (currentTime >= sub.start.milliseconds && currentTime <= sub.end.milliseconds) {
                    return sub;
                }
            }
        }
        return null;
    }

    /**
     * Accept a hint index, if the element at the hint index matches then don't
     * perform a binary search
     *
     * @param currentTime Current time in milliseconds
     * @param hintIndex   Hint index
     * @return The matching subtitle
     */
    @Nullable
    public static Subtitle findSubtitleNear(long currentTime, int hintIndex, List<Subtitle> subtitles) {
        if (subtitles == null || subtitles.isEmpty()) {
            return null;
        }
        // Optimization, use an index hint to prevent unnecessary subtitle lookups.
        Subtitle primary = null;
        // Only the upper bound is checked here, so the hint must be non-negative; getSubtitleAt
        // returns null for negative ones.
        if (hintIndex < subtitles.size()) {
            primary = subtitles.get(hintIndex);
            primary.playingPos = hintIndex;
            if (currentTime < primary.start.milliseconds || currentTime > primary.end.milliseconds) {
                primary = null;
            }
        }
        if (primary != null) {
            return primary;
        } else {
            return findSubtitle(currentTime, subtitles);
        }
    }

    /**
     * Example: entries 'A' [1000,3000], 'B' [2000,4000] and 'C' [2500,5000], with hint 1 and time
     * 2600. This gives a new Subtitle with B's timing and style, content 'A\r\nB\r\nC' and index
     * 2. The index stays -1 when no next line is appended.
     */
    @Nullable
    public static Pair<Subtitle, Integer> getMergedSubtitle(long currentTime, int hintIndex, List<Subtitle> subtitles) {
        if (subtitles == null || subtitles.isEmpty()) {
            return null;
        }

        Subtitle primarySubtitle = getSubtitleAt(currentTime, hintIndex, subtitles);
        if (primarySubtitle == null) {
            primarySubtitle = findSubtitle(currentTime, subtitles);
        }

        if (primarySubtitle != null) {
            Subtitle mergedSubtitle = new Subtitle();
            mergedSubtitle.start = primarySubtitle.start;
            mergedSubtitle.end = primarySubtitle.end;
            mergedSubtitle.playingPos = primarySubtitle.playingPos;
            mergedSubtitle.region = primarySubtitle.region;
            mergedSubtitle.style = primarySubtitle.style;

            StringBuilder sb = new StringBuilder();
            // A neighbour counts only if its own interval contains currentTime; an index of -1 or
            // of size yields null rather than an exception.
            Subtitle previousSubtitle = getSubtitleAt(currentTime, primarySubtitle.playingPos - 1, subtitles);
            Subtitle nextSubtitle = getSubtitleAt(currentTime, primarySubtitle.playingPos + 1, subtitles);

            // Skips the previous line at the exact handoff instant, when it ends at currentTime
            // and the primary starts at currentTime.
            if (previousSubtitle != null && previousSubtitle.playingPos != primarySubtitle.playingPos
                    && (previousSubtitle.end.milliseconds != currentTime || primarySubtitle.start.milliseconds != currentTime)
                    && !TextUtils.isEmpty(previousSubtitle.content)) {
                sb.append(previousSubtitle.content).append("\r\n");
            }

            sb.append(primarySubtitle.content);

            int nextTagIndex = -1;

            if (nextSubtitle != null && nextSubtitle.playingPos != primarySubtitle.playingPos
                    && !TextUtils.isEmpty(nextSubtitle.content)) {
                sb.append("\r\n").append(nextSubtitle.content);
                nextTagIndex = nextSubtitle.playingPos;
            }
            mergedSubtitle.content = sb.toString();

            return new Pair<>(mergedSubtitle, nextTagIndex);
        }
        return null;
    }

    public static Subtitle getSubtitleAt(long currentTime, int hintIndex, List<Subtitle> subtitles) {
        if (subtitles == null || subtitles.isEmpty()) {
            return null;
        }
        if (hintIndex < 0) {
            return null;
        }
        if (hintIndex < subtitles.size()) {
            Subtitle primary = subtitles.get(hintIndex);
            primary.playingPos = hintIndex;
            if (currentTime >= primary.start.milliseconds && currentTime <= primary.end.milliseconds) {
                return primary;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * The upper bound is min(pos + maxCount, size - 1), and the result holds the list's own
     * Subtitle objects. Example: pos 5, maxCount 3 and size 7 give only index 6; the last position
     * gives an empty list.
     */
    public static List<Subtitle> getFollowingSubtitles(int currentPlayingPos, int maxCount, List<Subtitle> subtitles) {
        if (subtitles == null || subtitles.isEmpty()) {
            return null;
        }
        if (currentPlayingPos < 0) {
            return null;
        }
        if (maxCount < 1) {
            return null;
        }
        List<Subtitle> following = new ArrayList<>(maxCount);
        for (int i = currentPlayingPos + 1,
             size = Math.min(currentPlayingPos + maxCount, subtitles.size() - 1);
             i <= size; i++) {
            following.add(subtitles.get(i));
        }
        return following;
    }
}
