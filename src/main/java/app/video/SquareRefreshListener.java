/*
 * Callbacks for whether a square refresh is needed or skipped.
 */
package app.video;

public interface SquareRefreshListener {
        void onRefreshNeeded();

        void onRefreshSkipped();
}
