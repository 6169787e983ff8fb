/*
 * Callbacks for the outcome of ResourceManager's survey tag fetch.
 */
package app.video;

public interface ResourceListener {
    void onLoadSuccess();

    void onLoadFailed();
}
