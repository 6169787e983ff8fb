/*
 * Resolves every view to itself, so the item view is measured as given.
 */
package app.video;

import android.view.View;

public class IdentityResolver implements ViewResolver {

    @Override
    public View resolve(View root) {
        return root;
    }
}
