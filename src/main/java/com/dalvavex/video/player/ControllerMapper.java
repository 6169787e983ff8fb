package com.dalvavex.video.player;

/**
 * The mapping of a list's one-play views to their player controllers, handed by VideoLauncher to
 * the detail presenter; nothing here reads it yet.
 */
public interface ControllerMapper {
}
