/*
 * Stores one-shot retry counts keyed by a request's hashCode, so a count set before the call is
 * read and cleared once by RetryInterceptor.
 */
package app.video;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;

public class RetryCounter {

    /**
     * Requests with equal hash codes share one entry.
     */
    Map<Integer, Integer> counts = new ConcurrentHashMap<>();

    public void setRetryCount(Request request, int count) {
        if (request == null) {
            return;
        }
        // A count of 0 removes any stored entry instead of storing zero.
        if (count == 0) {
            counts.remove(request.hashCode());
            return;
        }
        counts.put(request.hashCode(), count);
    }

    public int takeRetryCount(Request request) {
        if (request == null) {
            return 0;
        }
        Integer count = counts.get(request.hashCode());
        // Taking removes the entry: after setRetryCount(r, 3), two takes return 3 and then 0.
        if (count != null) {
            counts.remove(request.hashCode());
        }
        return count != null ? count : 0;
    }
}
