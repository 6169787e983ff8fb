/*
 * Lets an activity expose its current fragment once the back stack empties.
 */
package app.video;

import android.support.v4.app.Fragment;

public interface FragmentHost {
    Fragment getCurrentFragment();
}
