package tv.danmaku.ijk.media;

import java.util.HashMap;
import java.util.Map;

/**
 * Last playback position (ms) per video key, kept for the process, so a video opened again
 * resumes where it was left. A key never stored reads 0.
 */
public class PlayerPosition {

    private static final Map<String, Integer> positions = new HashMap<>();

    public static synchronized void setPosition(String key, int position) {
        positions.put(key, position);
    }

    public static synchronized int getPosition(String key) {
        Integer position = positions.get(key);
        return position == null ? 0 : position;
    }
}
