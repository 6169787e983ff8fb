/*
 * Empty marker interface that declares nothing for implementers.
 */
package com.dalvavex.video.player;

public interface PlayerMarker {
}
