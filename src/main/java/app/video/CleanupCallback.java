/*
 * Single-method callback that CleanupRegistry invokes from notifyCleanup when a cleanup is
 * broadcast.
 */
package app.video;

public interface CleanupCallback {
    void onCleanup();
}
