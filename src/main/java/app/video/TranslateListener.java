/*
 * Callback that receives the new relate-entrance value when TranslateConfig notifies its
 * registered listeners.
 */
package app.video;

public interface TranslateListener {
    void onTranslateChanged(boolean enabled);
}
