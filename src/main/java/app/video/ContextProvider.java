package app.video;

import android.content.Context;

/**
 * Supplies the context AppContext.resolveContext() prefers; null lets AppContext fall back to its
 * own.
 */
public interface ContextProvider {
    Context getContext();
}
