/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: what every plug-in implements.
 */
package com.valhalla.pluginmanager;

public interface Plugin {
	/**
	 * Called once after the plug-in is loaded.
	 */
	boolean init();

	void unload();
}
