/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: one's own presence changed; the source is the buddy list.
 */
package com.valhalla.jbother.plugins.events;

import com.valhalla.pluginmanager.PluginEvent;

public class CurrentPresenceModeEvent extends PluginEvent {
	public CurrentPresenceModeEvent(Object source) {
		super(source);
	}
}
