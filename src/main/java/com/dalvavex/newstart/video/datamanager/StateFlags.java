/*
 * State codes on separate bits that combine with |: selected and disabled together is 0b11, 3.
 */
package com.dalvavex.newstart.video.datamanager;

public class StateFlags {
    public static final int STATE_NORMAL        = 0b00;
    public static final int STATE_SELECTED      = 0b01;
    public static final int STATE_DISABLED      = 0b10;
}
