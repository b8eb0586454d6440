/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: an event handed to the plug-ins.
 */
package com.valhalla.pluginmanager;

import java.util.EventObject;

public class PluginEvent extends EventObject {
	public PluginEvent(Object source) {
		super(source);
	}
}
