/*
 * Records when the square was last refreshed, as a millisecond timestamp in shared preferences,
 * and tests whether more than a day has passed since then.
 */
package app.video;

import com.cj.video.base.ViewStateHolder;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.SpUtil;

public class SquareRefreshHelper extends ViewStateHolder {

    private static final String SQUARE_PREF_FILE = "sp_square";
    private static final String SQUARE_KEY = "key_square";

    private SquareRefreshListener listener;

    public void refreshSquareIfExpired() {
        if (!isSquareExpired()) {
        }
    }

    public void setListener(SquareRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * A day is 86,400,000 ms. A missing timestamp reads as 0, so a square never refreshed counts
     * as expired, and a clock set earlier than the stored time gives a negative difference and
     * does not.
     */
    private boolean isSquareExpired() {
        long delay = 24 * 60 * 60 * 1000;
        long lastLoadTime = (Long) SpUtil.getValue(SQUARE_PREF_FILE,
                AppContext.getContext(), SQUARE_KEY, 0L);
        long diff = System.currentTimeMillis() - lastLoadTime;
        return diff > delay;
    }

    /**
     * Stores the current time, which restarts the 24-hour window.
     */
    public void markSquareRefreshed() {
        SpUtil.putValue(SQUARE_PREF_FILE, AppContext.getContext(), SQUARE_KEY,
                System.currentTimeMillis());
    }
}
