package tv.danmaku.ijk.media;

import java.util.HashMap;
import java.util.Map;

/**
 * Playback speed chosen per video key, kept for the process; a key never set plays at 1.0.
 */
public class PlayerRateManager {

    public static final float DEFAULT_RATE = 1.0f;

    private static final PlayerRateManager INSTANCE = new PlayerRateManager();

    private final Map<String, Float> rates = new HashMap<>();

    public static PlayerRateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setRate(String key, float rate) {
        rates.put(key, rate);
    }

    public synchronized float getRate(String key) {
        Float rate = rates.get(key);
        return rate == null ? DEFAULT_RATE : rate;
    }
}
