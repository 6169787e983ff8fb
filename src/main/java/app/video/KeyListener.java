/*
 * Callback that receives the key it was dispatched under.
 */
package app.video;

public interface KeyListener {
        void onKeyChanged(String key);
}
