/*
 * Fragments receive this call when a back-stack pop reveals them again.
 */
package app.video;

public interface PopVisibilityListener {
    public void visibleByPopBackStack();
}
