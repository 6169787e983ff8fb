/*
 * Three int sort-mode constants, valued 0, 1 and 2 in order.
 */
package com.dalvavex.newstart.video.datamanager;

public class SortMode {
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
}
