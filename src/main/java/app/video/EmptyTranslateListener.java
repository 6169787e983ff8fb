/*
 * A TranslateListener that ignores every change notification it gets.
 */
package app.video;

public class EmptyTranslateListener implements TranslateListener {
    @Override
    public void onTranslateChanged(boolean enabled) {
    }
}
