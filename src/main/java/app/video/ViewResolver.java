/*
 * Maps an item's root view to the view whose visibility is measured.
 */
package app.video;

import android.view.View;

public interface ViewResolver {
    View resolve(View root);
}
