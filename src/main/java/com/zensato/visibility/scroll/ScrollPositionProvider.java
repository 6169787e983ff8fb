/*
 * Common view of a scrolling list's attached children and its visible position range.
 */
package com.zensato.visibility.scroll;

import android.view.View;

public interface ScrollPositionProvider {
    View getChildAt(int index);
    int getChildIndex(View view);
    int getChildCount();
    int getLastVisiblePosition();
    int getFirstVisiblePosition();
}
