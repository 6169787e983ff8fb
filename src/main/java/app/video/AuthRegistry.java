package app.video;

import java.util.HashMap;
import java.util.Map;

/**
 * The state the guides hold for each auth code: 0 until the guide's tables are loaded, 3 for a
 * code with no answer yet, 6 for a code this ROM does not offer, 1 and 2 once a result is known.
 */
public class AuthRegistry {

    private static final Map<Integer, Integer> states = new HashMap<>();

    public static synchronized int getState(int authCode) {
        Integer state = states.get(authCode);
        return state == null ? 0 : state;
    }

    public static synchronized void setState(int authCode, int state) {
        states.put(authCode, state);
    }
}
