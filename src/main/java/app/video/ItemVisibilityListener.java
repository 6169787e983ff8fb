/*
 * Item-side callbacks for becoming active or inactive, given the view and adapter position.
 */
package app.video;

import android.view.View;

public interface ItemVisibilityListener {
    void onItemActivated(View mRootView, int position);
    void onItemDeactivated(View mRootView, int position);
}
