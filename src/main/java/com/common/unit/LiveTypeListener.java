/*
 * Callback interface: one method passes a live flag, and the other requests a refresh of live
 * state.
 */
package com.common.unit;

public interface LiveTypeListener {
    void setLiveType(boolean isLive);
    void refreshLiveState();
}
