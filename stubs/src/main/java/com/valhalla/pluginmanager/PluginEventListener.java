/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: a receiver of the client's events.
 */
package com.valhalla.pluginmanager;

public interface PluginEventListener {
	void handleEvent(PluginEvent event);
}
