/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: the client is about to exit.
 */
package com.valhalla.jbother.plugins.events;

import com.valhalla.pluginmanager.PluginEvent;

public class ExitingEvent extends PluginEvent {
	public ExitingEvent(Object source) {
		super(source);
	}
}
