/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: the list of listeners the client hands each event to.
 */
package com.valhalla.pluginmanager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginChain {
	private static final List<PluginEventListener> listeners = new CopyOnWriteArrayList<>();

	public static void addListener(PluginEventListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(PluginEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Hands the event to every listener, in the order they were added.
	 */
	public static void fireEvent(PluginEvent event) {
		for (PluginEventListener listener : listeners) {
			listener.handleEvent(event);
		}
	}
}
