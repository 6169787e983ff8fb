package app.video;

import java.util.Map;

/**
 * A caller's override of the fallback states of one ROM build: count is the ROM code the guides
 * compute in detection, codeMap maps an auth code to its state there.
 */
public class AuthGuideState {

    private final int count;
    private final Map<Integer, Integer> codeMap;

    public AuthGuideState(int count, Map<Integer, Integer> codeMap) {
        this.count = count;
        this.codeMap = codeMap;
    }

    public int getCount() {
        return count;
    }

    public Map<Integer, Integer> getCodeMap() {
        return codeMap;
    }
}
