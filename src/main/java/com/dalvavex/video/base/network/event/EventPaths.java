package com.dalvavex.video.base.network.event;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The API paths (e.g. "/index/list") whose requests go through the network event listeners
 * (app.video.NetworkEventDispatcher) before they are sent. Registered at start.
 */
public class EventPaths {

	private static final Set<String> paths = new CopyOnWriteArraySet<>();

	public static void register(String path) {
		paths.add(path);
	}

	public static boolean isRegistered(String path) {
		return paths.contains(path);
	}
}
