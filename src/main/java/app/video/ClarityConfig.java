/*
 * Holds a process-wide clarity level, 0 by default, plus a one-shot flag that records whether the
 * level changed. setClarity raises the flag and consumeChanged reads and clears it, both under the
 * same class lock.
 */
package app.video;

public class ClarityConfig {

    private static final String PREFS_NAME = "player";
    private static final String KEY_CLARITY = "key_clarity";

    public static final int CLARITY_0 = 0;
    public static final int CLARITY_1 = 1;
    public static final int CLARITY_2 = 2;
    public static final int CLARITY_3 = 3;

    private static volatile int currentClarity;
    private static volatile boolean clarityChanged;

    public static synchronized int getClarity() {
        return currentClarity;
    }

    public static synchronized void setClarity(int clarity) {
        // Setting the same value again leaves the flag as it was. For example, starting at 0,
        // setClarity(2) flags a change, and then the first consumeChanged returns true and the
        // next returns false.
        if (currentClarity != clarity) {
            clarityChanged = true;
        }
        currentClarity = clarity;
    }

    public static synchronized boolean consumeChanged() {
        boolean r = clarityChanged;
        clarityChanged = false;
        return r;
    }

}
