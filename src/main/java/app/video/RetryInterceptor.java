/*
 * OkHttp interceptor that re-sends a request up to its stored retry count and then once more.
 * intercept takes the count from RetryCounter and tries chain.proceed that many times, stopping at
 * the first 2xx response. If none succeeds, it closes the last response and makes a final attempt
 * whose errors reach the caller. setRetryCount must be called before the request enters the chain.
 */
package app.video;

import android.os.Looper;

import com.dalvavex.net.NetUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    public static RetryInterceptor getInstance() {
        return instance;
    }

    private static final RetryInterceptor instance = new RetryInterceptor();

    protected RetryCounter retryCounter = new RetryCounter();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        Request request = chain.request();

        // With a count of 0 the loop is skipped. A count of 2 with two failures leads to a third
        // attempt below.
        int cnt = retryCounter.takeRetryCount(request);
        for (int i = 0; i < cnt; ++i) {
            try {
                // Each earlier response is closed before the next attempt so its connection is
                // released.
                if (response != null) {
                    response.close();
                    response = null;
                }
                response = chain.proceed(request);
            } catch (IOException e) {
                // An IOException pauses before the next try; other exceptions retry at once.
                waitBeforeRetry();
            } catch (Exception e) {
            }
            if (isSuccessful(response)) {
                break;
            }
        }
        if (isSuccessful(response)) {
            return response;
        }
        if (response != null) {
            response.close();
        }

        try {
            // This last attempt is outside any catch-and-continue, so its failure propagates.
            // Non-IO exceptions are wrapped in IOException because intercept declares only that.
            return chain.proceed(chain.request());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("RetryInterceptor proceed " + e.getMessage());
        }
    }

    public void setRetryCount(Request request, int count) {
        retryCounter.setRetryCount(request, count);
    }

    private boolean isSuccessful(Response response) {
        return response != null && response.isSuccessful();
    }

    private void waitBeforeRetry() {
        // Waits two seconds only when NetUtil reports a network and the current thread is not the
        // main thread, so the main thread never sleeps here.
        if (NetUtil.isNetworkAvailable(true) && Looper.getMainLooper().getThread() != Thread.currentThread()) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
