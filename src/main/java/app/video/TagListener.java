/*
 * Callbacks for tag load results and for a submitted tag selection.
 */
package app.video;

public interface TagListener {
        void onLoadSuccess();
        void onLoadFailed();

        void onTagsChanged();
}
