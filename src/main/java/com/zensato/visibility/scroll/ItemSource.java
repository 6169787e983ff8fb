/*
 * Exposes a counted collection whose items are read back by position.
 */
package com.zensato.visibility.scroll;

public interface ItemSource<ITEM> {
    int getCount();
    ITEM getItem(int position);
}
