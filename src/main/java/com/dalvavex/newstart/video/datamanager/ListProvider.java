/*
 * A source of items; the list is raw, so callers cast its elements themselves.
 */
package com.dalvavex.newstart.video.datamanager;

import java.util.List;

public interface ListProvider {
    List getItems();
}
